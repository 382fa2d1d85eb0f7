/*
 * Walks from a library row's info icon to the book details screen. It checks that BookID is
 * passed, that the stored fields and the book and author texts appear, and that the photo arrives
 * and opens a full-size screen. Both screens must finish when closed.
 */
package net.lornevia.umma;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.webkit.WebView;
import android.widget.ImageView;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class BookInfoTest {

	/**
	 * The photo is set later than screen setup, so the helper polls until a drawable exists before
	 * checking the 60 by 80 bitmap.
	 */
	static void assertPhoto(ImageView photo) {
		AppDriver.waitFor(() -> photo.getDrawable() != null);
		assertEquals(60, ((BitmapDrawable) photo.getDrawable()).getBitmap().getWidth());
		assertEquals(80, ((BitmapDrawable) photo.getDrawable()).getBitmap().getHeight());
	}

	@Test
	public void showsDetailsTabsAndTheDownloadedPhotoWhichOpensFullSize() throws Exception {
		// Removes any earlier copy of the photo file, so the run starts without it.
		new File("/sdcard/images/garden.png").delete();
		AppDriver.store(1);
		MainActivity main = AppDriver.start();
		// Drops the activity start already queued by start(), so the next read returns the one the
		// info icon starts.
		shadowOf(main).getNextStartedActivity();
		AppDriver.click(main, R.id.book_list);
		AppDriver.row((ListBooksFragment) AppDriver.shown(main), 0).findViewById(R.id.bookinfo).performClick();
		Intent intent = shadowOf(main).getNextStartedActivity();
		assertEquals(1, intent.getIntExtra("BookID", 0));
		BookInfoActivity info = Robolectric.buildActivity(BookInfoActivity.class, intent).setup().get();
		assertEquals("The Garden Book", AppDriver.text(info, R.id.bookname));
		assertEquals("Amina Rahim", AppDriver.text(info, R.id.authername));
		assertEquals("2", AppDriver.text(info, R.id.version));
		assertEquals("1430", AppDriver.text(info, R.id.publishdate));
		WebView about = (WebView) info.findViewById(R.id.webviewinfo);
		// Robolectric records the last loadDataWithBaseURL call, so each tab is checked by a
		// phrase from its text.
		assertTrue(shadowOf(about).getLastLoadDataWithBaseURL().data.contains("A short guide to planting"));
		AppDriver.click(info, R.id.aboutauther);
		assertTrue(shadowOf(about).getLastLoadDataWithBaseURL().data.contains("keeps a market garden"));
		AppDriver.click(info, R.id.aboutbook);
		assertTrue(shadowOf(about).getLastLoadDataWithBaseURL().data.contains("A short guide to planting"));
		assertPhoto((ImageView) info.findViewById(R.id.bookphoto));

		// The full-size screen gets only the photo's file name, "garden.png".
		AppDriver.click(info, R.id.bookphoto);
		intent = shadowOf(info).getNextStartedActivity();
		assertEquals("garden.png", intent.getStringExtra("Book_Photo"));
		InfoImageActivity full = Robolectric.buildActivity(InfoImageActivity.class, intent).setup().get();
		AppDriver.waitFor(() -> ((ImageView) full.findViewById(R.id.bookphoto)).getDrawable() != null);
		// Tapping v1 closes the full-size screen; the close button then finishes the details
		// screen.
		AppDriver.click(full, R.id.v1);
		assertTrue(full.isFinishing());
		AppDriver.click(info, R.id.close);
		assertTrue(info.isFinishing());
	}
}
