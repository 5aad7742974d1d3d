package com.sellevo.mocon.activity;

import static com.sellevo.mocon.AppDriver.*;
import static org.junit.Assert.*;

import android.app.Activity;
import android.content.Intent;
import android.view.ViewGroup;
import android.widget.TextView;

import backend.MoconBackend;

import com.sellevo.mocon.AppDriver;
import com.sellevo.mocon.R;
import com.sellevo.mocon.core.model.UserProfile;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

/**
 * Levels and rights. The me tab's level row passes the user's grade to MyLevelAndRightActivity; the test opens
 * the screen with the same extra. MyStarGradeAndRightActivity is reached by nothing in
 * the app: it is launched here the same way.
 */
@RunWith(RobolectricTestRunner.class)
public class MyLevelAndRightActivityTest {

    private static MoconBackend backend;

    @BeforeClass
    public static void server() {
        backend = AppDriver.backend();
    }

    private static UserProfile me;

    private static <T extends Activity> T open(Class<T> cls) {
        Intent intent = new Intent(app(), cls).putExtra("level_detail_info", me.userGrade);
        T a = Robolectric.buildActivity(cls, intent).setup().get();
        await(() -> ((ViewGroup) a.findViewById(R.id.ll_rights_icon_parent)).getChildCount() > 0);
        return a;
    }

    @Test
    public void myLevelStarGradeAndTheRightsOfEachLevelShowAndADetailOpens() {
        me = loginAs("13910000401", "Jo");
        MyLevelAndRightActivity level = open(MyLevelAndRightActivity.class);
        List<String> texts = visibleTexts(level.getWindow().getDecorView());
        assertTrue(texts.toString(), texts.containsAll(List.of("1", "LV1", "LV2", "专属徽章", "进场特效", "10级开启", "彩色弹幕", "20级开启")));
        assertFalse(texts.contains("1级开启"));
        click(level, R.id.rl_rights_detail_title);
        MemberRightsDetailActivity detail = awaitNext(MemberRightsDetailActivity.class);
        List<String> all = visibleTexts(detail.getWindow().getDecorView());
        assertTrue(all.toString(), all.containsAll(List.of("专属礼物", "专属礼物：30级开启", "30级开启", "专属徽章：1级开启")));

        MyStarGradeAndRightActivity star = open(MyStarGradeAndRightActivity.class);
        assertEquals("1", ((TextView) star.findViewById(R.id.tv_my_level)).getText().toString());
        assertTrue(visibleTexts(star.getWindow().getDecorView()).contains("我的星动力"));
    }
}
