/*
 * Places a SwipeRefreshLayout over the whole page and routes refreshes, whether started by the
 * user or from code, to notifySuccess. The layout stays disabled until setPullEnabled or
 * applyRefreshInfo turns it on. Page content goes in through addChildView, so it sits inside the
 * layout and the gesture can work.
 */
package com.uzmap.pkg.uzcore.control;

import android.content.Context;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.evdavex.util.StringUtils;
import com.uzmap.pkg.uzcore.uzmodule.UZModuleContext;

import org.json.JSONArray;

public abstract class SwipeRefreshView extends PageView implements SwipeRefreshLayout.OnRefreshListener {


    private SwipeRefreshLayout refreshLayout;


    private boolean refreshEnabled;

    public SwipeRefreshView(Context context) {
        super(context);
        initRefreshLayout();
    }

    @Override
    public void setPullEnabled(boolean enable) {
        this.refreshEnabled = enable;
        refreshLayout.setEnabled(enable);
    }

    @Override
    public void onRelease() {
        setRefreshing(false);
    }

    @Override
    public void startRefresh() {
        boolean refreshing = refreshLayout.isRefreshing();
        setRefreshing(true);
        // notifySuccess runs only when no refresh was already showing, so repeated calls notify
        // once.
        if (!refreshing) {
            notifySuccess();
        }
    }

    @Override
    public void applyRefreshInfo(UZModuleContext moduleContext, boolean reset) {
        // A reset call changes nothing here.
        if (reset) {
            return;
        }
        setModuleContext(moduleContext);
        refreshLayout.setEnabled(true);
        if (moduleContext != null) {
            if (!moduleContext.isNull("bgColor")) {
                setProgressBackgroundColor(StringUtils.parseColor(moduleContext.optString("bgColor")));
            }
            if (!moduleContext.isNull("pathColor")) {
                // pathColor may be one color string or an array of them; any other type is skipped
                // and the colors stay as they were.
                Object obj = moduleContext.opt("pathColor");
                if (obj instanceof String) {
                    int color = StringUtils.parseColor(obj.toString());
                    setColorScheme(new int[]{color});
                } else if (obj instanceof JSONArray) {
                    JSONArray array = (JSONArray) obj;
                    int[] colors = new int[array.length()];
                    for (int i = 0; i < array.length(); i++) {
                        colors[i] = StringUtils.parseColor(array.opt(i).toString());
                    }
                    setColorScheme(colors);
                }
            }
        }
    }

    @Override
    public void onRefresh() {
        // Called by the layout when the user pulls; unlike startRefresh, it notifies every time.
        notifySuccess();
    }

    protected void setProgressBackgroundColor(int color) {
        refreshLayout.setProgressBackgroundColorSchemeColor(color);
    }

    protected void setColorScheme(int[] colors) {
        refreshLayout.setColorSchemeColors(colors);
    }

    protected void addChildView(View v) {
        v.setLayoutParams(new ViewGroup.LayoutParams(-1, -1));
        refreshLayout.addView(v);
    }

    protected void setRefreshing(boolean isRefreshing) {
        refreshLayout.setRefreshing(isRefreshing);
    }

    private void initRefreshLayout() {
        refreshLayout = new SwipeRefreshLayout(getContext());
        int progressColorGreen = 0xFF0F9D58;
        int progressColorRed = 0xFFDB4437;
        int progressColorBlue = 0xFF4285F4;
        int progressColorYellow = 0xFFF4B400;
        // These four default progress colors are replaced when applyRefreshInfo is given a
        // pathColor.
        refreshLayout.setColorSchemeColors(progressColorGreen, progressColorRed, progressColorBlue, progressColorYellow);
        refreshLayout.setOnRefreshListener(this);
        refreshLayout.setEnabled(false);
        addView(refreshLayout, new FrameLayout.LayoutParams(-1, -1));
    }

}
