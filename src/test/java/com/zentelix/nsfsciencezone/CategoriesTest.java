/*
 * Reaches the categories screen through MenuTest.choose and checks that its rows hold 12 tiles. It
 * opens the Biology page and waits for five cells, each tagged with a model of that category. With
 * the server up it checks the four-column masonry geometry and that each cell opens the right
 * details screen. With the server down the page still fills from the loaded items. StubServer.down
 * is cleared after each test.
 */
package com.zentelix.nsfsciencezone;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.app.common.utils.UIUtil;
import com.app.model.BaseModel;
import com.app.model.PhotoInfo;
import com.zentelix.nsfsciencezone.activity.CategoriesActivity;
import com.zentelix.nsfsciencezone.activity.CategoryDetailsActivity;
import com.zentelix.nsfsciencezone.activity.PhotoDetailsActivity;
import com.zentelix.nsfsciencezone.activity.VideoDetailsActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import stubserver.StubServer;

import static com.zentelix.nsfsciencezone.TestSupport.launchCarousel;
import static com.zentelix.nsfsciencezone.TestSupport.openNext;
import static com.zentelix.nsfsciencezone.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

/** Categories grid, a category's masonry page, and on to the details. */
@RunWith(RobolectricTestRunner.class)
public class CategoriesTest {
    @After
    public void serverUp() {
        StubServer.down = false;
    }

    /** The categories screen from the carousel's menu, then the page of the given category. */
    static CategoryDetailsActivity categoryPage(boolean serverDown) {
        CategoriesActivity categories = MenuTest.choose(launchCarousel(), R.id.category_item_layout, CategoriesActivity.class);
        // Set only after the categories screen is open, so only the page's own load sees the
        // server down.
        StubServer.down = serverDown;
        ViewGroup grid = categories.findViewById(R.id.grid_layout);
        int count = 0;
        // The grid holds rows, and the tiles sit inside them.
        for (int i = 0; i < grid.getChildCount(); i++) count += ((ViewGroup) grid.getChildAt(i)).getChildCount();
        assertEquals(12, count);
        grid.findViewWithTag("Biology").performClick();
        CategoryDetailsActivity details = openNext(categories, CategoryDetailsActivity.class);
        assertEquals("BIOLOGY", ((TextView) details.findViewById(R.id.category_label)).getText().toString());
        ViewGroup page = details.findViewById(R.id.category_details_layout);
        // Cells arrive after a load, so the test polls for all five.
        waitFor(() -> page.getChildCount() == 5);
        for (int i = 0; i < 5; i++) assertTrue(((BaseModel) page.getChildAt(i).getTag()).isMatchedCategory("Biology"));
        return details;
    }

    @Test
    public void biologyOpensAFourColumnPageWhoseCellsOpenTheirDetails() {
        CategoryDetailsActivity details = categoryPage(false);
        ViewGroup page = details.findViewById(R.id.category_details_layout);
        // The column width is read from cell 1, because cell 0 spans two columns.
        int gap = UIUtil.dp2px(20), column = page.getChildAt(1).getWidth();
        assertTrue(column > 0);
        // Four columns with three gaps between them: for example, 960 px inside the padding with
        // 40 px gaps gives (960 − 120) / 4 = 210.
        assertEquals((page.getWidth() - page.getPaddingLeft() - page.getPaddingRight() - 3 * gap) / 4, column);
        // The first cell covers two columns and the gap between them.
        for (int i = 0; i < 5; i++) assertEquals(i == 0 ? 2 * column + gap : column, page.getChildAt(i).getWidth());
        // Measured as laid out: the tallest column, its last gap and the bottom padding.
        int bottom = 0;
        for (int i = 0; i < 5; i++) bottom = Math.max(bottom, page.getChildAt(i).getBottom());
        assertEquals(bottom + gap + page.getPaddingBottom(), page.getMeasuredHeight());
        int photos = 0;
        for (int i = 0; i < 5; i++) {
            View cell = page.getChildAt(i);
            cell.performClick();
            if (cell.getTag() instanceof PhotoInfo) {
                photos++;
                openNext(details, PhotoDetailsActivity.class);
                // The static model field holds the tapped cell's own tag.
                assertSame(cell.getTag(), PhotoDetailsActivity.model);
            } else {
                openNext(details, VideoDetailsActivity.class);
                assertSame(cell.getTag(), VideoDetailsActivity.model);
            }
        }
        // Three of the five Biology items are photos.
        assertEquals(3, photos);

        // Restored by the system in a new process, where no category was set: the page closes.
        CategoryDetailsActivity.category = null;
        // A restored bundle without a category makes the page finish at once.
        assertTrue(Robolectric.buildActivity(CategoryDetailsActivity.class).setup(new Bundle()).get().isFinishing());
    }

    @Test
    public void withTheServerDownACategoryPageIsFilteredFromTheLoadedItems() {
        categoryPage(true);
    }
}
