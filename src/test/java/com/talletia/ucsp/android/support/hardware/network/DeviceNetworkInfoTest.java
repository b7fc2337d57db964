/*
 * Checks DeviceNetworkInfo against Robolectric's shadow ConnectivityManager and WifiManager. It
 * covers the active network type and connection flags, turning Wi-Fi on and off, and the Wi-Fi IP
 * and MAC address reported as text.
 */
package com.talletia.ucsp.android.support.hardware.network;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowWifiInfo;

import java.net.InetAddress;

@RunWith(RobolectricTestRunner.class)
public class DeviceNetworkInfoTest {

	@Test
	public void reportsTheActiveNetworkAndWifi() throws Exception {
		Context context = RuntimeEnvironment.getApplication();
		DeviceNetworkInfo info = new DeviceNetworkInfo(context);
		ConnectivityManager connectivity = info.getConnectivityManager();

		// A connected Wi-Fi network, subtype 0, marked available, becomes the active one.
		shadowOf(connectivity).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
				ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
		assertEquals(ConnectivityManager.TYPE_WIFI, info.getActiveNetworkType());
		assertTrue(info.isWifiActived());
		assertFalse(info.isMobileActived());
		assertTrue(info.isConnected());

		// With no active network the type is reported as -1 and every connection flag is false.
		shadowOf(connectivity).setActiveNetworkInfo(null);
		assertEquals(-1, info.getActiveNetworkType());
		assertFalse(info.isConnected());
		assertFalse(info.isWifiActived());

		info.enableWifi();
		assertTrue(info.isWifiEnabled());
		info.disableWifi();
		assertFalse(info.isWifiEnabled());

		WifiInfo wifiInfo = ShadowWifiInfo.newInstance();
		// The four address bytes are expected back in order as dotted text, 192.0.2.15.
		shadowOf(wifiInfo).setInetAddress(InetAddress.getByAddress(new byte[] { (byte)192, 0, 2, 15 }));
		shadowOf(wifiInfo).setMacAddress("02:00:00:aa:bb:cc");
		shadowOf(info.getWifiManager()).setConnectionInfo(wifiInfo);
		assertEquals("192.0.2.15", info.getWifiIpAddress());
		assertEquals("02:00:00:aa:bb:cc", info.getWifiMacAddress());
	}
}
