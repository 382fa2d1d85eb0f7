/*
 * Shows saved notes as list rows, each with a tree title, a book name and a remove icon. getView
 * binds a row and records its cell in viewHashMap against the row position. The click handlers
 * read that map when they fire, so a recycled cell resolves to the position it was last bound to.
 * Removing a note asks for confirmation, deletes it from the database by book and page id, then
 * drops it from items and refreshes the list. Tapping a cell opens PageFragment for that note.
 */
package net.lornevia.umma.adapter;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.HashMap;

import net.lornevia.umma.PageFragment;
import net.lornevia.umma.R;
import net.lornevia.umma.Settings;
import net.lornevia.umma.database.SQLiteRepository;
import net.lornevia.umma.transferobject.NoteTO;

public class ListNotesAdapter extends ArrayAdapter<ArrayList>{

	/**
	 * Same list the constructor hands to ArrayAdapter; the delete handler removes from it
	 * directly.
	 */
	ArrayList<NoteTO> items;
	private Context context;
	FragmentManager fragmentManager;
	/**
	 * Overwritten with the note of the row being bound; the click handlers look rows up through
	 * viewHashMap instead.
	 */
	NoteTO note = null;

	// maps each row cell to the position of its note
	HashMap<View, Integer> viewHashMap = new HashMap<View, Integer>();
	
	public ListNotesAdapter(Context context, int textViewResourceId, ArrayList objects, FragmentManager fragmentManager) {
		super(context, textViewResourceId, objects);
		this.items = objects;
		this.context = context;
		this.fragmentManager = fragmentManager;
	}
	
	@Override
	@SuppressLint("NewApi")
	public View getView(int position, View newView, ViewGroup parent) {
		View v = newView;
		
        // Inflates note_row only when no recycled view is passed in; otherwise the old row's child
        // views are rebound.
        if (v == null) {
            LayoutInflater vi = (LayoutInflater)getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            v = vi.inflate(R.layout.note_row, null);
        }
        
        LinearLayout bookmarkcell = (LinearLayout) v.findViewById(R.id.bookmarkcell);
        // With one note or none, the cell gets the borderless transparent background.
        if(items.size() <= 1){
        	bookmarkcell.setBackgroundResource(R.drawable.transparentnoborder);	
        }

        
        note = items.get(position);
        
        TextView bookmarkTitle = (TextView) v.findViewById(R.id.bookmarktitle);
        bookmarkTitle.setText(note.getTreeText());
        
		TextView bookTitle = (TextView) v.findViewById(R.id.bootitle);
        bookTitle.setText(note.getBookName());
        
        
        ImageView bookmarkremove = (ImageView) v.findViewById(R.id.bookmarkremove);
        bookmarkremove.setTag(new Integer(position));
        bookmarkremove.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {

				new AlertDialog.Builder(context)
			    .setTitle(context.getResources().getString(R.string.confirm))
			    .setMessage(context.getResources().getString(R.string.confirmdeleteNote))
			    .setPositiveButton(context.getResources().getString(R.string.confirmdeleteNoteyes), new DialogInterface.OnClickListener() {
			        public void onClick(DialogInterface dialog, int whichButton) {
			        	SQLiteRepository sqliteRepository = new SQLiteRepository(context);
			        	// Here v is the remove icon, not the cell. Its position comes from looking
			        	// up the icon's parent in viewHashMap, so the icon must sit directly
			        	// inside the cell registered below.
			        	sqliteRepository.deleteNote(items.get(viewHashMap.get(v.getParent())).getBookId(), items.get(viewHashMap.get(v.getParent())).getPageId());
			    		items.remove((int) viewHashMap.get(v.getParent()));
			    		// Refreshes the list so the removed row disappears and later rows rebind
			    		// to their shifted positions.
			    		notifyDataSetChanged();
			        }
			     })
			    .setNegativeButton(context.getResources().getString(R.string.confirmdeleteNoteno), new DialogInterface.OnClickListener() {
			        public void onClick(DialogInterface dialog, int whichButton) {
			        }
			     })
			     .show();
			}
		});
    	
		
		 
		LinearLayout bookmarkcell_one = (LinearLayout) v.findViewById(R.id.bookmarkcell);
		// Rebinding a recycled cell overwrites its entry, so the map tracks the position the cell
		// currently shows.
		viewHashMap.put(bookmarkcell_one, position);

		bookmarkcell_one.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				
				v.setBackgroundResource(R.drawable.transparenttopborderselected);

				Settings.searchMode = false;
				Fragment fragment = new PageFragment();
				// The page to open is handed to PageFragment through its static fields, which are
				// all set before the transaction commits.
				PageFragment.tocId = items.get(viewHashMap.get(v)).getPageId();
				PageFragment.tocTitle = items.get(viewHashMap.get(v)).getTreeText();
				PageFragment.bookId = items.get(viewHashMap.get(v)).getBookId();
				FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
				// Adding the transaction to the back stack lets Back return to this list.
				fragmentTransaction.replace(R.id.fragment_place, fragment).addToBackStack("PageFragment");
				fragmentTransaction.commit();
			}
		});
		
		
		return v;
	}

}
