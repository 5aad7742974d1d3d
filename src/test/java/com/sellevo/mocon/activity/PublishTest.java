package com.sellevo.mocon.activity;

import static com.sellevo.mocon.AppDriver.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;
import static org.robolectric.util.ReflectionHelpers.ClassParameter.from;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.TextView;

import com.baidu.location.BDLocation;
import com.baidu.location.LocationClient;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.poi.PoiSearch;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sellevo.mocon.AppDriver;
import com.sellevo.mocon.DeviceMedia;
import com.sellevo.mocon.R;
import com.sellevo.mocon.core.login.LoginManager;
import com.sellevo.mocon.core.view.loading.ActivityLoading;
import com.sellevo.mocon.tu.EditMultipleComponentSimple;
import com.sellevo.mocon.view.CropImageView;
import com.sellevo.mocon.view.gallery.KPhotoViewActivity;
import com.sellevo.mocon.view.gallery.MediaPickerActivity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;

import backend.Model;

@RunWith(RobolectricTestRunner.class)
public class PublishTest {

    @BeforeClass
    public static void server() {
        AppDriver.backend();
    }

    @org.junit.Before
    public void clickClock() throws Exception {
        // the screens' double-click guard keeps its last click in a static field; each test's clock starts afresh
        java.lang.reflect.Field f = com.sellevo.mocon.core.utils.DisplayUtil.class.getDeclaredField("sLastClickTime");
        f.setAccessible(true);
        f.setLong(null, 0L);
    }

    @Test
    public void photoTrendWithTwoPhotosWordsTagsAndPlaceIsPublishedAndShownInWorksAndFeed() throws Exception {
        Model.User other = backend().addUser("13911000001", "Tagger");
        backend().addTrend(other.id, "seed", "1", 0, "旅行");
        LocationClient.setLocation(new BDLocation(31.2304, 121.4737, "上海市", "上海市", "上海市黄浦区南京东路1号"));
        DeviceMedia.install();
        DeviceMedia.putPhoto("a.jpg", 800, 600);
        DeviceMedia.putPhoto("b.jpg", 400, 300);

        PublishPhotoTrendActivity trend = pickPhotos(home("13911000002", "Pat"), 2);
        assertEquals(3, ((GridView) trend.findViewById(R.id.publish_photo_gv)).getAdapter().getCount());

        type(trend, R.id.et_content, "两张照片");
        chooseTag(trend, "旅行");

        TextView poi = trend.findViewById(R.id.tv_poi);
        await(() -> poi.getText().toString().equals("上海市 上海市")); // the place, sent with the trend while its address switch is on

        click(trend, R.id.actionTv);
        await(() -> "发布成功".equals(lastToast()));
        JsonObject mine = JsonParser.parseString(get("/core/v1/works/oneself")).getAsJsonObject();
        JsonObject t = mine.getAsJsonArray("data").get(0).getAsJsonObject();
        assertEquals("两张照片", t.get("words").getAsString());
        assertEquals("1", t.get("resourceType").getAsString());
        assertEquals("上海市黄浦区南京东路1号", t.get("address").getAsString());
        assertEquals("旅行", t.getAsJsonObject("extObjMap").getAsJsonArray("tagList").get(0).getAsJsonObject().get("title").getAsString());
        JsonArray images = JsonParser.parseString(t.get("imageArrayJson").getAsString()).getAsJsonArray();
        assertEquals(2, images.size());
        assertTrue(get(images.get(0).getAsJsonObject().get("url").getAsString().replaceFirst("^https?://[^/]+", "")).length() > 0);
        assertEquals(800, t.get("coverImgWidth").getAsInt());
        String feed = get("/core/v1/trends/newestTrends");
        assertTrue(feed.contains(t.get("id").getAsString()));
    }

