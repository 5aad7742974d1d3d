package com.sellevo.mocon.core.live;

import static com.sellevo.mocon.AppDriver.app;
import static com.sellevo.mocon.AppDriver.idleFor;
import static org.robolectric.Shadows.shadowOf;


import java.util.function.BooleanSupplier;

import org.robolectric.util.ReflectionHelpers;

/** What the live-room tests need besides AppDriver: a moving clock and a phone's mobile network. */
public final class LiveDriver {

    private LiveDriver() {
    }

    /** Runs the main looper, its clock moving on, until the condition holds (the app's timers fire on the way). */
    public static void until(BooleanSupplier c) {
        long end = System.currentTimeMillis() + 15000;
        while (!c.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting");
            }
            idleFor(200);
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
        }
    }

    /**
     * A freshly started app on a phone online over a mobile network. The app keeps its last click time in a static
     * field against the uptime clock, which Robolectric restarts for each test, and asks once per process before
     * playing over mobile data; a new process starts both afresh.
     */
    public static void freshProcess() {
        ReflectionHelpers.setStaticField(com.sellevo.mocon.core.utils.DisplayUtil.class, "sLastClickTime", 0L);
        com.sellevo.mocon.core.common.Constant.isWifiTips = true;
        com.sellevo.mocon.AppDriver.mobileNetwork();
    }

    /**
     * Opens the home feed's item that shows the text: scrolls the shown lists item by item, as a person would, until
     * one shows it, then clicks it. Activities started before (the home screen's first-run guide) are let go first.
     */
    public static void openFeedItem(android.app.Activity home, String text) {
        shadowOf(app()).clearNextStartedActivities();
        until(() -> feedItem(home.getWindow().getDecorView(), text) != null);
        android.view.View item = feedItem(home.getWindow().getDecorView(), text);
        item.performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
    }

    private static android.view.View feedItem(android.view.View v, String text) {
        if (v instanceof android.support.v7.widget.RecyclerView && v.isShown()) {
            android.support.v7.widget.RecyclerView list = (android.support.v7.widget.RecyclerView) v;
            int n = list.getAdapter() == null ? 0 : list.getAdapter().getItemCount();
            for (int p = 0; p < n; p++) {
                list.scrollToPosition(p);
                shadowOf(android.os.Looper.getMainLooper()).idle();
                android.view.View item = list.getLayoutManager().findViewByPosition(p);
                if (item != null && com.sellevo.mocon.AppDriver.findText(item, text) != null) {
                    return item;
                }
            }
            return null;
        }
        if (v instanceof android.view.ViewGroup && v.getVisibility() == android.view.View.VISIBLE) {
            android.view.ViewGroup g = (android.view.ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) {
                android.view.View found = feedItem(g.getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Answers the picture picker the activity just started, with a small picture as the picker returns it. */
    public static void pickPicture(android.app.Activity a) throws java.io.IOException {
        org.robolectric.shadows.ShadowActivity.IntentForResult pick = shadowOf(a).getNextStartedActivityForResult();
        shadowOf(app()).getNextStartedActivity(); // the picker itself is not opened here
        java.io.File f = java.io.File.createTempFile("pic", ".png");
        javax.imageio.ImageIO.write(new java.awt.image.BufferedImage(8, 8, java.awt.image.BufferedImage.TYPE_INT_RGB), "png", f);
        shadowOf(a).receiveResult(pick.intent, android.app.Activity.RESULT_OK,
                new android.content.Intent().putExtra("mediaUrl", f.getAbsolutePath()));
        shadowOf(android.os.Looper.getMainLooper()).idle();
    }

    /** On mobile data a player first asks whether to go on: the person goes on. */
    public static void goOnOverMobileData() {
        android.app.Dialog ask = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        if (ask == null || !ask.isShowing() || ask.findViewById(com.sellevo.mocon.R.id.btn_continue) == null) {
            throw new AssertionError("the player did not ask about mobile data");
        }
        ask.findViewById(com.sellevo.mocon.R.id.btn_continue).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
    }

    /** The texts of every item of a list, scrolling it item by item as a person would. */
    public static java.util.List<String> itemTexts(android.support.v7.widget.RecyclerView list) {
        java.util.List<String> out = new java.util.ArrayList<>();
        int n = list.getAdapter() == null ? 0 : list.getAdapter().getItemCount();
        for (int p = 0; p < n; p++) {
            list.scrollToPosition(p);
            shadowOf(android.os.Looper.getMainLooper()).idle();
            android.view.View item = list.getLayoutManager().findViewByPosition(p);
            if (item != null) {
                out.addAll(com.sellevo.mocon.AppDriver.visibleTexts(item));
            }
        }
        return out;
    }
}
