/*
 * Shows short messages in one of two ways. Short messages become a view added to a RelativeLayout;
 * each layout gets at most one live Toaster, kept in the static layouts table and reused by later
 * calls. Long ones are shown as a system Toast through SystemToast, which keeps only its latest
 * toast alive. After show, the caller calls scheduleDismiss: the view fades in, and dismissTask
 * fires after the duration. It sets dismissing and fades out, and a posted dismissIfFinished then
 * calls dismiss. dismiss removes the view, cancels the Toast, drops the layouts entry and marks
 * the instance cancelled.
 */
package com.uzmap.pkg.uzcore.external;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.AnimationUtils;
import android.view.animation.TranslateAnimation;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.evdavex.util.ImageUtil;
import com.uzmap.pkg.uzcore.ScreenInfo;
import com.uzmap.pkg.uzcore.SuperWebview;
import com.uzmap.pkg.uzcore.UZCoreUtil;
import com.uzmap.pkg.util.UiThread;
import com.uzmap.pkg.widget2.LayoutUtils;

import java.util.Hashtable;

public class Toaster {

    protected ToastOptions options;
    private Toast toast;
    private View view;
    private Runnable dismissTask;
    private Animation fadeOut;
    private Animation fadeIn;
    /**
     * Distance of the view from the top or bottom edge (80dp); margin is the 18dp left and right
     * margin.
     */
    static int offset = UZCoreUtil.dipToPix(80);
    static int margin = UZCoreUtil.dipToPix(18);
    /**
     * One live Toaster per root layout, keyed by rootView.hashCode(); the entry is removed in
     * dismiss, so the next show for that layout builds a new Toaster.
     */
    static Hashtable<Integer, Toaster> layouts = new Hashtable<Integer, Toaster>();
    private Integer key;
    /**
     * Once set, it is never reset: dismiss and fadeOutAndDismiss become no-ops for this instance.
     */
    private boolean cancelled;
    /**
     * Set when the timed dismissal starts; the checks posted after each animation ends only
     * dismiss when it is true, so the end of a fade-in does not remove a toast whose duration is
     * still running.
     */
    private boolean dismissing;

    public static class ToastOptions {
        public int duration;
        public String text;
        /**
         * True routes show to a system Toast instead of an in-layout view.
         */
        final public boolean longDuration;
        /**
         * 2 means top, 1 means centre, and any other value means bottom, both in layoutView and in
         * SystemToast.
         */
        public int gravity;

        public ToastOptions(boolean longD) {
            longDuration = longD;
        }
    }

    /**
     * Used by SystemToast only; it leaves toast, view, key and the animations unset, and
     * SystemToast supplies its own scheduleDismiss.
     */
    private Toaster(ToastOptions options) {
        this.options = options;
        this.dismissTask = new Runnable() {
            @Override
            public void run() {
                fadeOutAndDismiss();
            }
        };
    }

    /**
     * The view must be non-null, because its context is used to build the animations.
     */
    private Toaster(Toast toast, View view, ToastOptions options, Integer key) {
        this.toast = toast;
        this.options = options;
        this.dismissTask = new Runnable() {
            @Override
            public void run() {
                fadeOutAndDismiss();
            }
        };

        this.view = view;
        this.key = key;
        Context context = view.getContext();
        initAnimations(context);
    }

    /**
     * Always goes through SystemToast. The duration stays 0, which is not above 2000, so the
     * system toast uses LENGTH_SHORT even though longDuration is true.
     */
    public static final void showMessage(String s) {
        ToastOptions to = new ToastOptions(true);
        to.text = s;
        new SystemToast(SuperWebview.getInstance().getContext(), to).scheduleDismiss();
    }

