package com.uzmap.pkg.openapi.mam;

import com.evdavex.update.UpdateManager;
import com.uzmap.pkg.openapi.IncPackage;

import java.util.List;

/**
 * Static entry points. Each one hands its arguments straight to the shared UpdateManager.
 */
public final class VersionManager {

	/**
	 * 版本检测及整包一键式更新
	 * 
	 * @param listener 结果回调
	 * @param rewriter 配置服务器地址和更新参数
	 */
	public final static void checkUpdate(UpdateCallback listener, ServerRewriter rewriter) {
		UpdateManager.getInstance().checkUpdate(listener, rewriter);
	}
	
	/**
	 * 智能升级
	 * 
	 * @param listener 结果回调
	 * @param rewriter 配置服务器地址和更新参数
	 */
	public final static void checkSmartUpdate(SmartUpdateCallback listener, ServerRewriter rewriter) {
		UpdateManager.getInstance().checkSmartUpdate(listener, rewriter);
	}
	
	/**
	 * 启动智能更新
	 * 
	 * @param listener 结果回调
	 */
	public final static void startSmartUpdate(SmartUpdateListener listener) {
		// Passes null for both the resource list and the rewriter.
		startSmartUpdate(listener, null, null);
	}
	
	/**
	 * 启动智能更新
	 * 
	 * @param listener 结果回调
	 * @param resources 智能升级资源包列表
	 * @param rewriter 配置服务器地址和更新参数
	 */
	public final static void startSmartUpdate(SmartUpdateListener listener, List<IncPackage> resources, ServerRewriter rewriter) {
		UpdateManager.getInstance().startSmartUpdate(listener, resources, rewriter);
	}
}
