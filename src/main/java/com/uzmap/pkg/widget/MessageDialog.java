/*
 * Builds a white, rounded-corner alert dialog entirely in code, with a title, a scrollable message
 * or a custom view, and up to three buttons. Builder only collects texts, listeners and flags.
 * create() makes the MessageDialog window and builds a DialogLayout view tree holding default
 * labels. It then hides, relabels and rewires the buttons and dividers to match which texts were
 * set, and installs the tree as the content view. Each button click dismisses the dialog before
 * calling its listener, and the static drawable helpers give the buttons white backgrounds that
 * turn grey when pressed, with per-corner rounding.
 */
package com.uzmap.pkg.widget;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.PaintDrawable;
import android.graphics.drawable.StateListDrawable;
import android.os.Build;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

public class MessageDialog extends Dialog {

    /**
     * Scales density-independent pixels by the screen density and rounds to the nearest whole
     * pixel: at density 1.5, 3 dip gives 4.5, rounded to 5 px, and at density 2, 10 dip gives 20
     * px.
     */
    public static int dipToPx(Context context, float dip) {
        return Math.round(context.getResources().getDisplayMetrics().density * dip);
    }

    private MessageDialog(Context context) {
        super(context, 16974130);

        // Window features must be requested before setContentView, which only create() calls,
        // after construction.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Replaces the theme's window background with a white card rounded by 8 px at every
        // corner, which the button corner radii below match.
        getWindow().setBackgroundDrawable(createDialogBackground());
        // Touches outside never close the dialog; whether the back key can is set separately
        // through setCancelable in create().
        setCanceledOnTouchOutside(false);
    }

