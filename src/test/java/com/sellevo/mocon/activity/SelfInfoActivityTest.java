package com.sellevo.mocon.activity;

import static com.sellevo.mocon.AppDriver.*;
import static org.junit.Assert.*;

import android.widget.EditText;
import android.widget.RadioGroup;

import com.sellevo.mocon.AppDriver;
import com.sellevo.mocon.R;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import backend.Model;

@RunWith(RobolectricTestRunner.class)
public class SelfInfoActivityTest {

    @BeforeClass
    public static void server() {
        AppDriver.backend();
    }

    @org.junit.Before
    public void fresh() {
        forgetEarlierTests();
        onWifi();
    }

    @Test
    public void theMeTabShowsMyDataAndEditsAreSavedAndShownAfterARestart() {
        Model.User me = loginUser("13980000401", "Pam");
        HomePageActivity home = launch(HomePageActivity.class);
        click(home, R.id.tb_self);
        awaitFrames(() -> visibleTexts(home.getWindow().getDecorView()).contains("Pam"));

        click(home, R.id.self_data_bt);
        SelfInfoActivity edit = awaitNext(SelfInfoActivity.class);
        type(edit, R.id.selfinfo_nickname, "Pamela");
        ((RadioGroup) edit.findViewById(R.id.selfinfo_sex_group)).check(R.id.selfinfo_female);
        type(edit, R.id.selfinfo_occupation, "歌手");
        type(edit, R.id.selfinfo_signature, "I sing");
        click(edit, R.id.selfinfo_save);
        awaitFrames(edit::isFinishing);
        assertEquals("Pamela", me.nickname);
        assertEquals(2, me.sex);
        assertEquals("歌手", me.occupation);
        assertEquals("I sing", me.intro);

        // a restart: the home screen and the editor show what was saved
        HomePageActivity again = launch(HomePageActivity.class);
        click(again, R.id.tb_self);
        awaitFrames(() -> visibleTexts(again.getWindow().getDecorView()).contains("Pamela"));
        SelfInfoActivity reopened = launch(SelfInfoActivity.class);
        assertEquals("歌手", ((EditText) reopened.findViewById(R.id.selfinfo_occupation)).getText().toString());
        assertEquals(R.id.selfinfo_female, ((RadioGroup) reopened.findViewById(R.id.selfinfo_sex_group)).getCheckedRadioButtonId());
    }

    @Test
    public void anEmptyOrTakenNicknameIsRefused() {
        backend().addUser("13980000412", "Quin");
        Model.User me = loginUser("13980000411", "Rae");
        SelfInfoActivity edit = launch(SelfInfoActivity.class);
        type(edit, R.id.selfinfo_nickname, "  ");
        click(edit, R.id.selfinfo_save);
        assertEquals(edit.getString(R.string.nick_name_empty), lastToast());
        type(edit, R.id.selfinfo_nickname, "Quin");
        click(edit, R.id.selfinfo_save);
        awaitFrames(() -> lastToast() != null && !lastToast().equals(edit.getString(R.string.nick_name_empty)));
        assertFalse(edit.isFinishing());
        assertEquals("Rae", me.nickname);
    }
}
