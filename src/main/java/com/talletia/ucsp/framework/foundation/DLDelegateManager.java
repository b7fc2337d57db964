/*
 * A delegate container built on KeyValueList whose invokeMethod drops null arguments and then
 * reflectively calls a public method on the manager itself.
 */
package com.talletia.ucsp.framework.foundation;

import com.talletia.ucsp.framework.foundation.container.KeyValueList;

import java.util.ArrayList;

/**
 * 委托管理器<br>
 * 将{@code KeyValueList}类作为委托的管理容器
 * 
 * @see KeyValueList
 */
public class DLDelegateManager extends KeyValueList<Object, Object> {


	/**
	 * 执行回调方法
	 * 
	 * @param methodName_
	 * @param args_
	 *            类型无限制，长度无限制。<br>
	 *            <b>注意，值为null的参数会被忽略，不会传入</b>
	 */
	public void invokeMethod(String methodName_, Object... args_) {
		ArrayList<Object> argsList = new ArrayList<Object>();
		for (Object arg : args_) {
			if (null != arg)
				argsList.add(arg);
		}
		// With nulls dropped, ("a", null, 2) matches a two-parameter method; failures are printed
		// by DLRuntimeSupport and the return value is discarded.
		DLRuntimeSupport.invokeMethod(this, methodName_, argsList.toArray());
	}

}
