// Stand-in for TuSDK (org.lasque.tusdk.impl.components.TuEditMultipleComponent): opens the editor fragment on a picture; no edit modules.
package org.lasque.tusdk.impl.components;

import android.app.Activity;
import android.graphics.Bitmap;

import org.lasque.tusdk.core.struct.ImageSqlInfo;
import org.lasque.tusdk.impl.activity.TuFragment;
import org.lasque.tusdk.impl.components.edit.TuEditMultipleFragment;
import org.lasque.tusdk.modules.components.TuSdkComponent;
import org.lasque.tusdk.modules.components.edit.TuEditActionType;

import java.io.File;

public class TuEditMultipleComponent extends TuSdkComponent {
    public static class EditMultipleOption {
        private Class<?> componentClazz = TuEditMultipleFragment.class;
        private int rootViewLayoutId;
        private boolean saveToTemp;

        public void setComponentClazz(Class<?> clazz) {
            componentClazz = clazz;
        }

        public void setRootViewLayoutId(int layoutId) {
            rootViewLayoutId = layoutId;
        }

        public void setSaveToTemp(boolean saveToTemp) {
            this.saveToTemp = saveToTemp;
        }

        /** Hides an edit module; the stand-in has none to hide. */
        public void disableModule(TuEditActionType type) {
        }
    }

    public static class ComponentOption {
        private final EditMultipleOption editMultipleOption = new EditMultipleOption();

        public EditMultipleOption editMultipleOption() {
            return editMultipleOption;
        }
    }

    private final ComponentOption option = new ComponentOption();
    private Bitmap image;
    private ImageSqlInfo imageSqlInfo;
    private File tempFile;

    public TuEditMultipleComponent(Activity activity, TuFragment fromFragment, TuSdkComponentDelegate delegate) {
        super(activity, fromFragment, delegate);
    }

    public ComponentOption componentOption() {
        return option;
    }

    public TuEditMultipleComponent setImage(Bitmap image) {
        this.image = image;
        return this;
    }

    public TuEditMultipleComponent setImageSqlInfo(ImageSqlInfo info) {
        imageSqlInfo = info;
        return this;
    }

    public TuEditMultipleComponent setTempFilePath(File file) {
        tempFile = file;
        return this;
    }

    @Override
    public void showComponent() {
        EditMultipleOption o = option.editMultipleOption();
        TuEditMultipleFragment fragment;
        try {
            fragment = (TuEditMultipleFragment) o.componentClazz.getConstructor().newInstance();
        } catch (ReflectiveOperationException e) {
            throw new IllegalArgumentException("cannot make " + o.componentClazz, e);
        }
        fragment.setRootViewLayoutId(o.rootViewLayoutId);
        fragment.setSaveToTemp(o.saveToTemp);
        fragment.setImage(image);
        fragment.setImageSqlInfo(imageSqlInfo);
        fragment.setTempFilePath(tempFile);
        fragment.setDelegate(finisher());
        present(fragment);
    }
}
