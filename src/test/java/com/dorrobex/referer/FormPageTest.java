/*
 * Robolectric tests that start the form, text and image pages from widget/native through the
 * engine on a fresh root, then act on the page's views as a user would (setText for typing,
 * clicks, editor actions, key and touch events) and check what the page script wrote back, mostly
 * into its title view. After each action the main looper is idled so posted events reach the
 * script before the check. Two tests build ProgressBarView or PickerLayout directly to check how
 * they take attributes and data, and two serve images from a local HTTP server for the image and
 * rich-text pages.
 */
package com.dorrobex.referer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.Typeface;
import android.os.Looper;
import android.text.InputType;
import android.text.Spanned;
import android.text.method.PasswordTransformationMethod;
import android.text.style.ImageSpan;
import android.text.style.StyleSpan;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.SeekBar;
import android.widget.Spinner;
import android.widget.TextView;

import com.dorrobex.cache.CacheFactory;
import com.dorrobex.cache.CacheOperations;
import com.dorrobex.picker.PickerColumn;
import com.dorrobex.picker.PickerData;
import com.dorrobex.picker.PickerLayout;
import com.dorrobex.progress.ProgressBarAttrs;
import com.dorrobex.progress.ProgressBarView;
import com.dorrobex.third.gif.GifDrawable;

import com.sun.net.httpserver.HttpServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.ByteArrayOutputStream;
import java.net.InetSocketAddress;
import java.util.Arrays;
import java.util.Base64;
import java.util.List;

