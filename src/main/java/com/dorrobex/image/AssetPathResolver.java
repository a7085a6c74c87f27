/*
 * Turns relative paths into absolute ones against a fixed base path. resolve tries its lookup
 * steps in order and returns the first non-null answer; if every step yields null, it appends the
 * url to the base as an encoded path and normalizes the result. combine and resolveRelative both
 * delegate to PathUtil.combine.
 */
package com.dorrobex.image;

import android.content.res.AssetManager;
import android.net.Uri;

import com.dorrobex.script.SourceResolver;
import com.evdavex.util.PathUtil;

import java.net.URI;
import java.util.List;

public class AssetPathResolver implements SourceResolver {
    private String basePath;
    final List<Uri> assetUris;
    private final AssetManager assetManager;
    static final Uri ASSET_ROOT_URI = Uri.parse("file:///android_asset/");
    final List<Uri> fileUris;

    public AssetPathResolver(AssetManager assetManager, String basePath, List<Uri> assets, List<Uri> files) {
        this.assetManager = assetManager;
        this.basePath = basePath;
        this.assetUris = assets;
        this.fileUris = files;
    }

    @Override
    public String resolve(String url) {
        String mapped = lookupMapped(url);
        if (mapped != null) {
            return mapped;
        }
        String external = lookupCached(url);
        if (external != null) {
            return external;
        }
        String local = resolveLocal(url);
        if (local != null) {
            return local;
        }
        // The url is appended without re-encoding, so any percent escapes it carries are kept;
        // normalization then folds "." and ".." segments.
        return normalizeUri(Uri.parse(this.basePath).buildUpon().appendEncodedPath(url).build().toString());
    }

    public String resolveRelative(String relativePath) {
        return PathUtil.combine(this.basePath, relativePath);
    }

    @Override
    public String combine(String path1, String path2) {
        return PathUtil.combine(path1, path2);
    }

    @Override
    public String getBasePath() {
        return this.basePath;
    }

    private String lookupCached(String url) {
        return null;
    }

    private String lookupMapped(String url) {
        return null;
    }

    private String resolveLocal(String url) {
        return resolveRelative(url);
    }

    private String normalizeUri(String input) {
        if (input.startsWith("file:///android_asset/")) {
            String assetPart = input.substring("file:///android_asset/".length(), input.length());
            return "file:///android_asset/" + toNormalizedUri(assetPart);
        }
        return toNormalizedUri(input).toString();
    }

    private URI toNormalizedUri(String input) {
        // URI.create throws IllegalArgumentException for strings that are not valid URIs, such as
        // ones with unescaped spaces.
        return URI.create(input).normalize();
    }
}
