/*
 * Checks that a stored package version unlike the current one leaves the installer not installed,
 * and that installIfNeeded then returns false at once while the copy goes on. The test polls until
 * the callback reports success, then expects the installer to count as installed, with sub-version
 * 0 and a config.xml in the widget folder.
 */
package com.evdavex.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.evdavex.update.MamRun;

import java.io.File;
import java.nio.file.Files;
import java.util.concurrent.atomic.AtomicReference;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** A first run, or a run after a version change, copies the app package into the widget folder. */
@RunWith(RobolectricTestRunner.class)
public class WidgetInstallerTest {

    @Test
    public void versionChangeCopiesAssetsWidgetAgain() throws Exception {
        // Seeds the inc_package preferences with a version name and a sub-version so the installer
        // sees a version change; commit writes them before the check below reads them.
        WidgetInstaller.getContext().getSharedPreferences("inc_package", Context.MODE_PRIVATE).edit()
                .putString("version_name", "0.9.0").putInt("sub_version", 3).commit();
        assertFalse(WidgetInstaller.isInstalled());

        // Holds the callback's result across threads; null means onFinish has not run yet, which
        // is the condition the wait below polls on.
        final AtomicReference<Boolean> done = new AtomicReference<Boolean>();
        assertFalse(WidgetInstaller.installIfNeeded(new ExtractCallback() {
            @Override
            public void onFinish(boolean ok, String info) {
                done.set(ok);
            }
        }));
        MamRun.until(() -> done.get() != null);

        assertTrue(done.get());
        assertTrue(WidgetInstaller.isInstalled());
        // The sub-version stored before the run was 3; after a full copy it reads 0.
        assertEquals(0, WidgetInstaller.getSubVersion());
        String config = new String(Files.readAllBytes(new File(WidgetInstaller.getWidgetDir(), "config.xml").toPath()), "UTF-8");
        assertTrue(config.contains("A6000000000001"));
        // Clears the preferences so a later test starts with no stored version.
        WidgetInstaller.getContext().getSharedPreferences("inc_package", Context.MODE_PRIVATE).edit().clear().commit();
    }
}
