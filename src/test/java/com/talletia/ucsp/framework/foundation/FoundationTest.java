/*
 * Exercises the foundation helpers through their public calls: a listener registry that invokes a
 * named method on each registered listener by reflection, a delegate base class that calls its own
 * public methods by name, a method-signature check, and a run loop that blocks a thread until a
 * tag is signalled or a timeout passes. The nested listener classes all append to the static calls
 * list, so each delivery leaves one line per listener for the test to compare in order. Only calls
 * carries state between steps, and it is cleared before every check.
 */
package com.talletia.ucsp.framework.foundation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

public class FoundationTest {

	public interface IBaseListener {
		void onValues(int count, long total, boolean done, double ratio, String name);
	}

	public interface IChildListener extends IBaseListener {
	}

	/**
	 * Cleared before each delivery, so each comparison sees only the lines of one performListener
	 * call.
	 */
	static final List<String> calls = new ArrayList<String>();

	public static class Direct implements IBaseListener {
		public void onValues(int count, long total, boolean done, double ratio, String name) {
			// getClass() names the runtime class, so the inherited method logs ThroughSuperclass
			// when called on that subclass, not Direct.
			calls.add(getClass().getSimpleName() + " " + count + " " + total + " " + done + " " + ratio + " " + name);
		}
	}

	public static class ThroughSuperinterface implements IChildListener {
		public void onValues(int count, long total, boolean done, double ratio, String name) {
			calls.add("child " + name);
		}
	}

	public static class ThroughSuperclass extends Direct {
	}

	public static class Failing implements IBaseListener {
		public void onValues(int count, long total, boolean done, double ratio, String name) {
			throw new IllegalStateException("listener failure");
		}
	}

	@Test
	public void listenerRegistryCallsEveryListenerItHolds() {
		calls.clear();
		DLListenerManager manager = new DLListenerManager();
		// Registered first yet absent from the expected lines: its exception must not stop the
		// listeners registered after it from being called.
		assertTrue(manager.addListener(IBaseListener.class, new Failing()));
		Direct direct = new Direct();
		assertTrue(manager.addListener(IBaseListener.class, direct));
		assertTrue(manager.addListener(IBaseListener.class, new ThroughSuperinterface()));
		assertTrue(manager.addListener(IBaseListener.class, new ThroughSuperclass()));
		assertTrue(manager.addListener(IBaseListener.class, new IBaseListener() {
			public void onValues(int count, long total, boolean done, double ratio, String name) {
				calls.add("anonymous " + count);
			}
		}));
		// The same instance a second time and a String that does not implement IBaseListener are
		// both refused with false.
		assertFalse(manager.addListener(IBaseListener.class, direct));
		assertFalse(manager.addListener(IBaseListener.class, "not a listener"));

		// The arguments are boxed into the varargs array, and 4000000000L is above
		// Integer.MAX_VALUE, so the long has to reach the long parameter unchanged. The expected
		// lines follow registration order.
		manager.performListener(IBaseListener.class, "onValues", 3, 4000000000L, true, 0.5, "x");
		List<String> expected = new ArrayList<String>();
		expected.add("Direct 3 4000000000 true 0.5 x");
		expected.add("child x");
		expected.add("ThroughSuperclass 3 4000000000 true 0.5 x");
		expected.add("anonymous 3");
		assertEquals(expected, calls);

		calls.clear();
		assertTrue(manager.removeListener(IBaseListener.class, direct));
		// Removing an instance that is no longer held returns false.
		assertFalse(manager.removeListener(IBaseListener.class, direct));
		manager.performListener(IBaseListener.class, "onValues", 1, 2L, false, 0.0, "y");
		expected.clear();
		expected.add("child y");
		expected.add("ThroughSuperclass 1 2 false 0.0 y");
		expected.add("anonymous 1");
		assertEquals(expected, calls);

		calls.clear();
		// The one-argument form drops every listener under the interface, after which a call
		// reaches nobody.
		assertTrue(manager.removeListener(IBaseListener.class));
		manager.performListener(IBaseListener.class, "onValues", 1, 2L, false, 0.0, "y");
		assertTrue(calls.isEmpty());
	}

	public static class Delegate extends DLDelegateManager {
		String received;

		public void onDone(String name, int count) {
			received = name + " " + count;
		}
	}

	@Test
	public void delegateInvokesItsPublicMethodDroppingNulls() {
		Delegate delegate = new Delegate();
		// The null is dropped, leaving ("job", 5), which has to match onDone(String, int) with the
		// Integer unboxed.
		delegate.invokeMethod("onDone", "job", null, 5);
		assertEquals("job 5", delegate.received);
	}

	@Test
	public void respondsToMethodRejectsAMismatchedParameter() {
		assertTrue(DLRuntimeSupport.respondsToMethod(Delegate.class, "onDone", new Class<?>[] { String.class, int.class }));
		// An Integer where onDone takes a String makes the check fail even though the second type
		// matches.
		assertFalse(DLRuntimeSupport.respondsToMethod(Delegate.class, "onDone", new Class<?>[] { Integer.class, int.class }));
	}

	@Test
	public void runLoopWaitsForASignalOrTheTimeout() throws Exception {
		// A 2000 ms timeout; since a signalled wait and a timed-out wait both return 1, the
		// elapsed-time checks below tell them apart.
		final DLRunloopManager runloop = new DLRunloopManager(2000);
		final int tag = runloop.createTag();
		// Starts at -2 so a waiter that never stored a result is told apart from the values
		// waitLoop returns.
		final AtomicInteger result = new AtomicInteger(-2);
		Thread waiter = new Thread() {
			@Override
			public void run() {
				result.set(runloop.waitLoop(tag));
			}
		};
		long start = System.currentTimeMillis();
		waiter.start();
		// Gives the waiter time to block first; a second waitLoop on a tag another thread is
		// already waiting on is expected to return 0 at once.
		Thread.sleep(100);
		assertEquals(0, runloop.waitLoop(tag));
		runloop.signalLoop(tag);
		waiter.join(3000);
		assertEquals(1, result.get());
		// Under 1500 ms, well short of the 2000 ms timeout, so the waiter was woken by signalLoop.
		assertTrue(System.currentTimeMillis() - start < 1500);

		start = System.currentTimeMillis();
		// A tag made by another manager is never signalled here, so this wait ends by its 300 ms
		// timeout and still returns 1.
		assertEquals(1, new DLRunloopManager(300).waitLoop(runloop.createTag()));
		assertTrue(System.currentTimeMillis() - start >= 300);
	}
}
