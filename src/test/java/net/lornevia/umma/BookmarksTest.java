/*
 * Follows a bookmark from the page icon to the bookmarks list and back. A row shows the entry and
 * book titles and reopens paragraph 103. Clearing the icon on the page removes the row, and the
 * row's remove button asks first, keeping the bookmark when the negative button is pressed.
 */
package net.lornevia.umma;

import static org.junit.Assert.assertEquals;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class BookmarksTest {

	static ListBookMarksFragment openBookmarks(MainActivity main) {
		MenuTest.fromMenu(main, R.id.bookmarksmenu);
		return (ListBookMarksFragment) AppDriver.shown(main);
	}

	@Test
	public void setsListsOpensUnsetsAndRemovesAfterConfirming() throws Exception {
		AppDriver.store(1);
		MainActivity main = AppDriver.start();
		// Position 1 of the contents is "Seeds", paragraph 103.
		ContentsTest.openEntry(main, ContentsTest.openContents(main), 1);
		assertEquals(R.drawable.bookmark_n, AppDriver.image(main.findViewById(R.id.bookmark)));
		AppDriver.click(main, R.id.bookmark);
		assertEquals(R.drawable.bookmark_on, AppDriver.image(main.findViewById(R.id.bookmark)));

		ListBookMarksFragment marks = openBookmarks(main);
		assertEquals(1, marks.getListAdapter().getCount());
		View row = AppDriver.row(marks, 0);
		assertEquals("Seeds", ((TextView) row.findViewById(R.id.bookmarktitle)).getText().toString());
		assertEquals("The Garden Book", ((TextView) row.findViewById(R.id.bootitle)).getText().toString());
		// Idling runs the fragment change so the page and its icon are current before the checks.
		row.findViewById(R.id.bookmarkcell).performClick();
		AppDriver.idle();
		assertEquals(Integer.valueOf(103), PageFragment.tocId);
		assertEquals(R.drawable.bookmark_on, AppDriver.image(main.findViewById(R.id.bookmark)));
		AppDriver.click(main, R.id.bookmark);
		assertEquals(R.drawable.bookmark_n, AppDriver.image(main.findViewById(R.id.bookmark)));
		assertEquals(0, openBookmarks(main).getListAdapter().getCount());

		// Returning to the page and tapping its icon sets the bookmark again, so the remove button
		// has a row to act on.
		AppDriver.click(main, R.id.back_icon);
		AppDriver.click(main, R.id.bookmark);
		marks = openBookmarks(main);
		AppDriver.row(marks, 0).findViewById(R.id.bookmarkremove).performClick();
		AlertDialog confirm = (AlertDialog) ShadowAlertDialog.getLatestDialog();
		// The negative button keeps the bookmark, and the reopened list still has its row.
		confirm.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		assertEquals(1, openBookmarks(main).getListAdapter().getCount());
		marks = (ListBookMarksFragment) AppDriver.shown(main);
		AppDriver.row(marks, 0).findViewById(R.id.bookmarkremove).performClick();
		((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		AppDriver.idle();
		assertEquals(0, marks.getListAdapter().getCount());
		assertEquals(0, openBookmarks(main).getListAdapter().getCount());
	}
}