    @Test
    public void aNewTagIsCreatedFromTheSearchAndPlacesNearbyAreFilteredByTheirName() throws Exception {
        LocationClient.setLocation(new BDLocation(31.2304, 121.4737, "上海市", "上海市", "上海市黄浦区南京东路1号"));
        PoiSearch.setPlaces(Arrays.asList(place("外滩", 31.2310, 121.4740), place("豫园", 31.2270, 121.4720),
                place("虹桥机场", 31.1979, 121.3363)));
        DeviceMedia.install();
        DeviceMedia.putPhoto("e.jpg", 300, 200);
        PublishPhotoTrendActivity trend = pickPhotos(home("13911000007", "Tao"), 1);

        click(trend, R.id.tagBtn);
        Activity tags = next(PublishTagSelectActivity.class);
        type(tags, R.id.search_text, "猫咪日常");
        ViewGroup list = tags.findViewById(R.id.publish_tag_select_list);
        await(() -> list.getChildCount() == 1);
        click(tags, R.id.item_publish_tag_select_add_bt);
        await(tags::isFinishing);
        returnResult(tags, trend);
        assertTrue(visibleTexts(trend.getWindow().getDecorView()).contains("猫咪日常"));
        assertTrue(get("/core/v1/search/tag?q=" + java.net.URLEncoder.encode("猫咪日常", "UTF-8")).contains("猫咪日常"));

        TextView poi = trend.findViewById(R.id.tv_poi);
        await(() -> poi.getText().length() > 1);
        poi.performClick();
        Activity places = next(ChoosePoiActivity.class);
        View root = places.getWindow().getDecorView();
        await(() -> visibleTexts(root).containsAll(Arrays.asList("外滩", "豫园")));
        assertFalse(visibleTexts(root).contains("虹桥机场"));
        type(places, R.id.et_search_input, "豫");
        await(() -> !visibleTexts(root).contains("外滩"));
        idleFor(100);
        ((View) withText(root, "豫园").getParent()).performClick();
        assertEquals("豫园", lastToast());
        assertTrue(places.isFinishing());
        returnResult(places, trend);
        assertEquals("豫园", poi.getText().toString());
    }

    private static PoiInfo place(String name, double lat, double lng) {
        PoiInfo p = new PoiInfo();
        p.name = name;
        p.address = name + "路";
        p.location = new LatLng(lat, lng);
        return p;
    }

    @Test
    public void videoTrendIsPickedUploadedWithItsCoverAndShownAsAVideo() throws Exception {
        backend().addTrend(backend().addUser("13911000008", "Dancer").id, "seed", "2", 0, "舞蹈", "音乐");
        DeviceMedia.install();
        byte[] mp4 = "\0\0\0\030ftypmp42 a short clip".getBytes(StandardCharsets.ISO_8859_1);
        DeviceMedia.putVideo("clip.mp4", 8000, mp4);

        HomePageActivity home = home("13911000003", "Vic");
        click(home, R.id.tab_publish);
        Activity page = next(PublishPageActivity.class);
        idleFor(1000);
        click(page, R.id.btn_video);
        MediaPickerActivity picker = next(MediaPickerActivity.class);
        RecyclerView rv = picker.findViewById(R.id.gallery_rv);
        await(() -> rv.getAdapter().getItemCount() == 1);
        idleFor(100);
        assertTrue(visibleTexts(rv).contains("00:08"));
        rv.getChildAt(0).performClick();
        click(picker, R.id.pick_done);
        PublishVideoActivity video = next(PublishVideoActivity.class);
        type(video, R.id.et_content, "一段视频");
        chooseTag(video, "舞蹈");
        chooseTag(video, "音乐");
        click(video, R.id.actionTv);
        await(() -> "发布成功".equals(lastToast()));

        JsonObject t = myNewestTrend();
        assertEquals("2", t.get("resourceType").getAsString());
        assertEquals("一段视频", t.get("words").getAsString());
        JsonArray tags = t.getAsJsonObject("extObjMap").getAsJsonArray("tagList");
        assertEquals(2, tags.size());
        assertEquals("舞蹈", tags.get(0).getAsJsonObject().get("title").getAsString());
        assertEquals("音乐", tags.get(1).getAsJsonObject().get("title").getAsString());
        assertEquals(320, t.get("coverImgWidth").getAsInt());
        JsonObject content = JsonParser.parseString(t.get("content").getAsString()).getAsJsonObject();
        assertEquals(new String(mp4, StandardCharsets.ISO_8859_1), getBytes(content.get("url").getAsString()));
    }

