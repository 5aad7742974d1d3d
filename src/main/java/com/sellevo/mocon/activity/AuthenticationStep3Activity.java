/*
 * Third step of the identity check: the user picks one photo of themselves holding their ID card,
 * can preview it, and submits it. On submit the photo is downscaled into a JPEG in the cache
 * directory and uploaded through QiniuUploadManager. The returned URL is then posted to the
 * authentication endpoint together with the name, phone, ID and bank card received from step 2.
 * When the server accepts, step 4 is opened, AuthenticationManager is refreshed, RESULT_OK is set
 * and this screen finishes. The resized temporary copy is deleted in every upload outcome callback
 * except onGetToken.
 */
package com.sellevo.mocon.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.reflect.TypeToken;
import com.sellevo.mocon.R;
import com.sellevo.mocon.application.AuthenticationManager;
import com.sellevo.mocon.application.HuabanApplication;
import com.sellevo.mocon.core.activity.BaseActivity;
import com.sellevo.mocon.core.network.ApiClientHelper;
import com.sellevo.mocon.core.network.ApiResult;
import com.sellevo.mocon.core.network.ApiSetting;
import com.sellevo.mocon.core.utils.StringUtil;
import com.sellevo.mocon.core.utils.ToastUtil;
import com.sellevo.mocon.core.view.loading.ActivityLoading;
import com.sellevo.mocon.qiniu.QiniuUploadManager;
import com.sellevo.mocon.utils.PhotoUtils;
import com.sellevo.mocon.view.gallery.MediaPickerActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

public class AuthenticationStep3Activity extends BaseActivity implements View.OnClickListener {
    private ImageView mImageview;
    private Button mUpload;
    private Button mReload;
    private Button mSubmit;
    /**
     * Local path of the chosen photo; null until the picker returns, and both preview and submit
     * do nothing while it is null.
     */
    private String mPhotoPath;
    /**
     * URL returned by the upload; it is set just before submit2Server reads it.
     */
    private String mRemotePath = null;
    private String mPhone;
    private String mCard;
    private String mName;
    private String mId;

    /**
     * Lets onActivityResult tell the picker result apart from the REQUEST_CODE_NEXT flow.
     */
    private static final int RQ_PICK_PHOTO = 10000;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Identity fields forwarded from step 2; they are held only to be sent in submit2Server.
        Intent intent = getIntent();
        mPhone = intent.getStringExtra(AuthenticationStep1Activity.AUTHENTICATION_PARAM_PHONE);
        mCard = intent.getStringExtra(AuthenticationStep1Activity.AUTHENTICATION_PARAM_BANK_CARD);
        mName = intent.getStringExtra(AuthenticationStep1Activity.AUTHENTICATION_PARAM_NAME);
        mId = intent.getStringExtra(AuthenticationStep1Activity.AUTHENTICATION_PARAM_ID);

        setContentView(R.layout.activity_authentication_step_3);
        setTitle("手持身份证照片");

