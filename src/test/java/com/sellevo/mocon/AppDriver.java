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
    private static Application testApp;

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
            System.setProperty("mocon.ngb", backend.baseUrl() + "/");
        }
        return backend;
    }

    /** A user the backend knows, logged in on this device as the login screen would leave it. */
    public static UserProfile loginAs(String mobile, String nickname) {
        forgetEarlierRequests();
        Model.User u = backend().addUser(mobile, nickname);
        String token = backend.login(u.id);
        UserProfile user = new Gson().fromJson(backend.userJson(u.id), UserProfile.class);
        LoginManager.setLongToken(token); // first, as the app's login answer does: onLoginSuccess already calls the server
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

    /** Once a test: cancels the requests that screens of earlier tests left in the queue, so their answers reach no one. */
    public static void forgetEarlierRequests() {
        if (app() == testApp) {
            return;
        }
        testApp = app();
        mobileNetwork();
        com.will.network.RequestManager.getInstance().getRequestQueue().cancelAll(new com.android.volley.RequestQueue.RequestFilter() {
            @Override
            public boolean apply(com.android.volley.Request<?> request) {
                return true;
            }
        });
        shadowOf(Looper.getMainLooper()).idle();
    }

    public static <T extends Activity> T launch(Class<T> cls) {
        forgetEarlierRequests();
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

    /** Starts the activity that the manifest names as MAIN/LAUNCHER, as the home screen of the device would. */
    public static Activity startLauncher() {
        Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app().getPackageName());
        List<ResolveInfo> found = app().getPackageManager().queryIntentActivities(main, 0);
        if (found.isEmpty()) {
            throw new AssertionError("the manifest names no MAIN/LAUNCHER activity");
        }
        main.setClassName(app(), found.get(0).activityInfo.name);
        main.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            @SuppressWarnings("unchecked") Class<Activity> cls = (Class<Activity>) Class.forName(found.get(0).activityInfo.name);
            return Robolectric.buildActivity(cls, main).setup().get();
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /** Follows the activities the app starts one after another until it starts none, and returns the last. */
    public static Activity followToEnd(Activity from) {
        Activity last = from;
        for (Activity a = next(); a != null; a = next()) {
            last = a;
            await(() -> true);
        }
        return last;
    }

    /** The views of a type under a root, in layout order. */
    public static <T extends View> List<T> views(View root, Class<T> type) {
        List<T> out = new ArrayList<>();
        findAll(root, type, out);
        return out;
    }

    private static <T extends View> void findAll(View v, Class<T> type, List<T> out) {
        if (type.isInstance(v)) {
            out.add(type.cast(v));
        }
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) {
                findAll(g.getChildAt(i), type, out);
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

    /** The device online over a mobile network that has its type name, as a phone reports it. */
    public static void mobileNetwork() {
        android.net.ConnectivityManager cm = (android.net.ConnectivityManager) app().getSystemService(android.content.Context.CONNECTIVITY_SERVICE);
        android.net.NetworkInfo info = org.robolectric.shadows.ShadowNetworkInfo.newInstance(android.net.NetworkInfo.DetailedState.CONNECTED,
                android.net.ConnectivityManager.TYPE_MOBILE, 0, true, android.net.NetworkInfo.State.CONNECTED);
        org.robolectric.util.ReflectionHelpers.setField(info, "mTypeName", "MOBILE");
        shadowOf(cm).setActiveNetworkInfo(info);
    }

    /** The texts of every item of a list, scrolling it item by item as a person would. */
    public static List<String> listTexts(android.support.v7.widget.RecyclerView list) {
        List<String> out = new ArrayList<>();
        int n = list.getAdapter().getItemCount();
        for (int p = 0; p < n; p++) {
            list.scrollToPosition(p);
            shadowOf(Looper.getMainLooper()).idle();
            View item = list.getLayoutManager().findViewByPosition(p);
            if (item != null) {
                out.addAll(visibleTexts(item));
            }
        }
        list.scrollToPosition(0);
        shadowOf(Looper.getMainLooper()).idle();
        return out;
    }

    /** The views with this id under root, in layout order (e.g. one per list item). */
    public static List<View> viewsWithId(View root, int id) {
        List<View> out = new ArrayList<>();
        if (root.getId() == id) {
            out.add(root);
        }
        if (root instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) root;
            for (int i = 0; i < g.getChildCount(); i++) {
                out.addAll(viewsWithId(g.getChildAt(i), id));
            }
        }
        return out;
    }

    /** Like loginAs, but answers the backend's own record of the user (to seed its follows, blocks, place). */
    public static Model.User loginUser(String mobile, String nickname) {
        UserProfile user = loginAs(mobile, nickname);
        return backend.userRecord(Long.parseLong(user.id));
    }

    /** Another device's call to the backend stand-in as the user with this token (state a test needs from other users). */
    public static String api(String token, String method, String path, String json) {
        try {
            java.net.HttpURLConnection c = (java.net.HttpURLConnection) new java.net.URL(backend().baseUrl() + "/core/v1" + path)
                    .openConnection();
            c.setRequestMethod(method);
            c.setRequestProperty("X-Long-Token", token);
            if (json != null) {
                c.setDoOutput(true);
                c.setRequestProperty("Content-Type", "application/json");
                c.getOutputStream().write(json.getBytes(java.nio.charset.StandardCharsets.UTF_8));
            }
            return new String(c.getInputStream().readAllBytes(), java.nio.charset.StandardCharsets.UTF_8);
        } catch (java.io.IOException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Chooses the deposit screen's goods at this row: the app orders it and opens Ping++, whose answer goes back. */
    public static void chooseAndPay(com.sellevo.mocon.activity.DepositActivity deposit, int row) {
        android.support.v7.widget.RecyclerView.LayoutManager goods = ((com.sellevo.mocon.core.view.recyclerView.PagingRecyclerView)
                deposit.findViewById(com.sellevo.mocon.R.id.rv_content)).getLayoutManager();
        await(() -> goods.findViewByPosition(row) != null);
        goods.findViewByPosition(row).performClick();
        Intent[] request = new Intent[1];
        await(() -> {
            Intent i = shadowOf(app()).getNextStartedActivity();
            if (i != null && com.pingplusplus.android.PaymentActivity.class.getName().equals(i.getComponent().getClassName())) {
                request[0] = i;
            }
            return request[0] != null;
        });
        Activity pay = Robolectric.buildActivity(com.pingplusplus.android.PaymentActivity.class, request[0]).setup().get();
        shadowOf(deposit).receiveResult(request[0], shadowOf(pay).getResultCode(), shadowOf(pay).getResultIntent());
    }

    /** Puts the device on Wi-Fi (Robolectric's default network has no type name, which the app reads). */
    public static void onWifi() {
        android.net.NetworkInfo wifi = org.robolectric.shadows.ShadowNetworkInfo.newInstance(
                android.net.NetworkInfo.DetailedState.CONNECTED, android.net.ConnectivityManager.TYPE_WIFI, 0, true,
                android.net.NetworkInfo.State.CONNECTED);
        org.robolectric.util.ReflectionHelpers.setField(wifi, "mTypeName", "WIFI");
        shadowOf((android.net.ConnectivityManager) app().getSystemService(android.content.Context.CONNECTIVITY_SERVICE))
                .setActiveNetworkInfo(wifi);
    }

    /** Waits for the app to start an activity of this class (passing over others it starts meanwhile) and opens it. */
    public static <T extends Activity> T awaitNext(Class<T> cls) {
        List<T> found = new ArrayList<>();
        await(() -> {
            Intent intent;
            while ((intent = shadowOf(app()).getNextStartedActivity()) != null) {
                String name = intent.getComponent() != null ? intent.getComponent().getClassName()
                        : app().getPackageManager().resolveActivity(intent, 0).activityInfo.name;
                if (name.equals(cls.getName())) {
                    found.add(Robolectric.buildActivity(cls, intent).setup().get());
                    return true;
                }
            }
            return false;
        });
        return found.get(0);
    }

    /**
     * Another user's IM client sends a text into a conversation of the user connected on this device, with the
     * sender's info attached as the app attaches it. Users are known to the IM by their open ids
     * (UserUtil.encodeOpenId of their user id): PRIVATE names the receiver's user id, CHATROOM the room's id.
     */
    public static void rongText(long fromUserId, String fromName, io.rong.imlib.model.Conversation.ConversationType type,
            String targetId, String text) {
        String from = com.sellevo.mocon.core.utils.UserUtil.encodeOpenId("" + fromUserId);
        if (type == io.rong.imlib.model.Conversation.ConversationType.PRIVATE) { // the receiver's open id
            targetId = com.sellevo.mocon.core.utils.UserUtil.encodeOpenId(targetId);
        }
        io.rong.message.TextMessage content = io.rong.message.TextMessage.obtain(text);
        // as the sender's app attaches it: in a private chat the IM kit's user (open id), in a room the app's user id;
        // a portrait always (the avatar, or the default picture)
        boolean direct = type == io.rong.imlib.model.Conversation.ConversationType.PRIVATE;
        content.setUserInfo(new io.rong.imlib.model.UserInfo(direct ? from : "" + fromUserId, fromName,
                android.net.Uri.parse("android.resource://com.sellevo.mocon/drawable/avatar_default")));
        io.rong.imlib.model.Message m = io.rong.imlib.model.Message.obtain(targetId, type, content);
        m.setSenderUserId(from);
        io.rong.imlib.RongIMClient.getInstance().sendMessage(m, null, null, (io.rong.imlib.RongIMClient.SendMessageCallback) null);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Hands the result a started activity finished with back to the activity that started it for a result. */
    public static void returnResult(Activity started, Activity caller) {
        org.robolectric.shadows.ShadowActivity s = shadowOf(started);
        shadowOf(caller).receiveResult(started.getIntent(), s.getResultCode(), s.getResultIntent());
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Opens the next activity of this class that the app started, passing over others it started meanwhile (guides). */
    public static <T extends Activity> T next(Class<T> cls) {
        List<Activity> found = new ArrayList<>();
        await(() -> {
            Intent intent;
            while ((intent = shadowOf(app()).getNextStartedActivity()) != null) {
                String name = intent.getComponent() != null ? intent.getComponent().getClassName() : null;
                if (name == null) {
                    ResolveInfo info = app().getPackageManager().resolveActivity(intent, 0);
                    name = info == null ? null : info.activityInfo.name;
                }
                if (cls.getName().equals(name)) {
                    found.add(Robolectric.buildActivity(cls, intent).setup().get());
                    return true;
                }
            }
            return false;
        });
        return cls.cast(found.get(0));
    }

    /** Logs in a user the test made in the backend (with its balance, follows...) and opens the home screen. */
    public static HomePageActivity homeAs(Model.User u) {
        String token = backend().login(u.id);
        LoginManager.setLongToken(token);
        LoginManager.onLoginSuccess(new Gson().fromJson(backend.userJson(u.id), UserProfile.class));
        HomePageActivity home = launch(HomePageActivity.class);
        await(() -> true);
        return home;
    }

    /** Like await, but lets the main looper's clock move on (16 ms a turn), so layout passes and short timers run. */
    public static void awaitFrames(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 15000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting");
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
        }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
    }

    /**
     * Robolectric keeps static state between tests: earlier tests' requests still in the one Volley queue would answer
     * into this test, and their never-destroyed home screens still listen for pushes. Drops both, as leaving the app would.
     */
    public static void forgetEarlierTests() {
        try {
            com.will.network.RequestManager.getInstance().getRequestQueue().cancelAll(r -> true);
        } catch (IllegalStateException e) {
            // no request made yet
        }
        com.sellevo.mocon.push.GTPushManager.getInstance().removeFollowMessageListener();
    }
}
