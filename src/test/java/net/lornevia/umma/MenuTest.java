/*
 * Drives the main screen's menu under Robolectric. One test opens and closes the menu and follows
 * each item to its screen. The other changes reading settings and checks that each one reaches
 * both the shared preferences and the HTML of the open page. Both tests go through AppDriver for
 * clicks, the shown fragment and view text, and they check MainActivity's static menuOpend flag.
 * NotesTest also uses fromMenu to reach the notes list.
 */
package net.lornevia.umma;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.SharedPreferences;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MenuTest {

	/**
	 * Clicks the menu icon before the item, because the item ids belong to the menu view. The icon
	 * toggles, so this opens the menu only when choosing the previous item has closed it.
	 */
	static void fromMenu(MainActivity main, int item) {
		AppDriver.click(main, R.id.menu_icon);
		AppDriver.click(main, item);
	}

	@Test
	public void opensClosesAndGoesToEachScreen() {
		MainActivity main = AppDriver.start();
		// Consumes the InfoActivity launch that happens at start. Without this, the later
		// getNextStartedActivity call would return that launch instead of the one made by the
		// about item.
		shadowOf(main).getNextStartedActivity();
		// The menu icon toggles: the first click shows MenuFragment and the second brings
		// FragmentOne back.
		AppDriver.click(main, R.id.menu_icon);
		assertTrue(AppDriver.shown(main) instanceof MenuFragment);
		AppDriver.click(main, R.id.menu_icon);
		assertTrue(AppDriver.shown(main) instanceof FragmentOne);
		AppDriver.click(main, R.id.menu_icon);
		// A click outside the menu also closes it, leaving FragmentOne shown and menuOpend false.
		AppDriver.click(main, R.id.outermenuarea);
		assertTrue(AppDriver.shown(main) instanceof FragmentOne);
		assertFalse(MainActivity.menuOpend);

		// Each item swaps in its own fragment and closes the menu, so fromMenu's icon click opens
		// the menu again for the next item.
		fromMenu(main, R.id.bookmenu);
		assertTrue(AppDriver.shown(main) instanceof ListBooksFragment);
		fromMenu(main, R.id.bookmarksmenu);
		assertTrue(AppDriver.shown(main) instanceof ListBookMarksFragment);
		fromMenu(main, R.id.searchmenu);
		assertTrue(AppDriver.shown(main) instanceof ListSearchHitsFragment);
		fromMenu(main, R.id.notesmenu);
		assertTrue(AppDriver.shown(main) instanceof ListNotesFragment);
		fromMenu(main, R.id.bookmanagementmenu);
		assertTrue(AppDriver.shown(main) instanceof ListNewBooksFragment);
		// The about item starts InfoActivity instead of swapping a fragment, and it still leaves
		// menuOpend false.
		fromMenu(main, R.id.aboutmenu);
		assertEquals(InfoActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
		assertFalse(MainActivity.menuOpend);
	}

	@Test
	public void readingSettingsAreKeptAndAppliedToTheOpenPage() throws Exception {
		// The settings are checked against an open page, so book data is set up first for
		// ContentsTest.openEntry to open.
		AppDriver.store(1);
		MainActivity main = AppDriver.start();
		AppDriver.click(main, R.id.menu_icon);
		AppDriver.click(main, R.id.plus);
		assertEquals("12", AppDriver.text(main, R.id.fontsizecontrol));
		AppDriver.click(main, R.id.menu_icon);
		ContentsTest.openEntry(main, ContentsTest.openContents(main), 1);
		// Reads the same preference file the activity writes, to show that each setting is saved
		// and not only applied.
		SharedPreferences preferences = main.getSharedPreferences("MyPreference", 0);

		AppDriver.click(main, R.id.menu_icon);
		// The size has an upper bound: eight plus clicks from 12 stop at 18, and the page CSS then
		// carries font-size:18pt.
		for (int i = 0; i < 8; i++)
			AppDriver.click(main, R.id.plus);
		assertEquals("18", AppDriver.text(main, R.id.fontsizecontrol));
		assertTrue(ReadingTest.pageHtml(main).contains("font-size:18pt"));
		AppDriver.click(main, R.id.minus);
		// One minus click from 18 stores 17 under fontSize at once, while the menu is still open.
		assertEquals(17, preferences.getInt("fontSize", 0));
		// Eight minus clicks from 17 stop at 12, the lower end of the range.
		for (int i = 0; i < 8; i++)
			AppDriver.click(main, R.id.minus);
		assertEquals("12", AppDriver.text(main, R.id.fontsizecontrol));

		// Each colour choice sets both the frame drawable and the CSS background. assertPageColour
		// checks the two together.
		AppDriver.click(main, R.id.gray);
		assertPageColour(main, R.drawable.frame_gray, "rgb(198, 195, 192)");
		AppDriver.click(main, R.id.brown);
		assertPageColour(main, R.drawable.frame_page, "rgb(234, 228, 193)");
		// The brown page is stored as hex: 234, 228, 193 gives #eae4c1.
		assertEquals("#eae4c1", preferences.getString("backgroundColor", null));
		// Night reading toggles. When on, it marks its button selected, shows a black frame and
		// writes white text. A second click brings back the brown page.
		AppDriver.click(main, R.id.nightreading);
		assertEquals(R.drawable.selectedsetteng, AppDriver.image(main.findViewById(R.id.nightreading)));
		assertPageColour(main, R.drawable.frame_black, "rgb(0, 0, 0)");
		assertTrue(ReadingTest.pageHtml(main).contains("color:white"));
		AppDriver.click(main, R.id.nightreading);
		assertPageColour(main, R.drawable.frame_page, "rgb(234, 228, 193)");

		// The font choices act as radio buttons: selecting font1 clears font3, and the page loads
		// the amiri font file.
		AppDriver.click(main, R.id.font1);
		assertEquals(R.drawable.radio_selected, AppDriver.image(main.findViewById(R.id.font1)));
		assertEquals(R.drawable.radio, AppDriver.image(main.findViewById(R.id.font3)));
		assertTrue(ReadingTest.pageHtml(main).contains("src:url('amiri-regular.ttf')"));
		// lastPage is a boolean preference that the reset below is expected to keep.
		AppDriver.click(main, R.id.lastpage);
		assertTrue(preferences.getBoolean("lastPage", false));
		// One more plus click gives the reset a changed size to undo, besides the colour and font.
		AppDriver.click(main, R.id.plus);

		// The reset restores size 12, font3 with the Hacen font and a white page, but lastPage
		// stays true.
		AppDriver.click(main, R.id.restordefault);
		assertEquals("12", AppDriver.text(main, R.id.fontsizecontrol));
		assertEquals(R.drawable.radio_selected, AppDriver.image(main.findViewById(R.id.font3)));
		assertPageColour(main, R.drawable.frame_white, "rgb(255, 255, 255)");
		assertTrue(ReadingTest.pageHtml(main).contains("src:url('Hacen Liner Print-out_0.ttf')"));
		assertEquals("Hacen", preferences.getString("fontFamily", null));
		assertTrue(preferences.getBoolean("lastPage", false));
	}

	/**
	 * Checks the colour in two places: the drawable the page background was created from, read
	 * through Robolectric's shadow, and the background-color text in the HTML last loaded into the
	 * page WebView.
	 */
	static void assertPageColour(MainActivity main, int frame, String css) {
		assertEquals(frame, shadowOf(main.findViewById(R.id.pagebackground).getBackground()).getCreatedFromResId());
		assertTrue(ReadingTest.pageHtml(main).contains("background-color:" + css));
	}
}
