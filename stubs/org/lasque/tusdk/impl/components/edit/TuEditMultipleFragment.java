// Stand-in for TuSDK (org.lasque.tusdk.impl.components.edit.TuEditMultipleFragment): shows the picture; 完成 hands it on unchanged, 取消 closes.
package org.lasque.tusdk.impl.components.edit;

import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import org.lasque.tusdk.core.TuSdkResult;
import org.lasque.tusdk.core.struct.ImageSqlInfo;
import org.lasque.tusdk.core.utils.image.BitmapHelper;
import org.lasque.tusdk.impl.activity.TuFragment;
import org.lasque.tusdk.modules.components.TuSdkComponent;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class TuEditMultipleFragment extends TuFragment {
    private Bitmap image;
    private File tempFile;
    private ImageSqlInfo imageSqlInfo;
    private boolean saveToTemp;
    private ImageView display;
    private final List<File> history = new ArrayList<>();
    private TuSdkComponent.TuSdkComponentDelegate delegate;

    public void setDelegate(TuSdkComponent.TuSdkComponentDelegate delegate) {
        this.delegate = delegate;
    }

    public void setImageSqlInfo(ImageSqlInfo info) {
        imageSqlInfo = info;
    }

    public void setSaveToTemp(boolean saveToTemp) {
        this.saveToTemp = saveToTemp;
    }

    @Override
    protected void loadView(ViewGroup view) {
        display = new ImageView(getActivity());
        display.setScaleType(ImageView.ScaleType.FIT_CENTER);
        display.setImageBitmap(image);
        view.addView(display, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        LinearLayout bar = addActionBar(view, "取消", "完成");
        int wrap = getResources().getIdentifier("lsq_actions_wrapview", "id", getActivity().getPackageName());
        if (wrap != 0) bar.setId(wrap); // the SDK's row of edit actions, where an app may add its own
        bar.getChildAt(0).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismissActivityWithAnim();
            }
        });
        bar.getChildAt(1).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                complete();
            }
        });
    }

    /** Hands the current picture (and its file) to the delegate. */
    public void complete() {
        if (tempFile == null && saveToTemp && image != null) {
            File f = newTempFile();
            if (BitmapHelper.saveBitmap(f, image, 100)) tempFile = f;
        }
        TuSdkResult result = new TuSdkResult();
        result.image = image;
        result.imageFile = tempFile;
        result.imageSqlInfo = imageSqlInfo;
        if (delegate != null) delegate.onComponentFinished(result, null, this);
    }

    public Bitmap getImage() {
        return image;
    }

    public void setImage(Bitmap image) {
        this.image = image;
    }

    public void setDisplayImage(Bitmap bitmap) {
        if (display != null) display.setImageBitmap(bitmap);
    }

    public void setTempFilePath(File file) {
        tempFile = file;
    }

    /** Records an edited version of the picture. */
    public void appendHistory(File file) {
        history.add(file);
    }
}
