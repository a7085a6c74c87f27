/*
 * Keeps the one runtime instance that starts the web app. init creates the instance and
 * getInstance throws until init has run. startApp runs once: it sets up the shared components,
 * loads the widget config into firstConfig and currentConfig, and then notifies the application
 * delegates. parseData either reuses currentConfig or reloads it on a ParserThread and reports
 * back on the UI thread. Lifecycle calls are forwarded to the AppEngine and to the module's
 * ApplicationDelegates, and UpdateStringsProvider supplies the engine's settings from AppState, a
 * stored override and this class's mode checks.
 */
package com.uzmap.pkg.uzcore;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;

import com.evdavex.AppContext;
import com.evdavex.UpdateStrings;
import com.evdavex.core.AppConfig;
import com.evdavex.core.AppEngine;
import com.evdavex.core.UpdateHandler;
import com.evdavex.auth.AuthPendingSource;
import com.evdavex.update.task.PushMessage;
import com.evdavex.update.task.UpdateListener;
import com.evdavex.util.IoUtils;
import com.evdavex.widget.WidgetInstaller;
import com.evdavex.web.CookieHelper;
import com.uzmap.pkg.debug.LogUtils;
import com.uzmap.pkg.permission.PermissionManager;
import com.uzmap.pkg.util.UiThread;
import com.uzmap.pkg.frame.AppInit;
import com.uzmap.pkg.openapi.APIEventCenter;
import com.uzmap.pkg.uzapp.AppState;
import com.uzmap.pkg.uzapp.ProcessUid;
import com.uzmap.pkg.uzcore.config.ConfigLoader;
import com.uzmap.pkg.uzcore.config.WidgetInfo;
import com.uzmap.pkg.uzcore.config.ParseCallback;
import com.uzmap.pkg.uzcore.external.CodecHelper;
import com.uzmap.pkg.uzcore.security.KeyXmlStore;
import com.uzmap.pkg.uzcore.storage.AppFileSystem;
import com.uzmap.pkg.uzcore.storage.PreferenceStore;
import com.uzmap.pkg.uzcore.uzmodule.AppInfo;
import com.uzmap.pkg.uzcore.uzmodule.ApplicationDelegate;
import com.uzmap.pkg.uzcore.uzmodule.ModuleRegistry;
import com.uzmap.pkg.uzcore.webview.ErrorPageBuilder;

import java.util.List;

public class SuperWebview {
	/**
	 * startApp overwrites this with CodecHelper.isValid, and ParserThread uses false to report the
	 * app-broken message instead of the config-missing one.
	 */
	public static boolean useDataFile = true;

	private static SuperWebview instance;

	private Context appContext;
	private boolean started;
	private boolean multiMode;

	private AppEngine webEngine;
	private List<ApplicationDelegate> delegates;
	/**
	 * The volatile fields are written by loadConfig, which may run on the doParser thread, and
	 * read from callers on other threads.
	 */
	private volatile ModuleRegistry loadedModule;
	private UZPlatformBridge platformBridge;
	private volatile WidgetInfo currentConfig;
	private volatile WidgetInfo firstConfig;
	/**
	 * Set only in loader mode; the next loadConfig reads startInfo.txt from this app id's path
	 * rather than the first config's.
	 */
	private volatile String runningAppId;
	private KeyXmlStore pageCache;

	private SuperWebview(Context context) {
		this.appContext = context;
		AppContext.init(context);
	}

	public static SuperWebview getInstance() {
		if (instance == null) {
			throw new IllegalAccessError("SuperWebview do not initialize.");
		}
		return instance;
	}

	/**
	 * Later calls return the existing instance and ignore their context.
	 */
	public static SuperWebview init(Context context) {
		if (instance == null) {
			instance = new SuperWebview(context);
		}
		return instance;
	}

