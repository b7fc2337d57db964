/*
 * Answers questions about the device's network through a stored Context: which network is active
 * and of what type, whether it is connected, and the Wi-Fi state, IP and MAC address. It also
 * finds the first IPv4 address on any interface and can switch Wi-Fi on or off. Each call fetches
 * ConnectivityManager or WifiManager from the Context anew. The type checks all go through
 * getActiveNetworkType, which yields -1 when no network is active, so every isXActived check then
 * returns false.
 */
package com.talletia.ucsp.android.support.hardware.network;

import android.annotation.TargetApi;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

import com.talletia.ucsp.framework.util.SocketUtil;

import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.Enumeration;

/**
 * 设备的网络信息
 *
 */
public class DeviceNetworkInfo{
    //--------------------------------------------------
    // private 
    //--------------------------------------------------
    private Context __context;
    
    //--------------------------------------------------
    // public
    //--------------------------------------------------
    /**
     * 禁用wifi
     */
    public void disableWifi() {
        // The boolean result of setWifiEnabled is dropped, so a refused change is not reported.
        getWifiManager().setWifiEnabled(false);
    }

    /**
     * 开启WiFi网络
     */
    public void enableWifi() {
        getWifiManager().setWifiEnabled(true);
    }
    
    /**
     * 获取当前连接的网络
     * @return
     */
    public NetworkInfo getActiveNetwork() {
        // 获取当前网络信息管理器
        // Null when no network is active; the methods below treat that as not connected.
        return getConnectivityManager().getActiveNetworkInfo();
    }
    
    /**
     * 获取当前网络类型
     * @return
     */
    public int getActiveNetworkType() {
        NetworkInfo networkInfo  = getActiveNetwork();
        if (null != networkInfo) {
            return networkInfo.getType();
        }
        
        // 无效
        return -1;
    }
    
    /**
     * ConnectivityManager
     * @return
     */
    public ConnectivityManager getConnectivityManager() {
        // Fetched on every call, so the Context given to the constructor must stay valid for the
        // object's whole life.
        return (ConnectivityManager) __context.getSystemService(Context.CONNECTIVITY_SERVICE);
    }
    
    /**
     * 有线以太网IP地址：返回第一个非回环的IPv4地址
     * @return
     */
    public String getEthernetIpAddress() {
        try {
            // Walks every interface and each of its addresses, returning the first that is not
            // loopback and whose text has no ':', which excludes IPv6. The order is whatever the
            // system enumeration yields, so the result is not limited to wired interfaces.
            for (Enumeration<NetworkInterface> en = NetworkInterface
                    .getNetworkInterfaces(); en.hasMoreElements();) {
                NetworkInterface intf = en.nextElement();
                for (Enumeration<InetAddress> enumIpAddr = intf
                        .getInetAddresses(); enumIpAddr.hasMoreElements();) {
                    InetAddress inetAddress = enumIpAddr.nextElement();
                    if (!inetAddress.isLoopbackAddress()) {
                        if (inetAddress.getHostAddress().indexOf(":") == -1) {
                            return inetAddress.getHostAddress();
                        }
                    }
                }
            }
        } catch (SocketException e) {
            // Null is returned both when enumeration fails and when no non-loopback IPv4 address
            // exists.
            e.printStackTrace();
        }
        
        return null;
    }
    
    /**
     * 当前WiFi信息
     * @return
     */
    public WifiInfo getWifiInfo() {
        return getWifiManager().getConnectionInfo();
    }
    
    /**
     * WiFi IP地址
     * @return
     */
    public String getWifiIpAddress() {
        // WifiInfo gives the address as an int, and SocketUtil.ipString turns it into the returned
        // string.
        return SocketUtil.ipString(getWifiInfo().getIpAddress());
    }
    
    /**
     * 获取Mac地址
     */
    public String getWifiMacAddress() {
        return getWifiInfo().getMacAddress();
    }
    
    /**
     * WiFiManager
     * @return
     */
    public WifiManager getWifiManager() {
        return (WifiManager) __context.getSystemService(Context.WIFI_SERVICE);
    }
    
    /**
     * 当前网络是否是蓝牙类型
     * @return
     */
    @TargetApi(13)
    public boolean isBluetoothActived() {
        // TYPE_BLUETOOTH and TYPE_ETHERNET exist from API level 13, hence @TargetApi(13) here and
        // on isEthernetActived.
        return ConnectivityManager.TYPE_BLUETOOTH == getActiveNetworkType();
    }
    
    /**
     * 是否联机
     * @return
     */
    public boolean isConnected() {
        NetworkInfo networkInfo = getActiveNetwork();
        
        if (null != networkInfo) {
            // A network can be active without being connected yet, so its type alone does not
            // answer this.
            return networkInfo.isConnected();
        } else {
            return false;
        }
    }
    
    /**
     * 当前网络是否是有线类型
     * @return
     */
    @TargetApi(13)
    public boolean isEthernetActived() {
        return ConnectivityManager.TYPE_ETHERNET == getActiveNetworkType();
    }
    
    /**
     * 是否当前网络为移动模式
     * @return
     */
    @SuppressWarnings("deprecation")
    public boolean isMobileActived() {
        return ConnectivityManager.TYPE_MOBILE == getActiveNetworkType();
    }    
    
    /**
     * 是否当前网络类型是wifi
     * @return
     */
    public boolean isWifiActived() {
        return ConnectivityManager.TYPE_WIFI == getActiveNetworkType();
    }
    
    /**
     * 是否开启WiFi网络
     */
    public boolean isWifiEnabled() {
        // Reports whether the Wi-Fi radio is enabled, which is independent of whether Wi-Fi is the
        // active network that isWifiActived checks.
        return getWifiManager().isWifiEnabled();
    }

    //--------------------------------------------------
    // system
    //--------------------------------------------------
    public DeviceNetworkInfo(Context context_) {
        // 记录上下文
        __context = context_;
    }
}
