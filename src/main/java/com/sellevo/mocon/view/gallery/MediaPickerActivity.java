/*
 * Lets the user pick images or videos from the device's external media store in a three-column
 * grid, take a new photo with the camera, or crop one image to a square, and hands the choice back
 * to the caller. onCreate reads the intent extras in initConfig, records already chosen paths in
 * initData, then builds the grid and starts a background thread that queries MediaStore. That
 * thread appends to queryResultList and posts message 0 to MyHandler after each pageSize rows and
 * once at the end. On the main thread, addItemsToAdapter copies one page per message into the
 * adapter. Selection is kept as isChecked flags on the items in dataList, which the done button,
 * preview and count badge read back.
 */
package com.sellevo.mocon.view.gallery;

import android.Manifest;
import android.app.Activity;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.support.design.widget.Snackbar;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.sellevo.mocon.R;
import com.sellevo.mocon.core.activity.BaseActivity;
import com.sellevo.mocon.core.common.Constant;
import com.sellevo.mocon.core.login.LoginManager;
import com.sellevo.mocon.core.model.UserProfile;
import com.sellevo.mocon.settings.AppSetting;
import com.sellevo.mocon.core.utils.StringUtil;
import com.will.photobrowser.ui.PhotoViewActivity;
import com.yalantis.ucrop.UCrop;

import java.io.File;
import java.io.IOException;
import java.lang.ref.WeakReference;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.json.JSONArray;

/**
 * Also serves as the grid adapter's listener, since it passes itself as the third constructor
 * argument in initView.
 */
public class MediaPickerActivity extends BaseActivity implements OnImageSelectedListener {
    public static final int RQ_READ_EXTERNAL_STORAGE=1001;
    private static final int REQUEST_IMAGE_CAPTURE = 1000;
    /**
     * Request codes used by the static launchers below; the caller gets them back in its own
     * onActivityResult.
     */
    public static final int RQ_PICK_AVATAR = 6666;
    public static final int RQ_PICK_SINGLE_IMAGE = 6667;

    /**
     * Intent extra keys. MEDIA_URLS carries the already selected items on the way in and the
     * selected MediaItem list on the way out, and MEDIA_SINGLE_URL carries one path when only one
     * item may be picked or after cropping.
     */
    public static final String MAX_NUM = "maxNumber";
    public static final String MEDIA_URLS = "mediaUrls";
    public static final String MEDIA_SINGLE_URL="mediaUrl";
    public static final String MEDIA_TYPE="mediaType";
    public static final int MEDIA_TYPE_IMAGE=0;
    public static final int MEDIA_TYPE_VIDEO=1;
    public static final String FEATURE_CROP="crop";
    /**
     * When this extra is present, the done button starts an activity with this action and does not
     * set a result.
     */
    public static final String INTENT_ACTION="action";

    private TextView countTV;
    private RecyclerView recyclerView;
    /**
     * origUri paths passed in as already selected. It stays null when none were passed, and is
     * read while loading to pre-check matching items.
     */
    private Set<String> selectedItemsSet;
    /**
     * Holds "fileName", "origUri" and "thumbnailUri" for the camera shot. It is saved in
     * onSaveInstanceState so it survives recreation between launching the camera and receiving its
     * result.
     */
    private HashMap<String, String> newPictureMap;
    private MyHandler mHandler;

    private int mediaType=MEDIA_TYPE_IMAGE;
    private boolean featureCrop=false;
    /**
     * Upper limit in milliseconds for listed videos; 300000 ms is 300 seconds until
     * setVideoMaxDuration replaces it in video mode.
     */
    private int video_max_duration= 300000;
    /**
     * Static, so it outlives a single instance in the same process; it is also written to the
     * saved state for the case where the process was restarted.
     */
    private static String IMAGE_DIRECTORY;//拍照的照片存储位置

    //RecycleView相关:
    private int span = 3;
    /**
     * Gap in pixels used by getSingleSize; with 0, each cell is exactly a third of the screen
     * width.
     */
    private int space = 0;
    private String intentAction;



