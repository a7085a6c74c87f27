/*
 * Runs the app's two content providers under Robolectric: DataProvider, which exposes a file
 * through a content URI, and UProvider, which stores rows and answers only callers of the app's
 * own uid. Each provider is created with a ProviderInfo whose authority the test builds from the
 * package name.
 */
package com.uzmap.pkg.uzapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.app.Application;
import android.content.ContentValues;
import android.content.pm.ProviderInfo;
import android.database.Cursor;
import android.net.Uri;
import android.os.Process;
import android.provider.OpenableColumns;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowBinder;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class DataProviderTest {

    @Test
    public void sharedFileIsServedThroughItsContentUri() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        ProviderInfo info = new ProviderInfo();
        info.authority = app.getPackageName() + ".upms";
        info.grantUriPermissions = true;
        Robolectric.buildContentProvider(DataProvider.class).create(info);
        // The folder name has a space in it, so the name and size must still come back through the
        // URI.
        File file = new File(app.getFilesDir(), "sound files/ding.amr");
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write("ding".getBytes(StandardCharsets.UTF_8));
        }

        Uri uri = DataProvider.getFileUri(app, file);
        assertEquals("content", uri.getScheme());
        assertEquals(info.authority, uri.getAuthority());
        try (Cursor c = app.getContentResolver().query(uri, null, null, null, null)) {
            assertTrue(c.moveToFirst());
            assertEquals("ding.amr", c.getString(c.getColumnIndex(OpenableColumns.DISPLAY_NAME)));
            // The size is 4, the byte count of "ding" in UTF-8; the display name is the last path
            // segment.
            assertEquals(4, c.getLong(c.getColumnIndex(OpenableColumns.SIZE)));
        }
        // The MIME type follows the .amr extension.
        assertEquals("audio/amr", app.getContentResolver().getType(uri));
    }

    /** UProvider serves its tables to callers of the app's own uid only. */
    @Test
    public void sameUidProviderRefusesOtherApps() {
        Application app = RuntimeEnvironment.getApplication();
        ProviderInfo info = new ProviderInfo();
        info.authority = app.getPackageName() + ".uprovider";
        Robolectric.buildContentProvider(UProvider.class).create(info);
        Uri table = Uri.parse("content://" + info.authority + "/push");
        ContentValues values = new ContentValues();
        values.put("token", "t1");
        app.getContentResolver().insert(table, values);
        // The selection "token" finds the inserted row, whose column 1 holds the stored value.
        try (Cursor c = app.getContentResolver().query(table, null, "token", null, null)) {
            assertTrue(c.moveToFirst());
            assertEquals("t1", c.getString(1));
        }
        // A calling uid one above the app's own must be refused with IllegalArgumentException;
        // fail() runs only if the query goes through.
        ShadowBinder.setCallingUid(Process.myUid() + 1);
        try {
            app.getContentResolver().query(table, null, null, null, null);
            fail();
        } catch (IllegalArgumentException refused) {
        } finally {
            // Reset in finally so later tests run again as the app's own uid.
            ShadowBinder.reset();
        }
    }
}
