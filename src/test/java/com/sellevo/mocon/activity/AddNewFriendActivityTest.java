package com.sellevo.mocon.activity;

import static com.sellevo.mocon.AppDriver.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.ContactsContract.Contacts;
import android.view.View;

import com.baidu.location.BDLocation;
import com.baidu.location.LocationClient;
import com.sellevo.mocon.AppDriver;
import com.sellevo.mocon.R;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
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

    @Test
    public void aPhoneContactIsInvitedBySmsWithTheShareLink() {
        Model.User me = loginUser("13980000221", "Ned");
        Robolectric.setupContentProvider(PhoneBook.class, ContactsContract.AUTHORITY);
        HomePageActivity home = launch(HomePageActivity.class);
        AddNewFriendActivity find = openFromFollowTab(home);
        View header = find.getWindow().getDecorView();
        awaitFrames(() -> visibleTexts(header).contains("手机通讯录"));
        for (View way : viewsWithId(header, R.id.tv_way_name)) {
            if (visibleTexts(way).contains("手机通讯录")) {
                ((View) way.getParent()).performClick();
            }
        }
        Intent[] pick = new Intent[1];
        await(() -> (pick[0] = shadowOf(app()).getNextStartedActivity()) != null
                && Intent.ACTION_PICK.equals(pick[0].getAction()));
        // the system contacts app answers with the chosen contact
        shadowOf(find).receiveResult(pick[0], Activity.RESULT_OK,
                new Intent().setData(ContentUris.withAppendedId(Contacts.CONTENT_URI, 1)));
        Intent sms = shadowOf(app()).getNextStartedActivity();
        assertEquals("smsto:13980000229", sms.getDataString());
        assertTrue(sms.getStringExtra("sms_body").contains(backend().baseUrl() + "/share/user/" + me.id));
    }

    /** The device's contacts: contact 1 with one mobile number. */
    public static class PhoneBook extends ContentProvider {
        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            if (uri.getPath().startsWith("/data/phones")) {
                MatrixCursor c = new MatrixCursor(new String[] {Phone.NUMBER, Phone.TYPE});
                c.addRow(new Object[] {"13980000229", Phone.TYPE_MOBILE});
                return c;
            }
            MatrixCursor c = new MatrixCursor(new String[] {Contacts._ID, Contacts.HAS_PHONE_NUMBER});
            c.addRow(new Object[] {1, 1});
            return c;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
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
