/*
 * Checks paging inside a stored book. Opening a contents entry shows its paragraph, and next and
 * back move between paragraphs and stop at both ends. With the last-page setting on, a freshly
 * built MainActivity reopens the page last read. pageHtml reads the HTML last loaded into the page
 * WebView through Robolectric's shadow, and MenuTest uses it as well.
 */
package net.lornevia.umma;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.webkit.WebView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ReadingTest {

	static String pageHtml(MainActivity main) {
		return shadowOf((WebView) main.findViewById(R.id.webview)).getLastLoadDataWithBaseURL().data;
	}

	/**
	 * The HTML is passed as the failure message, so a failed contains check prints the whole page.
	 */
	void assertPage(MainActivity main, int paragraph, String title, String text) {
		assertEquals(Integer.valueOf(paragraph), PageFragment.tocId);
		assertEquals(title, AppDriver.text(main, R.id.toctitle));
		assertTrue(pageHtml(main), pageHtml(main).contains(text));
	}

	@Test
	public void showsThePageTurnsThroughTheBookAndReopensTheLastPage() throws Exception {
		AppDriver.store(1);
		AppDriver.store(2);
		MainActivity main = AppDriver.start();
		AppDriver.click(main, R.id.menu_icon);
		AppDriver.click(main, R.id.lastpage);
		AppDriver.click(main, R.id.menu_icon);
		ContentsTest.openEntry(main, ContentsTest.openContents(main), 4);
		assertPage(main, 106, "Storing", "Storing the harvest in a cool dry room");
		assertEquals("The Garden Book", AppDriver.text(main, R.id.maintitle));
		assertTrue(pageHtml(main).contains("font-size:12pt"));

		// Next on paragraph 106 stays on 106, so next stops at the last paragraph.
		AppDriver.click(main, R.id.next);
		assertPage(main, 106, "Storing", "Storing the harvest");
		AppDriver.click(main, R.id.back);
		assertPage(main, 105, "Harvest", "Harvest comes when the fruit is ripe");
		// Six back clicks from 105 need only four steps to reach 101, so back stops at the first
		// paragraph.
		for (int i = 0; i < 6; i++)
			AppDriver.click(main, R.id.back);
		assertPage(main, 101, "The Garden Book", "This book follows a small garden");
		AppDriver.click(main, R.id.next);
		assertPage(main, 102, "Planting", "Planting starts when the soil is warm");

		// Clears the static page state, so the new activity gets 102 from the saved last page and
		// not from values left by the first activity.
		PageFragment.tocId = null;
		PageFragment.tocTitle = null;
		MainActivity again = org.robolectric.Robolectric.buildActivity(MainActivity.class).setup().get();
		AppDriver.idle();
		assertTrue(AppDriver.shown(again) instanceof PageFragment);
		assertPage(again, 102, "Planting", "Planting starts when the soil is warm");
	}
}