    /**
     * Neither branch starts the timer: the caller must call scheduleDismiss on the returned
     * Toaster. A long request first dismisses this layout's in-layout Toaster; a short one cancels
     * the current system toast, then reuses or creates the in-layout one.
     */
    public static Toaster show(RelativeLayout rootView, ToastOptions options) {
        Context context = rootView.getContext();

        Integer key = rootView.hashCode();
        Toaster toaster = layouts.get(key);
        if (options.longDuration) {
            if (toaster != null) {
                toaster.dismiss();
            }
            return new SystemToast(context, options);
        }
        SystemToast.cancelCurrent();
        if (toaster != null) {
            // Reuse the toast already attached to this layout
            toaster.setDuration(options.duration);
            toaster.setGravity(options.gravity);
            toaster.setMessage(options.text);
            return toaster;
        }
        // Init application toast
        Toast toast = Toast.makeText(context, options.text, Toast.LENGTH_SHORT);
        toast.setText(options.text);

        View view = toast.getView();
        // getView can return null, in which case a ToastView is built to show the text instead.
        if (view == null) {
            view = ToastView.create(context, options.text);
        }
        if (view != null) {
            layoutView(view, options.gravity);
            rootView.addView(view);
        }

        toaster = new Toaster(toast, view, options, key);
        layouts.put(key, toaster);
        return toaster;
    }

    /**
     * Updates both the Toast's text and, when the fallback view is in use, its label.
     */
    public final void setMessage(String s) {
        if (toast != null)
            toast.setText(s);
        if (view instanceof ToastView)
            ((ToastView) view).setLabelText(s);
    }

    public final void setDuration(int duration) {
        this.options.duration = duration;
    }

    /**
     * Sets new layout params only when the gravity actually changes.
     */
    public final void setGravity(int gravity) {
        if (this.options.gravity == gravity)
            return;
        this.options.gravity = gravity;
        layoutView(view, gravity);
    }

    /**
     * A duration of 0 or less becomes 2000ms. Removing the pending dismissTask first means a
     * reused Toaster restarts its timer from now rather than closing at the old deadline. Clearing
     * dismissing keeps the check posted at the end of the fade-in from removing it early.
     */
    public void scheduleDismiss() {
        if (options.duration <= 0) {
            options.duration = 2000;
        }

        fadeIn.setAnimationListener(new AnimationEndListener() {
            @Override
            public void onEnd() {
                UiThread.post(new Runnable() {
                    @Override
                    public void run() {
                        dismissIfFinished();
                    }
                });
            }
        });

        UiThread.removeCallbacks(dismissTask);
        dismissing = false;
        UiThread.postDelayed(dismissTask, options.duration);
        view.startAnimation(fadeIn);
    }

    /**
     * A second call returns at once because of the cancelled flag. The view is set to null only
     * when it had a parent to be removed from.
     */
    public void dismiss() {
        if (isCancelled()) {
            return;
        }

        view.setVisibility(View.INVISIBLE);
        ViewGroup parent = (ViewGroup) view.getParent();
        if (parent != null) {
            parent.removeView(view);
            view = null;
        }

        if (toast != null) {
            toast.cancel();
            toast = null;
        }

        layouts.remove(key);
        setCancelled(true);
    }

    public boolean isCancelled() {
        return cancelled;
    }

    private void setCancelled(boolean cancelled) {
        this.cancelled = cancelled;
    }

    private void dismissIfFinished() {
        if (dismissing) {
            dismiss();
        }
    }

    /**
     * When the view is not on screen, the fade-out is skipped and the dismissal is posted
     * directly.
     */
    private void fadeOutAndDismiss() {
        if (isCancelled())
            return;

        dismissing = true;
        if (!view.isShown()) {
            UiThread.post(new Runnable() {
                @Override
                public void run() {
                    dismissIfFinished();
                }
            });
            return;
        }
        fadeOut.setAnimationListener(new AnimationEndListener() {
            @Override
            public void onEnd() {
                UiThread.post(new Runnable() {
                    @Override
                    public void run() {
                        dismissIfFinished();
                    }
                });
            }
        });
        view.startAnimation(fadeOut);
    }

    /**
     * The fade-out lasts 150ms. The fade-in lasts 300ms, sliding up 120px while going from 0.3 to
     * full opacity, with a platform interpolator loaded by resource id.
     */
    private void initAnimations(Context context) {
        fadeOut = new AlphaAnimation(1.0F, 0);
        fadeOut.setDuration(150);

        Animation fade = new AlphaAnimation(0.3F, 1.0F);
        TranslateAnimation tAnimation = new TranslateAnimation(0, 0, 120, 0);
        AnimationSet as = new AnimationSet(true);
        as.addAnimation(fade);
        as.addAnimation(tAnimation);
        as.setInterpolator(AnimationUtils.loadInterpolator(context, 17432584));

        fadeIn = as;
        fadeIn.setDuration(300);
    }

