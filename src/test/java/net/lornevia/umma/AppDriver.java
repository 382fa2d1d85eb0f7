package net.lornevia.umma;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Fragment;
import android.app.ListFragment;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import net.lornevia.umma.database.SQLiteRepository;

import org.json.JSONArray;
import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** Runs the app the way a user does, from Splash, and reads back what its screens show. */
final class AppDriver {

	private AppDriver() {
	}

	/** Starts Splash, lets it create the database and follows it to MainActivity's main page. */
	static MainActivity start() {
		// The app keeps its state in static fields; a new process starts them empty.
		MainActivity.menuOpend = false;
		MainActivity.isNewExist = false;
		PageFragment.bookId = PageFragment.tocId = null;
		PageFragment.bookTitle = PageFragment.tocTitle = null;
		ListTOCFragment.bookId = null;
		Settings.searchMode = false;
		Settings.allSearchScope = true;
		Settings.exactMatch = true;
		Settings.ordered = 0;
		Splash splash = Robolectric.buildActivity(Splash.class).setup().get();
		Intent main = waitForStart(splash);
		assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
		MainActivity activity = Robolectric.buildActivity(MainActivity.class, main).setup().get();
		idle();
		return activity;
	}

	/** The activity that a screen started, once its background work and delays are done. */
	static Intent waitForStart(Activity activity) {
		for (int i = 0; i < 500; i++) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
			Intent started = shadowOf(activity).getNextStartedActivity();
			if (started != null)
				return started;
			sleep();
		}
		throw new AssertionError("no activity started");
	}

	static void waitFor(BooleanSupplier done) {
		for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
			sleep();
			idle();
		}
		assertTrue("timed out", done.getAsBoolean());
	}

	static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	static void click(Activity activity, int id) {
		activity.findViewById(id).performClick();
		idle();
	}

	static Fragment shown(Activity activity) {
		return activity.getFragmentManager().findFragmentById(R.id.fragment_place);
	}

	/** Row `position` of a list screen, drawn by its adapter. */
	static View row(ListFragment list, int position) {
		return list.getListAdapter().getView(position, null, list.getListView());
	}

	/** Presses and releases the back key. */
	static void pressBack(Activity activity) {
		activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		idle();
	}

	static String text(Activity activity, int id) {
		return ((android.widget.TextView) activity.findViewById(id)).getText().toString();
	}

	/** The drawable resource that an image view shows. */
	static int image(View view) {
		return shadowOf(((android.widget.ImageView) view).getDrawable()).getCreatedFromResId();
	}

	/** Stores a book of the book server's data through the app's repository, as an import does. */
	static void store(int bookId) throws Exception {
		Context context = RuntimeEnvironment.getApplication();
		SQLiteRepository repository = new SQLiteRepository(context);
		JSONArray books = new JSONArray(new String(Files.readAllBytes(Paths.get("stubs/data/books.json")), "UTF-8"));
		for (int i = 0; i < books.length(); i++) {
			JSONObject entry = books.getJSONObject(i);
			JSONObject b = entry.getJSONObject("book");
			if (b.getInt("BookID") != bookId)
				continue;
			repository.addBook(bookId, b.getInt("Edition"), b.getString("Title"), b.getString("AuthorName"),
					b.getString("AuthorDefinition"), b.getString("PublishingDateHegry"),
					b.getString("PublishingDateMilady"), b.getString("Book_Photo"), b.getString("BookDefinition"));
			JSONArray tree = entry.getJSONArray("tree");
			for (int t = 0; t < tree.length(); t++) {
				JSONObject n = tree.getJSONObject(t);
				repository.addTree(n.getInt("ID"), bookId, n.getString("MyText"), n.getInt("ParentID"),
						n.getInt("IDFrom"), n.getInt("IDTo"), n.getInt("IsLeaf"));
			}
			JSONArray pages = entry.getJSONArray("pages");
			for (int p = 0; p < pages.length(); p++) {
				JSONObject page = pages.getJSONObject(p);
				String id = page.getString("ParagraphID");
				repository.addPage(id, page.getString("TextData"), "" + bookId, id, "1", "" + (p + 1), "" + (p + 1));
			}
		}
	}

	private static void sleep() {
		try {
			Thread.sleep(10);
		} catch (InterruptedException e) {
			throw new AssertionError(e);
		}
	}
}
