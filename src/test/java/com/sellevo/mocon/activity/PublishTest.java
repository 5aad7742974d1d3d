package com.sellevo.mocon.activity;

import static com.sellevo.mocon.AppDriver.*;
import static org.junit.Assert.*;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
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
import com.sellevo.mocon.view.gallery.MediaPickerActivity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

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

    @Test
    public void photoTrendWithTwoPhotosWordsTagsAndPlaceIsPublishedAndShownInWorksAndFeed() throws Exception {
        Model.User other = backend().addUser("13911000001", "Tagger");
        backend().addTrend(other.id, "seed", "1", 0, "旅行");
        LocationClient.setLocation(new BDLocation(31.2304, 121.4737, "上海市", "上海市", "上海市黄浦区南京东路1号"));
        PoiInfo bund = new PoiInfo();
        bund.name = "外滩";
        bund.address = "中山东一路";
        bund.location = new LatLng(31.2310, 121.4740);
        PoiSearch.setPlaces(Arrays.asList(bund));
        DeviceMedia.install();
        DeviceMedia.putPhoto("a.jpg", 800, 600);
        DeviceMedia.putPhoto("b.jpg", 400, 300);

        HomePageActivity home = home("13911000002", "Pat");
        click(home, R.id.tab_publish);
        Activity page = next();
        idleFor(1000);
        click(page, R.id.btn_img);
        MediaPickerActivity picker = next();
        RecyclerView rv = picker.findViewById(R.id.gallery_rv);
        await(() -> rv.getAdapter().getItemCount() == 3);
        idleFor(100);
        rv.getChildAt(1).performClick();
        idleFor(100);
        rv.getChildAt(2).performClick();
        idleFor(100);
        assertEquals("2", ((TextView) picker.findViewById(R.id.gallery_selected_count_tv)).getText().toString());
        click(picker, R.id.pick_done);
        PublishPhotoTrendActivity trend = next();

        type(trend, R.id.et_content, "两张照片");
        click(trend, R.id.tagBtn);
        Activity tags = next();
        ViewGroup list = tags.findViewById(R.id.publish_tag_select_list);
        await(() -> visibleTexts(list).contains("旅行"));
        list.getChildAt(0).performClick();
        returnResult(tags, trend);
        assertTrue(visibleTexts(trend.getWindow().getDecorView()).contains("旅行"));

        TextView poi = trend.findViewById(R.id.tv_poi);
        await(() -> poi.getText().toString().contains("上海市"));
        poi.performClick();
        Activity places = next();
        await(() -> visibleTexts(places.getWindow().getDecorView()).contains("外滩"));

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

    private static String get(String path) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(backend().baseUrl() + path).openConnection();
        c.setRequestProperty("X-Long-Token", LoginManager.getLongToken());
        try (InputStream in = c.getInputStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }
}
