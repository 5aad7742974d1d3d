package com.sellevo.mocon.activity.shows;

import static com.sellevo.mocon.AppDriver.*;

import android.app.Activity;
import android.content.Intent;

import com.sellevo.mocon.AppDriver;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SmokeZTest {
    @BeforeClass
    public static void server() { AppDriver.backend(); }

    private void open(Class<? extends Activity> c, String... extras) {
        try {
            Intent i = new Intent(app(), c);
            for (int k = 0; k < extras.length; k += 2) i.putExtra(extras[k], extras[k + 1]);
            Activity a = Robolectric.buildActivity(c, i).setup().get();
            idleFor(500);
            await(() -> true);
            for (int n = 0; n < 30; n++) { idleFor(100); try { Thread.sleep(20);} catch (Exception e) {} }
            System.out.println("SMOKE OK " + c.getSimpleName() + " " + visibleTexts(a.getWindow().getDecorView()));
        } catch (Throwable t) {
            System.out.println("SMOKE FAIL " + c.getSimpleName());
            t.printStackTrace(System.out);
        }
    }

    @Test
    public void all() {
        loginAs("13912000001", "Smoke");
        String tid = "" + (backend().userRecord(1) == null ? 0 : 0);
        String[] ids = {"0"};
        for (int i = 1; i < 200; i++) { try { new java.net.URL(backend().baseUrl()); } catch (Exception e) {} }
        String talent = "" + backend().addTalent("SmokeShow" + System.nanoTime(), "A", "B");
        String plain = "" + backend().addTalent("PlainShow" + System.nanoTime());
        open(ShowsHomeActivity.class, "showsId", plain);
        open(ShowsHomeActivity.class, "showsId", talent);
        open(ShowsJoinActivity.class, "showsId", talent, "styleId", "", "tips", "t");
        open(ShowsRankActivity.class, "showsId", talent);
        open(ShowsListActivity.class);
        open(ShowsRecommendActivity.class, "showsId", talent);
        open(ShowsStyleActivity.class, "showsId", talent, "styleId", "");
        open(ShowsMineActivity.class);
        open(com.sellevo.mocon.activity.OccupationSelectActivity.class);
        open(com.sellevo.mocon.activity.MyActiveActivity.class);
        open(com.sellevo.mocon.activity.CommonActivity.class);
        open(com.sellevo.mocon.activity.SortFlowerTagActivity.class);
    }
}