	/**
	 * Runs only once, because the started flag makes repeat calls return at once. Components are
	 * set up before loadConfig because it relies on WidgetInstaller and AppFileSystem. Delegates
	 * are notified last so that currentConfig's AppInfo is available to them.
	 */
	public void startApp(Context context, boolean multiMode) {
		if (this.started) {
			return;
		}

		this.started = true;
		this.multiMode = multiMode;

		ProcessUid.captureUid();

		this.appContext = context;
		AppContext.getInstance().setContext(context);

		useDataFile = CodecHelper.isValid(context);

		this.initComponents();

		// loadConfig never returns null; a missing config comes back as an error WidgetInfo whose
		// content is a data: HTML page.
		WidgetInfo config = this.loadConfig();
		config.bind(context);

		this.dispatchApplicationCreate(this.appContext);
	}

	public Context getContext() {
		return appContext;
	}

	/**
	 * The fast path calls the callback synchronously on the caller's thread. A reload calls it
	 * later through UiThread.
	 */
	public final void parseData(ParseCallback callback) {
		if (this.currentConfig != null && this.currentConfig.getContent() != null) {
			callback.onParsed(true, this.currentConfig, null);
			return;
		}

		Thread thread = new ParserThread(callback);
		thread.start();
	}

	/**
	 * Clearing this makes the next parseData reload the config instead of taking the fast path.
	 */
	public void resetConfig() {
		this.currentConfig = null;
	}

	public void addEventListener(PushMessage message) {
		this.webEngine.sendPush(message);
	}

	public void addUpdateListener(UpdateListener listener) {
		this.webEngine.addPushListener(listener);
	}

	public final void setAuthSource(AuthPendingSource source) {
		this.webEngine.addMonitorListener(source);
	}

	/** The update handler hears pushed update information, smart-update progress and the auth check. */
	public final void setUpdateHandler(UpdateHandler handler) {
		this.addUpdateListener(handler);
		this.addEventListener(handler);
		this.setAuthSource(handler);
	}

	public final void startup() {
		LogUtils.logWarn("sw startupProcess.");
		this.webEngine.onLaunch();
	}

	public final void pause() {
		this.webEngine.startTracking();
	}

	public final void setBridgeCallback(UZPlatformBridge.BridgeCallback callback) {
		if (this.platformBridge == null) {
			return;
		}
		this.platformBridge.setCallback(callback);
	}

	public UZPlatformBridge getPlatformBridge() {
		return this.platformBridge;
	}

	public final String getPlatformName() {
		if (this.platformBridge == null) {
			return "unknown";
		}
		return this.platformBridge.getName();
	}

	public final String getPlatformVersion() {
		if (this.platformBridge == null) {
			return "unknown";
		}
		return this.platformBridge.getVersion();
	}

	/**
	 * The module registry is loaded lazily; initModule is synchronized and does nothing once a
	 * registry is set.
	 */
	public final ModuleRegistry getModule() {
		if (this.loadedModule == null) {
			this.initModule();
		}
		return this.loadedModule;
	}

	public WidgetInfo getLoadedConfig() {
		return this.firstConfig;
	}

	public WidgetInfo getCurrentConfig() {
		return this.currentConfig;
	}

	/**
	 * In loader mode a store keyed by the current project name is fetched on every call, so
	 * currentConfig must already be loaded. Otherwise the app keystore is loaded once and cached.
	 */
	public final KeyXmlStore getPageCache() {
		if (AppState.isLoaderMode()) {
			return KeyXmlStore.getInstance(this.currentConfig.name);
		}
		if (this.pageCache == null) {
			this.initCache();
		}
		return this.pageCache;
	}

	public boolean isSdkMode() {
		if ("sdk".equals(AppState.getBuildType())) {
			return true;
		}
		return ModuleRegistry.isEmbedded();
	}
	
	public boolean isDevMode(){
		return ModuleRegistry.isDevMode();
	}

	public boolean isDevelopmentBuild() {
		if (this.isDevMode() && AppState.isDebuggable()) {
			return true;
		}
		return false;
	}

	public boolean isReleaseMode(){
		return ModuleRegistry.isRelease();
	}
	
	/**
	 * Dev mode never needs the network, and neither does a release build whose stored preference
	 * is enabled. For example, a release build with the preference disabled returns true.
	 */
	public boolean needsNetwork() {
		if (this.isDevMode()) {
			return false;
		}
		if (this.isReleaseMode() && PreferenceStore.getInstance().isEnabled()) {
			return false;
		}
		return true;
	}

