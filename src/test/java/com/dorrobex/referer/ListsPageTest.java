/*
 * Robolectric tests that run the scrolling pages in assets/widget/native (swiper, scroll, list,
 * grid, popup) through the engine and check the Android views they produce. Each test gets a fresh
 * activity root from NativePageTest.newRoot, an engine bound to that root, and the NoModules
 * bridge. It then starts one page and finds views by the ids the page script gave them. Time-based
 * behaviour (autoplay, smooth scrolling, posted handlers) only happens when a test advances the
 * main looper. Geometry is only valid after NativePageTest.layout, so the tests call it again
 * after every script change that moves views.
 */
package com.dorrobex.referer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ScrollView;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.dorrobex.cache.CacheFactory;
import com.dorrobex.cache.CacheOperations;
import com.dorrobex.listview.ListView;
import android.support.v7.widget.RecyclerView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.time.Duration;
import java.util.HashSet;
import java.util.Set;

/**
 * The scrolling components of native pages (swiper, scroll view, list view), each run from a page
 * shipped in assets/widget/native, as NativePageTest runs its page.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ListsPageTest {

    /**
     * Host view group for the page, rebuilt for each test and always measured at 360x640 by
     * NativePageTest.layout.
     */
    private FrameLayout root;
    /**
     * Engine drawing into root; its callback must be set before start runs a page.
     */
    private CacheOperations engine;

    @Before
    public void setUp() {
        root = NativePageTest.newRoot();
        engine = CacheFactory.create(root);
        // Every bridge call answers null or does nothing, so pages that use no host module run
        // without an app host.
        engine.setCallback(new NativePageTest.NoModules());
    }

    /**
     * Running the page alone is not enough: layout drains the main looper's posted work and
     * measures the tree, so views have sizes before any assertion.
     */
    private void start(String page) {
        engine.start(page);
        NativePageTest.layout(root);
    }

    private View view(String id) {
        // lookupValue returns Object, so an id that names something other than a view fails here
        // with ClassCastException.
        return (View) engine.lookupValue(id);
    }

    private String text(String id) {
        return ((TextView) view(id)).getText().toString();
    }

    @Test
    public void swiperAutoplaysThroughItsPagesAndReportsChange() {
        start("widget/native/swiper.js");
        ViewGroup swiper = (ViewGroup) view("swiper");
        // The swiper wraps its ViewPager as first child; the page's three items become the
        // adapter's three pages.
        ViewPager pager = (ViewPager) swiper.getChildAt(0);
        assertEquals(3, pager.getAdapter().getCount());
        assertEquals(0, pager.getCurrentItem());

        // Advancing the paused looper clock by 1000 ms lets the autoplay timer fire; the page's
        // change handler writes the new index into the status text.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
        NativePageTest.layout(root);
        assertEquals(1, pager.getCurrentItem());
        assertEquals("page 1", text("status"));

        // After 2000 more ms the pager is expected back at index 0, so autoplay wraps after the
        // last page instead of stopping.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2000));
        assertEquals(0, pager.getCurrentItem());
        assertEquals("page 0", text("status"));

        // items removed: a tap on a page that moved reports its new position
        engine.evaluate("swiper.on('itemclick', function (e) { status.set({text: 'item ' + e.index}); });"
                + "$api.get('page2').remove();");
        // Layout after each removal lets the pager and adapter settle before the next change. With
        // page2 and then page0 gone, page1 sits at index 0, which is what the itemclick event must
        // report.
        NativePageTest.layout(root);
        engine.evaluate("$api.get('page0').remove();");
        NativePageTest.layout(root);
        view("page1").performClick();
        // The click reaches the script through posted work, so the looper is drained before
        // reading status.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("item 0", text("status"));
    }

    @Test
    public void scrollViewPinsItsStickyHeaderAndRefreshes() {
        start("widget/native/scroll.js");
        ViewGroup scroller = (ViewGroup) view("scroller");
        // The scroller is a PullRefreshScrollView whose first child is the ScrollView that
        // actually moves. The test scrolls that child and triggers the refresher on the outer
        // view.
        ScrollView content = (ScrollView) scroller.getChildAt(0);
        View header = view("header");
        // The scroller is 300 px tall, and the sticky header sits 200 px down its content.
        assertEquals(300, scroller.getHeight());
        assertEquals(200, header.getTop());

        // At a scroll of 100 the header is still 100 px below the top, so it is not pinned yet and
        // keeps full alpha.
        content.scrollTo(0, 100);
        assertEquals("moving", text("status"));
        assertEquals(1f, header.getAlpha(), 0f);
        // the top block, half scrolled out: its visible box starts where the scroller does
        engine.evaluate("var box = $api.get('top').callMethod('getBoundingClientRect');"
                + "refresh.set({text: box.top + ' ' + box.height + ' ' + $api.get('scroller').callMethod('getBoundingClientRect').top});");
        // The script joins three numbers: the top block's visible top, its visible height and the
        // scroller's top. A height of 100 means the block's upper half is clipped off, and its
        // clipped top equals the scroller's top.
        String[] box = text("refresh").split(" ");
        assertEquals("100", box[1]);
        assertEquals(box[2], box[0]);
        // At 500, past the header's 200 px offset, the header is pinned.
        content.scrollTo(0, 500);
        assertEquals("fixed at 0", text("status"));
        // the helper draws it pinned in place of the view
        assertEquals(0f, header.getAlpha(), 0f);

        ((com.dorrobex.ui.scroll.PullRefreshScrollView) scroller).setRefresherTriggered(true);
        // setRefresherTriggered(true) only posts work, so the page's refresh handler has run and
        // written "restored" only once the looper is drained.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("restored", text("refresh"));
    }

    /** The text of the cell shown for an adapter position (null when out of sight). */
    private static String cell(RecyclerView rows, int position) {
        // Only attached children are searched, so a position scrolled out of sight or recycled
        // gives null. Each cell is a group whose first child holds the text.
        for (int i = 0; i < rows.getChildCount(); i++) {
            if (rows.getChildAdapterPosition(rows.getChildAt(i)) == position) {
                return ((TextView) ((ViewGroup) rows.getChildAt(i)).getChildAt(0)).getText().toString();
            }
        }
        return null;
    }

    @Test
    public void listViewRecyclesItsCellsAndChangesItsRows() {
        start("widget/native/list.js");
        ListView list = (ListView) view("list");
        RecyclerView rows = list.getRecyclerView();
        // 51 items are one header at position 0 plus rows Row 0 to Row 49 at positions 1 to 50.
        assertEquals(51, list.getItemCount());
        assertEquals("Fruits", cell(rows, 0));
        assertEquals("Row 0", cell(rows, 1));
        // 400 px: the 40 px header and the 50 px rows in sight, no more
        assertEquals(9, rows.getChildCount());

        // Collects every distinct cell view seen over 60 steps of 50 px (3000 px, past the end).
        // At most 11 views for 51 items shows that cells are reused rather than created per row.
        Set<View> cells = new HashSet<View>();
        for (int i = 0; i < 60; i++) {
            rows.scrollBy(0, 50);
            for (int c = 0; c < rows.getChildCount(); c++) {
                cells.add(rows.getChildAt(c));
            }
        }
        assertTrue(cells.size() <= 11);
        assertEquals("Row 49", cell(rows, 50));
        // Content is 40 + 50 × 50 = 2540 px and the viewport is 400 px, so scrolling stops at an
        // offset of 2540 − 400 = 2140 with Row 49 at the bottom.
        assertEquals(2140, list.getOffsetY());

        list.scrollToFirst(false);
        // A smooth scroll far past the end advances only as the looper clock moves, hence the 2 s
        // idle. The page's handler then reports reaching the lower end with "lower 50".
        list.scrollToOffset(0, 100000, true);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2)); // the smooth scroll's frames
        assertEquals("lower 50", text("status"));
        assertEquals("Row 49", cell(rows, 50));

        list.scrollToFirst(false);
        NativePageTest.layout(root);
        // Child 4 is adapter position 4, that is Row 3, because the header holds position 0. After
        // the deletion, Row 4 moves up into position 4 and the count drops to 50.
        rows.getChildAt(4).performClick();
        NativePageTest.layout(root);
        assertEquals("deleted 3", text("status"));
        assertEquals(50, list.getItemCount());
        assertEquals("Row 4", cell(rows, 4));

        // pulled down from the top and let go past the refresher threshold
        for (int[] e : new int[][] {{MotionEvent.ACTION_DOWN, 50}, {MotionEvent.ACTION_MOVE, 80},
                {MotionEvent.ACTION_MOVE, 300}, {MotionEvent.ACTION_UP, 300}}) {
            // obtain takes (downTime, eventTime, action, x, y, metaState); every event here uses
            // time 0.
            list.dispatchTouchEvent(MotionEvent.obtain(0, 0, e[0], 100, e[1], 0));
        }
        NativePageTest.layout(root);
        assertEquals("New", cell(rows, 1));
        assertEquals("Row 0", cell(rows, 2));
    }

    @Test
    public void listViewUpdateRedrawsTheRowAfterTheHeader() {
        start("widget/native/list.js");
        ListView list = (ListView) view("list");
        RecyclerView rows = list.getRecyclerView();
        // Row index 0 is drawn at adapter position 1, because the header keeps position 0.
        engine.evaluate("list.callMethod('update', {index: 0, item: {title: 'First'}})");
        NativePageTest.layout(root);
        assertEquals("Fruits", cell(rows, 0));
        assertEquals("First", cell(rows, 1));
        // with neither an item nor a count, one row is refreshed and the script goes on
        engine.evaluate("list.callMethod('update', {index: 1}); status.set({text: 'refreshed'})");
        NativePageTest.layout(root);
        assertEquals("refreshed", text("status"));
        assertEquals("Row 1", cell(rows, 2));
    }

    @Test
    public void gridLaysItsCellsOutInThreeColumns() {
        start("widget/native/grid.js");
        RecyclerView cells = ((ListView) view("grid")).getRecyclerView();
        // The header is the grid's first child and spans the full 360 px width.
        View header = cells.getChildAt(0);
        assertEquals(360, header.getWidth());
        // cells 0-2 in the first row under the header, cell 3 starts the next
        for (int i = 1; i <= 4; i++) {
            View cell = cells.getChildAt(i);
            assertEquals(i <= 3 ? 40 : 140, cell.getTop());
            assertEquals((i - 1) % 3 * 120, cell.getLeft());
            assertEquals(120, cell.getWidth());
        }
        assertEquals("Cell 3", cell(cells, 4));
    }

    @Test
    public void scrollLayoutStaysOverTheScrollingContent() {
        start("widget/native/scroll.js");
        ViewGroup scroller = (ViewGroup) view("scroller");
        // The layer is a child of the scroller, not of the ScrollView inside it. After a 500 px
        // scroll its top is therefore still 0.
        ViewGroup layer = (ViewGroup) view("layer");
        // beside the content, not in it: the content scrolls under the layer
        assertEquals(scroller, layer.getParent());
        ((ScrollView) scroller.getChildAt(0)).scrollTo(0, 500);
        NativePageTest.layout(root);
        assertEquals(0, layer.getTop());
        assertEquals("Over", ((TextView) layer.getChildAt(0)).getText().toString());
    }

    @Test
    public void popupShowsOverThePageFromALayout() {
        start("widget/native/popup.js");
        ViewGroup box = (ViewGroup) view("box");
        // Before opening, the popup has no parent; only the open button's click attaches it to the
        // window.
        assertEquals(view("body"), box.getParent());
        assertEquals(view("open"), box.getChildAt(0));
        View popup = view("popup");
        assertEquals(null, popup.getParent());

        view("open").performClick();
        // The open and dismiss clicks run posted work, so the looper is drained before checking
        // attachment.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(popup.isAttachedToWindow());
        assertEquals(200, popup.getWidth());
        // Tapping the popup itself detaches it again.
        popup.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(false, popup.isAttachedToWindow());
    }
}
