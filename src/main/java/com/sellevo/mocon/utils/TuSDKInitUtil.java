/*
 * Wraps the TuSdk imaging library behind static helpers. TuSDKInitApp starts the library with an
 * app key and TuSDKInitView checks the filter manager with an empty callback. getOption builds the
 * camera settings around CustomTuCameraFragment. The remaining helpers turn a TuSdkResult, or a
 * plain Bitmap, into a bitmap, a path, a rounded image or a JPEG file under root. The only object
 * state is the lazily created singleton and the public result fields, which none of the shown
 * methods read.
 */
package com.sellevo.mocon.utils;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.widget.ImageView;

import com.sellevo.mocon.R;
import com.sellevo.mocon.fragment.CustomTuCameraFragment;

import java.io.File;

import org.lasque.tusdk.core.TuSdk;
import org.lasque.tusdk.core.TuSdkResult;
import org.lasque.tusdk.core.seles.tusdk.FilterManager;
import org.lasque.tusdk.core.utils.image.BitmapHelper;
import org.lasque.tusdk.impl.components.camera.TuCameraOption;


public class TuSDKInitUtil {

    private static TuSDKInitUtil instance;

    public TuSdkResult result;

    public boolean isresult = false;

    public static final String root = "/sdcard/Android/";


    /**
     * Creates the shared instance on the first call and returns that same object afterwards; only
     * getPath and getBitmap need an instance, the other helpers are static.
     */
    public static TuSDKInitUtil getInstance() {
        if (instance == null) {

            instance = new TuSDKInitUtil();
        }
        return instance;
    }

    private TuSDKInitUtil() {
    }

    public static void TuSDKInitView(Context context) {
        // Passes the shared delegate, whose init callback is empty, so nothing here reacts when
        // the filter manager finishes initialising.
        TuSdk.checkFilterManager(mFilterManagerDelegate);

    }

    public static void TuSDKInitApp(Context context) {
        TuSdk.init(context, "YOUR_TUSDK_APP_KEY");
    }

    public static void openCamera(Activity mActivity) {
        CameraComponent mComponent = new CameraComponent();
        mComponent.showSimple(mActivity);
    }

    public static TuCameraOption getOption() {
        TuCameraOption mCameraOption = new TuCameraOption();
        // Swaps in a custom layout and fragment class, so the camera screen is built by
        // CustomTuCameraFragment rather than a default component.
        mCameraOption.setRootViewLayoutId(R.layout.custom_impl_component_camera_fragment);
        mCameraOption.setComponentClazz(CustomTuCameraFragment.class);
        mCameraOption.setSaveToTemp(true);
        mCameraOption.setSaveToAlbum(true);
        mCameraOption.setDisplayFiltersSubtitles(true);
        mCameraOption.setEnableLongTouchCapture(true);

        mCameraOption.enableFaceDetection = true;

        return mCameraOption;

    }

    public static Bitmap getCircle(TuSdkResult r) {
        // Decodes the result's image, runs imageCorp with argument 1, then rounds it using the
        // cropped bitmap's own width as the radius argument.
        Bitmap bmp = BitmapHelper.imageCorp(BitmapHelper.getBitmap(r.imageSqlInfo), 1);
        bmp = BitmapHelper.getRoundedCornerBitmap(bmp, bmp.getWidth());

        return bmp;
    }

    public static void getCircle(TuSdkResult r, ImageView ivHead) {
        Bitmap bmp = BitmapHelper.imageCorp(BitmapHelper.getBitmap(r.imageSqlInfo), 1);
        // The radius argument comes from the ImageView's current width, so the view should already
        // be laid out when this runs.
        bmp = BitmapHelper.getRoundedCornerBitmap(bmp, ivHead.getWidth());

        ivHead.setImageBitmap(bmp);
    }

    public String getPath(TuSdkResult r) {
        return r.imageFile.getAbsolutePath();
    }

    public Bitmap getBitmap(TuSdkResult r) {
        return BitmapHelper.getBitmap(r.imageSqlInfo);
    }

    public static Bitmap setCircle(TuSdkResult r) {
        Bitmap bmp = BitmapHelper.imageCorp(BitmapHelper.getBitmap(r.imageSqlInfo), 1);
        bmp = BitmapHelper.getRoundedCornerBitmap(bmp, bmp.getWidth());

        return bmp;
    }

    public static Bitmap setCircle(Bitmap mBitmap) {
        // Reverses the order used by the TuSdkResult overload: the corners are rounded first and
        // imageCorp runs second.
        Bitmap bmp = BitmapHelper.getRoundedCornerBitmap(mBitmap, mBitmap.getWidth());
        bmp = BitmapHelper.imageCorp(bmp, 1);

        return bmp;
    }

    public static void saveImage(TuSdkResult imageSqlInfo) {
        Bitmap bmp = BitmapHelper.getBitmap(imageSqlInfo.imageSqlInfo);
        // The file name is the current millisecond time, an underscore and a rounded random number
        // from 0 to 1000, for example "<millis>_437.jpg", written at quality 100.
        BitmapHelper.saveBitmap(new File(root, System.currentTimeMillis() + "_" + Math.round(Math.random() * 1000) + ".jpg"), bmp, 100);

    }

    public static void saveImage(TuSdkResult imageSqlInfo, String imageName) {
        Bitmap bmp = BitmapHelper.getBitmap(imageSqlInfo.imageSqlInfo);
        // The caller's name gets ".jpg" appended and is written under root at quality 100.
        BitmapHelper.saveBitmap(new File(root, imageName + ".jpg"), bmp, 100);

    }

    public static FilterManager.FilterManagerDelegate mFilterManagerDelegate = new FilterManager.FilterManagerDelegate() {
        @Override
        public void onFilterManagerInited(FilterManager manager) {
        }
    };
}
