// Stand-in for TuSDK (org.lasque.tusdk.impl.components.TuAlbumComponent): picks a picture from the system gallery.
package org.lasque.tusdk.impl.components;

import android.app.Activity;

import org.lasque.tusdk.impl.components.album.TuAlbumFragment;
import org.lasque.tusdk.modules.components.TuSdkComponent;

public class TuAlbumComponent extends TuSdkComponent {
    public static class AlbumListOption {
        public void setDisableAutoSkipToPhotoList(boolean disable) {
        }
    }

    public static class ComponentOption {
        private final AlbumListOption albumListOption = new AlbumListOption();

        public AlbumListOption albumListOption() {
            return albumListOption;
        }
    }

    private final ComponentOption option = new ComponentOption();

    public TuAlbumComponent(Activity activity, TuSdkComponentDelegate delegate) {
        super(activity, null, delegate);
    }

    public ComponentOption componentOption() {
        return option;
    }

    @Override
    public void showComponent() {
        TuAlbumFragment fragment = new TuAlbumFragment();
        fragment.setDelegate(finisher());
        present(fragment);
    }
}
