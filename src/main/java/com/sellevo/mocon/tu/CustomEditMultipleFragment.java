/*
 * Editor fragment that adds a postcard button to the SDK's action row. Clicking it saves the
 * current image to a file and starts PostcardActivity with that path, then schedules the file's
 * deletion. A RESULT_OK reply loads the returned file as the displayed image, current image,
 * history entry and temp file.
 */
package com.sellevo.mocon.tu;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.sellevo.mocon.R;
import com.sellevo.mocon.core.utils.FileUtil;
import com.sellevo.mocon.utils.PhotoSaveUtil;

import java.io.File;

import org.lasque.tusdk.core.TuSdkContext;
import org.lasque.tusdk.core.view.widget.button.TuSdkTextButton;
import org.lasque.tusdk.impl.components.edit.TuEditMultipleFragment;

public class CustomEditMultipleFragment extends TuEditMultipleFragment implements View.OnClickListener {

    /**
     * Ties onActivityResult to the launch in onClick; any other request code is ignored.
     */
    private static final int REQUEST_CODE_POSTCARD_EDIT = 1;

    private TuSdkTextButton viewPostcard;


    @Override
    protected void loadView(ViewGroup viewGroup) {
        super.loadView(viewGroup);
        // The inherited layout must contain a LinearLayout with this id, or the cast fails.
        LinearLayout viewById = (LinearLayout) getViewById("lsq_actions_wrapview");
        viewPostcard = new CustomButton(getActivity());
        viewPostcard.setText("明信片");
        viewPostcard.setOnClickListener(this);
        viewPostcard.setCompoundDrawables(null, TuSdkContext.getDrawable(R.mipmap.ic_postcard), null, null);
        viewById.addView(viewPostcard);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Compared by reference, so only this added button triggers the postcard flow.
        if (v == viewPostcard) {
            Intent intent = new Intent(getActivity(), PostcardActivity.class);
            Bitmap image = getImage();
            PhotoSaveUtil photoSaveUtil = new PhotoSaveUtil();
            String path = photoSaveUtil.saveBitmap(getActivity(), image, false);
            intent.putExtra("path", path);
            startActivityForResult(intent, REQUEST_CODE_POSTCARD_EDIT);
            // Deletion runs 20 seconds later, not now, so the file still exists when
            // PostcardActivity starts.
            deletePhoto(path);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Cancelled results are ignored; a RESULT_OK intent must carry a "path" extra.
        if (REQUEST_CODE_POSTCARD_EDIT == requestCode && Activity.RESULT_OK == resultCode) {
            String path = data.getStringExtra("path");
            Bitmap image = BitmapFactory.decodeFile(path);
            File imageFile = new File(path);
            setDisplayImage(image);
            setImage(image);
            appendHistory(imageFile);
            // The same file becomes both a history entry and the editor's temp file.
            setTempFilePath(imageFile);
        }
    }

    private void deletePhoto(final String filePath) {
        // Handler() binds to the calling thread's Looper; 20 * 1000 ms = 20 seconds.
        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                FileUtil.deleteIfExists(filePath);
            }
        }, 20 * 1000);
    }
}