	public boolean isSilentMode() {
		return ScreenInfo.getInstance().isTablet();
	}

	/**
	 * The disabled flag overrides everything else. In loader mode the answer follows the project
	 * config's sdk flag; otherwise only tablets use local pages.
	 */
	public boolean isUsingLocalPage() {
		if (AppState.isLocalPageDisabled()) {
			return false;
		}
		if (AppState.isLoaderMode()) {
			if (this.currentConfig != null && this.currentConfig.sdk) {
				return true;
			}
			return false;
		}
		if (ScreenInfo.getInstance().isTablet()) {
			return true;
		}
		return false;
	}

	/**
	 * The bridge is dropped, so afterwards getPlatformName returns "unknown" and setBridgeCallback
	 * does nothing. The engine is finished but the reference is kept.
	 */
	public final void destroy() {
		if (this.platformBridge != null) {
			this.platformBridge.destroy();
			this.platformBridge = null;
		}
		if (this.webEngine != null) {
			this.webEngine.onFinish();
		}
		UiThread.reset();
		CookieHelper.getInstance().stopSync();
	}

	public final void onStart() {
		if (this.webEngine != null) {
			this.webEngine.onResume();
		}
	}

	public final void onStop() {
		if (this.webEngine != null) {
			this.webEngine.onPause();
		}
	}

	public final void onScrollChanged(double x, double y) {
		if (this.webEngine != null) {
			this.webEngine.updateLocation(x, y);
		}
	}

	/**
	 * In multi mode every delegate is notified; otherwise only delegates whose supportMulti
	 * returns true.
	 */
	public final void dispatchApplicationCreate(Context context) {
		this.ensureDelegates();

		AppInfo appInfo = null;
		if (this.currentConfig != null) {
			appInfo = this.currentConfig.getAppInfo();
		}
		for (ApplicationDelegate delegate : this.delegates) {
			if (this.multiMode) {
				delegate.onApplicationCreate(context, appInfo);
			} else {
				if (delegate.supportMulti()) {
					delegate.onApplicationCreate(context, appInfo);
				}
			}
		}
	}

	/**
	 * appInfo stays null if no config has been loaded yet or if loading ended on the error page.
	 */
	public final void dispatchActivityCreate(Activity activity) {
		this.ensureDelegates();

		AppInfo appInfo = null;
		if (this.currentConfig != null) {
			appInfo = this.currentConfig.getAppInfo();
		}
		for (ApplicationDelegate delegate : this.delegates) {
			delegate.onActivityCreate(activity, appInfo);
		}
	}

	public final void dispatchAttachBaseContext(Context base) {
		this.ensureDelegates();
		for (ApplicationDelegate delegate : this.delegates) {
			delegate.attachBaseContext(base);
		}
	}

	public final void dispatchConfigurationChanged(Configuration config) {
		this.ensureDelegates();
		for (ApplicationDelegate delegate : this.delegates) {
			delegate.onConfigurationChanged(config);
		}
	}

	/**
	 * Each delegate gets the plain overload first and then the one carrying AppInfo; the pause and
	 * finish dispatchers below follow the same order.
	 */
	public final void dispatchActivityResume(Activity activity) {
		this.ensureDelegates();

		AppInfo appInfo = null;
		if (this.currentConfig != null) {
			appInfo = this.currentConfig.getAppInfo();
		}
		for (ApplicationDelegate delegate : this.delegates) {
			delegate.onActivityResume(activity);
			delegate.onActivityResume(activity, appInfo);
		}
	}

	public final void dispatchActivityPause(Activity activity) {
		this.ensureDelegates();

		AppInfo appInfo = null;
		if (this.currentConfig != null) {
			appInfo = this.currentConfig.getAppInfo();
		}
		for (ApplicationDelegate delegate : this.delegates) {
			delegate.onActivityPause(activity);
			delegate.onActivityPause(activity, appInfo);
		}
	}

