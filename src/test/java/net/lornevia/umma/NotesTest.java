/*
 * Follows one note through its life on a page of a stored book. The test opens NotesActivity from
 * the page's note button, saves, edits, finds the note in the notes list and deletes it, first
 * from the note screen and then from the list. The note button's image, note_n or note_s, shows
 * whether the page has a note. SQLiteRepository.getNote(1, 104) reads the stored row directly to
 * confirm each change.
 */
package net.lornevia.umma;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import net.lornevia.umma.database.SQLiteRepository;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class NotesTest {

	/**
	 * Robolectric records the intent but does not start the activity. The helper therefore builds
	 * NotesActivity from that same intent, so it receives the extras the page passes.
	 */
	static NotesActivity openNote(MainActivity main) {
		AppDriver.click(main, R.id.note);
		Intent intent = shadowOf(main).getNextStartedActivity();
		assertEquals(NotesActivity.class.getName(), intent.getComponent().getClassName());
		return Robolectric.buildActivity(NotesActivity.class, intent).setup().get();
	}

	/**
	 * Clicks a button of the latest AlertDialog and then runs AppDriver.idle before the caller
	 * checks the outcome.
	 */
	static void confirm(int button) {
		((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(button).performClick();
		AppDriver.idle();
	}

	static ListNotesFragment openNotes(MainActivity main) {
		MenuTest.fromMenu(main, R.id.notesmenu);
		return (ListNotesFragment) AppDriver.shown(main);
	}

	@Test
	public void addsEditsListsOpensAndDeletesAfterConfirming() throws Exception {
		AppDriver.store(1);
		MainActivity main = AppDriver.start();
		// Contents entry 2 opens the page with paragraph 104 of book 1. These are the ids later
		// passed to getNote.
		ContentsTest.openEntry(main, ContentsTest.openContents(main), 2);
		SQLiteRepository repository = new SQLiteRepository(main);
		assertEquals(R.drawable.note_n, AppDriver.image(main.findViewById(R.id.note)));

		NotesActivity note = openNote(main);
		// While the note screen is open, getCurrentPage names NotesActivity. Pressing back returns
		// it to the page fragment.
		assertEquals(NotesActivity.class.getName(), MainActivity.getCurrentPage());
		AppDriver.pressBack(note);
		assertTrue(note.isFinishing());
		assertTrue(MainActivity.getCurrentPage().contains("PageFragment"));

		note = openNote(main);
		// Saving with empty text keeps the screen open and stores nothing.
		AppDriver.click(note, R.id.save);
		assertFalse(note.isFinishing());
		assertNull(repository.getNote(1, 104));
		((TextView) note.findViewById(R.id.notetext)).setText("Water before sunrise");
		AppDriver.click(note, R.id.save);
		assertTrue(note.isFinishing());
		assertEquals(R.drawable.note_s, AppDriver.image(main.findViewById(R.id.note)));

		note = openNote(main);
		assertEquals("Water before sunrise", AppDriver.text(note, R.id.notetext));
		((TextView) note.findViewById(R.id.notetext)).setText("Water at dawn");
		AppDriver.click(note, R.id.save);
		// Saving again updates the same note instead of adding a second one, since the list below
		// still has one row.
		assertEquals("Water at dawn", repository.getNote(1, 104).get("MyText"));

		ListNotesFragment notes = openNotes(main);
		assertEquals(1, notes.getListAdapter().getCount());
		View row = AppDriver.row(notes, 0);
		assertEquals("Watering", ((TextView) row.findViewById(R.id.bookmarktitle)).getText().toString());
		assertEquals("The Garden Book", ((TextView) row.findViewById(R.id.bootitle)).getText().toString());
		// A click on the row opens the note's page, so tocId becomes 104.
		row.findViewById(R.id.bookmarkcell).performClick();
		AppDriver.idle();
		assertEquals(Integer.valueOf(104), PageFragment.tocId);

		note = openNote(main);
		AppDriver.click(note, R.id.delete);
		// The negative button cancels the delete. Only the positive button removes the row, closes
		// the screen and brings the button image back to note_n.
		confirm(DialogInterface.BUTTON_NEGATIVE);
		assertFalse(note.isFinishing());
		AppDriver.click(note, R.id.delete);
		confirm(DialogInterface.BUTTON_POSITIVE);
		assertTrue(note.isFinishing());
		assertNull(repository.getNote(1, 104));
		assertEquals(R.drawable.note_n, AppDriver.image(main.findViewById(R.id.note)));

		note = openNote(main);
		((TextView) note.findViewById(R.id.notetext)).setText("Again");
		AppDriver.click(note, R.id.save);
		notes = openNotes(main);
		// The list's remove button also asks for confirmation. Once confirmed, both the list and
		// the stored note are empty.
		AppDriver.row(notes, 0).findViewById(R.id.bookmarkremove).performClick();
		confirm(DialogInterface.BUTTON_POSITIVE);
		assertEquals(0, notes.getListAdapter().getCount());
		assertNull(repository.getNote(1, 104));
	}
}