    /**
     * Each call replaces the params: the view is always centred horizontally with 18dp side
     * margins, then placed at the top with the offset (2), centred (1), or at the bottom with the
     * offset (any other value).
     */
    private static final void layoutView(View view, int gravity) {
        RelativeLayout.LayoutParams layoutParams = LayoutUtils.createRelativeWrapParams();
        layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
        if (gravity == 2) {
            layoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP, RelativeLayout.TRUE);
            layoutParams.topMargin = offset;
        } else if (gravity == 1) {
            layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
        } else {
            layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
            layoutParams.bottomMargin = offset;
        }
        layoutParams.leftMargin = margin;
        layoutParams.rightMargin = margin;
        view.setLayoutParams(layoutParams);
    }

    /**
     * Fallback view: white 14sp centred text (unit 2 is sp) on a rounded 0xa0000000 background,
     * with 10dp side and 12dp vertical padding given as margins on the label.
     */
    private static class ToastView extends LinearLayout {

        private TextView label;

        public ToastView(Context context) {
            super(context);
            setOrientation(LinearLayout.VERTICAL);
            label = new TextView(context);
            label.setGravity(Gravity.CENTER_HORIZONTAL);
            label.setTextColor(Color.WHITE);
            label.setTextSize(2, 14);
            LinearLayout.LayoutParams labelLp = new LinearLayout.LayoutParams(
                    LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            labelLp.weight = 1;
            int hGap = ScreenInfo.dpToPx(10);
            int vGap = ScreenInfo.dpToPx(12);
            labelLp.rightMargin = hGap;
            labelLp.leftMargin = hGap;
            labelLp.bottomMargin = vGap;
            labelLp.topMargin = vGap;
            label.setLayoutParams(labelLp);
            addView(label);

            GradientDrawable gd = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM,
                    new int[] { 0xa0000000, 0xa0000000 });
            gd.setCornerRadius(20);
            ImageUtil.setBackgroundCompat(ToastView.this, gd);
        }

        static ToastView create(Context context, String text) {
            ToastView message = new ToastView(context);
            message.setLabelText(text);
            return message;
        }

        void setLabelText(String s) {
            label.setText(s);
        }

    }

    /**
     * currentToast is static, so starting any SystemToast cancels the one shown before it.
     */
    static class SystemToast extends Toaster {
        Context context;
        private static android.widget.Toast currentToast = null;

        static void showToast(Toast toast) {
            cancelCurrent();
            currentToast = toast;
        }

        static void cancelCurrent() {
            if (currentToast != null) {
                currentToast.cancel();
            }
            currentToast = null;
        }

        SystemToast(Context context, ToastOptions options) {
            super(options);
            this.context = context;
        }

        @Override
        public void scheduleDismiss() {
            // Only durations above 2000ms get LENGTH_LONG: 3000 gives long, 2000 or 0 gives short.
            int duration = options.duration > 2000 ? Toast.LENGTH_LONG : Toast.LENGTH_SHORT;
            Toast toast = Toast.makeText(context, options.text, duration);
            toast.setText(options.text);
            int x = 0;
            int y = UZCoreUtil.dipToPix(80);
            int gravity = Gravity.BOTTOM;
            // Offsets: bottom 80dp, top 60dp, centre a y offset of -10dp.
            if (options.gravity == 2) {
                gravity = Gravity.TOP;
                y = UZCoreUtil.dipToPix(60);
            } else if (options.gravity == 1) {
                gravity = Gravity.CENTER;
                y = -UZCoreUtil.dipToPix(10);
            }
            toast.setGravity(gravity, x, y);
            // Registers the new toast, cancelling the previous one, before showing it, so two
            // system toasts are never queued from here.
            showToast(toast);
            toast.show();
        }

    }
}