	public final void dispatchActivityFinish(Activity activity) {
		this.ensureDelegates();

		AppInfo appInfo = null;
		if (this.currentConfig != null) {
			appInfo = this.currentConfig.getAppInfo();
		}
		for (ApplicationDelegate delegate : this.delegates) {
			delegate.onActivityFinish(activity);
			delegate.onActivityFinish(activity, appInfo);
		}
	}

	/**
	 * The delegate list is taken from the module registry once, which loads the registry if
	 * needed, and is reused for every later dispatch.
	 */
	private void ensureDelegates() {
		if (this.delegates == null) {
			this.delegates = this.getModule().getDelegates();
		}
	}

	// ==================== 私有方法 ====================

	private void initComponents() {
		// The shared singletons are always set up. The bridge and engine are created only in multi
		// mode, so outside it they stay null and the forwarding methods that check for null do
		// nothing.
		ScreenInfo.init(this.appContext);
		AppFileSystem.init(this.appContext);
		WidgetInstaller.init(this.appContext);
		APIEventCenter.init(this.appContext);
		AppInit.init(this.appContext);

		if (this.multiMode) {
			ActivityTracker.getInstance().register(this.appContext);
			this.platformBridge = UZPlatformBridge.create(this.appContext);
			this.platformBridge.start();
			this.webEngine = AppEngine.getInstance(this.appContext, new UpdateStringsProvider());
		}
	}

	/**
	 * Synchronized because startApp and the doParser thread can both load the config.
	 */
	private synchronized WidgetInfo loadConfig() {
		boolean localLaunch = AppState.isLocalLaunch();
		WidgetInfo config = ConfigLoader.load(localLaunch);

		// On a missing config the fields are left untouched and the module registry is not loaded.
		if (config == null) {
			String errorHtml = ErrorPageBuilder.wrapInHtml(UpdateStrings.configMissingMessage);
			return WidgetInfo.createError("data:" + errorHtml);
		}

		this.firstConfig = config;
		this.initModule();

		if (AppState.isLoaderMode()) {
			// In loader mode the first config only supplies a project name. The project's own
			// config is loaded under that name. If it is missing, the first config object itself
			// carries the project-missing page, so firstConfig also gets that content.
			// After a WiFi sync the debug button names the synced project (its app id, the folder
			// the sync filled) in startInfo.txt under the app path of the project that ran.
			String synced = IoUtils.readText(AppFileSystem.getInstance().getAppPath(runningAppId != null ? runningAppId : config.appId) + "startInfo.txt");
			// A missing or blank file keeps the first config's name; otherwise the trimmed text
			// becomes the project name to load.
			if (synced != null && synced.trim().length() > 0) {
				config.name = synced.trim();
			}
			WidgetInfo pageConfig = ConfigLoader.load(config.name, false);
			if (pageConfig != null) {
				pageConfig.name = config.name;
			} else {
				pageConfig = config;
				boolean hasStorage = PermissionManager.hasStoragePermission(this.appContext);
				String errorHtml = ErrorPageBuilder.buildProjectMissingPage(pageConfig.name, true, hasStorage);
				pageConfig.setContent("data:" + errorHtml);
			}

			this.currentConfig = pageConfig;
			// Recorded so that the next load looks for startInfo.txt under the project that is
			// running now.
			this.runningAppId = pageConfig.appId;
			return pageConfig;
		}

		// An installed widget's config replaces the loaded one but keeps its name
		if (config != null && WidgetInstaller.isInstalled()) {
			String projectName = config.name;
			WidgetInfo fallback = ConfigLoader.loadFallback(localLaunch);

			// Without a fallback, the originally loaded config is kept as it is. With one, both
			// objects get the same localLaunch value.
			if (fallback != null) {
				config.localLaunch = localLaunch;
				fallback.localLaunch = localLaunch;
				fallback.name = projectName;
				config = fallback;
			}
		}

		this.currentConfig = config;
		return config;
	}

	/**
	 * Both getModule and loadConfig can call this; the null check keeps it to a single load.
	 */
	private final synchronized void initModule() {
		if (this.loadedModule != null) {
			return;
		}
		this.loadedModule = AppAssetLoader.loadModuleConfig(this.appContext);
	}

