package com.sellevo.mocon;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import backend.MoconBackend;
import backend.Model;

import com.google.gson.Gson;
import com.sellevo.mocon.activity.HomePageActivity;
import com.sellevo.mocon.core.login.LoginManager;
import com.sellevo.mocon.core.model.UserProfile;

/**
 * Drives the app as Android would under Robolectric: the backend stand-in on this machine, activities started by
 * the intents the app sends, the main looper run while answers come back.
 */
public final class AppDriver {

    private static MoconBackend backend;

    private AppDriver() {
    }

    /** Starts the backend stand-in once and points the app's settings at it; call before the app starts. */
    public static synchronized MoconBackend backend() {
        if (backend == null) {
            try {
                backend = MoconBackend.start(0);
            } catch (java.io.IOException e) {
                throw new IllegalStateException(e);
            }
            System.setProperty("mocon.api", backend.baseUrl());
            System.setProperty("mocon.upload", backend.baseUrl());
            System.setProperty("mocon.dns", "127.0.0.1");
        }
        return backend;
    }

    /** A user the backend knows, logged in on this device as the login screen would leave it. */
    public static UserProfile loginAs(String mobile, String nickname) {
        Model.User u = backend().addUser(mobile, nickname);
        String token = backend.login(u.id);
        UserProfile user = new Gson().fromJson(backend.userJson(u.id), UserProfile.class);
        LoginManager.setLongToken(token); // as the login answer's header sets it, before the login listeners run
        LoginManager.onLoginSuccess(user);
        return user;
    }

    /** Logs in a new user and opens the home screen. */
    public static HomePageActivity home(String mobile, String nickname) {
        loginAs(mobile, nickname);
        HomePageActivity home = launch(HomePageActivity.class);
        await(() -> true);
        return home;
    }

    public static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    /** Runs the main looper until the condition holds (network answers arrive on other threads). */
    public static void await(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 15000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting");
            }
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Lets timers and delayed messages of the main looper run. */
    public static void idleFor(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    public static <T extends Activity> T launch(Class<T> cls) {
        mobileNetwork();
        return Robolectric.buildActivity(cls, new Intent(app(), cls)).setup().get();
    }

    /** The activity that the app started last, created and resumed, or null when it started none. */
    @SuppressWarnings("unchecked")
    public static <T extends Activity> T next() {
        Intent intent = shadowOf(app()).getNextStartedActivity();
        if (intent == null) {
            return null;
        }
        String name = intent.getComponent() != null ? intent.getComponent().getClassName() : null;
        if (name == null) {
            ResolveInfo info = app().getPackageManager().resolveActivity(intent, 0);
            name = info.activityInfo.name;
        }
        try {
            Class<T> cls = (Class<T>) Class.forName(name);
            return Robolectric.buildActivity(cls, intent).setup().get();
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /** Waits for the app to start an activity and opens it. */
    public static <T extends Activity> T awaitNext() {
        List<Activity> found = new ArrayList<>();
        await(() -> {
            Activity a = next();
            if (a != null) {
                found.add(a);
            }
            return !found.isEmpty();
        });
        @SuppressWarnings("unchecked") T a = (T) found.get(0);
        return a;
    }

    public static String lastToast() {
        return ShadowToast.getTextOfLatestToast();
    }

    public static void click(Activity a, int id) {
        View v = a.findViewById(id);
        if (v == null) {
            throw new AssertionError("no view " + a.getResources().getResourceEntryName(id));
        }
        v.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    public static void type(Activity a, int id, String text) {
        ((TextView) a.findViewById(id)).setText(text);
    }

    /** The texts a person sees on the screen. */
    public static List<String> visibleTexts(View root) {
        List<String> out = new ArrayList<>();
        collect(root, out);
        return out;
    }

    private static void collect(View v, List<String> out) {
        if (v.getVisibility() != View.VISIBLE) {
            return;
        }
        if (v instanceof TextView) {
            CharSequence t = ((TextView) v).getText();
            if (t != null && t.length() > 0) {
                out.add(t.toString());
            }
        }
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) {
                collect(g.getChildAt(i), out);
            }
        }
    }

    /** The first visible TextView under root whose text contains the given text, or null. */
    public static TextView findText(View root, String text) {
        if (root.getVisibility() != View.VISIBLE) {
            return null;
        }
        if (root instanceof TextView && ((TextView) root).getText() != null
                && ((TextView) root).getText().toString().contains(text)) {
            return (TextView) root;
        }
        if (root instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) root;
            for (int i = 0; i < g.getChildCount(); i++) {
                TextView t = findText(g.getChildAt(i), text);
                if (t != null) {
                    return t;
                }
            }
        }
        return null;
    }

    /** A field of the object (declared in its class or a superclass), read for a test's check. */
    @SuppressWarnings("unchecked")
    public static <T> T field(Object o, String name) {
        for (Class<?> c = o.getClass(); c != null; c = c.getSuperclass()) {
            try {
                java.lang.reflect.Field f = c.getDeclaredField(name);
                f.setAccessible(true);
                return (T) f.get(o);
            } catch (NoSuchFieldException e) {
                // look in the superclass
            } catch (IllegalAccessException e) {
                throw new IllegalStateException(e);
            }
        }
        throw new AssertionError("no field " + name);
    }

    /** The device online over a mobile network that has its type name, as a phone reports it (issue 7). */
    public static void mobileNetwork() {
        android.net.ConnectivityManager cm = (android.net.ConnectivityManager) app().getSystemService(android.content.Context.CONNECTIVITY_SERVICE);
        android.net.NetworkInfo info = org.robolectric.shadows.ShadowNetworkInfo.newInstance(android.net.NetworkInfo.DetailedState.CONNECTED,
                android.net.ConnectivityManager.TYPE_MOBILE, 0, true, android.net.NetworkInfo.State.CONNECTED);
        org.robolectric.util.ReflectionHelpers.setField(info, "mTypeName", "MOBILE");
        shadowOf(cm).setActiveNetworkInfo(info);
    }
}
