/*
 * Checks that CustomViewTemplate inflates the layout named by getLayoutResourceId during
 * construction and adds it as its only child. It also checks that initViews and resetViews each
 * run once, and that a later onFinishInflate neither loads again nor repeats them.
 */
package com.talletia.ucsp.android.support.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.TwoLineListItem;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class CustomViewTemplateTest {

	/** A view built on a framework layout whose root is a RelativeLayout. */
	static class TwoLineView extends CustomViewTemplate {
		int initCount;
		int resetCount;

		TwoLineView(Context context) {
			super(context);
		}

		@Override
		public int getLayoutResourceId() {
			return android.R.layout.simple_list_item_2;
		}

		@Override
		public void initViews(ViewGroup rootView) {
			++initCount;
		}

		@Override
		public void resetViews() {
			++resetCount;
		}

		@Override
		public void cleanViews() {
		}

		/**
		 * Exposes the protected onFinishInflate so the test can trigger it as inflation from XML
		 * would.
		 */
		void finishInflate() {
			onFinishInflate();
		}
	}

	@Test
	public void layoutLoadsOnceWithInitAndReset() {
		TwoLineView view = new TwoLineView(RuntimeEnvironment.getApplication());
		assertTrue(view.getLayoutView() instanceof TwoLineListItem);
		assertEquals(1, view.getChildCount());
		assertTrue(view.getChildAt(0) == view.getLayoutView());
		assertEquals(1, view.initCount);
		assertEquals(1, view.resetCount);

		view.finishInflate();
		assertEquals(1, view.getChildCount());
		assertEquals(1, view.initCount);
		assertEquals(1, view.resetCount);
	}
}