	private final void initCache() {
		if (this.pageCache != null) {
			return;
		}
		this.pageCache = AppAssetLoader.loadKeystore(this.appContext);
	}

	// ==================== 内部类 ====================

	private class UpdateStringsProvider extends AppConfig {

		// A stored value, when present, takes precedence over the built-in one
		private String readStoredOverride() {
			return PreferenceStore.getInstance().readOverride();
		}

		@Override
		public String getServerUrl() {
			// One stored value replaces all three URLs alike; with nothing stored, each URL comes
			// from AppState.
			String override = this.readStoredOverride();
			return override != null ? override : AppState.getServerUrl();
		}

		@Override
		public String getBackupUrl() {
			String override = this.readStoredOverride();
			return override != null ? override : AppState.getBackupUrl();
		}

		@Override
		public String getServiceUrl() {
			String override = this.readStoredOverride();
			return override != null ? override : AppState.getServiceUrl();
		}

		@Override
		public String getAppId() {
			return AppState.getAppId();
		}

		@Override
		public String getAppKey() {
			return AppState.getAppKey();
		}

		@Override
		public String getBuildType() {
			return AppState.getBuildType();
		}

		@Override
		public String getAppVersion() {
			return AppState.getAppVersion();
		}

		@Override
		public boolean isLoaderMode() {
			return AppState.isLoaderMode();
		}

		@Override
		public boolean isOfflineAllowed() {
			// Offline use is allowed exactly when needsNetwork returns false, for example in dev
			// mode.
			return !SuperWebview.this.needsNetwork();
		}

		@Override
		public boolean isDebugBuild() {
			return SuperWebview.this.isDevelopmentBuild();
		}

		@Override
		public boolean isEmbeddedBuild() {
			// A tablet never counts as embedded, even in sdk mode.
			return SuperWebview.this.isSdkMode() && !SuperWebview.this.isSilentMode();
		}

		@Override
		public boolean isFirstLaunch() {
			// Before any config is loaded, the defaults are first launch true and force update
			// false.
			return SuperWebview.this.firstConfig != null ? SuperWebview.this.firstConfig.firstLaunch : true;
		}

		@Override
		public boolean isForceUpdate() {
			return SuperWebview.this.firstConfig != null ? SuperWebview.this.firstConfig.forceUpdate : false;
		}

		@Override
		public boolean isCacheEnabled() {
			// The engine starts the push service (UPnsService) at launch under this flag; the
			// app core runs it wherever it runs the engine.
			return true;
		}
	}

	/**
	 * Runs on a thread named "doParser" so that config loading stays off the caller's thread.
	 */
	private class ParserThread extends Thread {
		final ParseCallback callback;

		public ParserThread(ParseCallback callback) {
			super("doParser");
			this.callback = callback;
		}

		@Override
		public void run() {
			this.parse();
		}

		private void parse() {
			boolean hasConfig = false;
			WidgetInfo config = null;
			String error = null;

			// Since loadConfig does not return null, whether the result has content decides the
			// outcome. Failures are checked in order: loader mode naming the project, then a
			// broken data file, then a missing config.
			WidgetInfo pageConfig = SuperWebview.this.loadConfig();

			if (pageConfig != null && pageConfig.getContent() != null) {
				hasConfig = true;
				config = pageConfig;
			} else if (SuperWebview.this.firstConfig != null && AppState.isLoaderMode()) {
				error = UpdateStrings.missingProjectIdMessage(SuperWebview.this.firstConfig.name);
			} else if (!useDataFile) {
				error = UpdateStrings.appBrokenMessage;
			} else {
				error = UpdateStrings.configMissingMessage;
			}

			// Final copies are needed because the anonymous Runnable captures them.
			final boolean hasConfigCopy = hasConfig;
			final WidgetInfo configCopy = config;
			final String errorCopy = error;

			// With a null callback the config is still loaded into the fields, but nothing is
			// posted.
			if (this.callback != null) {
				UiThread.post(new Runnable() {
					@Override
					public void run() {
						callback.onParsed(hasConfigCopy, configCopy, errorCopy);
					}
				});
			}
		}
	}

}
