/*
 * load builds a page in a fixed order: an asset path resolver rooted at the start script's folder,
 * the PageContext, its ScriptEngineHost and console, and an ObjectRegistry whose locator wraps
 * keys with the engine's invoker. It then calls page.init, creates the modules, binds the engine
 * and keeps the start scripts as a map. start runs those scripts, so it must follow load, which
 * sets engine and scripts.
 */
package com.dorrobex.referer.script;

import android.content.Context;
import android.net.Uri;

import com.dorrobex.image.AssetPathResolver;
import com.dorrobex.image.ImageLoader;
import com.dorrobex.module.ModuleLoader;
import com.dorrobex.module.ObjectRegistry;
import com.dorrobex.module.OperatorManager;
import com.dorrobex.patch.PageContext;
import com.dorrobex.referer.AndroidReferer;
import com.dorrobex.referer.AppContext;
import com.dorrobex.script.ConsoleLogger;
import com.dorrobex.script.ParamSet;
import com.dorrobex.script.ResourceLoader;
import com.dorrobex.script.ScriptEngineHost;
import com.dorrobex.script.ScriptObjectWrapper;

import java.util.ArrayList;
import java.util.Map;

/**
 * Creates a page for a referer: its context, script engine, registries and built-in operators,
 * then runs its scripts.
 */
public class PageLoader {

    private static final String ASSET_ROOT = "file:///android_asset/";

    private final AndroidReferer referer;
    private ScriptEngineHost engine;
    private Map<String, String> scripts;

    public PageLoader(AndroidReferer referer) {
        this.referer = referer;
    }

    public AppContext load(ParamSet startScript) {
        Context context = referer.getContext();
        AssetPathResolver resolver = new AssetPathResolver(context.getAssets(), basePathOf(startScript.getName()),
                startScript.getUris(), new ArrayList<Uri>());
        PageContext page = new PageContext(referer, resolver);
        engine = new ScriptEngineHost(page);
        ConsoleLogger console = new ConsoleLogger(page);
        // Script errors logged by the console also reach the referer's error listener.
        console.addListener(referer.getErrorListener());
        // Copied to a final local for the anonymous locator. Each lookup then builds a new wrapper
        // around the key.
        final ScriptEngineHost host = engine;
        ObjectRegistry registry = new ObjectRegistry(new ObjectRegistry.Locator() {
            @Override
            public ScriptObjectWrapper locate(String key) {
                return new ScriptObjectWrapper(key, host.getInvoker());
            }
        });
        // init runs after the engine and console exist because it receives both.
        // ModuleLoader.create then runs against the initialised page.
        page.init(engine.getInvoker(), new ImageLoader(page), registry, engine, console);
        ModuleLoader.create(page);
        final ResourceLoader sources = new ResourceLoader(context, resolver);
        engine.bind(referer.getCallback(), new OperatorManager(page), console, sources::loadSource);
        // Kept for start(); load itself runs no script.
        scripts = startScript.toMap();
        return page;
    }

    public void start() {
        engine.execute(scripts);
    }

    /**
     * The folder of the page script as an absolute url; relative paths are assets.
     */
    private static String basePathOf(String scriptUrl) {
        String url = scriptUrl.contains("://") ? scriptUrl : ASSET_ROOT + scriptUrl;
        return url.substring(0, url.lastIndexOf('/') + 1);
    }
}
