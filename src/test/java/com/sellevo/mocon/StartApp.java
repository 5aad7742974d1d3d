package com.sellevo.mocon;

import static com.sellevo.mocon.AppDriver.*;

import android.app.Activity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import backend.MoconBackend;

/**
 * The start command (see README, "Start the app"): under Robolectric, starts the app as Android does, with the
 * backend stand-in running in this process: the Application and the MAIN/LAUNCHER activity that the manifest names,
 * the launcher's timers, the screens it opens; then prints the screen it ends on.
 * With -Dmocon.login=&lt;mobile&gt; it logs in through the screens as a person would (the guide's last page, the login
 * page's phone button, the phone number, the code the backend printed); a user with that mobile and a nickname
 * (-Dmocon.nickname, default "用户" + last four digits) is created in the backend first unless -Dmocon.nickname=""
 * (then the run signs up a new user and ends on the gender screen).
 * Not a test: surefire runs it only when asked (-Dtest=StartApp).
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    private final List<Activity> opened = new ArrayList<>();

    /** Before the Application starts: it reads the API address (mocon.api) in onCreate. */
    @BeforeClass
    public static void server() {
        backend();
    }

    @Test
    public void start() {
        MoconBackend backend = backend();
        String mobile = System.getProperty("mocon.login", "").trim();
        if (!mobile.isEmpty()) {
            String nickname = System.getProperty("mocon.nickname", "用户" + mobile.substring(Math.max(0, mobile.length() - 4)));
            backend.addUser(mobile, nickname.isEmpty() ? null : nickname);
        }

        mobileNetwork(); // a phone's network names its type, which the home feed reads (Robolectric's default has none)
        Activity launcher = startLauncher();
        show(launcher);
        settle();

        if (!mobile.isEmpty()) {
            Activity guide = top();
            if (guide.getClass().getSimpleName().equals("EnterVersionActivity")) {
                ((android.support.v4.view.ViewPager) guide.findViewById(R.id.view_pager)).setCurrentItem(3);
                settle();
                click(guide, R.id.enter_version_start); // the last page's button (only that page shows it)
                settle();
            }
            click(top(), R.id.btn_phone);
            settle();
            Activity phone = top();
            type(phone, R.id.verify_phone_et, mobile);
            click(phone, R.id.verify_send);
            try {
                await(() -> backend.lastCode(mobile) != null);
            } catch (AssertionError e) {
                throw new AssertionError("no code was sent; " + phone + " shows " + visibleTexts(phone.getWindow().getDecorView())
                        + ", last toast: " + lastToast());
            }
            type(phone, R.id.verify_verification_code, backend.lastCode(mobile));
            click(phone, R.id.verify_btn_ok);
            await(() -> {
                follow();
                return top() != phone;
            });
            settle();
        }

        System.out.println();
        System.out.println("=== The app ends on: " + top().getClass().getName());
        for (Activity a : live()) {
            System.out.println((a == top() ? "  top:   " : "  below: ") + a.getClass().getSimpleName() + " "
                    + visibleTexts(a.getWindow().getDecorView()));
        }
        String toast = lastToast();
        if (toast != null) {
            System.out.println("  last toast: " + toast);
        }
        System.out.println();
    }

    private static void click(Activity a, int id) {
        android.view.View v = find(a.getWindow().getDecorView(), id);
        if (v == null) {
            throw new AssertionError("no visible " + a.getResources().getResourceEntryName(id) + " on " + a);
        }
        v.performClick();
        await(() -> true);
    }

    /** The visible view with this id (several may carry it, e.g. the guide's pages). */
    private static android.view.View find(android.view.View v, int id) {
        if (v.getVisibility() != android.view.View.VISIBLE) {
            return null;
        }
        if (v.getId() == id) {
            return v;
        }
        if (v instanceof android.view.ViewGroup) {
            android.view.ViewGroup g = (android.view.ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) {
                android.view.View f = find(g.getChildAt(i), id);
                if (f != null) {
                    return f;
                }
            }
        }
        return null;
    }

    /** Lets the timers run and opens the screens the app starts, until it starts no more. */
    private void settle() {
        for (int i = 0; i < 10; i++) {
            idleFor(2500);
            try {
                await(() -> true);
                Thread.sleep(300); // answers of the backend arrive on other threads
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
            await(() -> true);
            if (!follow()) {
                return;
            }
        }
    }

    private boolean follow() {
        boolean any = false;
        for (Activity a = next(); a != null; a = next()) {
            show(a);
            any = true;
        }
        return any;
    }

    private void show(Activity a) {
        opened.add(a);
        System.out.println("--> " + a.getClass().getSimpleName());
    }

    private List<Activity> live() {
        List<Activity> out = new ArrayList<>();
        for (Activity a : opened) {
            if (!a.isFinishing() && !a.isDestroyed()) {
                out.add(a);
            }
        }
        return out;
    }

    private Activity top() {
        List<Activity> l = live();
        return l.isEmpty() ? opened.get(opened.size() - 1) : l.get(l.size() - 1);
    }
}
