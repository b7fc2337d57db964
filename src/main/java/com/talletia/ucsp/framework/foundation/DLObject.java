/*
 * Gives each instance a TAG taken from its runtime class name.
 */
package com.talletia.ucsp.framework.foundation;

/**
 * 所有对象的基类
 */
public class DLObject {

	public final String TAG;

	public DLObject(){
		String className = this.getClass().toString();
		// getClass().toString() gives "class a.b.Foo", so TAG becomes "Foo".
		this.TAG = className.substring(className.lastIndexOf('.')+1, className.length());
	}
}
