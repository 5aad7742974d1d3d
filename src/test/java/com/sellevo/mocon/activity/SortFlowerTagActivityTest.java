package com.sellevo.mocon.activity;

import static com.sellevo.mocon.AppDriver.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.sellevo.mocon.R;

import org.askerov.dynamicgrid.DynamicGridView;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Nothing in the app starts this screen; it is launched here as its caller would, with the home tags. */
@RunWith(RobolectricTestRunner.class)
public class SortFlowerTagActivityTest {

    @Test
    public void dragSortsTheTagsButNotTheFirstAndHandsTheOrderBack() {
        Intent in = new Intent(app(), SortFlowerTagActivity.class).putExtra("sort_tag_array", new String[]{"推荐", "美食", "旅行", "萌宠"});
        SortFlowerTagActivity sort = Robolectric.buildActivity(SortFlowerTagActivity.class, in).setup().get();
        DynamicGridView grid = sort.findViewById(R.id.dynamic_grid);
        assertEquals(4, grid.getAdapter().getCount());

        grid.getOnItemLongClickListener().onItemLongClick(grid, null, 0, 0);
        assertFalse("the first tag stays put", grid.isEditMode());
        grid.getOnItemLongClickListener().onItemLongClick(grid, null, 3, 3);
        assertTrue(grid.isEditMode());
        grid.moveDraggedItemTo(1);
        sort.onBackPressed(); // leaves edit mode, keeps the screen
        assertFalse(grid.isEditMode());
        assertFalse(sort.isFinishing());

        click(sort, R.id.iv_exit);
        assertTrue(sort.isFinishing());
        assertEquals(11, shadowOf(sort).getResultCode());
        assertArrayEquals(new String[]{"推荐", "萌宠", "美食", "旅行"}, shadowOf(sort).getResultIntent().getStringArrayExtra("sort_tag_array"));
    }
}
