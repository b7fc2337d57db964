/*
 * Registers listener objects under an interface's full class name and calls a named method on
 * every listener of one interface by reflection. addListener accepts a target only if its class or
 * a superclass implements that interface, directly or through superinterfaces. performListener
 * looks up the list under the same name and invokes each entry through DLRuntimeSupport.
 */
package com.talletia.ucsp.framework.foundation;

import com.talletia.ucsp.framework.foundation.container.KeyValueList;

import java.util.ArrayList;

/**
 * 基于{@code KeyValueList}实现的监听器管理器 <br>
 * 其中，<code>List<K></code>主要存储接口名片（接口类型的全名）,
 * <code>ArrayList<V></code>主要存储监听者（实现接口的类的实例）
 * 
 * @see KeyValueList
 */
public class DLListenerManager {

	/**
	 * The key is Class.getName(), and every lookup method converts its Class argument the same
	 * way.
	 */
	protected final KeyValueList<String, Object> _keyValueList = new KeyValueList<String, Object>();

	/**
	 * 添加一个监听器的方法调用
	 */
	public boolean addListener(Class<?> interfaceClass_, Object target_) {
		boolean ret = false;
		String interfaceName = interfaceClass_.getName();
		// A rejected target is not stored; the message goes to stderr and false is returned.
		if (DLRuntimeSupport.respondsToInterface(target_.getClass(), interfaceName)) {
			ret = _keyValueList.put(interfaceName, target_);
		} else {
			System.err.println(getClass().getName() + "- the target_ " + target_.toString()
					+ "does not responds to Interface " + interfaceName);
		}
		return ret;
	}

	/**
	 * 多个监听器的方法调用
	 */
	public void addListeners(Class<?> interfaceClass_, Object... targets_) {
		// Per-target results are dropped, so a target that fails the interface check is simply
		// skipped.
		for (Object target : targets_) {
			this.addListener(interfaceClass_, target);
		}
	}

	/**
	 * 获得指定接口的监听队列的方法调用
	 */
	public final ArrayList<Object> getListeners(Class<?> interfaceClass_) {
		String interfaceName = interfaceClass_.getName();
		// performListener treats a null result here as no listeners.
		return _keyValueList.getValueList(interfaceName);
	}

	/**
	 * 执行指定接口的指定方法，args_接收多个引用传值
	 * 
	 * @param interfaceClass_
	 * @param methodName_
	 * @param args_
	 *            类型无限制，长度无限制
	 */
	public void performListener(Class<?> interfaceClass_, String methodName_, Object... args_) {
		ArrayList<Object> listenerList = getListeners(interfaceClass_);
		if (null != listenerList) {
			int listenerListSize = listenerList.size();
			for (int i = 0; i < listenerListSize; i++) {
				// Every listener gets the same arguments; invokeMethodIgnoringNulls drops nulls and prints
				// failures instead of throwing, so one failing listener does not stop the rest.
				Object listener = listenerList.get(i);
				// 安全的执行方法
				DLRuntimeSupport.invokeMethodIgnoringNulls(listener, methodName_, args_);
			}
		}
	}

	/**
	 * 移除所有接口调用的方法
	 */
	public void removeAllListener() {
		this._keyValueList.removeAll();
	}

	/**
	 * 移除指定接口调用的方法
	 */
	public boolean removeListener(Class<?> interfaceClass_) {
		String interfaceName = interfaceClass_.getName();
		// Drops the whole listener list for this interface name, unlike the two-argument form.
		return _keyValueList.remove(interfaceName);
	}

	/**
	 * 删除指定接口中指定的监听者调用的方法
	 */
	public boolean removeListener(Class<?> interfaceClass_, Object target_) {
		String interfaceName = interfaceClass_.getName();
		return _keyValueList.remove(interfaceName, target_);
	}

	/**
	 * 删除指定接口中指定的多个监听者调用的方法
	 */
	public boolean removeListeners(Class<?> interfaceClass_, Object... targets_) {
		String interfaceName = interfaceClass_.getName();
		for (Object object : targets_) {
			_keyValueList.remove(interfaceName, object);
		}
		// Returns true whatever each individual remove reported.
		return true;
	}

}
