/*
 * Tests ListViewAdapter on a real ListView. A full bind prefixes "full:" and a lazy bind "lazy:".
 * shown() reads the visible cells after layout and marks dimmed ones as scrolling. Rows are added,
 * inserted, removed, reloaded and replaced. While the list is flinging, the test expects cells to
 * be bound lazily and dimmed, and a return to idle to bind them fully again.
 */
package com.talletia.ucsp.android.support.view.adapter;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ListViewAdapterTest {

	/** Cells show "full:" or "lazy:" and their row's text. */
	static class TextAdapter extends ListViewAdapter<String> {
		final Activity activity;

		TextAdapter(Activity activity) {
			this.activity = activity;
		}

		@Override
		protected void _lazyCellView(int position, View cellView) {
			((TextView) cellView).setText("lazy:" + getItem(position));
		}

		@Override
		protected void _loadCellView(int position, View cellView) {
			((TextView) cellView).setText("full:" + getItem(position));
		}

		@Override
		protected View _newCellView() {
			return new TextView(activity);
		}
	}

	private static List<String> shown(ListView listView) {
		// Idling first lets the list lay out after the adapter's change notifications.
		shadowOf(Looper.getMainLooper()).idle();
		List<String> texts = new ArrayList<String>();
		for (int i = 0; i < listView.getChildCount(); ++i) {
			TextView cell = (TextView) listView.getChildAt(i);
			// Alpha below 1 marks a cell drawn while scrolling.
			texts.add(cell.getText() + (cell.getAlpha() < 1 ? " (scrolling)" : ""));
		}
		return texts;
	}

	private static List<String> list(String... texts) {
		List<String> list = new ArrayList<String>();
		for (String text : texts) {
			list.add(text);
		}
		return list;
	}

	@Test
	public void rowsShowAndLoadLazilyWhileScrolling() {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		ListView listView = new ListView(activity);
		activity.setContentView(listView);
		TextAdapter adapter = new TextAdapter(activity);
		listView.setAdapter(adapter);
		// The adapter is also the scroll listener, so it learns of fling and idle states.
		listView.setOnScrollListener(adapter);

		adapter.addRow("a");
		adapter.addRow("c");
		// Inserting at index 1 puts b between a and c.
		adapter.addRow(1, "b");
		assertEquals(list("full:a", "full:b", "full:c"), shown(listView));
		adapter.removeRow(0);
		assertEquals(list("full:b", "full:c"), shown(listView));

		// Called directly, without a real gesture, to put the adapter into its scrolling state.
		adapter.onScrollStateChanged(listView, AbsListView.OnScrollListener.SCROLL_STATE_FLING);
		adapter.addRow("d");
		assertEquals(list("lazy:b (scrolling)", "lazy:c (scrolling)", "lazy:d (scrolling)"), shown(listView));
		adapter.onScrollStateChanged(listView, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
		assertEquals(list("full:b", "full:c", "full:d"), shown(listView));

		// Editing the data source directly changes no cell until reloadRow asks for that row to be
		// drawn again.
		adapter.getDataSource().set(0, "B");
		adapter.reloadRow(0);
		adapter.updateRow(2, "D");
		assertEquals(list("full:B", "full:c", "full:D"), shown(listView));
	}
}
