package com.uzmap.pkg.uzcore.script;

/**
 * The page's own parts of the bridge script: window.localStorage is served by the app's store
 * (LocalStorageModule, registered under {@link #storageName()}), so it is kept across pages and
 * runs.
 */
public final class PageScript {

    private PageScript() {
    }

    public static String storageName() {
        return JsBridgeBuilder.getBridgeName() + "L";
    }

    public static String build() {
        return "var $ls=global." + storageName() + ";if($ls){try{Object.defineProperty(global,'localStorage',{configurable:true,value:{"
                + "setItem:function(k,v){$ls.setItem(k,String(v));},getItem:function(k){return $ls.getItem(k);},"
                + "removeItem:function(k){$ls.removeItem(k);},clear:function(){$ls.clear();}}});}catch(e){}}";
    }
}
