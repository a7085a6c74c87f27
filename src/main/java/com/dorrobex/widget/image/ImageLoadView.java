/*
 * An ImageView that fetches its main image and a placeholder through the engine's image loader and
 * tracks the outcome. A URL set while detached is only recorded; loading starts on attach, or at
 * once when set while attached, and loadedUrl stops the same URL being fetched twice. The
 * placeholder shows only until a real image is set, because imageSet makes later placeholder
 * drawables be dropped. Results update loadState and go to an optional ImageLoadReporter, and
 * rounded corners are made by clipping the canvas in onDraw.
 */
package com.dorrobex.widget.image;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.widget.ImageView;

import com.dorrobex.referer.AppContext;
import com.dorrobex.image.ViewTarget;
import com.dorrobex.a.style.StyleManager;
import com.dorrobex.render.ui.drawable.RoundedView;
import com.dorrobex.drawable.shape.CornerRadiiClipper;
import com.dorrobex.drawable.shape.RoundedBitmapDrawable;
import com.dorrobex.ui.lookup.BitmapSource;
import com.dorrobex.ui.container.ContainerLayout;
import com.evdavex.app.cache.BitmapRequest;
import com.evdavex.app.cache.NamedGifDrawable;

public class ImageLoadView extends ImageView implements BitmapSource, RoundedView {

    /**
     * Policy codes are copied into BitmapRequest.attempts by loadCurrentImage; parsePolicy maps
     * attribute strings to them.
     */
    public static int CACHE_ELSE_NETWORK = 1;
    public static int NO_CACHE = 2;
    public static int CACHE_ONLY = 3;

    public static int DEFAULT_POLICY = CACHE_ELSE_NETWORK;

    private AppContext engine;
    private boolean attached = false;

    private String imageUrl;
    private String loadedUrl;
    private String placeholderUrl;
    private String errorUrl;

    private int loadState = 0; // 0:none, 1:loading, 2:loaded, 3:error

    /**
     * True only while a non-null loaded drawable is shown; placeholder and error drawables never
     * set it.
     */
    private boolean imageSet;
    private boolean thumbnail = true;
    private int cachePolicy = DEFAULT_POLICY;

    private CornerRadiiClipper roundedCorners;
    private ImageLoadReporter listener;
    /**
     * 0 means no gravity; other values are Gravity flags passed to a RoundedBitmapDrawable.
     */
    private int gravity = 0;

    public ImageLoadView(AppContext engine) {
        super(engine.getContext());
        this.engine = engine;
        configure();
    }

    private void configure() {
        this.setAdjustViewBounds(true);
        this.setScaleType(ScaleType.FIT_XY);
        this.setCropToPadding(true);
    }

    // 绘制此控件是时，最后再加载链接
    @Override
    protected void onAttachedToWindow() {
        attached = true;
        super.onAttachedToWindow();
        // Attaching again after a detach does not refetch, since loadedUrl still equals imageUrl.
        loadCurrentImage();
    }

    @Override
    protected void onDetachedFromWindow() {
        attached = false;
        super.onDetachedFromWindow();
    }

    @Override
    public final void setCornerRadii(float topLeftRadius, float topRightRadius, float bottomRightRadius, float bottomLeftRadius) {
        // Created on first use, so views without radii skip the clip in onDraw.
        if (roundedCorners == null) {
            roundedCorners = new CornerRadiiClipper();
        }

        roundedCorners.setRadii(topLeftRadius, topRightRadius, bottomRightRadius, bottomLeftRadius);
    }


    public void setLoadedDrawable(Drawable drawable) {
        setImageDrawable(drawable);

        if (drawable != null) {
            // Gravity is re-applied because the stored value was only applied to the previous
            // drawable.
            setImageSet(true);
            applyGravity();
        } else {
            setImageSet(false);
        }
    }

    public void setPlaceholderDrawable(Drawable drawable) {
        // Drops placeholder and error drawables once a real image is shown, including fetches that
        // finish after it.
        if (isImageSet()) {
            return;
        }

        setImageDrawable(drawable);
    }

    public void setListener(ImageLoadReporter listener) {
        this.listener = listener;
    }

    public ImageLoadReporter getListener() {
        return this.listener;
    }

