package com.sellevo.mocon.activity.shows;

import static com.sellevo.mocon.AppDriver.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.sellevo.mocon.AppDriver;
import com.sellevo.mocon.DeviceMedia;
import com.sellevo.mocon.R;
import com.sellevo.mocon.activity.HomePageActivity;
import com.sellevo.mocon.activity.OccupationSelectActivity;
import com.sellevo.mocon.core.view.recyclerView.PagingRecyclerView;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import backend.Model;

@RunWith(RobolectricTestRunner.class)
public class ShowsJoinActivityTest {

    @BeforeClass
    public static void server() {
        AppDriver.backend();
    }

    static ShowsHomeActivity showHome(Activity from, long talentId) {
        ShowsHomeActivity.launch(from, "" + talentId);
        ShowsHomeActivity home = awaitNext(ShowsHomeActivity.class);
        await(() -> home.findViewById(R.id.talent_shows_join_count) != null);
        return home;
    }

    /** The join screen of the show's home, its form filled in from the user's profile. */
    static ShowsJoinActivity openJoin(ShowsHomeActivity home) {
        View join = home.findViewById(R.id.talent_shows_join_bt);
        await(() -> join.getVisibility() == View.VISIBLE);
        join.performClick();
        ShowsJoinActivity form = awaitNext(ShowsJoinActivity.class);
        await(() -> ((ViewGroup) form.findViewById(R.id.talent_shows_styles)).getChildCount() > 0
                || form.findViewById(R.id.ll_join_style).getVisibility() == View.GONE && !((TextView) form.findViewById(R.id.talent_shows_join_nickname)).getText().toString().isEmpty());
        return form;
    }

    /** Picks a photo of the device as the show's photo: through the media picker and its crop screen. */
    static void pickPhoto(ShowsJoinActivity form) {
        DeviceMedia.install();
        DeviceMedia.putPhoto("show.jpg", 64, 64);
        click(form, R.id.talent_shows_join_headimg);
        DeviceMedia.pickAvatar(form);
    }

    static void chooseOccupation(ShowsJoinActivity form, String name) {
        chooseOccupation(form, occ -> tap(occ, name));
    }

    /** Opens the occupation selector from the form, does the steps there, presses done and hands its answer back. */
    static void chooseOccupation(ShowsJoinActivity form, java.util.function.Consumer<OccupationSelectActivity> steps) {
        click(form, R.id.talent_shows_join_occupation);
        Intent request = shadowOf(app()).getNextStartedActivity();
        OccupationSelectActivity occ = Robolectric.buildActivity(OccupationSelectActivity.class, request).setup().get();
        await(() -> ((ViewGroup) occ.findViewById(R.id.flexboxlayout)).getChildCount() > 0);
        steps.accept(occ);
        click(occ, R.id.btn_done);
        shadowOf(form).receiveResult(request, shadowOf(occ).getResultCode(), shadowOf(occ).getResultIntent());
    }

    static void tap(OccupationSelectActivity occ, String name) {
        ViewGroup tags = occ.findViewById(R.id.flexboxlayout);
        for (int i = 0; i < tags.getChildCount(); i++) {
            if (name.equals(((TextView) tags.getChildAt(i)).getText().toString())) {
                tags.getChildAt(i).performClick();
            }
        }
    }

    @Test
    public void signUpForAShowThenSeeItInMyShows() throws Exception {
        long talent = backend().addTalent("好声音", "民谣", "摇滚");
        HomePageActivity app = home("13912000101", "Ava");
        ShowsHomeActivity home = showHome(app, talent);
        await(() -> visibleTexts(home.findViewById(R.id.rv_content)).containsAll(List.of("民谣", "摇滚", "我要报名")));

        ShowsJoinActivity form = openJoin(home);
        View submit = form.findViewById(R.id.talent_shows_join_bt);
        ((ViewGroup) form.findViewById(R.id.talent_shows_styles)).getChildAt(1).performClick(); // 摇滚
        type(form, R.id.talent_shows_join_age, "21");
        chooseOccupation(form, "歌手");
        assertEquals("歌手", ((TextView) form.findViewById(R.id.talent_shows_join_occupation)).getText().toString());
        assertFalse("no photo yet: the form's own check keeps the button off", submit.isEnabled());
        pickPhoto(form);
        await(submit::isEnabled);
        type(form, R.id.talent_shows_join_nickname, "Ava12345678901234"); // 17 characters: too long
        assertFalse("a nickname over 16 characters turns the button off", submit.isEnabled());
        type(form, R.id.talent_shows_join_nickname, "Ava");
        assertTrue(submit.isEnabled());

        submit.performClick();
        await(() -> form.findViewById(R.id.talent_shows_join_end).getVisibility() == View.VISIBLE);
        assertEquals("报名成功", ((TextView) form.findViewById(R.id.talent_shows_join_end_tips)).getText().toString());
        Model.User me = backend().userRecord(Long.parseLong(com.sellevo.mocon.core.login.LoginManager.getUser().id));
        assertEquals(Long.valueOf(backend().styleId(talent, "摇滚")), me.talents.get(talent));
        assertTrue(me.avatar.length() > 0);
        assertTrue(new com.google.gson.Gson().toJson(me.professions).contains("歌手"));

        // the me tab's "my shows" lists it and leads back to the show's home, which now says signed up
        click(app, R.id.tb_self);
        await(() -> app.findViewById(R.id.talent_shows_list_bt) != null);
        click(app, R.id.talent_shows_list_bt);
        ShowsMineActivity mine = awaitNext(ShowsMineActivity.class);
        PagingRecyclerView list = mine.findViewById(R.id.rv_content);
        await(() -> listTexts(list).contains("好声音"));
        list.getLayoutManager().findViewByPosition(0).performClick();
        ShowsHomeActivity again = awaitNext(ShowsHomeActivity.class);
        await(() -> again.findViewById(R.id.talent_shows_join_state) != null
                && again.findViewById(R.id.talent_shows_join_state).getVisibility() == View.VISIBLE);
        TextView state = again.findViewById(R.id.talent_shows_join_state);
        assertEquals("已报名", state.getText().toString());
        assertEquals(View.GONE, again.findViewById(R.id.talent_shows_join_bt).getVisibility());
        assertEquals("1", ((TextView) again.findViewById(R.id.talent_shows_join_count)).getText().toString());
    }

