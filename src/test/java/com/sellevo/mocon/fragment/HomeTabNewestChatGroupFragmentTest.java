package com.sellevo.mocon.fragment;

import static com.sellevo.mocon.AppDriver.*;
import static org.junit.Assert.*;

import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;

import com.sellevo.mocon.AppDriver;
import com.sellevo.mocon.R;
import com.sellevo.mocon.activity.HomePageActivity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.InputStream;
import java.net.URL;

import backend.MoconBackend;
import backend.Model;

@RunWith(RobolectricTestRunner.class)
public class HomeTabNewestChatGroupFragmentTest {

    @BeforeClass
    public static void server() {
        AppDriver.backend();
    }

    @Test
    public void theChatPageOfTheHomeTabListsChatGroups() throws Exception {
        MoconBackend b = backend();
        Model.User pat = b.addUser("13970001201", "Pat7");
        try (InputStream in = new URL(b.baseUrl() + "/core/v1/live/chatroom/1/" + pat.id + "/create").openStream()) {
            in.readAllBytes(); // Pat's group, as the app makes it when one opens Pat's group chat
        }
        HomePageActivity home = home("13970001202", "Quy7");
        ((ViewPager) home.findViewById(R.id.viewpager)).setCurrentItem(2);
        await(() -> true);
        java.util.List<RecyclerView> lists = views(home.findViewById(R.id.viewpager), RecyclerView.class);
        RecyclerView groups = lists.get(lists.size() - 1); // the pages are the notice (a web page), the feed, the chat groups
        await(() -> listTexts(groups).contains("Pat7"));
    }
}
