/*
 * Builds an image request from a call's url, thumbnail flag, tag and cache policy, then answers
 * the script either at once from the cache or later from a fetch. loadCached replies only when a
 * usable cached file exists and returns whether it did, so a false result leaves the call
 * unanswered for fetchAsync. Both paths reply with a JSON object holding url, status and tag,
 * where status is true only for a local file path. Empty parameters leave request null, which
 * loadCached treats as a miss and fetchAsync answers as a failure.
 */
package com.uzmap.pkg.uzcore.uzmodule.options;

import com.evdavex.app.cache.CacheEntry;
import com.evdavex.app.cache.CacheListener;
import com.evdavex.app.cache.ErrorResult;
import com.evdavex.app.cache.ImageManager;
import com.evdavex.app.cache.ImageRequest;
import com.evdavex.util.StringUtils;
import com.uzmap.pkg.uzcore.common.WebContext;
import com.uzmap.pkg.uzcore.external.JsonBuilder;
import com.uzmap.pkg.uzcore.uzmodule.UZModuleContext;

public class ImageCacheContext extends UZModuleContext {

    public ImageRequest request;

    public ImageCacheContext(String param, WebContext ctx) {
        super(param, ctx);

        initRequest();
    }

    private void initRequest() {
        if (empty()) {
            return;
        }

        String url = optString("url");
        // The thumbnail option becomes useDiskCache, which later picks the thumbnail path over the
        // original file path.
        boolean useDiskCache = optBoolean("thumbnail", true);
        String tag = optString("tag");
        String policy = optString("policy", null);
        // 1: cache else network, 2: no cache, 3: cache only
        int prio;
        // A null or unrecognized policy maps to 1, and matching ignores case, so "NO_CACHE" gives
        // 2.
        if (policy == null) {
            prio = 1;
        } else if (policy.equalsIgnoreCase("cache_else_network")) {
            prio = 1;
        } else if (policy.equalsIgnoreCase("no_cache")) {
            prio = 2;
        } else if (policy.equalsIgnoreCase("cache_only")) {
            prio = 3;
        } else {
            prio = 1;
        }

        request = ImageRequest.create(url, useDiskCache, prio);
        request.tag = tag;
    }

    public boolean loadCached() {
        // Priority 2 skips the cache lookup entirely, so that policy always returns false here.
        if (request != null && (request.priority == 1 || request.priority == 3)) {
            CacheEntry entry = ImageManager.getDefault().lookup(request);
            if (entry != null && entry.fileExists()) {
                String filePath;
                if (request.useDiskCache) {
                    // A missing thumbnail path is derived from the file path with buildKey and
                    // stored on the entry, so later lookups of the same entry reuse it.
                    if (!entry.hasThumbnail()) {
                        entry.thumbPath = ImageManager.buildKey(entry.filePath, (String) null);
                    }

                    filePath = entry.thumbPath;
                } else {
                    filePath = entry.filePath;
                }

                // Returning false without replying leaves the call open for fetchAsync.
                if (filePath == null) {
                    return false;
                }

                JsonBuilder jb = new JsonBuilder();
                try {
                    jb.put("url", filePath);
                    jb.put("status", true);
                    jb.put("tag", request.tag);
                } catch (Exception e) {}
                success(jb.toJsonObject(), true);
                return true;
            }
        }
        return false;
    }

    public void fetchAsync() {
        if (request == null) {
            // Empty params: answered as a failed fetch, with no url.
            success(new JsonBuilder().put("url", "").put("status", false).toJsonObject(), true);
            return;
        }
        ImageManager.getDefault().fetchRequest(request, new CacheListener() {
            @Override
            public void onLoaded(CacheEntry entry) {
                notifyResult(true, entry);
            }

            @Override
            public void onFailed(ErrorResult error) {
                notifyResult(false, null);
            }
        });
    }

    /**
     * A failed fetch, or a successful one that wants a thumbnail but has no thumbPath, sends back
     * the remote request url with status false. Every other success sends the local file or
     * thumbnail path with status true.
     */
    private void notifyResult(boolean success, CacheEntry entry) {
        String resPath;
        boolean isLocal = true;
        if (success) {
            resPath = entry.filePath;

            if (request.useDiskCache) {
                resPath = entry.thumbPath;

                if (resPath == null) {
                    resPath = request.url;
                    isLocal = false;
                }
            }
        } else {
            resPath = request.url;
            isLocal = false;
        }

        JsonBuilder jb = new JsonBuilder();
        jb.put("url", resPath);
        jb.put("status", isLocal);
        jb.put("tag", request.tag);
        success(jb.toJsonObject(), true);
    }

    public boolean hasUrl() {
        return request != null && !StringUtils.isEmpty((CharSequence) request.url);
    }
}