    /**
     * setAllCaps only exists from API 14, so older versions and a null button are skipped; on
     * newer ones the labels keep the case they were given.
     */
    static void disableAllCaps(Button btn) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.ICE_CREAM_SANDWICH || btn == null) return;
        btn.setAllCaps(false);
    }

    /**
     * Nothing is built until create(); each setter returns the builder for chaining, and a later
     * call overwrites an earlier one.
     */
    public static class Builder {
        private int titleGravity = Gravity.CENTER;
        private int messageGravity = Gravity.LEFT;

        private Context context;
        private String message;
        private String title;
        /**
         * Passed to Dialog.setCancelable, so the default lets the back key close the dialog.
         */
        private boolean cancelable = true;
        /**
         * A null text means the matching button is hidden in create(); a non-null text shows the
         * button with that label.
         */
        private String positiveText;
        private String negativeText;
        private String neutralText;
        private OnClickListener positiveListener;
        private OnClickListener negativeListener;
        private OnClickListener neutralListener;
        private View customView;

        /**
         * Only the context is kept; the second argument is not stored.
         */
        public Builder(Context context, Object fullTheme) {
            this.context = context;
        }

        public Builder setCancelable(boolean cancelable) {
            this.cancelable = cancelable;
            return this;
        }

        public Builder setMessage(String message) {
            this.message = message;
            return this;
        }

        public Builder setTitle(String title) {
            this.title = title;
            return this;
        }

        /**
         * The listener may be null, in which case a click only dismisses the dialog.
         */
        public Builder setPositiveButton(String text,
                                         OnClickListener listener) {
            this.positiveText = text;
            this.positiveListener = listener;
            return this;
        }

        public Builder setNegativeButton(String text,
                                         OnClickListener listener) {
            this.negativeText = text;
            this.negativeListener = listener;
            return this;
        }

        /**
         * Each call makes a new dialog and view tree, so two calls give two independent dialogs
         * that share the same listener objects.
         */
        public MessageDialog create() {
            final MessageDialog dialog = new MessageDialog(context);
            dialog.setCancelable(cancelable);
            // The fresh layout has a default title, an empty message and all three buttons with
            // default labels; the steps below only hide, relabel or rewire them.
            DialogLayout layout = new DialogLayout(context);
            // A null title replaces the default title text with an empty one.
            layout.titleView.setText(title);
            layout.titleView.getPaint().setFakeBoldText(true);
            layout.titleView.setGravity(titleGravity);

            // The neutral button and the divider to its left stay only when all three texts are
            // set; otherwise both are GONE and the remaining buttons share the row.
            if (neutralText == null || positiveText == null
                    || negativeText == null) {
                layout.neutralButton.setVisibility(View.GONE);
                layout.firstDivider.setVisibility(View.GONE);
            } else {
                layout.positiveButton.setText(positiveText);
                layout.neutralButton.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                        if (neutralListener != null)
                            neutralListener.onClick(dialog, DialogInterface.BUTTON_NEUTRAL);
                    }
                });
            }

            if (positiveText != null) {
                layout.positiveButton.setText(positiveText);
                layout.positiveButton
                        .setOnClickListener(new View.OnClickListener() {

                            @Override
                            public void onClick(View v) {
                                dialog.dismiss();
                                if (positiveListener != null)
                                    positiveListener.onClick(dialog, DialogInterface.BUTTON_POSITIVE);
                            }
                        });
            } else {
                // Without a positive button, the divider next to its slot is hidden and the
                // negative button becomes the last visible one, so it gets both bottom corners
                // rounded. For example, with only a negative text the row shows that single button
                // fitted to the card's rounded bottom.
                layout.positiveButton.setVisibility(View.GONE);
                layout.secondDivider.setVisibility(View.GONE);
                layout.negativeButton
                        .setBackground(createButtonBackground(true));
            }

            if (negativeText != null) {
                layout.negativeButton.setText(negativeText);
                layout.negativeButton
                        .setOnClickListener(new View.OnClickListener() {

                            @Override
                            public void onClick(View v) {
                                dialog.dismiss();
                                if (negativeListener != null)
                                    negativeListener.onClick(dialog, DialogInterface.BUTTON_NEGATIVE);
                            }
                        });
            } else {
                // The mirror case: the positive button is left alone and takes both rounded bottom
                // corners. If both texts are null, both buttons are hidden and the row keeps only
                // its minimum height.
                layout.negativeButton.setVisibility(View.GONE);
                layout.secondDivider.setVisibility(View.GONE);
                layout.positiveButton
                        .setBackground(createButtonBackground(true));
            }

            // A null message leaves the empty default text and the view's own gravity.
            if (message != null) {
                layout.messageView.setText(message);
                layout.messageView.setGravity(messageGravity);
            }

            // The custom view replaces the scrolling message area, so a message set alongside it
            // is not shown.
            if (customView != null) {
                layout.setCustomView(customView);
            }
            // Set only after every view is configured; this also keeps the window-feature request
            // made in the constructor ahead of it.
            dialog.setContentView(layout);

            return dialog;
        }

    }

    /**
     * Builds the dialog's view tree; its button and text fields are left reachable so create() can
     * change them after construction.
     */
    private static class DialogLayout extends LinearLayout {
        Button neutralButton;
        Button positiveButton;
        Button negativeButton;
        TextView messageView;
        TextView titleView;

        /**
         * Holds either the scroll view wrapping messageView or, after setCustomView, the caller's
         * view.
         */
        private LinearLayout contentContainer;
        /**
         * firstDivider sits between the negative and neutral buttons, secondDivider between the
         * neutral and positive buttons.
         */
        private View firstDivider;
        private View secondDivider;

        private DialogLayout(Context context) {
            super(context);
            this.setOrientation(LinearLayout.VERTICAL);
            MarginLayoutParams lp = new MarginLayoutParams(
                    LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
            this.setLayoutParams(lp);

            buildLayout(context);
        }

        /**
         * Removes every child, including the scroll view with messageView, then adds the given
         * view filling the area with 3 dip side margins.
         */
        private void setCustomView(View view) {
            contentContainer.removeAllViews();
            RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
                    LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
            lp.leftMargin = dipToPx(getContext(), 3);
            lp.rightMargin = dipToPx(getContext(), 3);
            view.setLayoutParams(lp);
            contentContainer.addView(view);
        }

        /**
         * Builds a vertical container that holds, in order: the title, the content area, a
         * horizontal divider and the button row.
         */
        private void buildLayout(Context ctx) {
            LinearLayout containerLayout = new LinearLayout(ctx);
            containerLayout.setOrientation(LinearLayout.VERTICAL);
            // Keeps the card at least 200 dip wide even when the title and message are short.
            containerLayout.setMinimumWidth(dipToPx(ctx, 200));
            FrameLayout.LayoutParams flp = new FrameLayout.LayoutParams(
                    LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
            flp.gravity = Gravity.CENTER;
            containerLayout.setLayoutParams(flp);
            addView(containerLayout);

            titleView = new TextView(ctx);
            titleView.setTextColor(Color.BLACK);
            titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17);
            // Default title, replaced in create() by whatever title the builder holds.
            titleView.setText("提示");
            LinearLayout.LayoutParams llp = new LinearLayout.LayoutParams(
                    LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
            int m = dipToPx(ctx, 10);
            llp.setMargins(m, m, m, m);
            titleView.setLayoutParams(llp);
            containerLayout.addView(titleView);

            contentContainer = new LinearLayout(ctx);
            // Reserves at least 60 dip for the content, so a short message still leaves space
            // between the title and the buttons.
            contentContainer.setMinimumHeight(dipToPx(ctx, 60));
            llp = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
            llp.gravity = Gravity.CENTER;
            llp.bottomMargin = dipToPx(ctx, 10);
            contentContainer.setLayoutParams(llp);
            containerLayout.addView(contentContainer);

            messageView = new TextView(ctx);
            messageView.setTextColor(Color.BLACK);
            messageView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
            messageView.setText("");
            int p = dipToPx(ctx, 5);
            messageView.setPadding(p, p, p, p);

            // The scroll view lets a long message scroll instead of pushing the button row out of
            // the window.
            ScrollView sv = new ScrollView(ctx);
            ViewGroup.LayoutParams vlp = new ViewGroup.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
            messageView.setLayoutParams(vlp);
            sv.addView(messageView);
            llp = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);

            llp.leftMargin = dipToPx(ctx, 15);
            llp.rightMargin = dipToPx(ctx, 15);
            sv.setLayoutParams(llp);
            contentContainer.addView(sv);

            // A 1 px grey line separating the content from the buttons.
            View horiDivider = new View(ctx);
            horiDivider.setBackgroundColor(0xffd1d1d1);
            horiDivider.setLayoutParams(new LinearLayout.LayoutParams(
                    LayoutParams.MATCH_PARENT, 1));
            containerLayout.addView(horiDivider);

            LinearLayout buttonPanel = new LinearLayout(ctx);
            buttonPanel.setOrientation(LinearLayout.HORIZONTAL);
            buttonPanel.setMinimumHeight(dipToPx(ctx, 30));
            buttonPanel.setLayoutParams(new LinearLayout.LayoutParams(
                    LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
            containerLayout.addView(buttonPanel);

            // Buttons are added from left to right: negative, divider, neutral, divider, positive.
            // Each button has weight 1, so the visible ones split the row width equally, and GONE
            // views take no space.
            negativeButton = new Button(ctx);
            // This background rounds only the bottom-left corner, matching the card's corner at
            // the left end of the row.
            negativeButton.setBackground(createBottomRoundDrawable());
            negativeButton.setTextColor(0xff0a998c);
            negativeButton.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
            negativeButton.setText("取消");
            disableAllCaps(negativeButton);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
            params.weight = 1f;
            negativeButton.setLayoutParams(params);
            buttonPanel.addView(negativeButton);

            firstDivider = new View(ctx);
            firstDivider.setBackgroundColor(0xffd1d1d1);
            // Vertical dividers are 1 px wide and as tall as the row.
            params = new LayoutParams(1, LayoutParams.MATCH_PARENT);
            firstDivider.setLayoutParams(params);
            buttonPanel.addView(firstDivider);

            neutralButton = new Button(ctx);
            neutralButton.setBackground(createButtonBackground(false));
            neutralButton.setTextColor(0xff0a998c);
            neutralButton.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
            neutralButton.setText("隐藏");
            disableAllCaps(neutralButton);
            params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
            params.weight = 1f;
            neutralButton.setLayoutParams(params);
            buttonPanel.addView(neutralButton);

            secondDivider = new View(ctx);
            secondDivider.setBackgroundColor(0xffd1d1d1);
            params = new LinearLayout.LayoutParams(1, LayoutParams.MATCH_PARENT);
            secondDivider.setLayoutParams(params);
            buttonPanel.addView(secondDivider);

            positiveButton = new Button(ctx);
            // This background rounds only the bottom-right corner, matching the card's corner at
            // the right end of the row.
            positiveButton.setBackground(createTopRoundDrawable());
            positiveButton.setTextColor(0xff0a998c);
            positiveButton.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
            positiveButton.setText("确定");
            disableAllCaps(positiveButton);
            params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
            params.weight = 1f;
            positiveButton.setLayoutParams(params);
            buttonPanel.addView(positiveButton);

        }
    }

    /**
     * Corner radii are in pixels, given as pairs in the PaintDrawable order top-left, top-right,
     * bottom-right, bottom-left; this array rounds only the bottom-left corner, by 8.
     */
    private static StateListDrawable createBottomRoundDrawable() {
        float radius[] = {0, 0, 0, 0, 0, 0, 8, 8};
        return createStateDrawable(radius);
    }

    private static StateListDrawable createTopRoundDrawable() {
        // Rounds only the bottom-right corner, by 8 px.
        float radius[] = {0, 0, 0, 0, 8, 8, 0, 0};
        return createStateDrawable(radius);
    }

    /**
     * With true, both bottom corners are rounded, for a button that is alone in the row; with
     * false, every corner is square, as for the neutral button in the middle.
     */
    private static StateListDrawable createButtonBackground(
            boolean roundBottom) {
        float radius[];
        if (roundBottom) {
            radius = new float[]{0, 0, 0, 0, 8, 8, 8, 8};
        } else {
            radius = new float[]{0, 0, 0, 0, 0, 0, 0, 0};
        }
        return createStateDrawable(radius);
    }

    /**
     * The pressed state is added first because a StateListDrawable uses the first matching entry,
     * and the empty state set matches every state; in the other order the grey pressed look would
     * never show.
     */
    private static StateListDrawable createStateDrawable(float[] radius) {
        PaintDrawable normal = new PaintDrawable(Color.WHITE);
        normal.setCornerRadii(radius);
        PaintDrawable pressed = new PaintDrawable(0xffeaeaea);
        pressed.setCornerRadii(radius);
        StateListDrawable sld = new StateListDrawable();
        sld.addState(new int[]{android.R.attr.state_pressed}, pressed);
        sld.addState(new int[0], normal);

        return sld;
    }

    /**
     * The same 8 px radius as the button corners, so the bottom buttons follow the card's outline.
     */
    private static Drawable createDialogBackground() {
        float f = 8;
        float radius[] = {f, f, f, f, f, f, f, f};
        PaintDrawable pd = new PaintDrawable(Color.WHITE);
        pd.setCornerRadii(radius);
        return pd;
    }
}
