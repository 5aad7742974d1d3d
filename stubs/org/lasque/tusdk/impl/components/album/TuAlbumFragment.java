// Stand-in for TuSDK's album screen: opens the system gallery and hands the picked picture to the delegate.
package org.lasque.tusdk.impl.components.album;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.os.Bundle;
import android.provider.MediaStore;

import org.lasque.tusdk.core.TuSdkResult;
import org.lasque.tusdk.impl.activity.TuFragment;
import org.lasque.tusdk.modules.components.TuSdkComponent;

public class TuAlbumFragment extends TuFragment {
    public static final int REQUEST_PICK = 0x7c02;

    private TuSdkComponent.TuSdkComponentDelegate delegate;

    public void setDelegate(TuSdkComponent.TuSdkComponentDelegate delegate) {
        this.delegate = delegate;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null) return;
        try {
            startActivityForResult(new Intent(Intent.ACTION_PICK).setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*"), REQUEST_PICK);
        } catch (ActivityNotFoundException e) {
            dismissActivityWithAnim();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode != REQUEST_PICK) return;
        TuSdkResult result = resultCode == Activity.RESULT_OK ? pictureResult(data) : null;
        if (result == null) {
            dismissActivityWithAnim();
        } else if (delegate != null) {
            delegate.onComponentFinished(result, null, this);
        }
    }
}
