/*
 * Checks the first start. The database file umma.db exists and holds no books, FragmentOne is
 * shown with the book list button visible and the back icon gone, and InfoActivity is launched. A
 * second MainActivity launches no info screen, and recreating it keeps exactly one back-stack
 * entry with FragmentOne shown.
 */
package net.lornevia.umma;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import net.lornevia.umma.database.SQLiteRepository;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

	@Test
	public void splashCreatesTheDatabaseAndOpensTheMainPageWithTheInfoScreenOnce() {
		MainActivity main = AppDriver.start();

		assertTrue(RuntimeEnvironment.getApplication().getDatabasePath("umma.db").exists());
		assertEquals(0, new SQLiteRepository(main).listAllBook(0).size());
		assertTrue(AppDriver.shown(main) instanceof FragmentOne);
		assertEquals(View.VISIBLE, main.findViewById(R.id.book_list).getVisibility());
		assertEquals(View.GONE, main.findViewById(R.id.back_icon).getVisibility());
		// Only the first MainActivity starts InfoActivity. The second one built below records no
		// started activity.
		Intent info = shadowOf(main).getNextStartedActivity();
		assertEquals(InfoActivity.class.getName(), info.getComponent().getClassName());

		ActivityController<MainActivity> again = Robolectric.buildActivity(MainActivity.class).setup();
		assertNull(shadowOf(again.get()).getNextStartedActivity());
		// Recreated, e.g. on rotation, the activity gets its page back and adds no other.
		again.recreate();
		AppDriver.idle();
		// A count of 1 shows that recreation restored the existing page without pushing another
		// one.
		assertEquals(1, again.get().getFragmentManager().getBackStackEntryCount());
		assertTrue(AppDriver.shown(again.get()) instanceof FragmentOne);
	}
}