    @Test
    public void theFormRefusesABadMobileAndTheBackendASecondSignUp() throws Exception {
        long talent = backend().addTalent("舞林大会");
        HomePageActivity app = home("13912000102", "Bo");
        ShowsJoinActivity form = openJoin(showHome(app, talent));
        type(form, R.id.talent_shows_join_age, "30");
        chooseOccupation(form, occ -> { // a new private occupation of the user's own, and at most two chosen
            click(occ, R.id.btn_add);
            android.app.Dialog add = org.robolectric.shadows.ShadowDialog.getLatestDialog();
            ((TextView) add.findViewById(R.id.dialog_layout_input1)).setText("调酒师");
            add.findViewById(R.id.dialog_layout_ok).performClick();
            await(() -> visibleTexts(occ.findViewById(R.id.flexboxlayout)).contains("调酒师"));
            tap(occ, "调酒师");
            tap(occ, "舞者");
            tap(occ, "歌手");
            assertEquals("最多选择2个标签", lastToast());
        });
        assertEquals("调酒师,舞者", ((TextView) form.findViewById(R.id.talent_shows_join_occupation)).getText().toString());
        pickPhoto(form);
        View submit = form.findViewById(R.id.talent_shows_join_bt);
        await(submit::isEnabled);

        type(form, R.id.talent_shows_join_mobile, "12345");
        submit.performClick();
        assertEquals("请输入正确的手机号码", lastToast());
        assertTrue(backend().userRecord(Long.parseLong(com.sellevo.mocon.core.login.LoginManager.getUser().id)).talents.isEmpty());

        type(form, R.id.talent_shows_join_mobile, "13912000102");
        submit.performClick();
        await(() -> form.findViewById(R.id.talent_shows_join_end).getVisibility() == View.VISIBLE);

        // a second form sign-up (e.g. from a topic's join link) is refused and said so
        ShowsJoinActivity.launch(app, "" + talent, "");
        ShowsJoinActivity twice = awaitNext(ShowsJoinActivity.class);
        await(() -> !((TextView) twice.findViewById(R.id.talent_shows_join_nickname)).getText().toString().isEmpty());
        type(twice, R.id.talent_shows_join_age, "30");
        await(() -> twice.findViewById(R.id.talent_shows_join_bt).isEnabled());
        twice.findViewById(R.id.talent_shows_join_bt).performClick();
        await(() -> "你已经报过名了".equals(lastToast()));
        assertEquals(View.GONE, twice.findViewById(R.id.talent_shows_join_end).getVisibility());
    }
    /** A show whose sign-up time is over says so on its home, and a join form reached another way is refused. */
    @Test
    public void anEndedShowCannotBeJoined() {
        long talent = backend().addTalent("往届赛");
        backend().endTalent(talent);
        Model.User cal = backend().addUser("13912000103", "Cal");
        cal.avatar = "http://127.0.0.1/avatar/cal.jpg";
        HomePageActivity app = homeAs(cal);
        ShowsHomeActivity home = showHome(app, talent);
        TextView state = home.findViewById(R.id.talent_shows_join_state);
        await(() -> state.getVisibility() == View.VISIBLE);
        assertEquals(app.getString(R.string.talent_join_end), state.getText().toString());
        assertEquals(View.GONE, home.findViewById(R.id.talent_shows_join_bt).getVisibility());

        ShowsJoinActivity.launch(app, "" + talent, "");
        ShowsJoinActivity form = awaitNext(ShowsJoinActivity.class);
        type(form, R.id.talent_shows_join_age, "25");
        await(() -> form.findViewById(R.id.talent_shows_join_bt).isEnabled());
        form.findViewById(R.id.talent_shows_join_bt).performClick();
        await(() -> "报名已结束".equals(lastToast()));
        assertTrue(cal.talents.isEmpty());
    }
}
