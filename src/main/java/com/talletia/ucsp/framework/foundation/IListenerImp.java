package com.talletia.ucsp.framework.foundation;

/**
 * Exposes one listener of type T for get and set.
 */
public interface IListenerImp<T> {
	
	/**
	 * 实现将private/protected的监听属性暴露给外部以解决指定某个监听器的方法
	 * @param listener_
	 */
	public void setListener(T listener_);
	
	/**
	 * 实现返回监听器接口的工作
	 * @return
	 */
	public T getListener();
}
