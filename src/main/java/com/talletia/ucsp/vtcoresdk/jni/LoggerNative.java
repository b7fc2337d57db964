/*
 * Declares native logging entry points for eight severity levels, fatal through trace, each taking
 * one preformatted message and returning nothing.
 */
package com.talletia.ucsp.vtcoresdk.jni;

public class LoggerNative {
    public static native void fatal(String message);
    public static native void critical(String message);
    public static native void error(String message);
    public static native void warn(String message);
    public static native void notice(String message);
    public static native void info(String message);
    public static native void debug(String message);
    public static native void trace(String message);
}
