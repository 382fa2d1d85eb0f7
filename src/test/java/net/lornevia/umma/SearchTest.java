/*
 * Exercises search over stored books through ListSearchHitsFragment. It covers which paragraphs
 * match under the phrase, any-order, single-word and partial modes, how a hit's snippet and title
 * read, and how next and back on an opened hit step through the hits. It also covers scoping to
 * the open book and loading more hits on scroll. The search helper returns the hits' ParagraphID
 * values in list order, so every assertion compares lists of ids. Two tests add books, tree
 * entries and pages directly through SQLiteRepository.
 */
package net.lornevia.umma;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import net.lornevia.umma.database.SQLiteRepository;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SearchTest {

	static ListSearchHitsFragment openSearch(MainActivity main) {
		AppDriver.click(main, R.id.search_icon);
		return (ListSearchHitsFragment) AppDriver.shown(main);
	}

	/** Searches for `word` and gives the hits' paragraph ids; none when the list is empty. */
	static List<String> search(MainActivity main, ListSearchHitsFragment search, String word) {
		((TextView) main.findViewById(R.id.searchword)).setText(word);
		AppDriver.click(main, R.id.search);
		// A null adapter means no list has been filled yet. That case gives an empty list instead
		// of failing.
		List<Object> rows = new ArrayList<Object>();
		if (search.getListAdapter() != null)
			for (int i = 0; i < search.getListAdapter().getCount(); i++)
				rows.add(search.getListAdapter().getItem(i));
		return hits(rows);
	}

	/** The paragraph ids of search hits. */
	static List<String> hits(List<?> rows) {
		List<String> hits = new ArrayList<String>();
		for (Object row : rows)
			hits.add((String) ((Map<?, ?>) row).get("ParagraphID"));
		return hits;
	}

	@Test
	public void findsAWordInAllBooksAndAHitOpensItsPageWhereNextAndBackStepThroughTheHits() throws Exception {
		AppDriver.store(1);
		AppDriver.store(2);
		MainActivity main = AppDriver.start();
		ListSearchHitsFragment search = openSearch(main);
		assertEquals(main.getString(R.string.allbooks), AppDriver.text(main, R.id.booknamescope));
		// The default scope is all books: water matches 103 and 104 in one book and 201 and 203 in
		// the other.
		assertEquals(List.of("103", "104", "201", "203"), search(main, search, "water"));
		View row = AppDriver.row(search, 1);
		assertTrue(((TextView) row.findViewById(R.id.hitsbrif)).getText().toString().contains(" water "));
		assertEquals("The Garden Book - Watering", ((TextView) row.findViewById(R.id.toctitle)).getText().toString());

		row.findViewById(R.id.searchhitscell).performClick();
		AppDriver.idle();
		assertEquals(Integer.valueOf(104), PageFragment.tocId);
		// With a hit open, next moves to the following hit, 201 in the other book, and not to
		// paragraph 105. Both titles switch to that book.
		AppDriver.click(main, R.id.next);
		assertEquals(Integer.valueOf(201), PageFragment.tocId);
		assertEquals("Rivers of the North", AppDriver.text(main, R.id.maintitle));
		assertEquals("Rivers of the North", AppDriver.text(main, R.id.toctitle));
		AppDriver.click(main, R.id.next);
		AppDriver.click(main, R.id.next);
		assertEquals(Integer.valueOf(203), PageFragment.tocId);
		// Back stays within the hits: four back clicks from 203 pass 201 and 104 and stop at the
		// first hit, 103.
		for (int i = 0; i < 4; i++)
			AppDriver.click(main, R.id.back);
		assertEquals(Integer.valueOf(103), PageFragment.tocId);
		assertEquals("Seeds", AppDriver.text(main, R.id.toctitle));
	}

	@Test
	public void phraseOrderedAnyOrderExactPartialScopePromptAndNoResults() throws Exception {
		AppDriver.store(1);
		AppDriver.store(2);
		MainActivity main = AppDriver.start();
		ListSearchHitsFragment search = openSearch(main);
		// The default mode treats the input as a phrase, so word order matters. A search with no
		// hits makes the noresults view visible.
		assertEquals(List.of("104"), search(main, search, "water them"));
		assertEquals(List.of(), search(main, search, "them water"));
		assertEquals(View.VISIBLE, main.findViewById(R.id.noresults).getVisibility());
		AppDriver.click(main, R.id.orderedWordSearch);
		assertEquals(List.of("104"), search(main, search, "water them"));
		assertEquals(List.of(), search(main, search, "them water"));
		// notorderedsearch matches the words in any order. A search that finds hits hides
		// noresults again.
		AppDriver.click(main, R.id.notorderedsearch);
		assertEquals(List.of("104"), search(main, search, "them water"));
		assertEquals(View.GONE, main.findViewById(R.id.noresults).getVisibility());
		// Without partial mode, the fragment wat matches nothing.
		assertEquals(List.of(), search(main, search, "wat"));
		AppDriver.click(main, R.id.partialsearch);
		// Partial mode lets fragments match inside words: wat and rai together find only 203.
		assertEquals(List.of("203"), search(main, search, "wat rai"));
		AppDriver.click(main, R.id.orderedWordSearch);
		// Extra spaces are ignored. In ordered mode, rai wat finds 203 while wat rai does not, so
		// the fragments must follow their order in the text.
		assertEquals(List.of("203"), search(main, search, "  rai wat "));
		assertEquals(List.of(), search(main, search, "wat rai"));
		AppDriver.click(main, R.id.singleWordSearch);
		assertEquals(List.of("103", "104", "201", "203"), search(main, search, "wat"));
		// Input of only spaces runs no search and shows the enterSearchWord toast.
		search(main, search, "   ");
		assertEquals(main.getString(R.string.enterSearchWord), ShadowToast.getTextOfLatestToast());

		// Opening the second book from the book list sets the search scope label to that book.
		AppDriver.click(main, R.id.back_icon);
		AppDriver.click(main, R.id.book_list);
		AppDriver.row((ListBooksFragment) AppDriver.shown(main), 1).findViewById(R.id.bookcell).performClick();
		AppDriver.idle();
		assertEquals("Rivers of the North", AppDriver.text(main, R.id.maintitle));
		search = openSearch(main);
		assertEquals("Rivers of the North", AppDriver.text(main, R.id.booknamescope));
		// With that scope, matchedSearch limits the water hits to 201 and 203.
		AppDriver.click(main, R.id.matchedSearch);
		assertEquals(List.of("201", "203"), search(main, search, "water"));
	}

	@Test
	public void aHitsSnippetShowsTheWordAtTheEndOfItsParagraphAndInAParagraphOfOneWord() throws Exception {
		AppDriver.store(2);
		SQLiteRepository repository = new SQLiteRepository(org.robolectric.RuntimeEnvironment.getApplication());
		// Adds paragraph 205, whose whole text is the one word Rainwater, so the snippet has no
		// words on either side of the hit.
		repository.addTree(15, 2, "Rainwater", 11, 205, 205, 1);
		repository.addPage("205", "<p>Rainwater</p>", "2", "205", "1", "5", "5");
		MainActivity main = AppDriver.start();
		ListSearchHitsFragment search = openSearch(main);
		AppDriver.click(main, R.id.partialsearch);
		assertEquals(List.of("201", "202"), search(main, search, "hills"));
		// Here the word ends its paragraph. The snippet keeps the words before it and wraps them
		// in .. markers.
		assertEquals("..  has its sources high in the hills. ..", ((TextView) AppDriver.row(search, 1).findViewById(R.id.hitsbrif)).getText().toString());
		assertEquals(List.of("201", "203", "205"), search(main, search, "water"));
		assertEquals(".. Rainwater ..", ((TextView) AppDriver.row(search, 2).findViewById(R.id.hitsbrif)).getText().toString());
	}

	@Test
	public void furtherPagesLoadOnScrollUntilOneComesBackEmpty() throws Exception {
		SQLiteRepository repository = new SQLiteRepository(org.robolectric.RuntimeEnvironment.getApplication());
		// Builds book 9 with 25 pages that each contain water, more than one page of hits.
		repository.addBook(9, 1, "Water Book", "Author", "", "1440", "2019", "none.png", "");
		repository.addTree(90, 9, "Water Book", 0, 900, 924, 0);
		for (int i = 0; i < 25; i++) {
			if (i > 0)
				repository.addTree(90 + i, 9, "Part " + i, 90, 900 + i, 900 + i, 1);
			repository.addPage("" + (900 + i), "<p>Page " + i + " of water </p>", "9", "" + (900 + i), "1", "1", "1");
		}
		MainActivity main = AppDriver.start();
		ListSearchHitsFragment search = openSearch(main);
		// The first query returns 20 hits, the page size these numbers assume.
		assertEquals(20, search(main, search, "water").size());
		ListView list = search.getListView();
		// The scroll listener is called directly with first visible row, visible count and total.
		// At 0 with 10 of 20 visible, 0+10 is below 20 and nothing loads. At 10, 10+10 reaches 20
		// and the last five hits arrive.
		shadowOf(list).getOnScrollListener().onScroll(list, 0, 10, 20);
		assertEquals(20, search.getListAdapter().getCount());
		shadowOf(list).getOnScrollListener().onScroll(list, 10, 10, 20);
		assertEquals(25, search.getListAdapter().getCount());
		assertEquals("Water Book - Part 24", ((TextView) AppDriver.row(search, 24).findViewById(R.id.toctitle)).getText().toString());
		// Two more scrolls to the end of 25 rows fetch nothing new. The count stays 25 and
		// pageNumber stays 2.
		shadowOf(list).getOnScrollListener().onScroll(list, 15, 10, 25);
		shadowOf(list).getOnScrollListener().onScroll(list, 15, 10, 25);
		assertEquals(25, search.getListAdapter().getCount());
		assertEquals(2, (int) search.pageNumber);
	}
}