    /**
     * Holds the activity only weakly, so a queued message does not keep a closed activity alive.
     * The only message used, what 0, means a page of query results may be ready.
     */
    static class MyHandler extends Handler {
        private WeakReference<MediaPickerActivity> weakReference;

        public MyHandler(MediaPickerActivity activity) {
            weakReference = new WeakReference<>(activity);
        }


        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (weakReference.get() != null) {
                switch (msg.what) {
                    case 0:
                        weakReference.get().addItemsToAdapter();
                        break;
                }
            }
        }
    }

    public static void pickUserAvatar(Activity context) {
        Intent intent = new Intent(context, MediaPickerActivity.class);
        intent.putExtra("maxNumber", 1);
        intent.putExtra("crop", true);
        context.startActivityForResult(intent, RQ_PICK_AVATAR);
    }

    /**
     * 选取一张图片
     */
    public static void pickSingleImage(Activity context) {
        Intent intent = new Intent(context, MediaPickerActivity.class);
        intent.putExtra("maxNumber", 1);
        context.startActivityForResult(intent, RQ_PICK_SINGLE_IMAGE);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null) {
            newPictureMap = (HashMap<String, String>) savedInstanceState.getSerializable("newPictureMap");
            // Only restored when the static value was lost, which means the process was restarted.
            if (IMAGE_DIRECTORY == null) {
                IMAGE_DIRECTORY = savedInstanceState.getString("imageDirectory");
            }
        }
        setContentView(R.layout.activity_media_picker);
        mHandler = new MyHandler(this);
        // Order matters: initView reads mediaType, maxNum, featureCrop and selectedItemsSet, so
        // initConfig and initData must run before it.
        initConfig();//初始化设置
        initData();//初始化数据
        initView();//初始化UI
    }

    private void initData() {
        // Only origUri is kept from each passed item, because loading matches rows by file path.
        ArrayList<MediaItem> alreadySelectedList = getIntent().getParcelableArrayListExtra(MEDIA_URLS);
        if (alreadySelectedList != null && !alreadySelectedList.isEmpty()) {
            selectedItemsSet = new HashSet<>();
            for (MediaItem item : alreadySelectedList) {
                selectedItemsSet.add(item.origUri);
            }
        }
    }

    private void initConfig() {
        //媒体类型处理
        mediaType=getIntent().getIntExtra(MEDIA_TYPE,MEDIA_TYPE_IMAGE);
        //最大选择数量处理
        maxNum = getIntent().getIntExtra(MAX_NUM, maxNum);
        if (mediaType==MEDIA_TYPE_VIDEO){
            // Video mode allows exactly one pick, whatever the caller asked for.
            maxNum=1;
            setVideoMaxDuration();//设置视频长短限制
        }
        featureCrop=getIntent().getBooleanExtra(FEATURE_CROP,false);
        intentAction=getIntent().getStringExtra(INTENT_ACTION);
        }

    /**
     * 设置视频时长限制
     */
    private void setVideoMaxDuration() {
        // The setting is taken as seconds, since it is multiplied by 1000 below. For example, "60"
        // gives 60000 ms. When the setting is empty or not numeric, the default constant applies,
        // raised to the authority constant only for a logged-in user whose isAuth equals 1.
        float duration = Constant.DEFAULT_DURATION_LIMIT;
        String value = AppSetting.getInstance().getSetting("app.video.max.duration");
        if (TextUtils.isEmpty(value) || !StringUtil.isNumeric(value)) {
            UserProfile user = LoginManager.getUser();
            if (user!=null){
                if (1==user.isAuth){
                    duration = Constant.AUTHORITY_DEFAULT_DURATION_LIMIT;
                }
            }
        }else {
            duration= Float.valueOf(value);
        }
        video_max_duration = (int) (duration * 1000);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putSerializable("newPictureMap", newPictureMap);
        outState.putString("imageDirectory", IMAGE_DIRECTORY);
    }

    @Override
    protected void onDestroy() {
        // Removing queued messages keeps addItemsToAdapter from running on this activity after it
        // is destroyed.
        if (queryThread != null && queryThread.isAlive()) {
            queryThread.interrupt();
        }
        if (mHandler != null) {
            mHandler.removeCallbacksAndMessages(null);
        }
        super.onDestroy();
    }

    /**
     * The adapter must exist before loading starts, because handler messages read it through
     * recyclerView.getAdapter(). The camera cell is added before any media, so it occupies the
     * first position.
     */
    private void initView() {
        recyclerView = (RecyclerView) findViewById(R.id.gallery_rv);
        recyclerView.setHasFixedSize(true);
        GridLayoutManager layoutManager = new GridLayoutManager(this, span);
        recyclerView.setLayoutManager(layoutManager);
        KGalleryAdapter adapter = new KGalleryAdapter(dataList, getSingleSize(), this);
        recyclerView.setAdapter(adapter);
        addCameraItemToAdapter(adapter);
        countTV = (TextView) findViewById(R.id.gallery_selected_count_tv);
        initTitle();
        doLoadMediaRequest();
        initBottomBar();
    }

    private void initBottomBar() {
        // In crop mode a tap goes straight to cropping, so the preview and done controls are
        // hidden.
        if (featureCrop){
            findViewById(R.id.media_bottom_layout).setVisibility(View.GONE);
        }else {
            initPreViewBtn();//初始化预览按钮
            initDoneBtn();
        }
    }

    private void initDoneBtn() {
        View doneBtn=findViewById(R.id.pick_done);
        // With a single pick, the count badge would only ever show 1.
        if (maxNum==1){
            countTV.setVisibility(View.GONE);//则不显示选择的数量
        }
        if (mediaType==MEDIA_TYPE_VIDEO){
            ((RelativeLayout.LayoutParams)doneBtn.getLayoutParams()).width=ViewGroup.LayoutParams.MATCH_PARENT;
            int padding=doneBtn.getPaddingRight();
            doneBtn.setPadding(padding,padding,padding,padding);
        }
        View.OnClickListener actionDoneClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ArrayList<MediaItem> resultList = getSelectedItemsList();
                // With an empty selection the activity just finishes. No result is set, so the
                // caller receives RESULT_CANCELED.
                if (resultList!=null&&!resultList.isEmpty()){
                    Intent intent = new Intent();
                    intent.putParcelableArrayListExtra(MEDIA_URLS, resultList);
                    if (maxNum==1){
                        intent.putExtra(MEDIA_SINGLE_URL,resultList.get(0).origUri);
                    }
                    // Without an action, the result goes back to the caller. With an action, the
                    // same intent starts a new activity and the caller gets no data.
                    if (intentAction==null){
                        setResult(RESULT_OK, intent);
                    }else {
                        intent.setAction(intentAction);
                        startActivity(intent);
                    }
                }
                finish();
            }
        };
        doneBtn.setOnClickListener(actionDoneClickListener);
        if (mediaType==MEDIA_TYPE_IMAGE){
            // In image mode the count badge also acts as a done button. A count passed in from
            // before is shown at once.
            countTV.setOnClickListener(actionDoneClickListener);
            if (selectedItemsSet != null && !selectedItemsSet.isEmpty()) {
                updateAlreadySelectedTextView(selectedItemsSet.size());
            }
        }
    }

    private void initTitle() {
        setTitle(mediaType==MEDIA_TYPE_VIDEO?"视频":"图片");
    }

    private void initPreViewBtn() {
        if (mediaType==MEDIA_TYPE_VIDEO){
            findViewById(R.id.media_preview).setVisibility(View.GONE);
        }else {
            findViewById(R.id.media_preview).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The helper returns a JSON array string of the checked paths, or null when
                    // nothing is checked, which leads to the toast.
                    String urls = getSelectedImageUrls();
                    if (!TextUtils.isEmpty(urls)) {
                        Intent intent = new Intent(v.getContext(), PhotoViewActivity.class);
                        intent.putExtra(PhotoViewActivity.URL_LIST, urls);
                        v.getContext().startActivity(intent);
                    } else {
                        Toast.makeText(getApplicationContext(), "请先选择图片再进行预览", Toast.LENGTH_SHORT).show();
                    }
                }
            });
        }
    }

    private void addCameraItemToAdapter(KGalleryAdapter adapter) {
        if (mediaType==MEDIA_TYPE_IMAGE){
            MediaItem cameraItem=new MediaItem();
            cameraItem.thumbnailsUri="res:///2130837645";
            // viewType 1 marks this item as the camera tile rather than a media cell. It is added
            // only for images, because the camera intent used here takes photos.
            cameraItem.viewType=1;
            adapter.addItem(cameraItem);
        }
    }



    private void doLoadMediaRequest() {
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE)
                != PackageManager.PERMISSION_GRANTED) {
            // From API 23 on, permission is asked for at runtime and loading continues in
            // onRequestPermissionsResult.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                requestPermissions(new String[]{Manifest.permission.READ_EXTERNAL_STORAGE},
                        RQ_READ_EXTERNAL_STORAGE);
            }
        } else {
            loadMedia();
        }
    }

    /**
     * 计算每个GridItem的宽度
     *
     * @return 宽度
     */
    private float getSingleSize() {
        // Example: a 1080 px wide screen with span 3 and space 0 gives (1080 - 0) / 3 = 360 px per
        // cell; with space 10 it gives (1080 - 40) / 3 ≈ 346.7 px.
        int screenWidth = getScreenWidth();
        int spaceTotal = (span + 1) * space;
        return (screenWidth - spaceTotal) * 1.0f / span * 1.0f;
    }

    public int getScreenWidth() {
        WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
        Point point = new Point();
        wm.getDefaultDisplay().getSize(point);
        return point.x;
    }


    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            case RQ_READ_EXTERNAL_STORAGE:
                // Loading starts only if the first permission was granted. A denial leaves the
                // grid with just the camera cell.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    loadMedia();
                }
                break;
        }
    }


    private Thread queryThread;

    private void loadMedia() {
        if (!Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            Toast.makeText(this, "暂无外部存储", Toast.LENGTH_SHORT).show();
            return;
        }
        // The MediaStore query and the per-row thumbnail lookups run off the main thread; results
        // reach the UI only through mHandler.
        queryThread = new Thread(new Runnable() {
            @Override
            public void run() {
                if (mediaType==MEDIA_TYPE_IMAGE){
                    loadImages();
                }else {
                    loadVideo();
                }

            }
        });
        queryThread.start();
    }

    /**
     * Paging state shared by the query thread and addItemsToAdapter. currentPage is the 1-based
     * page to add next. queryFinished is set by the query thread once the cursor is exhausted.
     */
    private int maxNum = 9;
    private int currentPage = 1;
    private boolean queryFinished = false;
    /**
     * Static; loadVideo lowers it to 9, so video pages hold 9 items.
     */
    private static int pageSize = 30;
    /**
     * Synchronized because the query thread appends while the main thread reads sizes and
     * sublists.
     */
    private List<MediaItem> queryResultList = Collections.synchronizedList(new ArrayList<MediaItem>());
    private void loadImages() {
        ContentResolver mContentResolver=getContentResolver();
        // Only JPEG rows are listed, newest modification first, reading just _ID and the file
        // path.
        Cursor mCursor = mContentResolver.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                new String[]{MediaStore.Images.Media._ID, MediaStore.Images.Media.DATA},
                MediaStore.Images.Media.MIME_TYPE + "= ? or " +
                        MediaStore.Images.Media.MIME_TYPE + " = ? ", new String[]{"image/jpeg", "image/jpg"},
                MediaStore.Images.Media.DATE_MODIFIED+" desc");
        if (mCursor == null) return;
        int pos = 0;
        while (mCursor.moveToNext()) {
            String path = mCursor.getString(mCursor.getColumnIndex(MediaStore.Images.Media.DATA));
            int id = mCursor.getInt(mCursor.getColumnIndex(MediaStore.Images.Media._ID));
            File parentFile = new File(path).getParentFile();
            // Rows whose path has no parent directory are skipped.
            if (parentFile == null) continue;
            String thumbnailsUri = getImageThumbnailsUri(id,mContentResolver);
            MediaItem mediaItem=new MediaItem();
            if (thumbnailsUri!=null){
                //有缩略图，优先加载缩略图
                mediaItem.thumbnailsUri=thumbnailsUri;
            }
            mediaItem.origUri=path;

            if (selectedItemsSet!=null&&selectedItemsSet.contains(path)){
                //如果已经有选中的，则标记为已选中
                mediaItem.isChecked=true;
            }
            // viewType 2 marks cells in crop mode, where a tap starts cropping instead of toggling
            // selection.
            if (featureCrop){
                mediaItem.viewType=2;
            }
            queryResultList.add(mediaItem);
            pos++;
            // Notifies after each full page. For example, 75 rows with pageSize 30 send messages
            // at rows 30 and 60, plus the final one below.
            if (pos % pageSize == 0) {
                mHandler.sendEmptyMessage(0);
            }
        }
        // Set before the final message so that addItemsToAdapter may flush a last page that is
        // shorter than pageSize.
        queryFinished = true;
        mCursor.close();
        mHandler.sendEmptyMessage(0);
    }

    private void loadVideo() {
        pageSize=9;
        ContentResolver mContentResolver = getContentResolver();
        String[] projection = {
                MediaStore.Video.Media._ID,
                MediaStore.Video.Media.DISPLAY_NAME,
                MediaStore.Video.Media.DATA,
                MediaStore.Video.Media.SIZE,
                MediaStore.Video.Media.DURATION
        };
        // Only MP4 rows no longer than video_max_duration are listed, for example at most 300000
        // ms with the default, newest first.
        Cursor mCursor = mContentResolver.query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
                projection,
                MediaStore.Video.Media.MIME_TYPE+" = ? and "+ MediaStore.Video.Media.DURATION+"<= ? ",
                new String[]{"video/mp4",String.valueOf(video_max_duration)},
                MediaStore.Video.Media.DATE_MODIFIED + " desc");
        if (mCursor != null) {
            int count = 0;
            while (mCursor.moveToNext()) {
                String path = mCursor.getString(mCursor.getColumnIndex(MediaStore.Video.Media.DATA));
                long id = mCursor.getLong(mCursor.getColumnIndex(MediaStore.Video.Media._ID));
                int duration = mCursor.getInt(mCursor.getColumnIndex(MediaStore.Video.Media.DURATION));
                String thumbnailsUri=getVideoThumbnailsUri(id,mContentResolver);
                MediaItem mediaItem=new MediaItem();
                if (thumbnailsUri!=null){
                    mediaItem.thumbnailsUri=thumbnailsUri;
                }
                mediaItem.setDuration(duration);
                mediaItem.origUri=path;
                if (selectedItemsSet!=null&&selectedItemsSet.contains(path)){
                    mediaItem.isChecked=true;
                }
                queryResultList.add(mediaItem);
                count++;
                if (count % pageSize == 0) {
                    mHandler.sendEmptyMessage(0);
                }
            }
            queryFinished = true;
            mCursor.close();
            mHandler.sendEmptyMessage(0);
        }
    }

    /**
     * Returns the file path of the mini thumbnail for this image id, or null when the thumbnail
     * query finds no row.
     */
    private String getImageThumbnailsUri(long id, ContentResolver cr) {
        String uri = null;
        Cursor cursor = MediaStore.Images.Thumbnails.queryMiniThumbnail(cr, id,
                MediaStore.Images.Thumbnails.MINI_KIND, null);//查询缩略图
        if (cursor != null && cursor.getCount() > 0) {
            cursor.moveToNext();
            uri = cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.DATA));
        }
        if (cursor != null) {
            cursor.close();
        }
        return uri;
    }

    /**
     * Looks up the image's _ID by its exact file path, then resolves that id's mini thumbnail. It
     * is used for a freshly shot photo.
     */
    public String getThumbnailByPath(String path) throws Exception{
        String thumbnailUri=null;
        ContentResolver cr=getContentResolver();
        Cursor cursor=cr.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                new String[]{MediaStore.Images.Media._ID},
                MediaStore.Images.Media.DATA+" = ? ",new String[]{path},null);
        if (cursor==null||!cursor.moveToFirst()){
            cursor.close();
            return thumbnailUri;
        }
        int id=cursor.getInt(cursor.getColumnIndex(MediaStore.Images.Media._ID));
        cursor.close();
        thumbnailUri=getImageThumbnailsUri(id,cr);
        return thumbnailUri;
    }

    private String getVideoThumbnailsUri(long id,ContentResolver cr) {
        String path = null;
        // The returned Bitmap is discarded; the call is made first so that a micro thumbnail can
        // exist for the query below to find.
        MediaStore.Video.Thumbnails.getThumbnail(cr, id, MediaStore.Video.Thumbnails.MICRO_KIND, null);
        Cursor cursor = null;
        try {
            // Looks up the thumbnail path by VIDEO_ID. Any exception makes the method return null,
            // and the cursor is closed in every case.
            cursor = managedQuery(MediaStore.Video.Thumbnails.EXTERNAL_CONTENT_URI,
                    new String[]{MediaStore.Video.Thumbnails.DATA},
                    MediaStore.Video.Thumbnails.VIDEO_ID + " = " + id, null, null);
            if (cursor.moveToFirst()) {
                path = cursor.getString(cursor.getColumnIndex(MediaStore.Video.Thumbnails.DATA));
            }
        } catch (Exception ex) {
            return path;
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return path;
    }

    /**
     * Each call adds at most one page. Example with pageSize 30 and 75 rows: page 1 copies [0,
     * 30), page 2 copies [30, 60), and page 3 has end 90, which is past 75, so it waits unless the
     * query has finished, in which case it copies [60, 75). If the size is an exact multiple, such
     * as 60, the final call copies an empty range and then drops the list.
     */
    private void addItemsToAdapter() {
        if (queryResultList != null) {

            int subStartIndex = pageSize * (currentPage - 1);
            int subEndIndex = subStartIndex + pageSize;
            int currentQueryResultListSize = queryResultList.size();
            // The page would start beyond the loaded rows, so there is nothing to add yet.
            if (subStartIndex > currentQueryResultListSize) return;

            if (subEndIndex > currentQueryResultListSize) {
                if (queryFinished) {
                    subEndIndex = currentQueryResultListSize;
                } else {
                    //查询未结束且不足一页，等待下一次
                    return;
                }
            }
            KGalleryAdapter adapter = (KGalleryAdapter) recyclerView.getAdapter();
            // The lock keeps the query thread from appending while the sublist view is being
            // copied.
            synchronized (queryResultList) {
                adapter.addItems(new ArrayList<MediaItem>(queryResultList.subList(subStartIndex, subEndIndex)));
            }

            // Once the last row has been delivered, the list is dropped; the null check above
            // makes any later message a no-op.
            if (queryFinished && subEndIndex == currentQueryResultListSize) {
                queryResultList.clear();
                queryResultList = null;
            }

            currentPage++;
        }
    }

    @Override
    public void onItemSelected(int position) {
        MediaItem item=dataList.get(position);
        // Three modes: crop mode opens the cropper; single pick keeps at most one item checked;
        // multi pick toggles the item within the maxNum limit.
        if (featureCrop){
            startCrop(item.origUri);
        }else if(maxNum==1){
            if (item.isChecked){
                item.isChecked= !item.isChecked;
                recyclerView.getAdapter().notifyItemChanged(position);
            }else {
                for (MediaItem mediaItem:dataList){
                    mediaItem.isChecked=false;
                }
                item.isChecked=true;
                recyclerView.getAdapter().notifyDataSetChanged();
            }
        }else {
            // The count is taken before toggling, so the new count is one more or one less. For
            // example, with maxNum 9 and 9 checked, tapping an unchecked item shows the snackbar,
            // while tapping a checked one leaves 8.
            int selectedCount = getSelectedCount();
            if (selectedCount >= maxNum && !item.isChecked) {
                showSnackBar(String.format("只能选择%s张图片","" + maxNum));
            } else {
                item.isChecked = !item.isChecked;
                recyclerView.getAdapter().notifyItemChanged(position);
                //计算已经选择的图片
                updateAlreadySelectedTextView(item.isChecked ? selectedCount + 1 : selectedCount - 1);
            }

        }


    }

    @Override
    public void onItemLongPress(View view, int position) {

    }

    @Override
    public void onCameraPress(View view) {
        if (checkExternalStorageState()) {
            // EXTRA_OUTPUT asks the camera app to write the full image into the new temp file.
            // Nothing happens when no activity can handle the intent.
            Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            // Ensure that there's a camera activity to handle the intent
            if (takePictureIntent.resolveActivity(getPackageManager()) != null) {
                try {
                    takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(createNewPictureFile()));
                    startActivityForResult(takePictureIntent, REQUEST_IMAGE_CAPTURE);
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        } else {
            Toast.makeText(getApplicationContext(), "外部存储暂时不可用,无法使用拍照功能", Toast.LENGTH_SHORT).show();
        }
    }

    private File createNewPictureFile() throws IOException {
        // The prefix carries a yyyyMMdd_HHmmss timestamp. createTempFile adds further characters
        // and ".jpg" so that names do not collide.
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
        String imageFileName = "JPEG_" + timeStamp + "_";
        String picTastDir;
        if (IMAGE_DIRECTORY == null) {
            // Defaults to a folder under the external storage root; it is created below when
            // missing.
            IMAGE_DIRECTORY = Environment.getExternalStorageDirectory() + "/mocon/";
        }
        picTastDir = IMAGE_DIRECTORY;
        File storageDir = new File(picTastDir);
        if (!storageDir.exists()) {
            storageDir.mkdirs();
        }
        File image = File.createTempFile(
                imageFileName,  /* prefix */
                ".jpg",     /* suffix */
                storageDir      /* directory */
        );
        if (newPictureMap == null) {
            newPictureMap = new HashMap<>();
        }
        // Only the file name is stored; onActivityResult rebuilds the full path from
        // IMAGE_DIRECTORY.
        newPictureMap.put("fileName", image.getName());
        return image;
    }

    private boolean checkExternalStorageState() {
        return Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, final Intent data) {
        // Cancelled or failed results from the camera or the cropper are ignored.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case REQUEST_IMAGE_CAPTURE:
                    final File file = new File(IMAGE_DIRECTORY, newPictureMap.get("fileName"));
                    if (file.exists()) {
                        // The scan broadcast lets MediaStore index the new photo so that its
                        // thumbnail can be queried.
                        sendMediaScanBroadcast(file);//更新数据库
                        newPictureMap.put("origUri", file.getAbsolutePath());
                        // The 300 ms delay gives the scanner time to create a thumbnail. If none
                        // is found yet, the item is added with just fileName and origUri.
                        recyclerView.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    String thumbnailUri=getThumbnailByPath(file.getPath());//可能还要等待缩略图形成
                                    if (thumbnailUri!=null){
                                        newPictureMap.put("thumbnailUri",thumbnailUri);
                                    }
                                }catch (Exception e){
                                    e.printStackTrace();
                                }
                                ((KGalleryAdapter) recyclerView.getAdapter()).addNewPictureItem(newPictureMap);
                            }
                        }, 300);
                    } else {
                        Toast.makeText(getApplicationContext(), "获取拍照失败", Toast.LENGTH_SHORT).show();
                    }
                    break;
                case UCrop.REQUEST_CROP:
                    // The cropped file's path is returned as this activity's result, which
                    // finishes the picker.
                    Uri resultUri = UCrop.getOutput(data);
                    Log.e("TAG",resultUri.getPath());
                    Log.e("TAG",new File(resultUri.getPath()).getAbsolutePath());
                    deliverCropResult(resultUri.getPath());
                    break;
            }
        }
    }

    /**
     * 返回剪裁完毕的图片路径
     */
    private void deliverCropResult(String path) {
        // Only MEDIA_SINGLE_URL is set here; there is no MEDIA_URLS list in crop mode.
        Intent intent=new Intent();
        intent.putExtra(MEDIA_SINGLE_URL,path);
        setResult(RESULT_OK,intent);
        finish();
    }

    private void sendMediaScanBroadcast(File file) {
        Intent mediaScanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
        Uri contentUri = Uri.fromFile(file);
        mediaScanIntent.setData(contentUri);
        this.sendBroadcast(mediaScanIntent);
    }

    private void updateAlreadySelectedTextView(int number) {
        // A count of zero hides the badge instead of showing 0.
        countTV.setVisibility(number == 0 ? View.GONE : View.VISIBLE);
        countTV.setText("" + number);
    }

    private void showSnackBar(String msg) {
        //找到RootView，现在放的是coordinatorLayout
        Snackbar.make(findViewById(R.id.gallery_coord_layout), msg, Snackbar.LENGTH_SHORT).show();
    }


    /**
     * Counts the checked flags across dataList on each call.
     */
    private int getSelectedCount() {
        int count = 0;
        for (MediaItem image : dataList) {
            if (image.isChecked) count++;
        }
        return count;
    }

    private ArrayList<MediaItem> dataList= new ArrayList<>();
    private ArrayList<MediaItem> getSelectedItemsList() {
        ArrayList<MediaItem> resList=new ArrayList<>();
        for (MediaItem image : dataList) {
            if (image.isChecked) resList.add(image);
        }
        return resList;
    }

    private String getSelectedImageUrls() {
        JSONArray array = new JSONArray();
        for (MediaItem image : dataList) {
            if (image.isChecked) {
                array.put(image.origUri);
            }
        }
        // Produces an array of origUri strings, such as ["/a.jpg","/b.jpg"], or null when nothing
        // is checked.
        return array.length() == 0 ? null : array.toString();
    }

    @Override
    public void onBackPressed() {
        // Finishes without setting a result, so the caller receives RESULT_CANCELED.
        finish();
    }

    /**
     * 启动剪裁
     */
    private void startCrop(String uri) {
        // The output always goes to the same file in the cache directory, so each crop overwrites
        // the previous one. The crop is square, at most 640×640, and saved as JPEG at quality 100.
        // The result comes back in onActivityResult under UCrop.REQUEST_CROP.
        UCrop uCrop = UCrop.of(Uri.fromFile(new File(uri)), Uri.fromFile(new File(getCacheDir(), "mocon_user_avatar.jpg")));
        uCrop = uCrop.withAspectRatio(1, 1);
        uCrop = uCrop.withMaxResultSize(640, 640);
        UCrop.Options options = new UCrop.Options();
        options.setCompressionFormat(Bitmap.CompressFormat.JPEG);
        options.setCompressionQuality(100);
        options.setHideBottomControls(true);//隐藏控制器
        options.setStatusBarColor(getResources().getColor(R.color.colorBlack));
        options.setToolbarWidgetColor(getResources().getColor(R.color.black));
        options.setToolbarColor(getResources().getColor(R.color.white));
        uCrop.withOptions(options);
        uCrop.start(this);
    }
}
