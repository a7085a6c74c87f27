/*
 * Checks how OriginWhitelist matches hosts: a wildcard rule admits its subdomains under either
 * scheme and nothing else, and a star rule opens every URL.
 */
package com.uzmap.pkg.uzcore.config;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class OriginWhitelistTest {

    @Test
    public void originRulesAllowOnlyTheirHosts() {
        OriginWhitelist list = new OriginWhitelist();
        list.addOrigin("*.example.com", false);
        assertTrue(list.isAllowedUrl("https://api.example.com/data"));
        assertTrue(list.isAllowedUrl("http://www.example.com/"));
        assertFalse(list.isAllowedUrl("https://evil.test/"));
        // A list with only host rules does not count as open.
        assertFalse(list.isOpen());
    }

    @Test
    public void starAllowsEveryUrlAndIgnoresLaterRules() {
        OriginWhitelist list = new OriginWhitelist();
        list.addOrigin("*", false);
        // A narrower rule added after the star does not take back the star's permission.
        list.addOrigin("only.example.com", false);
        assertTrue(list.isAllowedUrl("https://anything.test/x"));
    }
}
