/*
 * Shows, saves, updates or deletes the note stored for one book page, given by the "bookId" and
 * "pageId" intent extras. On creation it saves the name returned by MainActivity.getCurrentPage
 * and registers its own class name; each exit path (close, cancel, back, a confirmed delete, a
 * successful save) restores the saved name before finishing. noteHM holds the stored row and is
 * null when the page has no note, which decides whether save inserts or updates and whether delete
 * does anything. After a change, PageFragment.updateNoteIcon is called so the page's note icon
 * shows the new state.
 */
package net.lornevia.umma;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import java.util.HashMap;

import net.lornevia.umma.database.SQLiteRepository;

public class NotesActivity extends Activity{
	
	EditText noteText;
	int pageId;
	int bookId;
	TextView cancel;
	TextView save;
	TextView delete;
	ImageView close;
	/**
	 * The page name that was current before this screen opened; it is written back on every way
	 * out so the caller's page-name checks keep working.
	 */
	String OLD_CURRENT_PAGE;
	SQLiteRepository sqlRepository;
	HashMap<String, String> noteHM;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		OLD_CURRENT_PAGE = MainActivity.getCurrentPage();
		MainActivity.setCurrentPage(getClass().getName());
		setContentView(R.layout.activity_notes);
		
		
		// Bundle.getInt returns 0 when a key is missing, so the caller must pass both ids.
		pageId = getIntent().getExtras().getInt("pageId");
		bookId = getIntent().getExtras().getInt("bookId");
		sqlRepository = new SQLiteRepository(getApplicationContext());		
		noteHM = sqlRepository.getNote(bookId, pageId);
		cancel = (TextView) findViewById(R.id.cancel);
		save = (TextView) findViewById(R.id.save);
		delete = (TextView) findViewById(R.id.delete);
		close = (ImageView) findViewById(R.id.close);
		
		noteText = (EditText) findViewById(R.id.notetext);
		
		// A null map means no note exists yet, and the editor starts empty; otherwise the stored
		// text is read from the "MyText" key.
		if(noteHM !=null )
			noteText.setText(noteHM.get("MyText"));
		
		close.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				MainActivity.setCurrentPage(OLD_CURRENT_PAGE);
				NotesActivity.this.finish();
			}
		});
		
		cancel.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				MainActivity.setCurrentPage(OLD_CURRENT_PAGE);
				NotesActivity.this.finish();
			}
		});
		
		delete.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				// Delete does nothing when no note is stored. Otherwise it asks for confirmation
				// and deletes by the ids kept in the stored row, not by the intent extras.
				if(noteHM != null)
				new AlertDialog.Builder(NotesActivity.this)
			    .setTitle(getResources().getString(R.string.confirm))
			    .setMessage(getResources().getString(R.string.confirmdeleteNote))
			    .setPositiveButton(getResources().getString(R.string.confirmdeleteNoteyes), new DialogInterface.OnClickListener() {
			        public void onClick(DialogInterface dialog, int whichButton) {

			        	
			        	sqlRepository.deleteNote(new Integer(noteHM.get("BookID")), new Integer(noteHM.get("PageID")));
			        	
			        	PageFragment.updateNoteIcon(false);
			        	
			        	Toast.makeText(getApplicationContext(),
			        			getResources().getString(R.string.deleteNote), 3).show();
			        	
			        	MainActivity.setCurrentPage(OLD_CURRENT_PAGE);
			        	NotesActivity.this.finish();
			        	
			        }})
			    .setNegativeButton(getResources().getString(R.string.confirmdeleteNoteno), new DialogInterface.OnClickListener() {
			        public void onClick(DialogInterface dialog, int whichButton) {
			          
			        }
			    }).show();
				
				
			}
		});
		
		
		
		save.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				// Empty text is ignored: nothing is saved and the screen stays open.
				if(!noteText.getText().toString().equals("")){
					
					if(noteHM == null){
					
						sqlRepository.saveNote(bookId, pageId, noteText.getText().toString());
						
						
						Toast.makeText(getApplicationContext(),
				        			getResources().getString(R.string.addNote), 3).show();
						
						// The row is read back after the insert so noteHM is no longer null and
						// matches what was stored.
						noteHM = sqlRepository.getNote(bookId, pageId);
						
						PageFragment.updateNoteIcon(true);
						
						MainActivity.setCurrentPage(OLD_CURRENT_PAGE);
			        	NotesActivity.this.finish();
					}else
					{
						// An existing note is updated using the ids held in its stored row.
						sqlRepository.updateNote(new Integer(noteHM.get("BookID")), new Integer(noteHM.get("PageID")), noteText.getText().toString());
						
						Toast.makeText(getApplicationContext(),
			        			getResources().getString(R.string.updateNote), 3).show();
						
						PageFragment.updateNoteIcon(true);
						
						MainActivity.setCurrentPage(OLD_CURRENT_PAGE);
			        	NotesActivity.this.finish();
					}
				}
			}
		});
		
		
		
	}

	@Override
	public void onBackPressed() {
		// The back key skips the buttons, so the page name is restored here as well.
		MainActivity.setCurrentPage(OLD_CURRENT_PAGE);
		super.onBackPressed();
	}
}
