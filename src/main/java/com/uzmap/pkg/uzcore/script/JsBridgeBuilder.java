/*
 * Builds the JavaScript that sets up the native bridge in pages and in the global script context,
 * and caches it. Each script is one function wrapper that binds g to the bridge object and adds
 * the argument packer, the return decoder and a callback registry, then the API scripts, a bundled
 * cached value and the extension scripts. The window script also adds the page script and fires
 * the ready event, and may have a custom script put before it. One lazily created instance holds
 * both cached strings, so each is built on first request only.
 */
package com.uzmap.pkg.uzcore.script;

import com.evdavex.api.handler.AppInfo2;
import com.evdavex.common.script.ExtensionScript;
import com.evdavex.util.StringUtils;

public class JsBridgeBuilder {

    /**
     * Set once when the class loads: "X" followed by three generated characters; both scripts bind
     * g to this global name.
     */
    private static final String bridgeName = "X" + StringUtils.generateString(3);
    private static JsBridgeBuilder instance;
    private String scriptCache = null;
    private String globalScriptCache = null;

    public static JsBridgeBuilder getInstance() {
        if (JsBridgeBuilder.instance == null) {
            JsBridgeBuilder.instance = new JsBridgeBuilder();
        }
        return JsBridgeBuilder.instance;
    }

    public static String getBridgeName() {
        return JsBridgeBuilder.bridgeName;
    }

    public static String getCallbackObjectName() {
        return CallbackScript.CALLBACK_OBJECT;
    }

    public static String getCustomScript() {
        return ExtensionScript.prefixScript();
    }

    /**
     * Built on the first call and returned from the cache afterwards, so changes to the bundled
     * value or the extension scripts after that are not picked up. The custom script is put before
     * the function wrapper.
     */
    public String getScript() {
        if (this.scriptCache != null) return this.scriptCache;

        String head = "(function(global) {var g = global.";
        String bridgeVar = JsBridgeBuilder.bridgeName + ";";

        String apiScript = ApiScript.windowScript();
        String pageScript = PageScript.build();
        String bundledScript = AppInfo2.getCachedValue();
        String extensionScript = ExtensionScript.windowScript();

        String tail = "})(window);";

        this.scriptCache = new StringBuilder(head + bridgeVar + buildCallbackScript(false) + apiScript + pageScript + bundledScript + extensionScript + getReadyScript() + tail).toString();

        // the custom script, when present, runs before the bridge
        final String customScript = getCustomScript();
        if (customScript != null)
            this.scriptCache = customScript + this.scriptCache;
        return this.scriptCache;
    }

    /**
     * Unlike getScript: wrapped around global rather than window, with no page script, no ready
     * event and no custom prefix, and its $e returns an object.
     */
    public String getGlobalScript() {
        if (this.globalScriptCache != null) return this.globalScriptCache;
        String head = "(function(global) {var g = global.";
        String bridgeVar = JsBridgeBuilder.bridgeName + ";";

        String apiScript = ApiScript.globalScript();
        String bundledScript = AppInfo2.getCachedValue();
        String extensionScript = ExtensionScript.globalScript();

        String tail = "})(global);";

        this.globalScriptCache = new StringBuilder(head + bridgeVar + buildCallbackScript(true) + apiScript + bundledScript + extensionScript + tail).toString();
        return this.globalScriptCache;
    }

    /**
     * The id is placed between single quotes as given; the script focuses the element only if it
     * exists.
     */
    public static String buildFocusScript(String focusId) {
        StringBuilder sb = new StringBuilder();
        sb.append("(function() {");
        sb.append("var e=document.getElementById('");
        sb.append(focusId);
        sb.append("');");
        sb.append("if(e){e.focus()}");
        sb.append("})();");
        return sb.toString();
    }

    // Builds the argument packer ($e), the return value decoder ($b) and the callback registry.
    private static String buildCallbackScript(boolean returnObj) {

        String obj = JsBridgeBuilder.getCallbackObjectName();

        StringBuilder sb = new StringBuilder();

        // $e packs a call's arguments: one function becomes a callback, one other value becomes
        // arg, two values give arg and callback. Example with id at 1 and arguments (data, fn): op
        // is {arg:data, cbId:1} and id becomes 2. Other argument counts give an empty op.
        sb.append("var $e=function(p){var op={};if(p.length===1){");
        sb.append("if(typeof p[0]==='function'){op.cbId=" + obj + ".id++;" + obj + ".fn[op.cbId]=p[0];}");
        sb.append("else{op.arg=p[0];}");
        sb.append("}else if(p.length===2){op.arg=p[0];");
        sb.append("op.cbId=" + obj + ".id++;" + obj + ".fn[op.cbId]=p[1];");

        sb.append(returnObj ? "}return op;};" : "}return JSON.stringify(op);};");

        // $b decodes a reply by its first character: 's' rest as string, 't' true, 'f' false, 'N'
        // null, 'n' number, 'J' parsed JSON; e.g. "n42" gives 42. Empty or unknown input gives
        // null.
        sb.append("var $b=function(m){var c=m?m.charAt(0):null;if(c=='s'){return m.slice(1);}else if(c=='t'){return true;}else if(c=='f'){return false;}else if(c=='N'){return null;}else if(c=='n'){return +m.slice(1);}else if(c=='J'){return JSON.parse(m.slice(1));}return null;};");

        // Registry of callbacks keyed by id, starting at 1: on calls the stored function with
        // (ret, err) if it exists and removes it when del is true; gc removes it without calling.
        sb.append("global." + obj + "={fn:{}, id:1, on:function(cbId,ret,err,del){this.fn[cbId] && this.fn[cbId](ret,err);if(del)delete this.fn[cbId];},gc:function(cbId){delete this.fn[cbId];}};");

        sb.append("var $md={};");

        return sb.toString();
    }

    /**
     * Fires an 'apiready' DOM event when CustomEvent exists, then calls window.apiready if it is
     * defined, then api.parseTapmode.
     */
    private static String getReadyScript() {
        return "if(window.CustomEvent){var ev=new CustomEvent('apiready',{});document.dispatchEvent(ev);};if(window.apiready){window.apiready();};api.parseTapmode();";
    }
}
