// Stand-in for TuSDK (org.lasque.tusdk.impl.activity.TuFragment): a full-screen support Fragment of a TuSDK flow, shown over the activity's content.
package org.lasque.tusdk.impl.activity;

import android.content.ContentResolver;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import org.lasque.tusdk.core.TuSdkResult;
import org.lasque.tusdk.core.struct.ImageSqlInfo;
import org.lasque.tusdk.core.utils.image.BitmapHelper;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class TuFragment extends Fragment {
    private TuFragment previous;
    private int rootViewLayoutId;
    private ViewGroup rootView;
    private boolean dismissed;

    /** The fragment of the same flow this one was opened from; dismissing closes both. */
    public void setPreviousFragment(TuFragment previous) {
        this.previous = previous;
    }

    public void setRootViewLayoutId(int layoutId) {
        rootViewLayoutId = layoutId;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = rootViewLayoutId != 0 ? (ViewGroup) inflater.inflate(rootViewLayoutId, container, false) : new FrameLayout(getActivity());
        rootView.setBackgroundColor(Color.BLACK);
        rootView.setClickable(true); // covers the screen below
        loadView(rootView);
        return rootView;
    }

    /** Builds the fragment's controls into its root view. */
    protected void loadView(ViewGroup view) {
    }

    /** The view whose id resource has this name, or null. */
    public View getViewById(String name) {
        if (rootView == null || getActivity() == null) return null;
        int id = getResources().getIdentifier(name, "id", getActivity().getPackageName());
        return id == 0 ? null : rootView.findViewById(id);
    }

    /** Hides the progress hub; the stand-in shows none. */
    public void hubDismissRightNow() {
    }

    /** Closes this fragment and the ones of the flow it was opened from. */
    public void dismissActivityWithAnim() {
        for (TuFragment f = this; f != null; f = f.previous) {
            if (!f.dismissed && f.isAdded()) {
                f.dismissed = true;
                f.getFragmentManager().beginTransaction().remove(f).commitAllowingStateLoss();
            }
        }
    }

    /** A row of buttons added at the bottom of the view. */
    protected LinearLayout addActionBar(ViewGroup view, String... labels) {
        LinearLayout bar = new LinearLayout(getActivity());
        for (String label : labels) {
            Button b = new Button(getActivity());
            b.setText(label);
            bar.addView(b, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        }
        if (view instanceof FrameLayout) {
            view.addView(bar, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, android.view.Gravity.BOTTOM));
        } else {
            view.addView(bar, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        }
        return bar;
    }

    /** A new JPEG file in the app's cache for a picture of this flow. */
    protected File newTempFile() {
        File dir = new File(getActivity().getCacheDir(), "tusdk");
        dir.mkdirs();
        return new File(dir, "lsq_" + System.currentTimeMillis() + ".jpg");
    }

    /** The picture a camera or gallery activity returned (its Uri, or a "data" bitmap), copied to a temp file; null if none. */
    protected TuSdkResult pictureResult(Intent data) {
        if (data == null) return null;
        File file = newTempFile();
        Uri uri = data.getData();
        Object thumb = data.getExtras() == null ? null : data.getExtras().get("data");
        if (uri != null) {
            boolean isFile = uri.getScheme() == null || ContentResolver.SCHEME_FILE.equals(uri.getScheme());
            try (InputStream in = isFile ? new FileInputStream(uri.getPath()) : getActivity().getContentResolver().openInputStream(uri);
                 OutputStream out = new FileOutputStream(file)) {
                byte[] buf = new byte[8192];
                for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
            } catch (IOException | RuntimeException e) {
                return null;
            }
        } else if (!(thumb instanceof Bitmap) || !BitmapHelper.saveBitmap(file, (Bitmap) thumb, 100)) {
            return null;
        }
        TuSdkResult result = new TuSdkResult();
        result.imageFile = file;
        result.imageSqlInfo = new ImageSqlInfo(file.getPath());
        result.image = BitmapFactory.decodeFile(file.getPath());
        return result;
    }
}
