/*
 * Checks the new-books icon on the main screen. The icon appears while a new book is not stored,
 * opens ListNewBooksFragment listing those books, and is hidden by the start-up check once all of
 * them are stored. The icon and the list change after background work, so each check waits with
 * AppDriver.waitFor. MainActivity.isNewExist is static and outlives an activity. The test clears
 * it before building a fresh activity, so that the result comes from that activity's own check at
 * start.
 */
package net.lornevia.umma;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class NewBooksTest {

	@Test
	public void theNewBooksIconShowsWhileANewBookIsNotStoredAndOpensTheNewBooks() throws Exception {
		MainActivity main = AppDriver.start();
		View icon = main.findViewById(R.id.newbook_icon);
		AppDriver.waitFor(() -> icon.getVisibility() == View.VISIBLE);
		AppDriver.click(main, R.id.newbook_icon);
		ListNewBooksFragment books = (ListNewBooksFragment) AppDriver.shown(main);
		// The list adapter appears only after loading, so the test waits for it before counting
		// rows. The label then reads (2).
		AppDriver.waitFor(() -> books.getListAdapter() != null);
		assertEquals("(2)", AppDriver.text(main, R.id.booksnameslable));
		assertEquals("Rivers of the North", ((TextView) AppDriver.row(books, 0).findViewById(R.id.bookname)).getText().toString());
		assertEquals("Stars and Seasons", ((TextView) AppDriver.row(books, 1).findViewById(R.id.bookname)).getText().toString());
		// The imported-books tab shows its unselected image while the new-books list is shown.
		assertEquals(R.drawable.noneselectedsettings, AppDriver.image(main.findViewById(R.id.importedbooks)));

		AppDriver.store(2);
		// Book 3 is still new and not stored: the check at start shows the icon.
		MainActivity.isNewExist = false;
		View still = Robolectric.buildActivity(MainActivity.class).setup().get().findViewById(R.id.newbook_icon);
		AppDriver.waitFor(() -> still.getVisibility() == View.VISIBLE);
		AppDriver.store(3);
		MainActivity again = Robolectric.buildActivity(MainActivity.class).setup().get();
		// The icon was shown before; only the check at start hides it.
		View shown = again.findViewById(R.id.newbook_icon);
		AppDriver.waitFor(() -> shown.getVisibility() == View.GONE);
	}
}