    @Test
    public void singlePhotoMadeIntoAPostcardIsPublished() throws Exception {
        DeviceMedia.install();
        String photo = DeviceMedia.putPhoto("p.jpg", 640, 480);
        HomePageActivity home = home("13911000004", "Poe");
        // No built screen opens the TuSDK editor (only the legacy draft talent-show screen did): open it as that one does.
        new EditMultipleComponentSimple().showSimple(home);
        await(() -> true);
        Intent pick = shadowOf(app()).getNextStartedActivity();
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        shadowOf(home).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(new File(photo))));
        await(() -> true);
        withText(home.getWindow().getDecorView(), "明信片").performClick();
        Activity postcard = next(com.sellevo.mocon.tu.PostcardActivity.class);
        idleFor(300);
        await(() -> ((CropImageView) postcard.findViewById(R.id.photoImage)).getDrawable() != null); // the photo shows
        click(postcard, R.id.tv_to);
        type(postcard, R.id.et_input, "小明");
        click(postcard, R.id.btn_input_done);
        // the user switches to another app and comes back: the postcard screen is stopped and restarted
        ReflectionHelpers.callInstanceMethod(Activity.class, postcard, "performPause");
        ReflectionHelpers.callInstanceMethod(Activity.class, postcard, "performStop", from(boolean.class, false), from(String.class, "away"));
        ReflectionHelpers.callInstanceMethod(Activity.class, postcard, "performRestart", from(boolean.class, true));
        ReflectionHelpers.callInstanceMethod(Activity.class, postcard, "performResume", from(boolean.class, false), from(String.class, "back"));
        assertTrue(visibleTexts(postcard.getWindow().getDecorView()).contains("To : 小明"));
        click(postcard, R.id.tv_message);
        type(postcard, R.id.et_input, "生日快乐");
        click(postcard, R.id.btn_input_done);
        ((android.widget.GridView) postcard.findViewById(R.id.gridview_templates)).getChildAt(2).performClick();
        idleFor(300);
        await(() -> ((CropImageView) postcard.findViewById(R.id.photoImage)).getDrawable() != null);
        assertTrue(visibleTexts(postcard.getWindow().getDecorView()).containsAll(Arrays.asList("To : 小明", "生日快乐", "BY : Poe")));
        click(postcard, R.id.lsq_configCompleteButton);
        String made = shadowOf(postcard).getResultIntent().getStringExtra("path");
        assertTrue(new File(made).length() > 0);
        returnResult(postcard, home);
        withText(home.getWindow().getDecorView(), "完成").performClick();
        PublishPhotoActivity publish = next(PublishPhotoActivity.class);
        assertEquals(made, publish.getIntent().getStringExtra("photoPath"));
        type(publish, R.id.et_content, "明信片");
        click(publish, R.id.actionTv);
        await(() -> "发布成功".equals(lastToast()));

        JsonObject t = myNewestTrend();
        assertEquals("1", t.get("resourceType").getAsString());
        assertEquals("明信片", t.get("words").getAsString());
        String url = JsonParser.parseString(t.get("content").getAsString()).getAsJsonObject().get("url").getAsString();
        assertEquals(url, t.get("coverImg").getAsString()); // one upload: the scaled picture is its own cover
        assertEquals(javax.imageio.ImageIO.read(new File(made)).getWidth(), javax.imageio.ImageIO.read(
                new java.io.ByteArrayInputStream(getBytes(url).getBytes(StandardCharsets.ISO_8859_1))).getWidth());
    }

    @Test
    public void aFailedUploadIsReportedAndRetriedAndNoPhotoIsRefused() throws Exception {
        DeviceMedia.install();
        String c = DeviceMedia.putPhoto("c.jpg", 300, 200);
        DeviceMedia.putPhoto("d.jpg", 300, 200);
        PublishPhotoTrendActivity trend = pickPhotos(home("13911000005", "Rae"), 2);

        // a picked photo gone from storage before publishing: its upload fails, nothing is added, the screen lets one retry
        File moved = new File(c + ".away");
        assertTrue(new File(c).renameTo(moved));
        click(trend, R.id.actionTv);
        await(() -> "上传图片失败，请重试".equals(lastToast()));
        assertFalse(ActivityLoading.isShowing(trend));
        assertEquals(0, JsonParser.parseString(get("/core/v1/works/oneself")).getAsJsonObject().getAsJsonArray("data").size());
        assertTrue(moved.renameTo(new File(c)));
        click(trend, R.id.actionTv);
        await(() -> "发布成功".equals(lastToast()));
        assertEquals(2, JsonParser.parseString(myNewestTrend().get("imageArrayJson").getAsString()).getAsJsonArray().size());

        // every photo taken out again in the preview: the screen's own check refuses to publish
        trend = pickPhotos(home("13911000006", "Sol"), 1);
        GridView grid = trend.findViewById(R.id.publish_photo_gv);
        grid.performItemClick(grid.getChildAt(0), 0, 0);
        Activity preview = next(KPhotoViewActivity.class);
        click(preview, R.id.preview_del);
        returnResult(preview, trend);
        assertEquals(1, grid.getAdapter().getCount());
        click(trend, R.id.actionTv);
        assertEquals("请选择至少一张图片", lastToast());
        assertEquals(0, JsonParser.parseString(get("/core/v1/works/oneself")).getAsJsonObject().getAsJsonArray("data").size());
    }

    @Test
    public void aPhotoDeletedInThePreviewFromNinePickedBringsBackThePickerTile() throws Exception {
        DeviceMedia.install();
        for (int i = 1; i <= 9; i++) DeviceMedia.putPhoto("n" + i + ".jpg", 300, 200);
        PublishPhotoTrendActivity trend = pickPhotos(home("13911000009", "Nin"), 9);
        GridView grid = trend.findViewById(R.id.publish_photo_gv);
        assertEquals(9, grid.getAdapter().getCount()); // nine photos: the picker tile is gone

        grid.performItemClick(grid.getChildAt(0), 0, 0);
        Activity preview = next(KPhotoViewActivity.class);
        click(preview, R.id.preview_del);
        click(preview, R.id.preview_back);
        returnResult(preview, trend);
        assertEquals(9, grid.getAdapter().getCount()); // eight photos and the picker tile, last, which opens the picker
        grid.performItemClick(null, 8, 8);
        next(MediaPickerActivity.class);
    }

    /** The tag button → the tag screen → the tag with this title, whose answer the screen then shows. */
    private static void chooseTag(Activity publish, String title) {
        click(publish, R.id.tagBtn);
        Activity tags = next(PublishTagSelectActivity.class);
        ViewGroup list = tags.findViewById(R.id.publish_tag_select_list);
        await(() -> visibleTexts(list).contains(title));
        for (int i = 0; i < list.getChildCount(); i++) {
            if (visibleTexts(list.getChildAt(i)).contains(title)) {
                list.getChildAt(i).performClick();
                break;
            }
        }
        returnResult(tags, publish);
        assertTrue(visibleTexts(publish.getWindow().getDecorView()).contains(title));
    }

    /** From home: 发布 → 图片 → the first photos of the picker → the photo-trend screen. */
    private static PublishPhotoTrendActivity pickPhotos(HomePageActivity home, int count) {
        click(home, R.id.tab_publish);
        Activity page = next(PublishPageActivity.class);
        idleFor(1000);
        click(page, R.id.btn_img);
        MediaPickerActivity picker = next(MediaPickerActivity.class);
        RecyclerView rv = picker.findViewById(R.id.gallery_rv);
        await(() -> rv.getAdapter().getItemCount() > count);
        for (int i = 1; i <= count; i++) {
            idleFor(100);
            rv.getChildAt(i).performClick();
        }
        click(picker, R.id.pick_done);
        return next(PublishPhotoTrendActivity.class);
    }

    private static View withText(View v, String text) {
        if (v instanceof TextView && text.contentEquals(((TextView) v).getText()) && v.isShown()) return v;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View f = withText(((ViewGroup) v).getChildAt(i), text);
                if (f != null) return f;
            }
        }
        return null;
    }

    private static JsonObject myNewestTrend() throws Exception {
        JsonObject mine = JsonParser.parseString(get("/core/v1/works/oneself")).getAsJsonObject();
        return mine.getAsJsonArray("data").get(0).getAsJsonObject();
    }

    private static String getBytes(String url) throws Exception {
        try (InputStream in = new URL(url).openStream()) {
            return new String(in.readAllBytes(), StandardCharsets.ISO_8859_1);
        }
    }

    private static String get(String path) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(backend().baseUrl() + path).openConnection();
        c.setRequestProperty("X-Long-Token", LoginManager.getLongToken());
        try (InputStream in = c.getInputStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }
}
