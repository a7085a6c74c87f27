/*
 * Every ModuleHost entry point here is final and hands its arguments, unchanged apart from a cast,
 * to exactly one abstract method. Subclasses therefore cannot change the routing, only the
 * behaviour behind it. The session and connection lookups return CacheSession and CacheStore
 * objects. Because those extend Connection and Response, the results satisfy ModuleHost without
 * any conversion.
 */
package com.dorrobex.cache.adapter;

import com.dorrobex.referer.JsonMap;
import com.dorrobex.core.ui.component.channel.Connection;
import com.dorrobex.core.ui.component.channel.Response;
import com.dorrobex.module.bridge.ModuleHost;

/**
 * 将 ModuleHost 的调用转交给以 CacheCallback 为参数的抽象方法
 */
public abstract class CacheAdapter  implements ModuleHost{

    @Override
    public final Object callByIndex(int funId,JsonMap jsonMap){
        // The downcast throws ClassCastException if the caller's JsonMap is not a CacheCallback,
        // though a null map passes through as null. callMethod, getSession and getConnection rely
        // on the same cast.
        return this.fetchAt(funId,(CacheCallback)jsonMap);
    }

    @Override
    public final Object getByIndex(int valId){
        return this.readAt(valId);
    }

    @Override
    public final Object getValue(String valName){
        return this.readKey(valName);
    }

    @Override
    public final Object callMethod(String api,String funName,JsonMap jsonMap){
       return this.fetchKey(api,funName,(CacheCallback)jsonMap);
    }

    @Override
    public final Object getValueFor(String api,String valName){
       return this.readPair(api,valName);
    }

    @Override
    public final void setValue(String api,String valValue){
        this.writePair(api,valValue);
    }

    @Override
    public final Connection getSession(JsonMap map){
        // openSession returns a CacheSession, which extends Connection, so its result is returned
        // directly.
        return this.openSession((CacheCallback)map);
    }

    @Override
    public final Response getConnection(JsonMap map){
        // openStore returns a CacheStore, which extends Response, so its result is returned
        // directly.
        return this.openStore((CacheCallback)map);
    }

    @Override
    public final void store(String key,Object object,boolean bool){
        // The boolean argument arrives in writeValue as its isAppend flag.
        this.writeValue(key,object,bool);
    }






	public abstract  Object fetchAt(int funId, CacheCallback appsMap);

	public abstract  Object readAt(int j);

	public abstract  Object readKey(String str);

	public abstract  Object fetchKey(String functionname, String str,CacheCallback appsFragmentMap);

	public abstract  Object readPair(String arg1, String arg2);

	public abstract  void writePair(String str, String str2);


    public abstract CacheSession openSession(CacheCallback appsMap);



    public abstract CacheStore openStore(CacheCallback appsMap);

    /**
     * 存储数据
     */
    public abstract void writeValue(String s, Object value,boolean isAppend);



}
