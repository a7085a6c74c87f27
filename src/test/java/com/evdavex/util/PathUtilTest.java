/*
 * Checks PathUtil's URL and path rules, plus MimeUtils extensions and ObjectKeys cache names, on
 * fixed inputs.
 */
package com.evdavex.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The path rules page URLs, assets and cache files are resolved by. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class PathUtilTest {

    @Test
    public void relativeUrlsResolveAgainstTheirPage() {
        // ".." from the page's html folder climbs to widget, giving widget/img/x.png; an absolute
        // URL comes back unchanged.
        assertEquals("file:///data/widget/img/x.png",
                PathUtil.resolve("file:///data/widget/html/index.html", "../img/x.png"));
        assertEquals("http://h/y.png", PathUtil.resolve("file:///data/a.html", "http://h/y.png"));
        assertEquals("widget/html/a.js", PathUtil.combine("widget/html", "./a.js"));
        // "." is dropped, "b/.." cancels out and the double slash collapses, while the trailing
        // slash stays.
        assertEquals("/a/c/", PathUtil.normalizePath("/a/./b/../c//"));
        // Surrounding spaces, the query and the fragment are removed.
        assertEquals("page/home.stml", PathUtil.normalize(" page/home.stml?x=1#top "));
    }

    @Test
    public void assetPathsAndCacheNames() {
        assertTrue(PathUtil.isAssetPath("/android_asset/widget/a.mp3"));
        assertEquals("widget/a.png", PathUtil.toAssetPath("file:///android_asset/widget/a.png"));
        assertFalse(PathUtil.isAssetPath("/sdcard/a.png"));
        assertTrue(PathUtil.isLocal("/sdcard/a.png") && !PathUtil.isLocal("https://h/a.png"));
        // The extension comes out lowercase, with the query ignored.
        assertEquals("gif", MimeUtils.extensionOf("http://h/a.GIF?v=2"));
        // Any URL, spaces and ".." included, maps to exactly 32 lowercase hex digits.
        assertTrue(ObjectKeys.stringify("http://h/a b.png?x=/..").matches("[0-9a-f]{32}"));
    }
}
