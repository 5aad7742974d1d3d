// Stand-in for uCrop (com.yalantis.ucrop.UCropActivity): copies the input image to the output Uri and finishes with RESULT_OK and that Uri.
package com.yalantis.ucrop;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class UCropActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Uri in = getIntent().getParcelableExtra(UCrop.EXTRA_INPUT_URI);
        Uri out = getIntent().getParcelableExtra(UCrop.EXTRA_OUTPUT_URI);
        try (InputStream is = isFile(in) ? new FileInputStream(in.getPath()) : getContentResolver().openInputStream(in);
             OutputStream os = isFile(out) ? new FileOutputStream(new File(out.getPath())) : getContentResolver().openOutputStream(out)) {
            byte[] buf = new byte[8192];
            for (int n; (n = is.read(buf)) > 0; ) os.write(buf, 0, n);
            setResult(RESULT_OK, new Intent().putExtra(UCrop.EXTRA_OUTPUT_URI, out));
        } catch (IOException | RuntimeException e) {
            setResult(RESULT_CANCELED);
        }
        finish();
    }

    private static boolean isFile(Uri uri) {
        return uri != null && (uri.getScheme() == null || ContentResolver.SCHEME_FILE.equals(uri.getScheme()));
    }
}
