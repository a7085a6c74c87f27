/*
 * Abstract frame that hosts one page's web content and the state around it: a thin progress bar,
 * hidden, loaded and animating flags, a page config and the transition of its window. Subclasses
 * supply the web view and the loading methods. startPageAnimation sets a one-shot finish callback
 * and starts the animation; when the view reports the animation ended, onAnimationEnd posts
 * finishRunnable, which runs that callback once and then clears it. The callback clears the
 * animating flag, moves the margins for a kept translation and reports success to the request.
 */
package com.uzmap.pkg.uzcore.control;

import android.content.Context;
import android.view.View;
import android.view.animation.Animation;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.uzmap.pkg.util.HeaderMap;
import com.uzmap.pkg.widget.ProgressView;
import com.uzmap.pkg.widget2.LayoutUtils;
import com.uzmap.pkg.uzcore.DialogOptions;
import com.uzmap.pkg.uzcore.TransitionState;
import com.uzmap.pkg.uzcore.UZCoreUtil;
import com.uzmap.pkg.uzcore.WebViewController;
import com.uzmap.pkg.uzcore.WidgetLayout;
import com.uzmap.pkg.uzcore.external.AnimationEndListener;
import com.uzmap.pkg.uzcore.uzmodule.UZModuleContext;
import com.uzmap.pkg.uzcore.uzmodule.options.AnimationRequest;

import org.json.JSONObject;

public abstract class PageView extends FrameLayout implements RefreshController {

    /**
     * One-shot listener for the running page animation; runFinishCallback sets it back to null
     * after calling it, so a later animation end without a new listener does nothing.
     */
    private AnimationEndListener finishCallback;
    private DialogOptions pageConfig;
    private ProgressView progressBar;
    private WidgetLayout pageListener;
    private UZModuleContext moduleContext;
    private TransitionState window;
    private boolean animating;
    private boolean loaded;
    private boolean hidden;
    private boolean progressVisible;

    /**
     * Posted from onAnimationEnd so the finish work runs after the framework's end-of-animation
     * handling has returned.
     */
    private Runnable finishRunnable = new Runnable() {
        @Override
        public void run() {
            runFinishCallback();
        }
    };

    public PageView(Context context) {
        super(context);
    }

    protected void setModuleContext(UZModuleContext context) {
        this.moduleContext = context;
    }

    /**
     * Reports an empty success with both flags false to the module context; does nothing when
     * setModuleContext was never called or was given null.
     */
    protected void notifySuccess() {
        if (moduleContext != null) {
            moduleContext.success("", false, false);
        }
    }

    public abstract WebViewController getWebView();

    public abstract void loadUrl(WebViewController ctrl, String url);

    public abstract void reload();

    public abstract void showView(View v, boolean transparent, boolean masked);

    public abstract void setScrollable(boolean enabled);

    public abstract boolean canGoBack();

    public abstract void loadData(String source, HeaderMap params);

    public abstract String getName();

    public abstract String getUrl();

    public abstract void evaluateScript(String code, String sid);

    public final boolean isHidden() {
        return hidden;
    }

    public void setHidden(boolean isHidden) {
        this.hidden = isHidden;
    }

    public final void setPageListener(WidgetLayout listener) {
        this.pageListener = listener;
    }

    public final WidgetLayout getPageListener() {
        return pageListener;
    }

    /**
     * No-op when the subclass has no web view yet or the web view already has focus.
     */
    public final void requestPageFocus() {
        WebViewController webView = getWebView();
        if (webView == null) {
            return;
        }
        if (webView.isFocused()) {
            return;
        }
        webView.requestFocus();
    }

    /**
     * Does nothing until setPageConfig has created the bar. Progress is a percent scaled to the
     * bar's 0 to 10000 range, e.g. 45 becomes 45 * 10000 / 100 = 4500.
     */
    public final void setProgress(int progress) {
        if (progressBar == null) {
            return;
        }

        // Any value of 100 or more fills the bar and hides it, so finishProgress and a completed
        // load leave no bar on screen.
        if (progress >= 100) {
            progressBar.setProgress(10000);
            progressBar.setVisibility(View.GONE);
            progressVisible = false;
            return;
        }

        // progressVisible keeps the bar from being made visible again on every update while a load
        // is running.
        if (!progressVisible) {
            progressBar.setVisibility(View.VISIBLE);
            progressVisible = true;
        }

        progressBar.setProgress(progress * 10000 / 100);
    }

    /** Whether the frame bounces when scrolled past its edges. */
    public void setBounces(boolean bounces) {
        setOverScrollMode(bounces ? View.OVER_SCROLL_ALWAYS : View.OVER_SCROLL_NEVER);
    }

