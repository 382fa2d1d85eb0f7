/*
 * Shows a book's table of contents with a depth level for each entry. It records itself as the
 * current page, reads every TOC row for the static bookId and indexes the rows by ID. Each row
 * then gets a level equal to the number of ParentID links followed until a row whose ParentID is 0
 * is reached. The first row is dropped and the rest go to ListTOCAdapter together with bookTitle.
 */
package net.lornevia.umma;

import android.app.ListFragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.HashMap;

import net.lornevia.umma.adapter.ListTOCAdapter;
import net.lornevia.umma.database.SQLiteRepository;

public class ListTOCFragment extends ListFragment {

	/**
	 * Static so other screens, such as the search fragment, can read which book is open; it has to
	 * be set before this view is created.
	 */
	public static Integer bookId ;
	SQLiteRepository sqliteRepository ;
	public String bookTitle ;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View rootView = inflater.inflate(
                R.layout.fragment_list_toc, container, false);

		MainActivity.setCurrentPage(this.getClass().getName()) ;
		MainActivity.setMainTitle(bookTitle, 2, 14) ;
		sqliteRepository = new SQLiteRepository(getActivity().getApplicationContext()) ;
		ArrayList<HashMap<String, String>> tocList =  
    				sqliteRepository.listTOC(bookId) ;
		
		HashMap<Integer, HashMap<String, String>>  tocHashMap  = 
				new HashMap<Integer, HashMap<String, String>>();

		for ( int i = 0; i< tocList.size(); i++ ){
			HashMap<String, String> toc = tocList.get(i);
			tocHashMap.put(new Integer(toc.get("ID")), toc) ;
		}
		
		// depth of each entry: number of parents up to the root (ParentID 0)
		for ( int i = 0; i< tocList.size(); i++ ) {
			HashMap<String, String> toc = tocList.get(i);
			HashMap<String, String> ittoc = tocList.get(i);
			int level = 0 ;
			// Example: a row with ParentID 7, whose row 7 has ParentID 0, takes one step and gets
			// level 1; a row whose own ParentID is 0 gets level 0.
			while ( !new Integer(ittoc.get("ParentID")).equals(0)) {  
				 ittoc = tocHashMap.get(new Integer(ittoc.get("ParentID"))) ;
				level++ ;
			}
			toc.put("level", level +"") ;
		}
		// The removal comes after the level pass, and the row stays in tocHashMap.
		tocList.remove(0);
		ListTOCAdapter adapter = new ListTOCAdapter(getActivity(),
					R.layout.toc_row, tocList, getFragmentManager(), bookTitle);
		setListAdapter(adapter);

		return rootView;
	}

}
