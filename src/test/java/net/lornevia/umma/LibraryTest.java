/*
 * Stores three books and checks the library list: the count label, three sort orders, search by
 * title and by author, the toast for an empty word, and the clear button.
 */
package net.lornevia.umma;

import static org.junit.Assert.assertEquals;

import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class LibraryTest {

	/**
	 * Reads titles through the adapter's drawn rows in list order.
	 */
	static List<String> titles(ListBooksFragment books) {
		List<String> titles = new ArrayList<String>();
		for (int i = 0; i < books.getListAdapter().getCount(); i++)
			titles.add(((TextView) AppDriver.row(books, i).findViewById(R.id.bookname)).getText().toString());
		return titles;
	}

	@Test
	public void listsCountsSortsSearchesAndClears() throws Exception {
		AppDriver.store(1);
		AppDriver.store(2);
		AppDriver.store(3);
		MainActivity main = AppDriver.start();
		AppDriver.click(main, R.id.book_list);
		ListBooksFragment books = (ListBooksFragment) AppDriver.shown(main);
		assertEquals("(3)", AppDriver.text(main, R.id.booksnameslable));
		// The default, date and alphabetical orders each give a different sequence of the same
		// three books.
		assertEquals(List.of("Stars and Seasons", "The Garden Book", "Rivers of the North"), titles(books));
		AppDriver.click(main, R.id.datedesc);
		assertEquals(List.of("Rivers of the North", "The Garden Book", "Stars and Seasons"), titles(books));
		AppDriver.click(main, R.id.alphabiticalorder);
		assertEquals(List.of("Rivers of the North", "Stars and Seasons", "The Garden Book"), titles(books));

		// The lower-case "river" still finds "Rivers of the North".
		TextView word = (TextView) main.findViewById(R.id.searchword);
		word.setText("river");
		AppDriver.click(main, R.id.search);
		assertEquals("(1)", AppDriver.text(main, R.id.booksnameslable));
		assertEquals(List.of("Rivers of the North"), titles(books));
		// searchauthor switches the field searched, so "Rahim" finds The Garden Book by its
		// author.
		AppDriver.click(main, R.id.searchauthor);
		word.setText("Rahim");
		AppDriver.click(main, R.id.search);
		assertEquals(List.of("The Garden Book"), titles(books));

		// An empty word only shows a toast, and the previous result with its (1) count stays.
		word.setText("");
		AppDriver.click(main, R.id.search);
		assertEquals(main.getString(R.string.enterSearchWord), ShadowToast.getTextOfLatestToast());
		assertEquals("(1)", AppDriver.text(main, R.id.booksnameslable));

		word.setText("Rahim");
		// Clear empties the word and brings back all three books.
		AppDriver.click(main, R.id.clear);
		assertEquals("", word.getText().toString());
		assertEquals("(3)", AppDriver.text(main, R.id.booksnameslable));
	}
}
