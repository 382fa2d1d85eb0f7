/*
 * Lists saved bookmarks. It reads every bookmark row from SQLiteRepository as string maps,
 * converts each row to a BookMark, and shows them through ListBookMarksAdapter using the
 * bookmark_row layout. It also sets MainActivity's title and current page when the view is
 * created.
 */
package net.lornevia.umma;

import android.app.ListFragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.HashMap;

import net.lornevia.umma.adapter.ListBookMarksAdapter;
import net.lornevia.umma.database.SQLiteRepository;
import net.lornevia.umma.transferobject.BookMark;

public class ListBookMarksFragment extends ListFragment {
	public Integer bookId;
	public String bookTitle;
	SQLiteRepository sqliteRepository;

	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		final View rootView = inflater.inflate(R.layout.fragment_list_toc, container, false);

		MainActivity.setCurrentPage(this.getClass().getName());
		
		MainActivity.setMainTitle(getResources().getString(R.string.bookmarks), 1, 10);
		
		sqliteRepository = new SQLiteRepository(getActivity().getApplicationContext());

		ArrayList<HashMap<String, String>> bookmarksList;

		bookmarksList = sqliteRepository.listBookMarks();

		ArrayList<BookMark> bookmarksListParam = new ArrayList<BookMark>();

		for(int i = 0; i<bookmarksList.size(); i++) {
			// BookID and PageId arrive as strings and are parsed with new Integer, which throws
			// NumberFormatException when either is null or not numeric.
			bookmarksListParam.add(new BookMark(new Integer(bookmarksList.get(i).get("BookID")), bookmarksList.get(i).get("Title"), new Integer(bookmarksList.get(i).get("PageId")), bookmarksList.get(i).get("MyText")));
		}

		//list adapter
		ListBookMarksAdapter adapter = new ListBookMarksAdapter(getActivity(), R.layout.bookmark_row, bookmarksListParam, getFragmentManager());

		setListAdapter(adapter);

		return rootView;
	}
}