    public final void clearState() {
    }

    public final void finishProgress() {
        this.setProgress(100);
    }

    public final DialogOptions getPageConfig() {
        return pageConfig;
    }

    /**
     * A null config is ignored and the previous one is kept. Text dialogs only become scrollable
     * and get no bar. The bar is built once, so color and height from later configs are not
     * applied to it.
     */
    public final void setPageConfig(DialogOptions options) {
        if (options == null) {
            return;
        }
        this.pageConfig = options;

        if (options.isTextDialog()) {
            setScrollable(true);
            return;
        }

        if (progressBar == null) {
            progressBar = new ProgressView(getContext(), options.color);
            // -1 is match-parent width; the configured height is in dip and is converted to
            // pixels.
            FrameLayout.LayoutParams params = LayoutUtils.createFrameParams(-1, UZCoreUtil.dipToPix(options.height));
            progressBar.setLayoutParams(params);
            addView(progressBar);

            // The new bar starts full and hidden until a load reports progress below 100.
            setProgress(100);
        }
    }

    @Override
    protected final void onAnimationEnd() {
        super.onAnimationEnd();
        // post returns false when the runnable cannot be queued; the callback is then run at once
        // so the finish step is not lost.
        if (!post(finishRunnable)) {
            runFinishCallback();
        }
    }

    private final void runFinishCallback() {
        if (finishCallback != null) {
            finishCallback.onEnd();
            setFinishCallback(null);
        }
    }

    /**
     * Ignored while another animation is running, and that request then gets no reply. The flag is
     * set before the animation starts and is cleared only by the finish callback.
     */
    public final void startPageAnimation(final AnimationRequest request) {
        if (isAnimating()) {
            return;
        }

        setAnimating(true);

        final Animation animation = request.getAnimation();

        setFinishCallback(new AnimationEndListener() {
            @Override
            public void onEnd() {
                setAnimating(false);

                // Only a translation that keeps its end state moves the layout; the margins take
                // the offset before clearAnimation drops the transform, so the view stays where
                // the animation left it.
                if (request.isTranslation() && request.isFillAfter()) {
                    applyOffset(request.offsetX, request.offsetY);
                }

                clearAnimation();

                request.success(new JSONObject(), true);
            }
        });

        startAnimation(animation);
    }

    public final void setFinishCallback(AnimationEndListener callback) {
        this.finishCallback = callback;
    }

    /**
     * Needs RelativeLayout params and a View parent. Example with a parent 1080 wide and width
     * 540: leftMargin 0 plus offset 300 gives 300 + 540 = 840 <= 1080, so rightMargin is 0; an
     * offset of 700 gives 1240, so rightMargin = 1080 - 1240 = -160.
     */
    private void applyOffset(int offsetH, int offsetV) {
        RelativeLayout.LayoutParams currentParams = (RelativeLayout.LayoutParams) getLayoutParams();
        int h = currentParams.leftMargin + offsetH;
        int v = currentParams.topMargin + offsetV;
        int w = currentParams.width;
        int hg = currentParams.height;

        RelativeLayout.LayoutParams params = LayoutUtils.createRelativeParams(w, hg);

        View parent = (View) getParent();
        int pw = parent.getRight();
        int ph = parent.getBottom();
        // A negative size (match-parent or wrap-content) counts as the parent's full size; with w
        // equal to pw the else branch sets rightMargin = pw - (h + pw) = -h.
        w = w < 0 ? pw : w;
        hg = hg < 0 ? ph : hg;

        if ((h + w <= pw) && (w != pw)) {
            params.rightMargin = 0;
        } else {
            params.rightMargin = pw - (h + w);
        }

        if ((v + hg <= ph) && (hg != ph)) {
            // When the top offset exactly cancels the height (v + hg == 0), the top margin is
            // raised by one pixel.
            if ((v + hg == 0)) {
                params.bottomMargin = 0;
                v++;
            } else {
                params.bottomMargin = 0;
            }
        } else {
            params.bottomMargin = ph - (v + hg);
        }

        params.topMargin = v;
        params.leftMargin = h;
        setLayoutParams(params);
    }

    public final void setAnimating(boolean animating) {
        this.animating = animating;
    }

    public final boolean isAnimating() {
        return animating;
    }

    public final void setLoaded(boolean loaded) {
        this.loaded = loaded;
    }

    public final boolean isLoaded() {
        return loaded;
    }

    public final void setWindow(TransitionState w) {
        this.window = w;
    }

    public final TransitionState getTransition() {
        return this.window;
    }

    /**
     * True only while a transition state is set and that state is not hidden.
     */
    public final boolean isWindowPending() {
        return this.window != null && !this.window.isHidden();
    }

}