/**
 * The form and text pages shipped in assets/widget/native: the run types and taps as a user would, and reads
 * what the page script got back in its title.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class FormPageTest {

    private CacheOperations engine;
    private FrameLayout root;

    @Before
    public void setUp() {
        root = NativePageTest.newRoot();
        engine = CacheFactory.create(root);
        engine.setCallback(new NativePageTest.NoModules());
    }

    /**
     * Idles after starting, so work the page posts at start-up is done before any view is read.
     */
    private void start(String page) {
        engine.start(page);
        idle();
    }

    /**
     * Runs the main looper's due tasks, so events an action posted reach the page script before
     * the assertion.
     */
    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private View view(String id) {
        return (View) engine.lookupValue(id);
    }

    /**
     * Text of the title view, where the page reports the events these tests check.
     */
    private String title() {
        return ((TextView) view("title")).getText().toString();
    }

    @Test
    public void textPageShowsHeadingsBoldAndItalic() {
        start("widget/native/text.js");
        TextView h1 = (TextView) view("h1");
        TextView h6 = (TextView) view("h6");
        assertEquals("Heading 1", h1.getText().toString());
        assertEquals(Typeface.BOLD, h1.getTypeface().getStyle());
        // HeadingComponent's sizes: 16 x font scale x text scale per level
        assertEquals(16 * 2f * 2.33f, h1.getTextSize(), 0.01f);
        // That gives 74.56 for h1 and about 7.18 for h6, each matched within 0.01.
        assertEquals(16 * 0.67f * 0.67f, h6.getTextSize(), 0.01f);
        assertEquals("A paragraph.", ((TextView) view("p")).getText().toString());
        assertEquals(Typeface.BOLD, ((TextView) view("b")).getTypeface().getStyle());
        assertEquals(Typeface.ITALIC, ((TextView) view("i")).getTypeface().getStyle());
    }

    @Test
    public void inputEventsReachTheScript() {
        start("widget/native/form.js");
        TextView name = (TextView) view("name");
        assertEquals("Your name", name.getHint().toString());
        // the title's colour comes from the sheet the page links (form.css)
        assertEquals(0xff336699, ((TextView) view("title")).getCurrentTextColor());
        // setText stands in for typing; the script's report is seen only after idling.
        name.setText("Ann");
        idle();
        assertEquals("Typed Ann", title());

        // past maxlength (8) the field keeps the first 8 characters
        name.setText("Annabelle Lee");
        idle();
        assertEquals("Typed Annabell", title());
    }

    @Test
    public void inputMethodsValueTypeConfirmAndLineChangeReachTheScript() {
        start("widget/native/form.js");
        TextView name = (TextView) view("name");
        // focus and blur are called through the script, and each reports itself in the title.
        engine.evaluate("name.callMethod('focus')");
        idle();
        assertTrue(name.isFocused());
        assertEquals("Focus", title());
        engine.evaluate("name.set({type: 'password'}); name.set({value: 'Bo'})");
        idle();
        assertEquals("Bo", name.getText().toString());
        assertTrue(name.getTransformationMethod() instanceof PasswordTransformationMethod);
        // the keyboard's action key
        name.onEditorAction(EditorInfo.IME_ACTION_DONE);
        idle();
        assertEquals("Confirmed Bo", title());
        engine.evaluate("name.callMethod('blur')");
        idle();
        assertFalse(name.isFocused());
        assertEquals("Blur", title());
        // the textarea reports a change of its line count
        ((TextView) view("note")).setText("Two\nlines");
        idle();
        assertEquals("Lines 2", title());
    }

    @Test
    public void keysAfterValueApplyAndPasswordKeyboardMasks() {
        start("widget/native/form.js");
        // a field created with a value and auto-correct gets both
        engine.evaluate("$api.create('input', {id: 'code', parent: 'form', value: 'Bo', autoCorrect: true})");
        // The field is created from the script, so it must be idled before it can be looked up.
        idle();
        TextView code = (TextView) view("code");
        assertEquals("Bo", code.getText().toString());
        // Checks only the auto-correct flag, whatever other input-type bits are set.
        assertTrue((code.getInputType() & InputType.TYPE_TEXT_FLAG_AUTO_CORRECT) != 0);
        // the password keyboard type masks what is typed
        TextView name = (TextView) view("name");
        engine.evaluate("name.set({'keyboard-type': 'password'})");
        idle();
        assertTrue(name.getTransformationMethod() instanceof PasswordTransformationMethod);
    }

    @Test
    public void checkBoxTapReachesTheScript() {
        start("widget/native/form.js");
        CompoundButton agree = (CompoundButton) view("agree");
        // performClick toggles the box as a tap would and fires its listener.
        agree.performClick();
        idle();
        assertTrue(agree.isChecked());
        assertEquals("Agree true", title());
    }

    @Test
    public void submitSendsTheFieldsAndResetClearsThem() {
        start("widget/native/form.js");
        ((TextView) view("name")).setText("Ann");
        ((TextView) view("note")).setText("Two\nlines");
        // Both text fields and both boxes are set before submit, so the title shows all four
        // values.
        view("agree").performClick();
        view("notify").performClick();
        view("submit").performClick();
        idle();
        // The note's line break is kept in what the form sends.
        assertEquals("Sent Ann yes true Two\nlines", title());
        assertEquals("Submit", ((TextView) view("submit")).getText().toString());

        // Reset empties both text fields and unticks both boxes; the second submit shows what an
        // empty form sends.
        view("reset").performClick();
        idle();
        assertEquals("Reset", title());
        assertEquals("", ((TextView) view("name")).getText().toString());
        assertEquals("", ((TextView) view("note")).getText().toString());
        assertFalse(((CompoundButton) view("agree")).isChecked());
        assertFalse(((CompoundButton) view("notify")).isChecked());
        view("submit").performClick();
        idle();
        // the unchecked checkbox sends no value
        assertEquals("Sent  undefined false ", title());
    }

    private void touch(View v, int action, float x) {
        // Touches at the view's vertical centre.
        touch(v, action, x, v.getHeight() / 2f);
    }

    private void touch(View v, int action, float x, float y) {
        // One MotionEvent with down and event time 0 and no meta state, dispatched straight to the
        // view.
        v.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, x, y, 0));
    }

    @Test
    public void sliderDragAndProgressReachTheScript() {
        start("widget/native/form.js");
        // Layout gives the SeekBar a width, which the drag positions below are computed from.
        NativePageTest.layout(root);
        SeekBar volume = (SeekBar) view("volume");
        // Starting values set by the page: volume 3, loading at 40.
        assertEquals(3, volume.getProgress());
        assertEquals(40, ((ProgressBar) view("loading")).getProgress());
        // the user drags the thumb to the right end: one change event on release
        touch(volume, MotionEvent.ACTION_DOWN, volume.getWidth() / 2f);
        touch(volume, MotionEvent.ACTION_MOVE, volume.getWidth());
        touch(volume, MotionEvent.ACTION_UP, volume.getWidth());
        idle();
        assertEquals("Volume 10", title());
        // a step keeps the value and sets how far a key moves it
        engine.evaluate("volume.set({value: 3, step: 2})");
        assertEquals(3, volume.getProgress());
        // One right-arrow press moves the value by the step: 3 + 2 = 5.
        volume.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_RIGHT));
        volume.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_DPAD_RIGHT));
        assertEquals(5, volume.getProgress());
    }

    @Test
    public void progressTakesAValueAboveTheDefaultMax() {
        // Built without a page, so only the attribute handling is tested.
        ProgressBarView bar = new ProgressBarView(root.getContext());
        // value comes before max: it must not be cut to the default max of 100
        JsonMap attrs = new JsonMap();
        attrs.put("value", 150);
        attrs.put("max", 200);
        new ProgressBarAttrs(null).configure(bar, attrs);
        // Both checks fail if the value was clamped to 100 before max was applied.
        assertEquals(200, bar.getMax());
        assertEquals(150, bar.getProgress());
    }

    @Test
    public void groupsReportTheirChoiceAndSubmitWithTheForm() {
        start("widget/native/form.js");
        // Blue is tapped before red, yet the expected report is red,blue.
        view("blue").performClick();
        view("red").performClick();
        idle();
        assertEquals("Colors red,blue", title());
        // Tapping large after small leaves only large checked: the size buttons act as one radio
        // group.
        view("small").performClick();
        view("large").performClick();
        idle();
        assertEquals("Size l", title());
        assertFalse(((CompoundButton) view("small")).isChecked());
        view("terms").performClick();
        view("submit").performClick();
        idle();
        assertEquals("volume=3 colors=red,blue size=l terms=read", ((TextView) view("sent")).getText().toString());
        // After reset, submit sends volume 0, not the starting 3, and no value for the groups or
        // terms.
        view("reset").performClick();
        idle();
        assertFalse(((CompoundButton) view("large")).isChecked());
        assertFalse(((CompoundButton) view("red")).isChecked());
        view("submit").performClick();
        idle();
        assertEquals("volume=0 colors=undefined size=undefined terms=undefined", ((TextView) view("sent")).getText().toString());
    }

    @Test
    public void radioAddedCheckedWithoutAnIdIsUncheckedByTheNextChoice() {
        start("widget/native/form.js");
        // The new radio has no id and starts checked, so the test can reach it only through the
        // group's children.
        engine.evaluate("$api.create('radio', {parent: 'size', value: 'm', text: 'Medium', checked: true})");
        idle();
        // Index 2: the test expects the added radio after the group's first two children.
        CompoundButton medium = (CompoundButton) ((ViewGroup) view("size")).getChildAt(2);
        assertTrue(medium.isChecked());
        view("large").performClick();
        idle();
        assertEquals("Size l", title());
        // Choosing large must uncheck the radio that has no id.
        assertFalse(medium.isChecked());
    }

    @Test
    public void aRemovedCheckBoxLeavesItsGroup() {
        start("widget/native/form.js");
        view("red").performClick();
        view("blue").performClick();
        idle();
        ((ViewGroup) view("colors")).removeView(view("red"));
        // Red was checked but is gone from the view tree, so only blue is sent.
        view("submit").performClick();
        idle();
        assertEquals("volume=3 colors=blue size=undefined terms=undefined", ((TextView) view("sent")).getText().toString());
    }

    @Test
    public void selectAndPickerChoicesReachTheScript() throws Exception {
        start("widget/native/form.js");
        NativePageTest.layout(root);
        // the select's drop-down sets the row the user picked on its spinner
        Spinner fruit = (Spinner) ((ViewGroup) view("fruit")).getChildAt(0);
        assertEquals("Pear", fruit.getAdapter().getItem(1));
        // The choice reaches the script after the next layout, giving Fruit 2.
        fruit.setSelection(2);
        NativePageTest.layout(root);
        assertEquals("Fruit 2", title());

        // the picker opens its dialog on Oslo, Rome, Lima at row 1; a drag of one row up, then OK
        view("city").performClick();
        // The latest dialog shown, which the tap on city opened.
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        // The first column of the PickerLayout inside the dialog's custom view.
        PickerColumn column = ((PickerLayout) ((ViewGroup) dialog.findViewById(android.R.id.custom)).getChildAt(0)).getColumn(0);
        assertEquals("Rome", column.getSelectedValue());
        // Measured with unspecified specs (0, 0), so its height is known without a layout pass.
        column.measure(0, 0);
        int row = column.getMeasuredHeight() / 5; // five rows show
        // A drag up by one row from y 100 moves the selection one row on, from Rome at 1 to Lima
        // at 2.
        touch(column, MotionEvent.ACTION_DOWN, 0, 100);
        touch(column, MotionEvent.ACTION_MOVE, 0, 100 - row);
        touch(column, MotionEvent.ACTION_UP, 0, 100 - row);
        // Waits up to about 20 s for the column to settle on index 2, idling so its motion and
        // reports run.
        for (int i = 0; i < 200 && column.getSelectedIndex() != 2; i++) {
            Thread.sleep(100);
            idle();
        }
        assertEquals("Lima", column.getSelectedValue());
        // The column reports its row while the dialog is still open.
        assertEquals("Column 0 row 2", title());
        // OK commits the column's row as the city.
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals("City 2", title());

        view("city").performClick();
        // Cancelling reports a cancel, not a row.
        ShadowAlertDialog.getLatestAlertDialog().cancel();
        idle();
        assertEquals("City cancelled", title());
    }

    @Test
    public void selectTakesNumbersThroughSetData() {
        start("widget/native/form.js");
        // Numbers given to setData show as strings in the spinner.
        engine.evaluate("fruit.callMethod('setData', {data: [10, 20]})");
        idle();
        Spinner fruit = (Spinner) ((ViewGroup) view("fruit")).getChildAt(0);
        assertEquals(2, fruit.getAdapter().getCount());
        assertEquals("20", fruit.getAdapter().getItem(1));
    }

    /**
     * Minimal PickerData over a list of columns: the first column doubles as the items, and there
     * is no separator.
     */
    private static PickerData pickerData(final List<List<Object>> columns) {
        return new PickerData() {
            public int getColumnCount() {
                return columns.size();
            }

            public List<Object> getItems() {
                return columns.get(0);
            }

            public String getSeparator() {
                return null;
            }

            public List<List<Object>> getColumns() {
                return columns;
            }
        };
    }

    @Test
    public void pickerTakesNewDataWithFewerRowsOrColumns() {
        PickerLayout picker = new PickerLayout(root.getContext());
        picker.setData(pickerData(Arrays.asList(Arrays.<Object>asList("a", "b", "c"), Arrays.<Object>asList("d", "e", "f"))));
        // Both columns on their last row, index 2, before the data shrinks.
        picker.getColumn(0).setSelectedIndex(2);
        picker.getColumn(1).setSelectedIndex(2);
        // the second column now has one row
        picker.setData(pickerData(Arrays.asList(Arrays.<Object>asList("a", "b", "c"), Arrays.<Object>asList("g"))));
        // Column 0 keeps index 2 since it still has three rows; column 1, now one row, falls back
        // to 0.
        assertEquals(2, picker.getItems().get(0).getSelectedIndex());
        assertEquals(0, picker.getItems().get(1).getSelectedIndex());
        assertEquals("g", picker.getColumn(1).getSelectedValue());
        // then one column of one row: the second column goes
        picker.setData(pickerData(Arrays.asList(Arrays.<Object>asList("h"))));
        // Column count and the list of selections both drop to one.
        assertEquals(1, picker.getColumnCount());
        assertEquals(1, picker.getItems().size());
        assertEquals(0, picker.getItems().get(0).getSelectedIndex());
        assertEquals("h", picker.getColumn(0).getSelectedValue());
    }

    /** Serves a 40x30 PNG and a 1x1 GIF on 127.0.0.1; anything else is a 404. */
    private static HttpServer serveImages() throws Exception {
        // A 40x30 bitmap of one colour, compressed as PNG, where the quality argument has no
        // effect.
        Bitmap bitmap = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(0xff336699);
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, png);
        byte[] gif = Base64.getDecoder().decode("R0lGODlhAQABAIAAAAAAAP///yH5BAEAAAAALAAAAAABAAEAAAIBRAA7");
        // Port 0 lets the system pick a free port; tests read it back through
        // getAddress().getPort().
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            String path = exchange.getRequestURI().getPath();
            // A .png path containing missing gets the not-found text, as does any path that is
            // neither PNG nor GIF.
            byte[] body = path.endsWith(".png") && !path.contains("missing") ? png.toByteArray()
                    : path.endsWith(".gif") ? gif : "not found".getBytes();
            // Status follows body length: the 9-byte not-found text gets 404, any longer body 200.
            exchange.sendResponseHeaders(body.length > 9 ? 200 : 404, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        server.start();
        return server;
    }

    @Test
    public void imagesShowThePlaceholderThenLoadOrFail() throws Exception {
        HttpServer server = serveImages();
        try {
            start("widget/native/image.js");
            // show() is given the server's root URL with its chosen port.
            engine.evaluate("show('http://127.0.0.1:" + server.getAddress().getPort() + "/')");
            NativePageTest.layout(root);
            // Waits up to about 20 s until the title holds three comma-separated events.
            for (int i = 0; i < 200 && title().split(", ").length < 3; i++) {
                Thread.sleep(100);
                idle();
            }
            List<String> events = Arrays.asList(title().split(", "));
            // containsAll, so the order in which the loads finish does not matter.
            assertTrue(events.toString(), events.containsAll(Arrays.asList("photo load 40x30", "anim load 1x1", "missing error")));
            // The GIF is shown through GifDrawable.
            assertTrue(((ImageView) view("anim")).getDrawable() instanceof GifDrawable);
            // the missing picture leaves the placeholder shipped with the page (16x16)
            assertEquals(16, ((ImageView) view("missing")).getDrawable().getIntrinsicWidth());
            assertEquals(ImageView.ScaleType.FIT_CENTER, ((ImageView) view("photo")).getScaleType());
        } finally {
            // Stops the server at once, also when an assertion failed.
            server.stop(0);
        }
    }

    @Test
    public void richTextShowsMarkupAndAServedPicture() throws Exception {
        HttpServer server = serveImages();
        try {
            start("widget/native/text.js");
            NativePageTest.layout(root);
            TextView rich = (TextView) view("rich");
            // Compared trimmed, so whitespace around the rendered markup does not count.
            assertEquals("Rich bold text", rich.getText().toString().trim());
            // rich text added to the shown page and given its markup before the next layout
            engine.evaluate("$api.create('rich-text', {id: 'late', parent: 'page'}).set({nodes: '<p>Late</p>'})");
            NativePageTest.layout(root);
            assertEquals("Late", ((TextView) view("late")).getText().toString().trim());
            // showPicture is given the server's root URL with its port.
            engine.evaluate("showPicture('http://127.0.0.1:" + server.getAddress().getPort() + "/')");
            idle();
            Spanned text = (Spanned) rich.getText();
            ImageSpan[] images = text.getSpans(0, text.length(), ImageSpan.class);
            assertEquals("A picture: \uFFFC", text.toString().trim());
            // The first StyleSpan in the text must be italic.
            assertEquals(Typeface.ITALIC, text.getSpans(0, text.length(), StyleSpan.class)[0].getStyle());
            // The drawable's bounds stay zero-width until the picture has loaded; poll for up to
            // about 20 s.
            for (int i = 0; i < 200 && images[0].getDrawable().getBounds().width() == 0; i++) {
                Thread.sleep(100);
                idle();
            }
            // the picture the run served, at the width and height the markup gives
            assertEquals(new Rect(0, 0, 80, 60), images[0].getDrawable().getBounds());
            assertTrue(images[0].getDrawable().getCurrent() instanceof BitmapDrawable);
        } finally {
            server.stop(0);
        }
    }
}
