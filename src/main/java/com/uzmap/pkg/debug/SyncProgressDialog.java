/*
 * Shows a modal dialog tracking the debug resource sync. Call initContent before the first show,
 * since onCreate attaches contentView and updateProgress draws into it. The back key is consumed
 * on both press and release, and touches outside are ignored, so the dialog stays until code
 * dismisses it. SyncProgressView draws a white rounded card with a title line for the count and a
 * message line for the current file name.
 */
package com.uzmap.pkg.debug;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evdavex.util.ImageUtil;
import com.uzmap.pkg.widget2.LayoutUtils;
import com.uzmap.pkg.uzcore.UZCoreUtil;
import com.uzmap.pkg.uzcore.external.CompatUtil;

/** 调试同步资源过程显示框
 */
public class SyncProgressDialog extends Dialog {

    private SyncProgressView contentView;

    public SyncProgressDialog(Context context) {
        // The theme is passed as a numeric resource id. The window then gets no title and a
        // transparent background, so only the rounded card shows.
        super(context, 16974130);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        Window window = getWindow();
        window.setBackgroundDrawableResource(android.R.color.transparent);
        window.setGravity(Gravity.CENTER);
        setCanceledOnTouchOutside(false);
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Full width, with height following content. The card inside sets its own fixed height.
        ViewGroup.LayoutParams params = LayoutUtils.createSizedParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        setContentView(contentView, params);
    }


    /**
     * Replaces any earlier content view, and the hardware layer is set on the new view.
     */
    public void initContent() {
        contentView = new SyncProgressView(getContext(), null);
        CompatUtil.setLayerType(contentView, View.LAYER_TYPE_HARDWARE);
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Consumed on both key down and key up, so back never cancels the dialog.
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }


    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            return true;
        }
        return super.onKeyUp(keyCode, event);
    }


    @Override
    public void show() {
       super.show();
    }

    public void updateProgress(String name, int progress, int max) {
        // Requires initContent to have run first, since contentView is null until then.
        contentView.update(name, progress, max);
    }

    class SyncProgressView extends RelativeLayout {
        private LinearLayout container;
        private TextView titleView;
        private TextView messageView;

        public SyncProgressView(Context context, Object em) {
            super(context);
            container = new LinearLayout(context);
            container.setOrientation(LinearLayout.VERTICAL);

            final int margin = UZCoreUtil.dipToPix(10);
            final int height = UZCoreUtil.dipToPix(130);

            // The card fills the width less a 10 dp margin on each side and has a fixed 130 dp
            // height, so long names wrap within it.
            LayoutParams leftParams = LayoutUtils.createRelativeParams(
                    LayoutParams.MATCH_PARENT, height);
            leftParams.setMargins(margin, margin, margin, margin);

            addView(container, leftParams);

            // Both gradient colors are white, so this is a plain white fill used for its 15 px
            // rounded corners.
            GradientDrawable drawable = new GradientDrawable(
                    GradientDrawable.Orientation.TOP_BOTTOM, new int[] { Color.WHITE,
                    Color.WHITE });
            drawable.setCornerRadius(15f);

            ImageUtil.setBackgroundCompat(container, drawable);

            int minPadding = UZCoreUtil.dipToPix(5);
            container.setPadding(minPadding, minPadding, minPadding, minPadding);

            titleView = new TextView(context);
            LinearLayout.LayoutParams params = LayoutUtils.createLinearParams(
                    LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
            params.topMargin = UZCoreUtil.dipToPix(15);
            titleView.setLayoutParams(params);
            titleView.setTextColor(0xFF1684FF);
            titleView.setTextSize(18);
            titleView.setGravity(Gravity.CENTER);

            container.addView(titleView);

            messageView = new TextView(context);
            params = LayoutUtils.createLinearParams(LayoutParams.MATCH_PARENT,
                    LayoutParams.WRAP_CONTENT);
            params.topMargin = UZCoreUtil.dipToPix(15);
            messageView.setLayoutParams(params);
            messageView.setTextColor(0xff000000);
            messageView.setTextSize(16);
            messageView.setGravity(Gravity.LEFT);
            messageView.setSingleLine(false);

            container.addView(messageView);
        }

        public void update(String name, int progress, int max) {
            // The title ends with progress/max; for example, 3 and 10 give 3/10.
            titleView.setText("\u5df2\u5b8c\u6210 " + progress + '/' + max);
            // With max zero there is no file to name, so a fixed message is shown. Otherwise the
            // name follows a fixed prefix.
            if (max == 0) {
                messageView.setText("\u6ca1\u6709\u66f4\u65b0..");
            } else {
                messageView.setText("\u6b63\u5728\u540c\u6b65: " + name);
            }
        }

    }
}
