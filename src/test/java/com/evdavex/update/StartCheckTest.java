package com.evdavex.update;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;

import com.evdavex.UpdateStrings;
import com.evdavex.update.stub.MamServer;
import com.uzmap.pkg.EntranceActivity;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

/**
 * The started app (a development build, where the start-time services run): it checks its
 * authorization, which the stand-in refuses, finds a newer version, downloads and installs its apk,
 * and sends its usage statistics.
 */
@RunWith(RobolectricTestRunner.class)
public class StartCheckTest {

    private MamServer server;

    @Before
    public void start() throws Exception {
        server = MamRun.startServer();
        System.setProperty("uzmap.devMode", "true");
        System.setProperty("uzmap.debuggable", "true");
    }

    @After
    public void stop() {
        MamRun.stopServer(server);
        System.clearProperty("uzmap.devMode");
        System.clearProperty("uzmap.debuggable");
    }

    private static AlertDialog shown(String title) {
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            if (d instanceof AlertDialog && title.equals(String.valueOf(((ShadowAlertDialog) Shadow.extract(d)).getTitle()))) {
                return (AlertDialog) d;
            }
        }
        return null;
    }

    @Test
    public void refusedAuthClosesTheAppNewerVersionShowsTheUpdateDialogAndUsageIsSent() throws Exception {
        server.setVersion("2.0.0", "faster", new byte[] {1});
        EntranceActivity entrance = Robolectric.buildActivity(EntranceActivity.class).setup().get();

        MamRun.until(() -> shown(UpdateStrings.appLimitedMessage) != null);
        assertTrue(server.getRequests("/auth").get(0).has("appId"));

        MamRun.until(() -> shown(UpdateStrings.updateInfoTitle) != null);
        ShadowAlertDialog update = Shadow.extract(shown(UpdateStrings.updateInfoTitle));
        assertTrue(String.valueOf(update.getMessage()).contains("2.0.0"));
        assertTrue(String.valueOf(update.getMessage()).contains("faster"));
        assertEquals("1.0.0", server.getRequests("/AM_Service_API/CheckUpdate").get(0).getString("appVersion"));

        MamRun.until(() -> !server.getRequests("/v1/statistics").isEmpty());
        JSONObject device = new JSONObject(server.getRequests("/v1/statistics").get(0).getString("device"));
        assertEquals("1.0.0", device.getString("appVersion"));

        // Update: the apk is downloaded into the cache and handed to the package installer.
        shown(UpdateStrings.updateInfoTitle).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        MamRun.until(() -> shadowOf(entrance).peekNextStartedActivity() != null);
        Intent install = shadowOf(entrance).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());

        shown(UpdateStrings.appLimitedMessage).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        MamRun.until(entrance::isFinishing);
    }
}
