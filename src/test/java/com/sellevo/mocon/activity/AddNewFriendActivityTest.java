package com.sellevo.mocon.activity;

import static com.sellevo.mocon.AppDriver.*;
import static org.junit.Assert.*;

import android.view.View;

import com.baidu.location.BDLocation;
import com.baidu.location.LocationClient;
import com.sellevo.mocon.AppDriver;
import com.sellevo.mocon.R;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import backend.Model;

@RunWith(RobolectricTestRunner.class)
public class AddNewFriendActivityTest {

    @BeforeClass
    public static void server() {
        AppDriver.backend();
    }

    @org.junit.Before
    public void fresh() {
        forgetEarlierTests();
        onWifi();
    }

    @After
    public void noPlace() {
        LocationClient.setLocation(null);
    }

    private AddNewFriendActivity openFromFollowTab(HomePageActivity home) {
        click(home, R.id.tb_third);
        awaitFrames(() -> home.findViewById(R.id.img_btn_title_bar_right) != null);
        click(home, R.id.img_btn_title_bar_right);
        return awaitNext(AddNewFriendActivity.class);
    }

    @Test
    public void recommendedUsersListAndCanBeFollowed() {
        Model.User me = loginUser("13980000201", "Ida");
        Model.User jon = backend().addUser("13980000202", "Jon");
        for (int i = 0; i < 5; i++) { // a popular user: first among the recommended
            backend().follow(backend().addUser("1398000021" + i, null).id, jon.id);
        }
        HomePageActivity home = launch(HomePageActivity.class);
        AddNewFriendActivity find = openFromFollowTab(home);
        View root = find.getWindow().getDecorView();
        awaitFrames(() -> visibleTexts(root).contains("Jon"));
        int row = rowOf(root, "Jon");
        View add = viewsWithId(root, R.id.fans_btn_add).get(row);
        assertEquals(View.VISIBLE, add.getVisibility());
        add.performClick();
        awaitFrames(() -> me.follows.contains(jon.id));
        awaitFrames(() -> add.getVisibility() == View.GONE);
    }

    @Test
    public void nearbyUsersListFromTheLocationAndCanBeFollowed() {
        Model.User me = loginUser("13980000211", "Kim");
        Model.User near = backend().addUser("13980000212", "Lou");
        near.lat = 31.2300; near.lon = 121.4700;
        Model.User far = backend().addUser("13980000213", "Max");
        far.lat = 39.9; far.lon = 116.4;
        LocationClient.setLocation(new BDLocation(31.2310, 121.4710, "上海", "上海", "人民广场"));
        HomePageActivity home = launch(HomePageActivity.class);
        AddNewFriendActivity find = openFromFollowTab(home);
        View header = find.getWindow().getDecorView();
        awaitFrames(() -> visibleTexts(header).contains("附近的人"));
        for (View way : viewsWithId(header, R.id.tv_way_name)) {
            if (visibleTexts(way).contains("附近的人")) {
                ((View) way.getParent()).performClick();
            }
        }
        NearByActivity nearby = awaitNext(NearByActivity.class);
        View root = nearby.getWindow().getDecorView();
        awaitFrames(() -> visibleTexts(root).contains("Lou"));
        assertFalse(visibleTexts(root).contains("Max"));
        // the backend now knows where I am
        assertEquals(31.2310, me.lat, 1e-6);
        viewsWithId(root, R.id.btn_near_flow).get(0).performClick();
        awaitFrames(() -> me.follows.contains(near.id));
    }

    static int rowOf(View root, String name) {
        List<View> names = viewsWithId(root, R.id.name_and_level_root);
        for (int i = 0; i < names.size(); i++) {
            if (visibleTexts(names.get(i)).contains(name)) {
                return i;
            }
        }
        throw new AssertionError("no row for " + name);
    }
}
