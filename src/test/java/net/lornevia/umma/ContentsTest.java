/*
 * Checks the contents list of the first stored book: each entry's title, its level icon and
 * indent, and that tapping an entry opens its page. The helpers openContents and openEntry are
 * shared by other tests that need an open page.
 */
package net.lornevia.umma;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ContentsTest {

	/** Opens the library and the contents of its first book. */
	static ListTOCFragment openContents(MainActivity main) {
		// Opens the library and taps the first book's row.
		AppDriver.click(main, R.id.book_list);
		AppDriver.row((ListBooksFragment) AppDriver.shown(main), 0).findViewById(R.id.bookcell).performClick();
		AppDriver.idle();
		return (ListTOCFragment) AppDriver.shown(main);
	}

	/** Taps the contents entry at `position`. */
	static PageFragment openEntry(MainActivity main, ListTOCFragment contents, int position) {
		AppDriver.row(contents, position).findViewById(R.id.toccell).performClick();
		AppDriver.idle();
		return (PageFragment) AppDriver.shown(main);
	}

	@Test
	public void listsTheEntriesWithTheirLevelsAndOpensAPage() throws Exception {
		AppDriver.store(1);
		MainActivity main = AppDriver.start();
		ListTOCFragment contents = openContents(main);
		assertEquals("The Garden Book", AppDriver.text(main, R.id.maintitle));
		// The three arrays run in parallel: top entries use level2 with right padding 50, and
		// their children use level3 with 100.
		String[] titles = { "Planting", "Seeds", "Watering", "Harvest", "Storing" };
		int[] icons = { R.drawable.level2, R.drawable.level3, R.drawable.level3, R.drawable.level2, R.drawable.level3 };
		int[] indents = { 50, 100, 100, 50, 100 };
		assertEquals(titles.length, contents.getListAdapter().getCount());
		for (int i = 0; i < titles.length; i++) {
			View row = AppDriver.row(contents, i);
			assertEquals(titles[i], ((TextView) row.findViewById(R.id.toctitle)).getText().toString());
			ImageView icon = (ImageView) row.findViewById(R.id.tocicon);
			assertEquals(icons[i], AppDriver.image(icon));
			assertEquals(indents[i], icon.getPaddingRight());
		}

		// Entry 1 is paragraph 103, and the page's title shows the entry's text.
		openEntry(main, contents, 1);
		assertEquals(Integer.valueOf(103), PageFragment.tocId);
		assertEquals("Seeds", AppDriver.text(main, R.id.toctitle));
	}
}
