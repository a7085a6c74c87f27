/*
 * Robolectric tests, run with native graphics so pixels are really drawn, that start a page script
 * under widget/native through the engine CacheFactory builds on a fresh root, lay the root out,
 * and then read back what the page put in its views. Each test looks views up by the ids the page
 * gives them, reading text results from TextViews and pixels from a CanvasView's bitmap. Camera
 * and video go through Robolectric's ShadowCamera and ShadowMediaPlayer, seeded before the page
 * starts, and the main looper is idled or stepped so posted callbacks and timed events run.
 */
package com.dorrobex.referer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.hardware.Camera;
import android.net.Uri;
import android.os.Looper;
import android.util.Base64;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.dorrobex.cache.CacheFactory;
import com.dorrobex.cache.CacheOperations;
import com.dorrobex.canvas.CanvasView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;

/**
 * The canvas of native pages (canvas, $graphics, $imagebitmap), video and camera, each run from a
 * page shipped in assets/widget/native, as NativePageTest runs its page.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CanvasPageTest {

    /**
     * Made anew in setUp, so no test sees another test's views.
     */
    private FrameLayout root;
    private CacheOperations engine;

    @Before
    public void setUp() {
        root = NativePageTest.newRoot();
        engine = CacheFactory.create(root);
        engine.setCallback(new NativePageTest.NoModules());
    }

    /**
     * Text of the TextView the page registered under id; any other view type fails the test at the
     * cast.
     */
    private String text(String id) {
        return ((TextView) engine.lookupValue(id)).getText().toString();
    }

    @Test
    public void pageDrawsShapesGradientTextAndImageAndReadsThemBack() {
        engine.start("widget/native/canvas.js");
        NativePageTest.layout(root);

        // getImageData in the page: red rectangle, green triangle, mid-grey gradient centre, the
        // blue image, and an untouched corner
        String[] px = text("pixels").split(" ");
        assertEquals("255,0,0,255", px[0]);
        assertEquals("0,255,0,255", px[1]);
        // The gradient centre is checked loosely: red within 20 of 128 (108 to 148) and blue equal
        // to red, so rounding in the gradient cannot fail the test.
        String[] grey = px[2].split(",");
        assertEquals(128, Integer.parseInt(grey[0]), 20);
        assertEquals(grey[0], grey[2]);
        assertEquals("0,0,255,255", px[3]);
        assertEquals("0,0,0,0", px[4]);

        Bitmap drawn = ((CanvasView) engine.lookupValue("canvas")).getBitmap();
        // Counts pure black pixels in the 50x30 box x 10..59, y 65..94 (1500 pixels); more than 20
        // shows text was drawn there without depending on glyph shapes.
        int ink = 0;
        for (int x = 10; x < 60; x++) {
            for (int y = 65; y < 95; y++) {
                ink += drawn.getPixel(x, y) == Color.BLACK ? 1 : 0;
            }
        }
        assertTrue("text drawn: " + ink, ink > 20);

        // toDataURL: a PNG of the same pixels
        String url = text("png");
        assertTrue(url, url.startsWith("data:image/png;base64,"));
        // The Base64 payload starts after the first comma of the data URL.
        byte[] bytes = Base64.decode(url.substring(url.indexOf(',') + 1), Base64.DEFAULT);
        Bitmap png = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
        assertEquals(200, png.getWidth());
        assertEquals(Color.RED, png.getPixel(20, 20));
        // A pixel inside the text box must match the live bitmap, so the PNG encodes the same
        // drawing.
        assertEquals(drawn.getPixel(30, 80), png.getPixel(30, 80));
    }

    @Test
    public void unknownLineCapOrJoinIsIgnoredAndAnEmptyAnticlockwiseArcDrawsNothing() {
        engine.start("widget/native/canvas.js");
        NativePageTest.layout(root);

        // on a blue stamp: an unknown cap and join change nothing, an anticlockwise arc from 0 to 0
        // (a pie at 0%) fills nothing, and the drawing after them still happens
        engine.evaluate("context('stamp', 10, 10).draw('fillStyle', '#0000ff').draw('fillRect', 0, 0, 10, 10)"
                + ".draw('lineCap', 'bogus').draw('lineJoin', 'bogus')"
                + ".draw('fillStyle', '#ff0000').draw('beginPath').draw('arc', 5, 5, 4, 0, 0, true).draw('fill')"
                + ".draw('fillStyle', '#00ff00').draw('fillRect', 0, 0, 2, 2).flush()");
        Bitmap stamp = ((CanvasView) engine.lookupValue("stamp")).getBitmap();
        // (5,5) is the arc's centre: still blue means the empty anticlockwise arc filled nothing;
        // green at (0,0) shows the later fillRect still ran.
        assertEquals(Color.BLUE, stamp.getPixel(5, 5));
        assertEquals(Color.GREEN, stamp.getPixel(0, 0));
    }

    @Test
    public void imageBitmapDecodesAPngWithCropAndResize() {
        engine.start("widget/native/imagebitmap.js");
        NativePageTest.layout(root);

        assertEquals("5x5", text("size"));
        Bitmap drawn = ((CanvasView) engine.lookupValue("canvas")).getBitmap();
        assertEquals(Color.BLUE, drawn.getPixel(2, 2));
        assertEquals(Color.RED, drawn.getPixel(7, 2));

        // bytes that are no picture: the page's onError hears of it
        engine.evaluate("bitmap.callMethod('loadEncodedImage', {image: new ArrayBuffer(8),"
                + " onSuccess: function (e) { size.set({text: 'decoded'}); },"
                + " onError: function (message) { size.set({text: 'error ' + message}); }});");
        // Lets the failure callback run before the text is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("error Could not load ImageBitmap", text("size"));
    }

    @Test
    public void cameraStartsTakesAPhotoAndRecords() throws InterruptedException {
        // Registers one back-facing camera as id 0, so the page has a camera to open.
        Camera.CameraInfo back = new Camera.CameraInfo();
        back.facing = Camera.CameraInfo.CAMERA_FACING_BACK;
        ShadowCamera.addCameraInfo(0, back);
        engine.start("widget/native/camera.js");
        NativePageTest.layout(root);

        // the camera opens on its own thread; the page takes a photo on initdone, then records
        for (int i = 0; i < 200 && !text("status").endsWith(".mp4"); i++) {
            // Up to 200 rounds, about 20 s: sleep for the camera thread, then advance the main
            // looper 100 ms, until status ends with a video path.
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
        String[] files = text("status").split(" ");
        assertTrue(text("status"), files[0].endsWith(".jpg") && files[1].endsWith(".mp4"));
        assertTrue(new File(files[0]).isFile());
    }

    @Test
    public void videoPlaysAFilePausesSeeksAndReportsEvents() throws Exception {
        // A real file in the cache dir, so Uri.fromFile gives a data source the shadow player can
        // be told about.
        File clip = new File(root.getContext().getCacheDir(), "clip.mp4");
        Files.write(clip.toPath(), new byte[] {0, 0, 0, 24, 'f', 't', 'y', 'p'});
        Uri uri = Uri.fromFile(clip);
        // 5000 ms duration and 100 ms preparation delay, so loadedmetadata reports 5 seconds.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(root.getContext(), uri),
                new ShadowMediaPlayer.MediaInfo(5000, 100));
        engine.start("widget/native/video.js");
        NativePageTest.layout(root);

        engine.evaluate("open('" + uri + "')");
        // 2600 ms of looper time: past the 100 ms preparation, playback passes seconds 0, 1 and 2,
        // giving three timeupdate events.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2600));
        // Pauses and seeks to second 1; where() then reports the position in milliseconds, 1000.
        engine.evaluate("pauseAndSeek(1)");
        shadowOf(Looper.getMainLooper()).idle();
        engine.evaluate("where()");
        assertEquals("loadedmetadata:5 play timeupdate:0 timeupdate:1 timeupdate:2 pause at:1000", text("events"));
    }
}
