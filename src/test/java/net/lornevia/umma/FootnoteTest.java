/*
 * Checks that a hamish: link in a page's text opens HamishActivity with the decoded footnote, and
 * that both the close button and the back key finish it while the main page stays on the page.
 */
package net.lornevia.umma;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class FootnoteTest {

	@Test
	public void aFootnoteLinkOpensTheFootnoteScreenWhichCloses() throws Exception {
		AppDriver.store(1);
		MainActivity main = AppDriver.start();
		// Entry 2 is "Watering", whose text holds a footnote link.
		ContentsTest.openEntry(main, ContentsTest.openContents(main), 2);
		WebView page = (WebView) main.findViewById(R.id.webview);
		String html = ReadingTest.pageHtml(main);
		// Cuts from "hamish:" up to the next double quote, the end of the link attribute.
		String link = html.substring(html.indexOf("hamish:"), html.indexOf('"', html.indexOf("hamish:")));
		// Calls the page's WebViewClient directly, as a tap on the link would.
		shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, link);

		Intent intent = shadowOf(main).getNextStartedActivity();
		assertEquals(HamishActivity.class.getName(), intent.getComponent().getClassName());
		HamishActivity footnote = Robolectric.buildActivity(HamishActivity.class, intent).setup().get();
		assertEquals("Morning water leaves the leaves dry by noon.", AppDriver.text(footnote, R.id.notetext));
		AppDriver.click(footnote, R.id.close);
		assertTrue(footnote.isFinishing());
		assertTrue(MainActivity.getCurrentPage().contains("PageFragment"));

		// A second screen from the same intent checks the back key.
		footnote = Robolectric.buildActivity(HamishActivity.class, intent).setup().get();
		AppDriver.pressBack(footnote);
		assertTrue(footnote.isFinishing());
		assertTrue(MainActivity.getCurrentPage().contains("PageFragment"));
	}
}
