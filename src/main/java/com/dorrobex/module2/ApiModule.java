package com.dorrobex.module2;

import com.dorrobex.referer.AppContext;
import com.dorrobex.referer.JsonMap;
import com.dorrobex.module.ComponentResult;
import com.dorrobex.module.ObjectRegistry;
import com.dorrobex.module.OperatorBase;

/**
 * 模块基类
 *
 * @param <T> 模块内部管理的对象类型
 */
public abstract class ApiModule<T> extends OperatorBase<T>{
	
	private final AppContext context;

	public ApiModule(final AppContext context){
		this.context = context;
	}

	/**
	 * 配置模块内部管理的对象
	 *
	 * @param thiz 当前模块内部管理的对象
	 * @param options 配置参数
	 */
	@Override
	public void configure(T thiz, JsonMap options){
		// Null or empty options make this a no-op, so getHandler is not called for them.
		if( options == null || options.isEmpty() ){
			return;
		}
		// When there is no handler for this object, configuration is silently skipped, just as
		// getValue returns null.
		final ComponentResult<T> conv = getHandler(thiz);
		if( conv != null ){
			conv.configure(thiz, options);
		}
	}

	/**
	 * @param thiz 当前的对象
	 * @param key 需要获取属性名
	 * @return key所对应的值
	 */
	@Override
	public final Object getValue(T thiz, String key) {
		ComponentResult<T> conv = getHandler(thiz);
		if( conv != null ){
			return conv.getValue(thiz, key);
		}
		return null;
	}

	/** The converter of an object: the operator's own (getConverter). */
	public ComponentResult<T> getHandler(T thiz) {
		return getConverter(thiz);
	}

	/**
	 * 创建模块内部管理的对象（Operator.create 的模块名）
	 */
	@Override
	public T create(String id, JsonMap options){
		return createInstance(id, options);
	}

	public T createInstance(String id, JsonMap options){
		return null;
	}

	/**
	 * 释放模块内部管理的对象（Operator.destroy 的模块名）
	 */
	@Override
	public void destroy(T thiz){
		release(thiz);
	}

	public void release(T thiz){
	}

	/**
	 * 脚本开始或停止监听对象的事件（Operator.update 的模块名）
	 */
	@Override
	public void update(String id, T thiz, String event, boolean enable){
		attachEvent(event, thiz);
	}

	public void attachEvent(String event, T thiz){
	}

	/**
	 * 获取上下文
	 * @return 获取AppContext
	 */
	protected final AppContext getContext(){
		return context;
	}

	/**
	 * 获取模块管理引擎
	 * @return 获取ObjectRegistry实例
	 */
	public final ObjectRegistry getEngine(){
		// This is read from the context on each call, so it always reflects the context's current
		// registry.
		return context.getObjectRegistry();
	}

	/**
	 * 获取模块的配置
	 * @param index 需要获取配置项名称
	 * @return 返回配置项
	 */
	public final <O> O getOption(final String index, Class<O> type){
		// The option is looked up by name in the engine, with type giving the expected class.
		return getEngine().getObjectOfType(index, type);
	}

}
