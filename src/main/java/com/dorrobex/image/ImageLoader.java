/*
 * Resolves resource paths through the host's resolver, then loads images, reads text or copies
 * files depending on where the resolved path points. load validates the request, rewrites its url
 * to the resolved form, wraps the callback in an ImageRequest kept in a pending list, and
 * dispatches it. Http urls go to the shared ImageManager through a listener, paths that
 * PathUtil.isData accepts are read by ImageUtils, and all others are loaded immediately by
 * ImageManager. Directory roots computed once in init decide which paths count as local for
 * copying.
 */
package com.dorrobex.image;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.util.Log;

import com.dorrobex.referer.AppContext;
import com.dorrobex.script.SourceResolver;
import com.dorrobex.referer.style.FileCopier;
import com.dorrobex.referer.util.LoaderException;
import com.evdavex.app.cache.CachedImage;
import com.evdavex.app.cache.ErrorResult;
import com.evdavex.app.cache.ImageListener;
import com.evdavex.app.cache.ImageManager;
import com.evdavex.app.cache.BitmapRequest;
import com.evdavex.app.cache.ImageUtils;
import com.evdavex.util.IoUtils;
import com.evdavex.util.PathUtil;
import com.evdavex.util.StringUtils;
import com.evdavex.web.EncodedText;
import com.evdavex.web.FontRequest;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class ImageLoader {
    private AppContext host;
    private ImageManager fetcher;
    private Context context;
    /**
     * Pending requests. Each ImageRequest removes itself once it reports a result or a failure, so
     * the entries that remain are loads still awaiting an answer.
     */
    private List<Object> requests;
    private SourceResolver resolver;
    private String storageRoot;
    private String dataDir;
    private String widgetDir;

    public interface Callback {
        void onResourceReady(Drawable drawable);

        void onLoadFailed(Drawable drawable);
    }

    public ImageLoader(AppContext host) {
        this.host = host;
        this.resolver = host.getPathResolver();
        // Stores the application context, which init needs before any directory field can be set.
        this.context = host.getContext().getApplicationContext();
        init();
    }

    public void reset() {
    }

    public final String loadCode(String path) {
        String absPath = resolveUrl(path);
        // Only local or asset sources are allowed: a resolved http url throws LoaderException
        // instead of being fetched.
        if (isRemoteUrl(absPath)) {
            throw new LoaderException("loadCode Do not support http res for " + absPath);
        }
        return readText(absPath);
    }

    public static String readText(String path) {
        FontRequest request = new FontRequest(path);
        EncodedText encodedText = com.evdavex.AppContext.getInstance().getCallback().load(request);
        // The callback's text is used only when the callback returns a result whose needsLoad() is
        // true; a null result, or false, falls back to reading the path with IoUtils.
        if (encodedText == null || !encodedText.needsLoad()) {
            return IoUtils.readText(path);
        }
        return encodedText.getText();
    }

    public final void copyTo(String srcPath, String destPath) {
        // Asset sources are copied by their path relative to the asset root, and sources under a
        // storage root by their Uri path; any other source is skipped without error.
        if (srcPath.startsWith("file:///android_asset/")) {
            FileCopier.copyAsset(this.context, srcPath.substring("file:///android_asset/".length()), destPath);
        } else if (isLocalPath(srcPath)) {
            FileCopier.copyFile(Uri.parse(srcPath).getPath(), destPath);
        }
    }

    public void load(BitmapRequest request, Callback callback) {
        checkRequest(request);
        // The url is overwritten in the request itself, so the fetcher, the decoders and the
        // ImageRequest key all see the resolved string.
        request.url = resolveUrl(request.url);
        ImageRequest imageRequest = createRequest(request.url, callback);
        if (request.isHttpUrl()) {
            fetchRemote(request, imageRequest);
        } else if (PathUtil.isData(request.url)) {
            loadFromFile(request, imageRequest);
        } else if (isNetworkPath(request.url)) {
            decodeRequest(request, imageRequest);
        } else {
            decodeRequest(request, imageRequest);
        }
    }

    private void fetchRemote(BitmapRequest request, final ImageRequest imageRequest) {
        // Without a fetcher only a warning is logged: the callback is not called and the request
        // stays in the pending list.
        if (this.fetcher == null) {
            Log.w("acw", "loadr remote image failed, no BitmapFetcher found！");
        } else {
            this.fetcher.loadImage(request, new ImageListener() {
                @Override
                public void onGetSuccess(CachedImage result) {
                    if (imageRequest != null) {
                        imageRequest.onDataFetched(result);
                    }
                }

                @Override
                public void onGetError(ErrorResult e) {
                    if (imageRequest != null) {
                        imageRequest.onFetchError(e);
                    }
                }
            });
        }
    }

    private void decodeRequest(BitmapRequest request, ImageRequest imageRequest) {
        if (this.fetcher == null) {
            Log.w("acw", "loadr remote image failed, no BitmapFetcher found！");
        } else if (imageRequest != null) {
            // Caching is turned off before the immediate load, and a null image is reported as a
            // failure with no error object.
            request.cacheEnabled = false;
            CachedImage image = ImageManager.loadImmediate(request);
            if (image != null) {
                imageRequest.onDataFetched(image);
            } else {
                imageRequest.onFetchError((ErrorResult) null);
            }
        }
    }

    private void loadFromFile(BitmapRequest request, ImageRequest imageRequest) {
        String filePath = request.url;
        if (imageRequest != null) {
            CachedImage image = ImageUtils.loadImage(filePath);
            if (image != null) {
                imageRequest.onDataFetched(image);
            } else {
                imageRequest.onFetchError((ErrorResult) null);
            }
        }
    }

    private ImageRequest createRequest(String url, Callback callback) {
        ImageRequest request = new ImageRequest(this.context.getResources(), this.requests, url, callback);
        this.requests.add(request);
        return request;
    }

    private String resolveUrl(String url) {
        // Absolute paths bypass the resolver and are returned unchanged.
        if (PathUtil.isAbsolute(url)) {
            return url;
        }
        return this.resolver.resolve(url);
    }

    public static boolean isRemoteUrl(String url) {
        return PathUtil.isHttpUrl(url);
    }

    private boolean isNetworkPath(String filePath) {
        return PathUtil.isFilePath(filePath) || isWidgetPath(filePath);
    }

    private boolean isWidgetPath(String filePath) {
        // Matches the widget directory anywhere in the path, not only as a prefix; a null path
        // never matches.
        return filePath != null && filePath.indexOf(this.widgetDir) >= 0;
    }

    public final boolean isLocalPath(String path) {
        return indexOfStorageRoot(path) >= 0;
    }

    public final int indexOfStorageRoot(String filePath) {
        int idx = -1;
        if (StringUtils.isEmpty((CharSequence) filePath)) {
            return -1;
        }
        if (!StringUtils.isEmpty((CharSequence) this.storageRoot)) {
            idx = filePath.indexOf(this.storageRoot);
            if (idx >= 0) {
                return idx;
            }
        }
        int idx2 = filePath.indexOf(this.dataDir);
        if (idx2 >= 0) {
            return idx2;
        }
        int idx3 = filePath.indexOf("/storage/");
        return idx3;
    }

    private static String getExternalRoot() {
        int sdkVersion = Build.VERSION.SDK_INT;
        return String.valueOf(Environment.getExternalStorageDirectory().getAbsolutePath()) + File.separator;
    }

    private static void checkRequest(BitmapRequest request) {
        if (StringUtils.isEmpty((CharSequence) request.url)) {
            throw new IllegalArgumentException("The image path is empty.");
        }
    }

    private void init() {
        this.requests = new ArrayList();
        this.fetcher = ImageManager.getDefault();
        // widgetDir is built from dataDir, so dataDir must be set first. Both end with a
        // separator, so a substring match cannot stop partway through a longer directory name.
        this.dataDir = this.context.getApplicationInfo().dataDir + File.separator;
        this.storageRoot = getExternalRoot();
        this.widgetDir = String.valueOf(this.dataDir) + "widget" + File.separator;
    }
}
