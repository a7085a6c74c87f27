/*
 * Native frame-group view that collects its settings into a JSON parameter object through setters
 * and builds a PageModel from it. On its first attach to a window it names, styles, adds and
 * registers that model. setFrames later adds the frame list, loads a model built from it and
 * reports page selection to whichever CacheStoreListener is set at that moment. Settings stored
 * after the first attach do not change the model already added, apart from scrolling, which is
 * also applied directly.
 */
package com.uzmap.pkg.frame;

import android.content.Context;

import com.dorrobex.cache.adapter.CacheCallback;
import com.dorrobex.cache.adapter.CacheStore;
import com.dorrobex.cache.api.CacheStoreListener;
import com.evdavex.util.ImageUtil;
import com.evdavex.util.StringUtils;
import com.uzmap.pkg.widget2.LockablePager;
import com.uzmap.pkg.uzcore.FrameGroup;
import com.uzmap.pkg.uzcore.config.AppConfig;
import com.uzmap.pkg.uzcore.control.WebViewCallback;
import com.uzmap.pkg.uzcore.external.JsonBuilder;
import com.uzmap.pkg.uzcore.uzmodule.options.PageModel;

import java.util.List;

import org.json.JSONArray;

public class FrameGroupView extends FrameGroup implements CacheStore {

	private WebViewCallback config;
	private JsonBuilder params;
	private boolean initialized = false;
	/**
	 * Shared by all instances so unnamed groups get distinct names: the first becomes
	 * frameGroup_0, the next frameGroup_1.
	 */
	static int frameCount = 0;
	private CacheStoreListener listener;

	public FrameGroupView(Context context, WebViewCallback config) {
		super(context, config);
		this.config = config;
		params = new JsonBuilder();
		// Seeds the parameters with a preload of 0 until setPreload is called again.
		setPreload(0);
	}

	@Override
	protected boolean canSwitchSilently() {
		return true;
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		refreshAdapter();
	}

	@Override
	public void setName(String s) {
		params.put("name", s);
	}

	@Override
	public void setIndex(int i) {
		params.put("index", i);
	}

	@Override
	public void setScrollEnabled(boolean z) {
		super.setScrollEnabled(z);
		params.put("scrollEnabled", z);
	}

	@Override
	public void setPreload(int i) {
		params.put("preload", i);
	}

	@Override
	public void setFrames(String s, List<CacheCallback> list) {
		// A null or empty list leaves the group unchanged, with no frames entry and no page
		// listener added.
		if (list == null || list.size() == 0) {
			return;
		}
		JSONArray array = new JSONArray();
		for (CacheCallback callback : list) {
			array.put(callback.asJson());
		}
		params.put("frames", array);

		AppConfig appConfig = config.getAppConfig();
		PageModel model = new PageModel(params.toJsonObject().toString(), null);
		model.setBaseUrl(s);

        addPageListener(new LockablePager.PageListener() {
            @Override
            public void onPageSelected(int i) {
                if (listener != null) {
                    // The reported name comes from the page model at the selected index.
                    listener.onFrameSelected(i, getPageModel(i).name);
                }
            }
        });

		loadPageModel(model);
	}

	@Override
	public void updateFrame(int i, String s, boolean flag, boolean flag1) {
		selectPage(i, s, flag, flag1);
	}

	private void refreshAdapter() {
		// Attach can happen more than once; the flag lets the model build and registration run
		// only on the first.
		if (initialized) {
			return;
		}
		initialized = true;
		AppConfig appConfig = config.getAppConfig();
		PageModel model = new PageModel(params.toJsonObject().toString(), null);
		if (StringUtils.isEmpty((CharSequence) model.name)) {
			model.name = "frameGroup_" + (frameCount++);
		}
		model.setBaseUrl(config.getPageInfo().getRootPath());

		setPageName(model.name);
		setScrollEnabled(model.scrollEnabled);
		if (model.hasBackground()) {
			ImageUtil.setBackgroundCompat(this, model.createBackground(appConfig));
		}
		addPage(model);
		config.registerView(model.name, this);
		notifyDataChanged();
	}

	@Override
	public void setListener(CacheStoreListener g) {
		listener = g;
	}

	@Override
	public CacheStoreListener getListener() {
		return listener;
	}

}
