/*
 * Checks the main page's two tabs, each loading its own asset page into the same WebView, and the
 * logo, which opens InfoActivity showing info.html until close finishes it.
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
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class MainPageTest {

	@Test
	public void tabsSwitchThePageAndTheLogoOpensTheInfoScreenWhichCloses() {
		MainActivity main = AppDriver.start();
		// Drops the activity start already queued by start().
		shadowOf(main).getNextStartedActivity();
		WebView page = (WebView) main.findViewById(R.id.webviewinfo);
		// The lornevia page is shown before any tab is tapped.
		assertEquals("file:///android_asset/lornevia.html", shadowOf(page).getLastLoadedUrl());

		AppDriver.click(main, R.id.ummabook);
		assertEquals("file:///android_asset/ummabook.html", shadowOf(page).getLastLoadedUrl());
		AppDriver.click(main, R.id.lornevia);
		assertEquals("file:///android_asset/lornevia.html", shadowOf(page).getLastLoadedUrl());

		// The logo's intent is built into InfoActivity the way the system would start it.
		AppDriver.click(main, R.id.logo);
		Intent info = shadowOf(main).getNextStartedActivity();
		assertEquals(InfoActivity.class.getName(), info.getComponent().getClassName());
		ActivityController<InfoActivity> screen = Robolectric.buildActivity(InfoActivity.class, info).setup();
		assertEquals("file:///android_asset/info.html",
				shadowOf((WebView) screen.get().findViewById(R.id.webviewinfo)).getLastLoadedUrl());
		AppDriver.click(screen.get(), R.id.close);
		assertTrue(screen.get().isFinishing());
	}
}
