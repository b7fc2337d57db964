/*
 * Robolectric tests of a DLFragmentActivity and a DLFragment. For the activity they check its
 * registry of fragments kept by name and its back-stack callback. For the fragment they check its
 * UI message handler, its view caching and its recreation through FragmentUtil. The host counts
 * back-stack changes. The fragment records the message codes it receives and saves and restores a
 * count. After every transaction the tests call run() so that the following assertions see the
 * settled state.
 */
package com.talletia.ucsp.android.support.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Bundle;
import android.os.Looper;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.talletia.ucsp.android.support.util.FragmentUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class FragmentTest {

	/**
	 * Counts onBackStackChanged calls; the first test expects exactly one per push and one per
	 * pop.
	 */
	public static class HostActivity extends DLFragmentActivity {
		int backStackChanges = 0;

		@Override
		public void onBackStackChanged() {
			++backStackChanges;
		}
	}

	/**
	 * Records each handled message code in messages. restoredCount stays -1 unless onCreate
	 * receives a saved state holding "count".
	 */
	public static class CountingFragment extends DLFragment {
		final List<Integer> messages = new ArrayList<Integer>();
		int count = 0;
		int restoredCount = -1;

		public CountingFragment() {
			// Set before any lifecycle call, so the base class keeps the first root view across a
			// detach and reattach, as the second test checks.
			_autoCachedView = true;
		}

		@Override
		public boolean handleUIMessage(Message msg_) {
			messages.add(msg_.what);
			// Returning true reports the message as handled.
			return true;
		}

		@Override
		public void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);
			// On a first creation the bundle is null and restoredCount keeps -1. Only an instance
			// given a saved state reads the count back.
			if (null != savedInstanceState) {
				restoredCount = savedInstanceState.getInt("count");
			}
		}

		@Override
		public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
			// Each call builds a new FrameLayout, so getView changes after a reattach; only the
			// cached root view stays the same.
			return new FrameLayout(getActivity());
		}

		@Override
		public void onSaveInstanceState(Bundle outState) {
			super.onSaveInstanceState(outState);
			// Saved under the same "count" key that onCreate reads back.
			outState.putInt("count", count);
		}
	}

	/**
	 * Runs the committed transactions first, then drains the main looper, so that posted callbacks
	 * and messages have also run.
	 */
	private static void run(FragmentManager manager) {
		manager.executePendingTransactions();
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void activityShowsFragmentsByIdentifierAndHearsItsBackStack() {
		HostActivity activity = Robolectric.buildActivity(HostActivity.class).setup().get();
		FragmentManager manager = activity.getSupportFragmentManager();
		CountingFragment first = new CountingFragment();
		assertTrue(activity.addFragment("first", first));
		// A second add under a name already in use is refused, and the first fragment stays
		// registered.
		assertFalse(activity.addFragment("first", new CountingFragment()));
		assertTrue(activity.getFragment("first") == first);
		assertTrue(activity.isExistedFragment("first"));
		activity.showFragment("first", android.R.id.content);
		run(manager);
		assertTrue(manager.findFragmentById(android.R.id.content) == first);
		manager.beginTransaction().detach(first).addToBackStack(null).commit();
		run(manager);
		manager.popBackStack();
		run(manager);
		// The detach pushed onto the back stack counts as one change and popBackStack as the
		// second.
		assertEquals(2, activity.backStackChanges);
		assertTrue(activity.removeFragment("first"));
		// Removal succeeds only once; after it the name resolves to null.
		assertFalse(activity.removeFragment("first"));
		assertNull(activity.getFragment("first"));
	}

	@Test
	public void fragmentHandlesMessagesCachesItsViewAndIsRecreated() {
		HostActivity activity = Robolectric.buildActivity(HostActivity.class).setup().get();
		FragmentManager manager = activity.getSupportFragmentManager();
		CountingFragment fragment = new CountingFragment();
		manager.beginTransaction().add(android.R.id.content, fragment).commit();
		run(manager);

		// The message is posted to the main looper, so it reaches handleUIMessage only after the
		// looper is idled.
		fragment.getUIHandler().sendEmptyMessage(7);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(1, fragment.messages.size());
		assertEquals(7, (int) fragment.messages.get(0));

		View firstView = fragment.getView();
		assertTrue(fragment.getRootView() == firstView);
		manager.beginTransaction().detach(fragment).commit();
		run(manager);
		manager.beginTransaction().attach(fragment).commit();
		run(manager);
		// The reattach gives a new view from onCreateView, but getRootView still returns the first
		// one because it was cached.
		assertFalse(fragment.getView() == firstView);
		assertTrue(fragment.getRootView() == firstView);
		assertTrue(fragment.isCachedView());

		// Set before recreation so the saved state carries 5, which the new instance should read
		// in onCreate.
		fragment.count = 5;
		Fragment recreated = FragmentUtil.recreateFragment(manager, fragment);
		assertEquals(CountingFragment.class, recreated.getClass());
		assertFalse(recreated == fragment);
		manager.beginTransaction().remove(fragment).add(android.R.id.content, recreated).commit();
		run(manager);
		assertEquals(5, ((CountingFragment) recreated).restoredCount);
	}
}