        init();
    }

    private void init() {
        mImageview = (ImageView) findViewById(R.id.imageview);
        mUpload = (Button) findViewById(R.id.btn_upload);
        mReload = (Button) findViewById(R.id.btn_reload);
        mSubmit = (Button) findViewById(R.id.btn_submit);

        mUpload.setOnClickListener(this);
        mReload.setOnClickListener(this);
        mSubmit.setOnClickListener(this);
        mImageview.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        switch (id) {
        case R.id.btn_upload:
        case R.id.btn_reload:
            getPhoto();
            break;
        case R.id.btn_submit:
            startSubmit();
            break;
        case R.id.imageview:
            // The full-size preview opens only after a photo has been chosen.
            if (mPhotoPath != null) {
                PhotoUtils.browse(this, mPhotoPath);
            }
            break;
        default:
            break;
        }
    }

    /**
     * Shows the chosen photo and swaps Upload for Reload and Submit, so Submit becomes visible
     * only once a path exists.
     */
    private void refreshPicture(String path) {
        mPhotoPath = path;

        Drawable drawable = Drawable.createFromPath(mPhotoPath);
        mImageview.setImageDrawable(drawable);
        mUpload.setVisibility(View.GONE);
        mReload.setVisibility(View.VISIBLE);
        mSubmit.setVisibility(View.VISIBLE);
    }

    private void getPhoto() {
        Intent intent = new Intent(this, MediaPickerActivity.class);
        // Limits the picker to a single item; its path comes back in the "mediaUrl" extra.
        intent.putExtra("maxNumber", 1);
        startActivityForResult(intent, RQ_PICK_PHOTO);
    }

    private void startSubmit() {
        if (mPhotoPath != null) {
            uploadImage2Qiniu(mPhotoPath);
        }
    }

    private void doSubmit() {
        submit2Server();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A RESULT_OK from the REQUEST_CODE_NEXT flow is relayed up and closes this screen; other
        // result codes leave it open. A photo pick replaces the current photo, and a cancelled
        // pick changes nothing.
        if (AuthenticationStep1Activity.REQUEST_CODE_NEXT == requestCode) {
            if (RESULT_OK == resultCode) {
                setResult(RESULT_OK);
                finish();
            }
        } else if (RQ_PICK_PHOTO == requestCode && RESULT_OK == resultCode) {
            String path = data.getStringExtra("mediaUrl");
            refreshPicture(path);
        }
    }

    private void uploadImage2Qiniu(String imgPath) {
        // The loading overlay covers the synchronous resize and is dismissed by the upload
        // callbacks.
        ActivityLoading.showLoading(this, R.layout.activity_loading_simple);
        // processPicture returns an empty string when it fails early, in which case the original
        // file is uploaded instead.
        String fileurl = processPicture(imgPath);
        if (StringUtil.isNullOrEmpty(fileurl)) {
            fileurl = imgPath;
        }
        // tempPath is non-null only when a resized copy exists, so deleteTemp never touches the
        // file the user picked.
        final String tempPath = fileurl.equals(imgPath) ? null : fileurl;
        QiniuUploadManager.getInstance().getTokenAndUploadHeadImg(fileurl,
                new QiniuUploadManager.UpLoadListener() {
                    @Override
                    public void uploadSuccess(String url, int w, int h) {
                        // Stores the uploaded URL first, because doSubmit sends mRemotePath as the
                        // image field.
                        mRemotePath = url;
                        deleteTemp(tempPath);

                        ActivityLoading.dismiss(AuthenticationStep3Activity.this);

                        doSubmit();
                    }

                    @Override
                    public void onGetTokenApiFail(String msg) {
                        ToastUtil.displayLongToastMsg(AuthenticationStep3Activity.this, msg);
                        deleteTemp(tempPath);

                        ActivityLoading.dismiss(AuthenticationStep3Activity.this);
                    }

                    @Override
                    public void uploadFail(String msg) {
                        ToastUtil.displayShortToastMsg(AuthenticationStep3Activity.this,
                                TextUtils.isEmpty(msg) ? "上传失败" : msg);
                        deleteTemp(tempPath);
                        ActivityLoading.dismiss(AuthenticationStep3Activity.this);
                    }

                    @Override
                    public void onGetToken(String token) {

                    }

                    @Override
                    public void onGetTokenNetworkFail(VolleyError volleyError) {
                        ToastUtil.displayShortToastMsg(AuthenticationStep3Activity.this, "网络不给力");
                        deleteTemp(tempPath);
                        ActivityLoading.dismiss(AuthenticationStep3Activity.this);
                    }

                }, 1);
    }

    private void submit2Server() {
        // The body carries name, mobile, ID number, bank account, the uploaded image URL and a
        // fixed ID type. If put throws JSONException, the submission is dropped without any
        // message.
        JSONObject params = new JSONObject();
        try {
            params.put("name", mName);
            params.put("mobile", mPhone);
            params.put("idNum", mId);
            params.put("bankAccount", mCard);
            params.put("idImgFront", mRemotePath);
            params.put("idType", "身份证");
        } catch (JSONException e) {
            return;
        }

        ApiClientHelper.postApi(ApiSetting.authentication(),
                new TypeToken<Object>() {
                },
                params, new Response.Listener<ApiResult<Object>>() {
                    @Override
                    public void onResponse(ApiResult<Object> t) {
                        // Either the success flag or code 100034 counts as completed; any other
                        // server response shows no message.
                        if (t.success || 100034 == t.getCode()) {
                            anthenticationSucc();
                        }
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError volleyError) {
                        // Uses the application context, so the toast can still be shown after this
                        // activity has finished.
                        ToastUtil.displayLongToastMsg(HuabanApplication.getInstance().getApplicationContext(),
                                "网络不给力");
                    }
                }, AuthenticationStep3Activity.class.getSimpleName());
    }

    /**
     * Starts step 4 and then finishes right away with RESULT_OK, after asking
     * AuthenticationManager to refresh, so step 4's result is never received here.
     */
    private void anthenticationSucc() {
        Intent intent = new Intent(this, AuthenticationStep4Activity.class);
        startActivityForResult(intent, AuthenticationStep1Activity.REQUEST_CODE_NEXT);
        new AuthenticationManager().refresh(true);
        setResult(RESULT_OK);
        finish();
    }

    /**
     * A null path means no temporary copy was made.
     */
    private void deleteTemp(String path) {
        if (path != null) {
            new File(path).delete();
        }
    }

    /**
     * Writes a copy whose longest side is at most 1920 px, saved as a JPEG at quality 50 in the
     * "mocon" folder of the cache directory, and returns its path. The path stays empty if an
     * exception is thrown before the file name is built.
     */
    private String processPicture(String filename) {
        String path = "";
        String basePath = getCacheDir().getAbsolutePath();

        try {

            BitmapFactory.Options opt = new BitmapFactory.Options();

            // The first decode reads only the dimensions, without allocating pixels.
            opt.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(filename, opt);
            int picWidth = opt.outWidth;
            int picHeight = opt.outHeight;

            int maxLenght = 1920;
            opt.inSampleSize = 1;

            // Coarse integer subsampling by the longer side: a 4000x3000 image gives 4000/1920 =
            // 2, so decoding yields about 2000x1500; images of 1920 px or less keep a sample size
            // of 1.
            if (picWidth > picHeight) {
                if (picWidth > maxLenght)
                    opt.inSampleSize = picWidth / maxLenght;
            } else {
                if (picHeight > maxLenght)
                    opt.inSampleSize = picHeight / maxLenght;
            }

            opt.inJustDecodeBounds = false;

            Bitmap bitmap1 = BitmapFactory.decodeFile(filename, opt);

            int afterwidth = bitmap1.getWidth();
            int afterheight = bitmap1.getHeight();

            float con = 1.0f;
            int bigger;

            if (afterheight > afterwidth) {
                bigger = afterheight;
            } else {
                bigger = afterwidth;
            }

            // Exact scaling to the cap: continuing the example, 2000 > 1920, so con = 0.96 and the
            // output is 1920x1440; when con is 1.0 the bitmap keeps its size.
            if (bigger > maxLenght)
                con = (float) maxLenght / (float) bigger;

            bitmap1 = Bitmap.createScaledBitmap(bitmap1, (int) (afterwidth * con), (int) (afterheight * con), true);

            File file = new File(basePath + "/mocon");
            if (!file.exists()) {
                file.mkdir();
            }

            // file1 only supplies a name; for example 1234.jpg becomes 1234_id_cropped.jpg inside
            // the mocon folder.
            File file1 = new File(basePath + "/" + System.currentTimeMillis() + ".jpg".trim());
            String fileName = file1.getName();
            String mName = fileName.substring(0, fileName.lastIndexOf("."));
            String sName = fileName.substring(fileName.lastIndexOf("."));
            // obtengo la ruta de la imagen
            path = basePath + "/mocon/" + mName + "_id_cropped" + sName;

            File file2 = new File(path);
            try {
                file2.createNewFile();
                FileOutputStream fos = new FileOutputStream(file2);
                // Quality 50 trades image fidelity for a smaller upload.
                bitmap1.compress(Bitmap.CompressFormat.JPEG, 50, fos);
                fos.flush();
                fos.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return path;
    }
}
