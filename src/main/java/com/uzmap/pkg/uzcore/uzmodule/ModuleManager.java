package com.uzmap.pkg.uzcore.uzmodule;

import com.uzmap.pkg.uzcore.UZWebView;
import com.uzmap.pkg.uzcore.UrlResolver;
import com.uzmap.pkg.uzcore.WebViewController;
import com.uzmap.pkg.uzcore.script.JsBridgeBuilder;
import com.uzmap.pkg.uzcore.script.PageScript;
import com.uzmap.pkg.uzcore.uzmodule.jsbridge.JsBridgeModule;
import com.uzmap.pkg.uzcore.uzmodule.jsbridge.LocalStorageModule;

import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Map;

/**
 * The native modules of one page: the bridge the page's script calls (and the web storage) are
 * registered on the web view when it is set up; each declared module is created for the page on
 * its first call, and a call runs the module's method of that name with the call's context.
 */
public class ModuleManager {

    private WebViewController webView;
    private JsBridgeModule bridge;
    private final Map<String, Object> modules = new HashMap<String, Object>();
    private boolean debug;
    private String rootPath;

    public ModuleManager(WebViewController webView) {
        this.webView = webView;
    }

    public void init(boolean debug, String rootPath) {
        this.debug = debug;
        this.rootPath = rootPath;
        bridge = new JsBridgeModule(webView);
        webView.addJsInterface(bridge, JsBridgeBuilder.getBridgeName());
        webView.addJsInterface(LocalStorageModule.getInstance(webView.getContext()), PageScript.storageName());
    }

    /** The method's result, or null when the module or method is not there. */
    public Object invoke(String module, String method, UZModuleContext context) {
        Object target = getModule(module);
        if (target == null) {
            return null;
        }
        try {
            Method m = target.getClass().getMethod(method, UZModuleContext.class);
            return m.invoke(target, context);
        } catch (NoSuchMethodException e) {
            return null;
        } catch (Exception e) {
            // Reported like a module that fails; the page's call still gets null.
            if (bridge != null) {
                bridge.showError(module, "error:" + (e.getCause() != null ? e.getCause() : e));
            }
            return null;
        }
    }

    private Object getModule(String name) {
        Object module = modules.get(name);
        if (module == null && webView != null) {
            String className = ModuleRegistry.getInstance().getModuleClass(name);
            if (className == null) {
                return null;
            }
            try {
                module = Class.forName(className).getConstructor(UZWebView.class).newInstance(webView);
            } catch (Exception e) {
                return null;
            }
            modules.put(name, module);
        }
        return module;
    }

    /** A path of the page's widget as a url or file path. */
    public String resolvePath(String path) {
        return UrlResolver.resolveUrl(path, webView.getPageInfo().getWidgetInfo());
    }

    /** A new page is loaded: its modules start afresh. */
    public void clearState() {
        modules.clear();
    }

    public void release() {
        modules.clear();
        bridge.clean();
        webView = null;
    }

    public boolean isDebug() {
        return debug;
    }

    public String getRootPath() {
        return rootPath;
    }
}
