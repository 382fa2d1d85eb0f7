/*
 * Drives the book management list, which is built from the book server's three-book catalogue
 * while book 1 is already stored. It covers the count label, sorting, the filter buttons, import
 * and removal through a confirmation dialog, and what happens with no network. openManagement must
 * wait for the adapter, which is set only after the catalogue arrives.
 */
package net.lornevia.umma;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.DialogInterface;
import android.net.ConnectivityManager;
import android.view.View;
import android.widget.TextView;

import java.util.List;

import net.lornevia.umma.database.SQLiteRepository;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class BookManagementTest {

	/** Opens book management from the menu and waits for the book server's catalogue. */
	static ListNewBooksFragment openManagement(MainActivity main) {
		MenuTest.fromMenu(main, R.id.bookmanagementmenu);
		ListNewBooksFragment books = (ListNewBooksFragment) AppDriver.shown(main);
		// The adapter stays null until the fetched catalogue is shown, so this wait marks the end
		// of the download.
		AppDriver.waitFor(() -> books.getListAdapter() != null);
		return books;
	}

	static String count(MainActivity main) {
		return AppDriver.text(main, R.id.booksnameslable);
	}

	/** Taps the import/remove icon of row `position` and confirms. */
	static void importOrRemove(ListNewBooksFragment books, int position) {
		View row = AppDriver.row(books, position);
		// The list draws its other rows after this one.
		AppDriver.row(books, 2);
		// The row's bookinfo icon opens the confirmation dialog, and the positive button goes
		// ahead.
		row.findViewById(R.id.bookinfo).performClick();
		NotesTest.confirm(DialogInterface.BUTTON_POSITIVE);
	}

	@Test
	public void listsFiltersImportsAndRemovesTheServersBooks() throws Exception {
		AppDriver.store(1);
		MainActivity main = AppDriver.start();
		ListNewBooksFragment books = openManagement(main);
		assertEquals("(3)", count(main));
		// Sorting installs a new adapter, so the old one is kept to detect the reload by identity.
		Object fetched = books.getListAdapter();
		AppDriver.click(main, R.id.datedesc);
		AppDriver.waitFor(() -> books.getListAdapter() != fetched);
		assertEquals("(3)", count(main));
		assertEquals(View.VISIBLE, main.findViewById(R.id.booktableheader).getVisibility());
		assertEquals(View.GONE, main.findViewById(R.id.loadingnote).getVisibility());
		View first = AppDriver.row(books, 0);
		assertEquals("The Garden Book", ((TextView) first.findViewById(R.id.bookname)).getText().toString());
		// A stored book's row shows radio_selected and the others show radio.
		assertEquals(R.drawable.radio_selected, AppDriver.image(first.findViewById(R.id.bookinfoicon)));
		assertEquals(R.drawable.radio, AppDriver.image(AppDriver.row(books, 1).findViewById(R.id.bookinfoicon)));

		// The count after each tap depends on the taps before it: imported reads (2) the first
		// time but (1) after newbooks, so the order here matters.
		AppDriver.click(main, R.id.importedbooks);
		assertEquals("(2)", count(main));
		AppDriver.click(main, R.id.notimportedbooks);
		assertEquals("(2)", count(main));
		AppDriver.click(main, R.id.newbooks);
		assertEquals("(0)", count(main));
		AppDriver.click(main, R.id.importedbooks);
		assertEquals("(1)", count(main));
		AppDriver.click(main, R.id.notimportedbooks);
		assertEquals("(3)", count(main));

		SQLiteRepository repository = new SQLiteRepository(main);
		// Row 1 is book 2; the import runs in the background, so the test waits for both the
		// database row and the toast.
		importOrRemove(books, 1);
		AppDriver.waitFor(() -> repository.getBookInfo(2) != null);
		AppDriver.waitFor(() -> main.getString(R.string.bookimported).equals(ShadowToast.getTextOfLatestToast()));
		// The imported book brings its 4 contents entries and pages, and a search for "rain" in it
		// finds paragraph 203.
		assertEquals(4, repository.listTOC(2).size());
		assertEquals(List.of("203"), SearchTest.hits(repository.listSeachHits("rain", true, 0, 2, 20, 0)));
		assertEquals(R.drawable.radio_selected, AppDriver.image(AppDriver.row(books, 1).findViewById(R.id.bookinfoicon)));
		AppDriver.click(main, R.id.importedbooks);
		assertEquals("(1)", count(main));
		// The library now counts both stored books.
		AppDriver.click(main, R.id.book_list);
		assertEquals("(2)", count(main));

		// Tapping the same row of a stored book removes it, deleting its book row and its
		// contents.
		importOrRemove(openManagement(main), 1);
		assertNull(repository.getBookInfo(2));
		assertEquals(0, repository.listTOC(2).size());
		assertEquals(main.getString(R.string.bookrempved), ShadowToast.getTextOfLatestToast());
	}

	static String dialogMessage() {
		return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
	}

	@Test
	public void withoutANetworkShowsAMessageAndStillSearchesStoredBooks() throws Exception {
		AppDriver.store(1);
		MainActivity main = AppDriver.start();
		ListNewBooksFragment books = openManagement(main);
		View row = AppDriver.row(books, 1);
		AppDriver.row(books, 2);
		// A cancelled import changes nothing: the next tap offers the import again.
		row.findViewById(R.id.bookinfo).performClick();
		NotesTest.confirm(DialogInterface.BUTTON_NEGATIVE);
		row.findViewById(R.id.bookinfo).performClick();
		assertEquals(main.getString(R.string.importConfirmation), dialogMessage());

		// With no active network the confirmed import stores nothing and the icon stays radio; a
		// later tap still offers the import.
		shadowOf((ConnectivityManager) main.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		NotesTest.confirm(DialogInterface.BUTTON_POSITIVE);
		AppDriver.waitFor(() -> main.findViewById(R.id.loadingnote).getVisibility() == View.GONE);
		assertEquals(main.getString(R.string.nointernetconnection), ShadowToast.getTextOfLatestToast());
		assertEquals(R.drawable.radio, AppDriver.image(row.findViewById(R.id.bookinfoicon)));
		assertNull(new SQLiteRepository(main).getBookInfo(2));
		row.findViewById(R.id.bookinfo).performClick();
		assertEquals(main.getString(R.string.importConfirmation), dialogMessage());

		// Reopening management offline shows the toast and hides the table header, but the search
		// still finds the stored garden book.
		MenuTest.fromMenu(main, R.id.bookmanagementmenu);
		assertEquals(main.getString(R.string.nointernetconnection), ShadowToast.getTextOfLatestToast());
		assertEquals(View.GONE, main.findViewById(R.id.booktableheader).getVisibility());
		((TextView) main.findViewById(R.id.searchword)).setText("garden");
		AppDriver.click(main, R.id.search);
		assertEquals("(1)", count(main));
	}
}
