/*
 * Lists the saved notes from the local SQLite store: each row map from listNotes becomes a NoteTO,
 * with BookID and PageID parsed to Integer, and the resulting list is handed to a
 * ListNotesAdapter.
 */
package net.lornevia.umma;

import android.app.ListFragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.HashMap;

import net.lornevia.umma.adapter.ListNotesAdapter;
import net.lornevia.umma.database.SQLiteRepository;
import net.lornevia.umma.transferobject.NoteTO;

public class ListNotesFragment extends ListFragment{
	
	SQLiteRepository sqliteRepository;
	public Integer bookId;
	public String bookTitle;
	

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Reuses the table-of-contents layout as the list container.
		View rootView = inflater.inflate(R.layout.fragment_list_toc, container, false);
		MainActivity.setCurrentPage(this.getClass().getName());
		MainActivity.setMainTitle(getResources().getString(R.string.notes), 1, 10);
		
		sqliteRepository = new SQLiteRepository(getActivity().getApplicationContext());
		ArrayList<HashMap<String, String>> notesList = sqliteRepository.listNotes();
		ArrayList<NoteTO> notesListParam = new ArrayList<NoteTO>();
		// A BookID or PageID that is not an integer string throws NumberFormatException, and the
		// view is not created.
		for (int i=0; i<notesList.size();i++){
			notesListParam.add(new NoteTO(new Integer(notesList.get(i).get("BookID")), notesList.get(i).get("Title"),
				new Integer(notesList.get(i).get("PageID")), notesList.get(i).get("MyText"), notesList.get(i).get("TreeText")));
		}
		
		ListNotesAdapter adapter = new ListNotesAdapter(this.getActivity(), R.layout.note_row, notesListParam, getFragmentManager());
		this.setListAdapter(adapter);
		return rootView;
		
	}
}
