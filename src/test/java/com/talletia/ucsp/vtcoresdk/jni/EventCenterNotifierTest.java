/*
 * Registers one recorder under each of five listener interfaces on EventCenterNotifier and fires
 * one event of each kind through its static entry points. It checks that every listener hears its
 * event with the right arguments and stops hearing them once removed. A second test checks that
 * init hands its path on to the native start-up, which the Robolectric shadow records.
 */
package com.talletia.ucsp.vtcoresdk.jni;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.talletia.ucsp.stubs.ShadowVTCoreSDKAgentNative;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class EventCenterNotifierTest {

	static class Recorder implements EventCenterNotifier.ILoginResultListener, EventCenterNotifier.ICallStatusListener,
			EventCenterNotifier.ISipRegisterStatusListener, EventCenterNotifier.ILogOutResultListener,
			EventCenterNotifier.IMainVideoInfoListener {
		final List<String> events = new ArrayList<String>();

		public void onLoginResult(int result_) {
			events.add("login " + result_);
		}

		public void onCallStatus(int status_, int type_, String number_) {
			events.add("call " + status_ + " " + type_ + " " + number_);
		}

		public void onSipRegisterStatus(int status_, String number_) {
			events.add("sip " + status_ + " " + number_);
		}

		public void onLogOutResult() {
			events.add("logout");
		}

		/**
		 * Only some of the 19 arguments are recorded, enough to catch a shift among neighbouring
		 * ones.
		 */
		public void onMainVideoInfo(int callrate_, String protyperecv_, String protypesend_, int recvBandwidth_,
				int sendBandwidth_, int recvEncodeBandwidth_, int sendEncodeBandwidth_, int recvRate_, int sendRate_,
				int recvFrameRate_, int sendFrameRate_, String recvFormate_, String sendFormate_,
				int recvNetLostPktRatio_, int sendNetLostPktRatio_, int recvRealLostPktRatio_,
				int sendRealLostPktRatio_, int recvLostPktNum_, int sendLostPktNum_) {
			events.add("video " + callrate_ + " " + protyperecv_ + " " + protypesend_ + " " + recvBandwidth_ + " "
					+ sendFrameRate_ + " " + recvFormate_ + " " + sendFormate_ + " " + sendLostPktNum_);
		}
	}

	private static final Class<?>[] INTERFACES = { EventCenterNotifier.ILoginResultListener.class,
			EventCenterNotifier.ICallStatusListener.class, EventCenterNotifier.ISipRegisterStatusListener.class,
			EventCenterNotifier.ILogOutResultListener.class, EventCenterNotifier.IMainVideoInfoListener.class };

	private static void fireAll() {
		EventCenterNotifier.onLoginResult(7);
		EventCenterNotifier.onCallStatus(3, 1, "1001");
		EventCenterNotifier.onSipRegisterStatus(1, "2002");
		EventCenterNotifier.onLogOutResult();
		EventCenterNotifier.onMainVideoInfo(1024, "H264", "H263", 2, 3, 4, 5, 6, 7, 8, 25, "CIF", "VGA", 9, 10, 11,
				12, 13, 14);
	}

	@Test
	public void listenersReceiveEngineEventsUntilRemoved() {
		Recorder recorder = new Recorder();
		for (Class<?> face : INTERFACES) {
			// Listeners are registered per interface, so the same object is added five times.
			EventCenterNotifier.addListener(face, recorder);
		}

		fireAll();
		// This is checked straight after fireAll with no wait, so delivery must happen on the
		// calling thread before each call returns.
		assertEquals(Arrays.asList("login 7", "call 3 1 1001", "sip 1 2002", "logout",
				"video 1024 H264 H263 2 25 CIF VGA 14"), recorder.events);

		for (Class<?> face : INTERFACES) {
			EventCenterNotifier.removeListener(face, recorder);
		}
		recorder.events.clear();
		fireAll();
		// After removal under every interface, the same events reach nothing.
		assertTrue(recorder.events.isEmpty());
	}

	@Test
	public void initHandsThePathToTheEngine() {
		VTCoreSDKAgentNative.init("/data/app/ucsp");
		// init must pass its argument through to initNative, whose shadow keeps it in appPath.
		assertEquals("/data/app/ucsp", ShadowVTCoreSDKAgentNative.appPath);
	}
}
