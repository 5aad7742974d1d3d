package com.sellevo.mocon.activity;

import static com.sellevo.mocon.AppDriver.*;
import static org.junit.Assert.*;

import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

import com.sellevo.mocon.AppDriver;
import com.sellevo.mocon.R;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import backend.MoconBackend;
import backend.Model;

@RunWith(RobolectricTestRunner.class)
public class SearchPageActivityTest {

    @BeforeClass
    public static void server() {
        AppDriver.backend();
    }

    private static void search(SearchPageActivity s, String words) {
        EditText box = (EditText) s.findViewById(R.id.search_text);
        box.setText(words);
        box.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
    }

    @Test
    public void nicknameAndTagFindThemEmptyIsRefusedNoMatchShowsEmpty() {
        MoconBackend b = backend();
        Model.User gus = b.addUser("13970000401", "Gus7");
        b.addTrend(gus.id, "Gus7 runs", "1", 0, "Marathon7");
        HomePageActivity home = home("13970000402", "Hal7");
        click(home, R.id.iv_search);
        SearchPageActivity s = awaitNext();

        search(s, "Gus7");
        await(() -> visibleTexts(s.findViewById(R.id.search_user_tag)).contains("Gus7"));
        search(s, "Marathon7");
        await(() -> visibleTexts(s.findViewById(R.id.search_tag_list)).contains("Marathon7"));
        ((android.view.ViewGroup) s.findViewById(R.id.search_tag_list)).getChildAt(0).performClick();
        TagResultActivity tags = awaitNext();
        await(() -> listTexts((android.support.v7.widget.RecyclerView) tags.findViewById(R.id.rv_content)).contains("Gus7 runs"));

        search(s, "Nobody7xyz");
        await(() -> s.findViewById(R.id.ll_empty).getVisibility() == android.view.View.VISIBLE);
        assertTrue(visibleTexts(s.findViewById(R.id.ll_empty)).contains(s.getString(R.string.no_list_search)));

        search(s, "");
        await(() -> "请输入搜索内容".equals(lastToast()));
    }
}
