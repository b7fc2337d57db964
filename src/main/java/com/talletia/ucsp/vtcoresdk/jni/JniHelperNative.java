package com.talletia.ucsp.vtcoresdk.jni;

import android.app.Activity;

/**
 * 
 * 类名称：JniHelperNative. 类描述：JNI辅助类NDK <br/>
 */

public class JniHelperNative {
    /**
     * 功能描述: < 向JNI传递当前的class loader，使Native有能力寻找JAVA Class >
     * 
     * @param content_
     * @see
     */
    public static native void setClassLoader(Activity content_);
}
