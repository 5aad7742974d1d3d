// Stand-in for TuSDK (org.lasque.tusdk.impl.components.camera.TuCameraOption): makes the camera fragment; filter and album switches have nothing to act on.
package org.lasque.tusdk.impl.components.camera;

public class TuCameraOption {
    public boolean enableFaceDetection;
    private Class<?> componentClazz = TuCameraFragment.class;
    private int rootViewLayoutId;

    public void setComponentClazz(Class<?> clazz) {
        componentClazz = clazz;
    }

    public void setRootViewLayoutId(int layoutId) {
        rootViewLayoutId = layoutId;
    }

    /** A new camera fragment of the chosen class. */
    public TuCameraFragment fragment() {
        try {
            TuCameraFragment f = (TuCameraFragment) componentClazz.getConstructor().newInstance();
            f.setRootViewLayoutId(rootViewLayoutId);
            return f;
        } catch (ReflectiveOperationException e) {
            throw new IllegalArgumentException("cannot make " + componentClazz, e);
        }
    }

    public void setEnableFilters(boolean b) { }
    public void setSaveToAlbum(boolean b) { }
    public void setSaveToTemp(boolean b) { }
    public void setEnableLongTouchCapture(boolean b) { }
    public void setDisplayAlbumPoster(boolean b) { }
    public void setDisplayFiltersSubtitles(boolean b) { }
    public void setEnableFilterConfig(boolean b) { }
    public void setEnableFiltersHistory(boolean b) { }
    public void setEnableOnlineFilter(boolean b) { }
    public void setSaveLastFilter(boolean b) { }
    public void setShowFilterDefault(boolean b) { }
    public void setAutoSelectGroupDefaultFilter(boolean b) { }
    public void setDisableMirrorFrontFacing(boolean b) { }
}
