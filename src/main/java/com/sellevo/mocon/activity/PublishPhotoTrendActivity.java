/*
 * Lets the user collect up to MAX_COUNT photos in a grid, upload them, and publish them as one
 * trend. photoList backs the grid: the real photos come first, then a picker tile (viewType 1)
 * while the list is below the limit. On confirm, the activity fetches an upload token and
 * compresses each photo on a thread pool. It then uploads each photo and records its remote URL in
 * uploadPicMap, keyed by the local origUri. Once every upload has answered and all photos have
 * URLs, it posts the trend with image JSON, cover, location, tags and price from the extra
 * fragment. Photos that already have a URL are skipped on a retry.
 */
package com.sellevo.mocon.activity;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.backends.pipeline.PipelineDraweeController;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.common.ResizeOptions;
import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.ImageRequestBuilder;
import com.google.gson.reflect.TypeToken;
import com.sellevo.mocon.R;
import com.sellevo.mocon.core.login.LoginManager;
import com.sellevo.mocon.core.model.Trend;
import com.sellevo.mocon.core.network.ApiClientHelper;
import com.sellevo.mocon.core.network.ApiResult;
import com.sellevo.mocon.core.network.ApiSetting;
import com.sellevo.mocon.core.utils.BitmapUtil;
import com.sellevo.mocon.core.utils.DisplayUtil;
import com.sellevo.mocon.core.utils.ToastUtil;
import com.sellevo.mocon.fragment.PublishExtraFragment;
import com.sellevo.mocon.location.LocationService;
import com.sellevo.mocon.model.LocationInfo;
import com.sellevo.mocon.model.SearchTag;
import com.sellevo.mocon.qiniu.QiniuUploadManager;
import com.sellevo.mocon.view.gallery.KPhotoViewActivity;
import com.sellevo.mocon.view.gallery.MediaItem;
import com.sellevo.mocon.view.gallery.MediaPickerActivity;
import com.qiniu.android.http.ResponseInfo;
import com.qiniu.android.storage.UpCompletionHandler;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 发布多张图片动态
 */
public class PublishPhotoTrendActivity extends PublishResBaseActivity {
    /**
     * Cap on real photos; when the list reaches it, addPictureItems drops the picker tile so
     * nothing more can be picked.
     */
    public static final int MAX_COUNT = 9;

