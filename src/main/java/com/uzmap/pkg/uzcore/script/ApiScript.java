package com.uzmap.pkg.uzcore.script;

import com.uzmap.pkg.uzcore.uzmodule.jsbridge.ApiIdTable;
import com.uzmap.pkg.uzcore.uzmodule.jsbridge.ModuleBridge;

/**
 * The page API "api" the bridge script sets up over the bridge object g: api.&lt;attribute&gt; reads
 * g.A(index), api.&lt;name&gt;(arg, callback) calls g.G(id, …) with its ApiIdTable id, and
 * api.require(name) gives a module whose methods call g.E(name, method, …). Results come back
 * through $b; callbacks through $e and the callback registry.
 */
public final class ApiScript {

    private ApiScript() {
    }

    public static String windowScript() {
        return build() + "api.parseTapmode=function(){var l=document.querySelectorAll('[tapmode]');"
                + "for(var i=0;i<l.length;i++){(function(e){if(e.$tap){return;}e.$tap=1;var c=e.getAttribute('tapmode')||'active';"
                + "e.addEventListener('touchstart',function(){e.classList.add(c);});"
                + "e.addEventListener('touchend',function(){e.classList.remove(c);});})(l[i]);}};";
    }

    public static String globalScript() {
        return build();
    }

    private static String build() {
        StringBuilder sb = new StringBuilder("var api=global.api={};");
        for (int i = 0; i < ModuleBridge.ATTRIBUTES.length; i++) {
            sb.append("Object.defineProperty(api,'").append(ModuleBridge.ATTRIBUTES[i])
                    .append("',{get:function(){return g.A(").append(i).append(");}});");
        }
        sb.append("var $g=function(id){return function(){return $b(g.G(id,$e(arguments)));};};");
        for (int id = 1; id < 128; id++) {
            String name = ApiIdTable.nameOf(id);
            if (!"unknown".equals(name)) {
                sb.append("api.").append(name).append("=$g(").append(id).append(");");
            }
        }
        sb.append("api.require=function(n){if($md[n]){return $md[n];}var d=g.require(n);"
                + "if(!d||d.indexOf('error:')==0){return null;}var m={};JSON.parse(d).forEach(function(f){"
                + "m[f]=function(){return $b(g.E(n,f,$e(arguments)));};});return $md[n]=m;};");
        return sb.toString();
    }
}