    @Override
    public void requestLayout() {
        // The parent is cast to ContainerLayout and told which child changed before the normal
        // layout request.
        if (getParent() != null) {
            ((ContainerLayout) getParent()).requestChildLayout(this);
        }

        super.requestLayout();
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        // NamedGifDrawable instances force FIT_XY over any chosen mode, so getMode then reports
        // "scaleToFill".
        if (drawable instanceof NamedGifDrawable && getScaleType() != ScaleType.FIT_XY) {
            setScaleType(ScaleType.FIT_XY);
        }

        super.setImageDrawable(drawable);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (roundedCorners != null) {
            // Clip bounds are the padded content area shifted by the scroll offset; t holds the
            // left edge and l the top.
            int t = getScrollX() + getPaddingLeft();
            int l = getScrollY() + getPaddingTop();
            int r = getScrollX() + getRight() - getLeft() - getPaddingRight();
            int b = getScrollY() + getBottom() - getTop() - getPaddingBottom();
            RectF bounds = new RectF(t, l, r, b);
            roundedCorners.clip(canvas, bounds);
        }

        super.onDraw(canvas);
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
        // State goes back to 0 even when the URL equals the last loaded one; loadCurrentImage then
        // returns early, so the state stays 0 and no new result arrives.
        setLoadState(0);

        if (attached) {
            loadCurrentImage();
        }
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setPlaceholderUrl(String placeholderUrl) {
        this.placeholderUrl = placeholderUrl;
        loadPlaceholder();
    }

    public void setImageGravity(int gravity) {
        this.gravity = gravity;
        applyGravity();
    }

    public void setThumbnail(boolean thumbnail) {
        this.thumbnail = thumbnail;
    }

    public boolean isThumbnail() {
        return thumbnail;
    }

    public void setCachePolicy(String policy) {
        this.cachePolicy = parsePolicy(policy);
    }

    public static int parsePolicy(String policy) {
        // Null and unknown strings both give DEFAULT_POLICY, e.g. "cache_only" gives 3 but
        // "CACHE_ONLY" gives 1.
        if (policy != null) {
            switch (policy) {
                case "default": return DEFAULT_POLICY;
                case "cache_else_network" : return CACHE_ELSE_NETWORK;
                case "no_cache" : return NO_CACHE;
                case "cache_only" : return CACHE_ONLY;
            }
        }

        return DEFAULT_POLICY;
    }

    /*
     *  是否已设置加载成功的图片
     */
    public boolean isImageSet() {
        return imageSet;
    }

    private void setImageSet(boolean b) {
        imageSet = b;
    }

    private void applyGravity() {
        if (gravity == 0 || getDrawable() == null) {
            return;
        }

        if (getDrawable() instanceof RoundedBitmapDrawable) {
            ((RoundedBitmapDrawable)getDrawable()).setGravity(gravity);
        }
    }

    @Override
    public final Bitmap getBitmap() {
        // Only a RoundedBitmapDrawable exposes a bitmap; any other drawable gives null.
        if (getDrawable() instanceof RoundedBitmapDrawable) {
            return ((RoundedBitmapDrawable)getDrawable()).getBitmap();
        }

        return null;
    }

    void loadCurrentImage() {
        if (engine == null) {
            return;
        }

        // Empty URLs and the URL already requested are skipped, so repeated attaches or sets do
        // not restart a load.
        if (TextUtils.isEmpty(imageUrl) || imageUrl.equals(loadedUrl)) {
            return;
        }

        loadedUrl = imageUrl;
        // Clearing the loaded drawable resets imageSet so that the placeholder fetched next is
        // allowed to show.
        setLoadedDrawable(null);
        loadPlaceholder();

        int width = 0;
        int height = 0;
        String url = loadedUrl;

        BitmapRequest request = BitmapRequest.of(url);
        // Width and height are always 0 here; the cache flag comes from thumbnail and attempts
        // from the cache policy.
        request.width = width;
        request.height = height;
        request.cacheEnabled = isThumbnail();
        request.attempts = cachePolicy;

        setLoadState(1);

        engine.getImageLoader().load(request, new ViewTarget<ImageLoadView>(this, url) {
            @Override
            protected void showDrawable(ImageLoadView view, Drawable drawable) {
                // State is updated before the drawable is set and the listener is told, so a
                // reporter enabled later can replay from it.
                setLoadState(2);
                view.setLoadedDrawable(drawable);

                // Intrinsic pixel sizes are converted to dip before reporting.
                int width = StyleManager.toDip(drawable.getIntrinsicWidth());
                int height = StyleManager.toDip(drawable.getIntrinsicHeight());

                notifyLoad(true, width, height);
            }

            @Override
            protected void showError(ImageLoadView view, Drawable errorDrawable) {
                setLoadState(3);

                // An error drawable from the loader goes through the placeholder path; otherwise
                // loadError tries errorUrl, which does nothing while it is null.
                if (errorDrawable != null) {
                    view.setPlaceholderDrawable(errorDrawable);
                } else {
                    view.loadError();
                }

                notifyLoad(false, 0, 0);
            }
        });
    }

    private void loadUrl(String url) {
        if (isImageSet() || engine == null) {
            return;
        }

        if (TextUtils.isEmpty(url)) {
            return;
        }

        // Clears the current placeholder first, so the old one is not left showing while the new
        // URL loads.
        setPlaceholderDrawable(null);

        BitmapRequest request = BitmapRequest.of(url);
        engine.getImageLoader().load(request, new ViewTarget<ImageLoadView>(this, null) {
            @Override
            protected void showDrawable(ImageLoadView view, Drawable drawable) {
                view.setPlaceholderDrawable(drawable);
            }

            // Placeholder failures are ignored and do not touch loadState.
            @Override
            public void onLoadFailed(Drawable errorDrawable) {
            }
        });
    }

    void loadPlaceholder() {
        if (placeholderUrl == null) {
            return;
        }

        loadUrl(placeholderUrl);
    }

    void loadError() {
        if (errorUrl == null) {
            return;
        }

        loadUrl(errorUrl);
    }

    private void setLoadState(int state) {
        this.loadState = state;
    }

    int getLoadState() {
        return loadState;
    }

    private void notifyLoad(boolean success, int width, int height) {
        // Without a listener the outcome is kept only in loadState, for a later replay.
        if (listener == null) {
            return;
        }

        if (success) {
            listener.reportLoad(width, height);
        } else {
            listener.reportError();
        }
    }

    @Override
    public String toString() {
        return "[image]";
    }

}
