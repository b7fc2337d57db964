package com.talletia.ucsp.vtcoresdk.jni.customClass;

/**
 * Server address information returned by AuthAgentNative.getServerInfo. The native engine builds
 * it, and no Java code reads a member of it, so it declares none.
 */
public class ServerInfo {
}