    /**
     * Request codes that let onActivityResult tell picker results from preview results.
     */
    private static final int RQ_PICK_PHOTO = 1000;
    private static final int RQ_PREVIEW_PHOTO = 1001;
    /**
     * Holds the real photos, followed by the picker tile while fewer than MAX_COUNT photos are
     * present; for example, 3 photos give a size of 4.
     */
    private ArrayList<MediaItem> photoList = new ArrayList<MediaItem>();
    private PhotoAdapter mAdapter;
    /**
     * Refuses a second confirm while a token request or upload round is running; it is cleared
     * when the token request fails or when a round ends.
     */
    private boolean upLoading = false;
    /**
     * Created on the first upload round with one thread per photo counted then, and reused on
     * later rounds.
     */
    private ExecutorService fixedThreadPool;
    /**
     * Uploads still awaiting a callback in the current round; the callback that brings it to zero
     * triggers onUploadPicturesEnd.
     */
    private int uploadCount;
    /**
     * Kept across rounds so a retry re-sends only photos whose earlier upload failed; it preserves
     * insertion order.
     */
    private LinkedHashMap<String, String> uploadPicMap;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_publish_photo_trend);
        initTitleLayout();
        // initView must run before initData, because it creates mAdapter and the picker tile that
        // addPictureItems inserts in front of.
        initView();
        initData();
    }

    private void initData(){
        // Photos handed in by the launching intent, under the same extra key the picker returns.
        ArrayList<MediaItem> urls = this.getIntent().getParcelableArrayListExtra("mediaUrls");
        if(urls!=null){
            mAdapter.addPictureItems(urls);
        }
    }

    private void initTitleLayout() {
        setTitle(R.string.publish_title);
        titlebar.setRightBtnCorlor(R.color.colorTextRed);
        titlebar.setActionBtn(getString(R.string.confirm), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                doGetUploadTokenRequest();
            }
        });
    }

    private void initView() {
        GridView gridView = (GridView) findViewById(R.id.publish_photo_gv);
        // Column width is the screen width less 44dp, split over four columns; for example, 1080px
        // with 44dp = 132px gives (1080 - 132) / 4 = 237px.
        int singleSize = (DisplayUtil.getScreenWidth(this) - DisplayUtil.dip2px(this, 44)) / 4;
        gridView.setColumnWidth(singleSize);
        mAdapter = new PhotoAdapter(this, 0, singleSize);
        gridView.setAdapter(mAdapter);
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The position indexes photoList directly; the picker tile opens the picker and
                // any photo opens the preview.
                MediaItem item = photoList.get(position);
                if (item.viewType == 1) {
                    pickPhoto();
                } else {
                    toPreViewActivity(position);
                }
            }
        });
        // Adds the starting picker tile, so the list is never empty when the grid first shows.
        addPickerViewItem();
    }

    private void addPickerViewItem() {
        MediaItem pickerItem = new MediaItem();
        // A fixed resource URI that getView shows for the picker tile; viewType 1 is what every
        // other method checks to skip this tile.
        pickerItem.thumbnailsUri = "res:///2130837645";
        pickerItem.viewType = 1;
        photoList.add(pickerItem);
        mAdapter.notifyDataSetChanged();
    }

    private void pickPhoto() {
        Intent intent = new Intent(this, MediaPickerActivity.class);
        intent.putExtra("mediaType", 0);
        startActivityForResult(intent, RQ_PICK_PHOTO);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled results are ignored, so data is only read when it was returned.
        if (resultCode == RESULT_OK) {
            if (requestCode == RQ_PICK_PHOTO) {
                ArrayList<MediaItem> urls = data.getParcelableArrayListExtra("mediaUrls");
                if (urls != null) {
                    mAdapter.addPictureItems(urls);
                }
            } else if (requestCode == RQ_PREVIEW_PHOTO) {
                // Positions of photos deleted in the preview; the adapter removes them and
                // restores the picker tile if needed.
                ArrayList<Integer> delResult = data.getIntegerArrayListExtra("delResult");
                if (delResult != null && !delResult.isEmpty()) {
                    mAdapter.delPhotoItemByResultList(delResult);
                }
            }
        }
    }


    /**
     * １获取七牛的token
     */
    private void doGetUploadTokenRequest() {
        // Fewer than two entries means only the picker tile, since a single photo always comes
        // with the tile.
        if (photoList.size() < 2) {
            Toast.makeText(getApplicationContext(),"请选择至少一张图片",Toast.LENGTH_SHORT).show();
        } else {
            if (upLoading) {
                Toast.makeText(getApplicationContext(),"正在上传，请稍后",Toast.LENGTH_SHORT).show();
            } else {
                // Set before the token call, so taps made while the token is fetched are refused.
                upLoading = true;
                showLoading();
                // The trailing 1 is the same value later passed to getDomain when building each
                // photo's URL.
                QiniuUploadManager.getInstance().callApiGetUploadToken(new QiniuUploadManager.GetTokenListener() {
                    @Override
                    public void onGetToken(String uploadToken) {
                        doUploadPictures(uploadToken);
                    }

                    @Override
                    public void onGetTokenApiFail(String msg) {
                        ToastUtil.displayLongToastMsg(PublishPhotoTrendActivity.this, msg);
                        dismissLoading();
                        upLoading = false;
                    }

                    @Override
                    public void onGetTokenNetworkFail(VolleyError volleyError) {
                        ToastUtil.displayLongToastMsg(PublishPhotoTrendActivity.this, "网络不给力");
                        dismissLoading();
                        upLoading = false;
                    }
                },  1);
            }
        }

    }

    /**
     * 2开始上传图片
     *
     * @param uploadToken 七牛上传token
     */
    private void doUploadPictures(String uploadToken) {
        processPictures(uploadToken);
    }

    private void processPictures(final String uploadToken) {

        // Counts real photos only; when the list is full at nine there is no tile, so all nine are
        // counted.
        int size = photoList.size();
        if (photoList.get(size - 1).viewType == 1) {
            size = size - 1;
        }

        if (fixedThreadPool == null) {
            // The pool size is fixed by the count at the first round; later rounds reuse the same
            // pool.
            fixedThreadPool = Executors.newFixedThreadPool(size);
        }
        if (uploadPicMap == null) {
            uploadPicMap = new LinkedHashMap<>();
        }

        // Starts at every photo and drops by one for each photo already in uploadPicMap; for
        // example, 4 photos with 3 already uploaded leave 1.
        uploadCount = size;
        boolean submitted = false;
        for (int i = 0; i < size; i++) {
            final int index = i;
            final MediaItem mediaItem = photoList.get(i);
            //已经上传过的item，无需重复上传，uploadCount相应减1
            if (uploadPicMap.containsKey(mediaItem.origUri)) {
                uploadCount--;
                continue;
            }
            //避免全部上传过的item直接跳过，导致uploadCount永远也无法到达０
            if (uploadCount == 0) {
                onUploadPicturesEnd();
                return;
            }
            submitted = true;
            // Compression and the upload call run on pool threads, off the UI thread.
            fixedThreadPool.execute(new Runnable() {
                @Override
                public void run() {
                    byte[] pictureByteAry = BitmapUtil.compressImageToSpecifiedSize(mediaItem.origUri, 921600);
                    // The key includes the current time, so a photo retried in a later round gets
                    // a new key.
                    final String key = genFileKey(index);

                    QiniuUploadManager.getInstance().upload(pictureByteAry, key, uploadToken, new UpCompletionHandler() {

                        @Override
                        public void complete(String s, ResponseInfo responseInfo, JSONObject jsonObject) {
                            // Failed uploads count down too, so the round ends once every
                            // submitted upload has answered, whatever the outcome.
                            uploadCount--;
                            // Only a successful upload stores the w and h from the response on the
                            // item and records its URL; a failed photo stays out of the map, which
                            // makes allPictureUploaded return false.
                            if (responseInfo.isOK()) {
                                // The URL is the upload domain, a slash, then the key.
                                String resUrl = String.format("%s/%s",
                                        QiniuUploadManager.getInstance().getDomain(1), key);
                                try {
                                    mediaItem.width=jsonObject.getInt("w");
                                    mediaItem.height=jsonObject.getInt("h");
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                                uploadPicMap.put(mediaItem.origUri, resUrl);
                            }
                            if (uploadCount == 0) {
                                onUploadPicturesEnd();
                            }
                        }
                    });
                }
            });

        }
        //所有图片都已上传过，没有任务会回调，直接结束
        if (!submitted) {
            // When every photo was uploaded in an earlier round, no callback will fire, so the
            // round is ended here.
            onUploadPicturesEnd();
        }
    }

    private String genFileKey(int index) {
        // Joins the user id, the milliseconds, an underscore, the index and ".jpg"; for example,
        // id "42", time 5000 and index 2 give "425000_2.jpg".
        return String.format("%s%s_%s.%s",
                LoginManager.getUser().id,
                String.valueOf(System.currentTimeMillis()),
                String.valueOf(index),
                "jpg");
    }

    private void onUploadPicturesEnd() {
        // Upload callbacks may arrive off the main thread, so the outcome is handled on the UI
        // thread.
        PublishPhotoTrendActivity.this.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Cleared before branching, so the user can confirm again after a failed round;
                // the publish request that follows is not guarded by this flag.
                upLoading = false;
                if (allPictureUploaded()) {
                    doPublishPhotoTrendRequest();
                } else {
                    dismissLoading();
                    Toast.makeText(getApplicationContext(),"上传图片失败，请重试",Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    /**
     * Applies the same tile exclusion as processPictures, then requires a remote URL for every
     * real photo.
     */
    private boolean allPictureUploaded() {

        int size = photoList.size();
        if (photoList.get(size - 1).viewType == 1) {
            size = size - 1;
        }
        for (int i = 0; i < size; i++) {
            MediaItem mediaItem = photoList.get(i);
            if (!uploadPicMap.containsKey(mediaItem.origUri)) {
                return false;
            }
        }

        return true;
    }

    /**
     * 发布图片动态
     */
    private void doPublishPhotoTrendRequest() {
        // Tags, share toggles, the address switch and the price all come from the extra fragment
        // in this layout.
        ArrayList<SearchTag.Item> tagList = ((PublishExtraFragment) getSupportFragmentManager().findFragmentById(R.id.fragment_extra)).tagList;
        Map<Integer, ImageView> shareMap = ((PublishExtraFragment) getSupportFragmentManager().findFragmentById(R.id.fragment_extra)).shareMap;
        boolean isAddress = ((PublishExtraFragment) getSupportFragmentManager().findFragmentById(R.id.fragment_extra)).isAddress;
        String price = ((PublishExtraFragment) getSupportFragmentManager().findFragmentById(R.id.fragment_extra)).getPrice();

        ArrayList<String> tagIdList = new ArrayList<>();
        ArrayList<Integer> shareTargetList = new ArrayList<>();
        for (SearchTag.Item tag : tagList) {
            tagIdList.add(tag.getId());
        }

        // A share target is any key whose ImageView is selected; the list is used after a
        // successful publish.
        for (Map.Entry<Integer, ImageView> entry : shareMap.entrySet()) {
            if (entry.getValue().isSelected()) {
                shareTargetList.add(entry.getKey());
            }
        }

        HashMap<String, Object> params = new HashMap<>();
        LocationInfo locInfo = LocationService.getInstance().getLocationResult();
        // Coordinates are sent whenever a location is known; address, province and city are sent
        // only when the address switch is on, with "" in place of empty parts.
        if (locInfo != null) {
            if (isAddress) {
                params.put("address", TextUtils.isEmpty(locInfo.getAddr()) ? "" : locInfo.getAddr());
                params.put("province", TextUtils.isEmpty(locInfo.getProvince()) ? "" : locInfo.getProvince());
                params.put("city", TextUtils.isEmpty(locInfo.getCity()) ? "" : locInfo.getCity());
            }
            params.put("latitude", String.valueOf(locInfo.getLatitude()));
            params.put("longitude", String.valueOf(locInfo.getLongitude()));
        }

        // The first photo is the cover; its width and height were set from its upload response.
        MediaItem coverItem = photoList.get(0);
        params.put("imageArrayJson", genImageArrayJson());
        params.put("coverImg", uploadPicMap.get(coverItem.origUri));
        params.put("coverImgWidth", String.valueOf(coverItem.width));
        params.put("coverImgHeight", String.valueOf(coverItem.height));
        params.put("eventType", "1");
        params.put("resourceType", String.valueOf(1));

        if (!TextUtils.isEmpty(price)) {
            params.put("price", price);
        }

        String words = ((EditText) findViewById(R.id.et_content)).getText().toString();
        if (!TextUtils.isEmpty(words)) {
            params.put("words", words);
        }

        // tagIdList is built above, so tags are always sent, possibly as an empty list.
        if (tagIdList != null) {
            params.put("tags", tagIdList);
        }

        JSONObject paramJson = new JSONObject(params);

        ToastUtil.displayLongToastMsg(getApplicationContext(),"开始发布");
        ApiClientHelper.postApi(ApiSetting.addContent(), new TypeToken<Trend>() {
        }, paramJson, new Response.Listener<ApiResult<Trend>>() {
            @Override
            public void onResponse(ApiResult<Trend> apiResult) {
                dismissLoading();
                if (!apiResult.success) {
                    ToastUtil.displayLongToastMsg(getApplicationContext(), apiResult.getMsg());
                } else {
                    ToastUtil.displayLongToastMsg(getApplicationContext(),"发布成功");
                    // Shares the created trend to the targets selected earlier.
                    share(apiResult.getResult(),shareTargetList);
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                dismissLoading();
                ToastUtil.displayShortToastMsg(getApplicationContext(),"网络不给力");
            }
        },this);

    }

    /**
     * 生成ImageArrayJson
     */
    private String genImageArrayJson() {
        // Each real photo, in grid order, becomes an object such as
        // {"w":800,"h":600,"url":"<domain>/<key>"}.
        JSONArray array = new JSONArray();
        for (MediaItem item : photoList) {
            if (item.viewType != 1) {
                try {
                    JSONObject jsonObject = new JSONObject();
                    jsonObject.put("w", item.width);
                    jsonObject.put("h", item.height);
                    jsonObject.put("url", uploadPicMap.get(item.origUri));
                    array.put(jsonObject);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
        return array.toString();
    }

    /**
     * Local URIs of the real photos in grid order, leaving out the picker tile.
     */
    private ArrayList<String> getPreViewImageList() {
        ArrayList<String> preViewList = new ArrayList<>();
        for (MediaItem item : photoList) {
            if (item.viewType != 1) {
                preViewList.add(item.origUri);
            }
        }
        return preViewList;
    }

    private void toPreViewActivity(int position) {
        ArrayList<String> imageList = getPreViewImageList();
        if (imageList == null || imageList.isEmpty()) {
            return;
        }
        Intent intent = new Intent(this, KPhotoViewActivity.class);
        intent.putExtra("urls", imageList);
        // The grid position works as an index into this list because the picker tile is always
        // last.
        intent.putExtra("index", position);
        startActivityForResult(intent, RQ_PREVIEW_PHOTO);
    }

    @Override
    protected void onDestroy() {
        if (fixedThreadPool != null && !fixedThreadPool.isShutdown()) {
            // shutdownNow interrupts any compression or upload workers still running when the
            // activity is destroyed.
            fixedThreadPool.shutdownNow();
        }
        super.onDestroy();
    }

    private class PickViewOnClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            pickPhoto();
        }
    }

    /**
     * Count and items are read straight from the outer photoList, so every change goes through
     * that list and is followed by notifyDataSetChanged.
     */
    public class PhotoAdapter extends ArrayAdapter<MediaItem> {
        private AbsListView.LayoutParams params;
        private final ResizeOptions resizeOptions;

        public PhotoAdapter(Context context, int resource, int singleSize) {
            super(context, resource);
            // Cells are square at singleSize, and the resize options decode each thumbnail at the
            // cell size.
            params = new AbsListView.LayoutParams(singleSize, singleSize);
            resizeOptions = new ResizeOptions(singleSize, singleSize);
        }

        @Override
        public int getCount() {
            return photoList.size();
        }

        @Override
        public MediaItem getItem(int position) {
            return photoList.get(position);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            SimpleDraweeView sdv = new SimpleDraweeView(parent.getContext());
            sdv.setLayoutParams(params);
            MediaItem mediaItem = getItem(position);
            if (mediaItem.viewType == 1) {
                sdv.setImageURI(Uri.parse(mediaItem.thumbnailsUri));
            } else {
                // Loads the photo with local thumbnail previews, resized to the cell,
                // auto-rotated, with a full fetch allowed and no progressive rendering.
                ImageRequest request = ImageRequestBuilder
                        .newBuilderWithSource(Uri.parse(mediaItem.getMediaUrl()))
                        .setLocalThumbnailPreviewsEnabled(true)
                        .setResizeOptions(resizeOptions)
                        .setLowestPermittedRequestLevel(ImageRequest.RequestLevel.FULL_FETCH)
                        .setAutoRotateEnabled(true)
                        .setProgressiveRenderingEnabled(false)
                        .build();
                PipelineDraweeController controller = (PipelineDraweeController) Fresco.newDraweeControllerBuilder()
                        .setOldController(sdv.getController())
                        .setImageRequest(request)
                        .build();
                sdv.setController(controller);
            }
            return sdv;
        }

        public void addPictureItem(MediaItem item) {
            // Inserts in front of the last entry, which is the picker tile while the list is below
            // the limit.
            photoList.add(photoList.size() - 1, item);
            this.notifyDataSetChanged();
        }

        public void addPictureItems(List<MediaItem> list) {
            // size is the photo count with the tile last; left is the number of free slots. With 7
            // photos plus the tile, size is 7 and left is 2, so picking 3 adds the first 2 and
            // shows a toast.
            int size = photoList.size() - 1;
            int left = MAX_COUNT - size;
            if (left >= list.size()) {
                photoList.addAll(size, list);
            } else {
                photoList.addAll(size, list.subList(0, left));
                Toast.makeText(getApplicationContext(), String.format("最多上传%d张图片", MAX_COUNT), Toast.LENGTH_SHORT).show();
            }
            // Reaching 10 entries, nine photos plus the tile, removes the tile; eight photos plus
            // the tile make 9 entries and keep it.
            if (photoList.size() > MAX_COUNT) {
                photoList.remove(photoList.size() - 1);
            }
            this.notifyDataSetChanged();
        }

        public void delPhotoItemByResultList(ArrayList<Integer> delResult) {
            for(int index:delResult){
                // Indices are removed one by one in the order the preview returned them.
                photoList.remove(index);
            }
            // Restores the picker tile after deleting from a full list, or when the list became
            // empty.
            if(photoList.isEmpty() || photoList.get(photoList.size() - 1).viewType != 1){
                addPickerViewItem();
            }
            this.notifyDataSetChanged();
        }

    }
}
