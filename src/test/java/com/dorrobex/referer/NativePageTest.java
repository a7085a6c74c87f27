/*
 * Robolectric tests of the engine running native pages: one page builds a view tree from script,
 * styles it from a sheet and inline styles, receives touch, resize and lifecycle events, and is
 * torn down. newRoot and layout are shared with ListsPageTest. newRoot creates a resumed activity,
 * initialises the app's core singletons from its application and shows an empty root; layout
 * drains posted work and measures at 360x640. The console list records, in order, every message
 * the engine passes to its event listener, so tests can read script logs and errors. The listener
 * and callback are set before start so that messages from the first run of a page are caught.
 */
package com.dorrobex.referer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Looper;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.dorrobex.cache.CacheFactory;
import com.dorrobex.cache.CacheOperations;
import com.dorrobex.cache.adapter.CacheAdapter;
import com.dorrobex.cache.adapter.CacheCallback;
import com.dorrobex.cache.adapter.CacheEvent;
import com.dorrobex.cache.adapter.CacheSession;
import com.dorrobex.cache.adapter.CacheStore;
import com.dorrobex.cache.api.CacheMessage;
import com.dorrobex.drawable.shape.RoundedDrawable;
import com.uzmap.pkg.frame.AppInit;
import com.uzmap.pkg.uzcore.ScreenInfo;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/**
 * A native page run by the engine inside a view group, as a window or frame of the app hosts it
 * (CacheFactory, then start on a page shipped in assets/widget/native), with the parts of the app's
 * core it reads set up as SuperWebview does.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class NativePageTest {

    private FrameLayout root;
    private CacheOperations engine;
    /**
     * Tests read the first entry (a load error) or the last one (the newest log).
     */
    private final List<CacheMessage> console = new ArrayList<CacheMessage>();

    /** The host side of the engine's module bridge; the page uses no host module. */
    static class NoModules extends CacheAdapter {
        /**
         * fetchAt, readAt, readKey, fetchKey, readPair, openSession and openStore return null;
         * writePair and writeValue do nothing.
         */
        public Object fetchAt(int funId, CacheCallback map) { return null; }
        public Object readAt(int j) { return null; }
        public Object readKey(String str) { return null; }
        public Object fetchKey(String name, String str, CacheCallback map) { return null; }
        public Object readPair(String a, String b) { return null; }
        public void writePair(String a, String b) { }
        public CacheSession openSession(CacheCallback map) { return null; }
        public CacheStore openStore(CacheCallback map) { return null; }
        public void writeValue(String s, Object value, boolean append) { }
    }

    /** An activity of the app, its contexts set up as the app's start does, showing an empty root. */
    static FrameLayout newRoot() {
        // setup() takes the activity through create, start and resume, so views added under root
        // are attached to a window, as the popup test relies on.
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        Application app = activity.getApplication();
        // The three inits run before any engine is created, each taking the application.
        com.evdavex.AppContext.init(app);
        ScreenInfo.init(app);
        AppInit.init(app);
        FrameLayout root = new FrameLayout(activity);
        activity.setContentView(root);
        return root;
    }

    @Before
    public void setUp() {
        root = newRoot();
        engine = CacheFactory.create(root);
        engine.setCallback(new NoModules());
        engine.setEventListener(new CacheEvent() {
            @Override
            public void onMessage(CacheMessage message) {
                console.add(message);
            }
        });
    }

    private void start(String page) {
        engine.start(page);
        layout(root);
    }

    /** Runs what the page posted, then lays the root out at 360x640. */
    static void layout(View root) {
        // Draining first lets views the page posted join the tree before it is measured. EXACTLY
        // specs force 360x640 whatever the content wants.
        shadowOf(Looper.getMainLooper()).idle();
        root.measure(View.MeasureSpec.makeMeasureSpec(360, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(640, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 360, 640);
    }

    private View view(String id) {
        return (View) engine.lookupValue(id);
    }

    @Test
    public void pageScriptBuildsItsViewTree() {
        start("widget/native/page.js");

        // The page's body is root's only child, and the engine's id lookup returns the same view
        // objects that sit in the tree.
        ViewGroup body = (ViewGroup) root.getChildAt(0);
        assertEquals(body, view("body"));
        ViewGroup column = (ViewGroup) body.getChildAt(0);
        assertEquals(column, view("column"));
        assertEquals(2, column.getChildCount());
        assertEquals("Hello", ((TextView) column.getChildAt(0)).getText().toString());
        assertEquals("Tap me", ((TextView) column.getChildAt(1)).getText().toString());
        assertEquals(column.getChildAt(1), view("button"));
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void styleSheetAndInlineStylesLayOutAndColourTheViews() {
        start("widget/native/page.js");
        View body = view("body");
        View column = view("column");
        TextView title = (TextView) view("title");
        TextView button = (TextView) view("button");

        // body fills the host; the column stretches across it, its padding 20px
        assertEquals(360, body.getWidth());
        assertEquals(640, body.getHeight());
        assertEquals(360, column.getWidth());
        assertEquals(20, title.getTop());
        // align-items: center, fixed button size, margin-bottom 12px under the title
        assertEquals(120, button.getWidth());
        assertEquals(40, button.getHeight());
        assertEquals((360 - 120) / 2, button.getLeft());
        // The title's width depends on its text, so half the leftover may be fractional; a 1 px
        // tolerance covers rounding.
        assertEquals((360 - title.getWidth()) / 2f, title.getLeft(), 1f);
        assertEquals(title.getBottom() + 12, button.getTop());
        assertEquals(button.getBottom() + 20, column.getHeight());
        // colours from the sheet (class) and from inline style
        assertEquals(0xff336699, title.getCurrentTextColor());
        assertEquals(20f, title.getTextSize(), 0.01f);
        assertEquals(0xffffffff, button.getCurrentTextColor());
        assertEquals(0xffeeeeee, ((RoundedDrawable) column.getBackground()).getColor());
        assertEquals(0xffcc3333, ((RoundedDrawable) button.getBackground()).getColor());
        assertEquals(0xffffffff, ((RoundedDrawable) body.getBackground()).getColor());

        // the button's rounded corners squared by a style: its corner is drawn
        assertEquals(0, Color.alpha(pixel(button, 0, 0)));
        engine.evaluate("button.set({style: 'background-color: #cc3333; border-radius: 0px'})");
        layout(root);
        assertEquals(0xff, Color.alpha(pixel(button, 0, 0)));
        // a top border alone under rounded corners is drawn
        engine.evaluate("$api.create('div', {id: 'card', parent: 'column', style: 'width: 60px; height: 40px;"
                + " background-color: #ffffff; border-top: 4px solid #ff0000; border-radius: 10px'})");
        layout(root);
        // (30, 1) lies within the 4 px red top border, midway along the 60 px card.
        assertEquals(0xffff0000, pixel(view("card"), 30, 1));
        // a radius past half the box is resolved again when the box grows
        engine.evaluate("var pill = $api.create('div', {id: 'pill', parent: 'column', style: 'width: 60px; height: 20px;"
                + " background-color: #ffffff; border-radius: 100px'})");
        layout(root);
        // At 60x20 a 100 px radius is clamped to half the 20 px height; the centre (30, 10) is
        // white fill. At 60x60 the radius must become 30. Point (2, 12) is √(28² + 18²) ≈ 33.3 px
        // from the centre (30, 30), so it falls outside and is transparent. With the old radius of
        // 10 it would sit on the straight edge and be opaque.
        assertEquals(0xffffffff, pixel(view("pill"), 30, 10));
        engine.evaluate("pill.set({style: 'width: 60px; height: 60px; background-color: #ffffff; border-radius: 100px'})");
        layout(root);
        assertEquals(0, Color.alpha(pixel(view("pill"), 2, 12)));
        // a border taken away while the fill stays is no longer drawn
        engine.evaluate("pill.set({style: 'width: 60px; height: 60px; background-color: #ffffff; border: 4px solid #000000'})");
        layout(root);
        // (1, 30) is inside a 4 px left border, so it is black. With a 0 px border the same pixel
        // shows the white fill.
        assertEquals(0xff000000, pixel(view("pill"), 1, 30));
        engine.evaluate("pill.set({style: 'width: 60px; height: 60px; background-color: #ffffff; border: 0px solid #000000'})");
        layout(root);
        assertEquals(0xffffffff, pixel(view("pill"), 1, 30));
        // a border whose style alone changes is drawn in the new style
        engine.evaluate("var box = $api.create('div', {id: 'box', parent: 'column', style: 'width: 60px; height: 40px;"
                + " background-color: #ffffff; border: 4px solid #000000'})");
        layout(root);
        // (14, 2) is in the top border: black when solid, white once the border is dashed, as the
        // pixel falls in a gap of the dashes.
        assertEquals(0xff000000, pixel(view("box"), 14, 2));
        engine.evaluate("box.set({style: 'width: 60px; height: 40px; background-color: #ffffff; border: 4px dashed #000000'})");
        layout(root);
        assertEquals(0xffffffff, pixel(view("box"), 14, 2));

        // a sheet's value that holds a colon is kept; empty content leaves the rest of the class applied
        engine.evaluate("$api.create('style', {textContent: \".clock { content: 'Time: '; } .plain { content: ''; color: #ff0000; }\"});"
                + "$api.create('text', {id: 'clock', parent: 'column', 'class': 'clock', text: 'Noon'});"
                + "$api.create('text', {id: 'plain', parent: 'column', 'class': 'plain', text: 'Noon'});");
        // The content value keeps the part after its colon, and the expected text places it right
        // before the element's own text. The empty content in .plain still lets that class's
        // colour apply.
        assertEquals("Time:Noon", ((TextView) view("clock")).getText().toString());
        assertEquals(0xffff0000, ((TextView) view("plain")).getCurrentTextColor());

        // a state's colour goes when the state does, though the class brings styles of its own
        engine.evaluate("$api.create('style', {textContent: '#ok { background-color: #0000ff; }"
                + " #ok:disabled { background-color: #ff0000; } .btn { margin-top: 4px; }'});"
                + "var ok = $api.create('text', {id: 'ok', parent: 'column', 'class': 'btn', text: 'OK'});"
                + "ok.set({disabled: true});");
        // Disabled, the :disabled rule gives red. Re-enabled, the #ok blue returns even though
        // .btn also matches and adds a margin.
        assertEquals(0xffff0000, ((RoundedDrawable) view("ok").getBackground()).getColor());
        engine.evaluate("ok.set({disabled: false});");
        assertEquals(0xff0000ff, ((RoundedDrawable) view("ok").getBackground()).getColor());
    }

    private static int pixel(View view, int x, int y) {
        // x and y are in the view's own coordinates. The bitmap is the view's full size, and
        // drawing includes its background and children.
        Bitmap shot = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(shot));
        return shot.getPixel(x, y);
    }

    @Test
    public void eventsAndPageLifecycleReachTheScript() {
        start("widget/native/page.js");
        TextView title = (TextView) view("title");

        // The touch-down handler runs at once, with no looper drain. The click handler is posted;
        // it counts taps and logs the down point at verbose level.
        view("button").dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 10, 0));
        assertEquals("Touching", title.getText().toString());
        view("button").performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Tapped 1", title.getText().toString());
        CacheMessage log = console.get(console.size() - 1);
        assertEquals("tapped at 10 10", log.getMessage());
        assertEquals(Log.VERBOSE, log.getLevel());
        // The title has a 'tap' handler; its count starts at 0.
        title.performClick();
        assertEquals("tap 0", title.getText().toString());
        // Parallel arrays: each action is expected to produce its event name followed by the
        // coordinates x,y.
        int[] actions = {MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL};
        String[] names = {"touchmove", "touchend", "touchcancel"};
        for (int i = 0; i < actions.length; i++) {
            view("button").dispatchTouchEvent(MotionEvent.obtain(0, 0, actions[i], 10, 20, 0));
            assertEquals(names[i] + " 10,20", title.getText().toString());
        }
        view("button").dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 5, 6, 0));
        // Holding the down at (5, 6) for the platform's long-press timeout fires longpress with
        // the down's coordinates.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ViewConfiguration.getLongPressTimeout()));
        assertEquals("longpress 5,6", title.getText().toString());
        engine.evaluate("column.on('resize', function (e) {"
                + " title.set({text: 'Resized ' + e.detail.width + 'x' + e.detail.height}); });");
        // Relaying out at 300 px wide and then dispatching pre-draw is what delivers resize to the
        // script. The reported height is read back from the column.
        root.measure(View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(640, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 300, 640);
        root.getViewTreeObserver().dispatchOnPreDraw();
        assertEquals("Resized 300x" + view("column").getHeight(), title.getText().toString());

        // setCapacity with GONE or VISIBLE drives the page's hide and show handlers; "Shown 1"
        // counts the shows.
        engine.setCapacity(View.GONE);
        assertEquals("Hidden", title.getText().toString());
        engine.setCapacity(View.VISIBLE);
        assertEquals("Shown 1", title.getText().toString());

        // destroy removes the page's views from the host.
        engine.destroy();
        assertEquals(0, root.getChildCount());
    }

    @Test
    public void clickBoundAfterTapReportsWherePressed() {
        start("widget/native/page.js");
        TextView title = (TextView) view("title");
        // the page bound 'tap' on the title; a 'click' bound now takes its place
        engine.evaluate("title.on('click', function (e) { title.set({text: 'clicked ' + e.detail.x}); });");
        title.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 30, 5, 0));
        title.performClick();
        assertEquals("clicked 30", title.getText().toString());
    }

    @Test
    public void syntaxErrorIsReportedAndBuildsNothing() {
        start("widget/native/broken.js");

        assertEquals(0, root.getChildCount());
        CacheMessage error = console.get(0);
        assertEquals(Log.ERROR, error.getLevel());
        assertEquals(3, error.getLineNumber());
        assertTrue(error.getMessage(), error.getMessage().contains("broken.js"));
    }
}
