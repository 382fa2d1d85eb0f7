/*
 * Lists books with sort and search controls, using image views as radio buttons. Three of them set
 * searchOrder and reload the full list at once; two set searchScope for the next search. A search
 * queries listBook with the scope, order and typed word, shows the match count beside the label,
 * sets the adapter and hides the keyboard; an empty word only shows a toast. Clearing the field
 * reloads the full list through listBooks, which also runs when the view is created.
 */
package net.lornevia.umma;

import android.annotation.SuppressLint;
import android.app.ListFragment;
import android.content.Context;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import net.lornevia.umma.adapter.ListBooksAdapter;
import net.lornevia.umma.database.SQLiteRepository;

@SuppressLint("NewApi")
public class ListBooksFragment extends ListFragment {
	
 	SQLiteRepository sqliteRepository; 
 	/**
 	 * Sort mode: the date-ascending control sets 0, date-descending sets 1 and alphabetical sets
 	 * 2; it starts at 0.
 	 */
 	Integer searchOrder = 0;
 	/**
 	 * Search field: the author control sets 1 and the book control sets 0; it starts at 0 and
 	 * affects only searches.
 	 */
 	Integer searchScope = 0;
 	ImageView dateAsc;
 	ImageView dateDesc;
 	ImageView alphabiticalOrder;
 	ImageView searchAuthor;
 	ImageView searchBook;
 	Button searchButton;
 	TextView booksnameslable;
 	EditText searchWord; 
 	
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		MainActivity.setMainTitle(getResources().getString(R.string.ummabook), 1, 10);
		View rootView = inflater.inflate(R.layout.fragment_list_books, container, false);
		booksnameslable = (TextView)rootView.findViewById(R.id.booksnameslable);
		
		MainActivity.setCurrentPage(this.getClass().getName());
		
		// Runs before the controls are looked up; it needs only booksnameslable, which is already
		// set.
		listBooks();
		
		searchWord =  (EditText)rootView.findViewById(R.id.searchword);
		dateAsc =  (ImageView)rootView.findViewById(R.id.dateasc);
		dateAsc.setOnClickListener(new View.OnClickListener(){
			public void onClick(View v){
				dateAsc.setImageResource(R.drawable.radio_selected);
				dateDesc.setImageResource(R.drawable.radio);
				alphabiticalOrder.setImageResource(R.drawable.radio);
				// Changing the order reloads the full list, not the current search results.
				searchOrder = 0;
				listBooks();
			}
		});
		dateDesc =  (ImageView)rootView.findViewById(R.id.datedesc);
		dateDesc.setOnClickListener(new View.OnClickListener(){
			public void onClick(View v){
				dateAsc.setImageResource(R.drawable.radio);
				dateDesc.setImageResource(R.drawable.radio_selected);
				alphabiticalOrder.setImageResource(R.drawable.radio);
				searchOrder = 1;
				listBooks();
			}
		});
		alphabiticalOrder = (ImageView)rootView.findViewById(R.id.alphabiticalorder);
		alphabiticalOrder.setOnClickListener(new View.OnClickListener(){
			public void onClick(View v){
				dateAsc.setImageResource(R.drawable.radio);
				dateDesc.setImageResource(R.drawable.radio);
				alphabiticalOrder.setImageResource(R.drawable.radio_selected);
				searchOrder = 2;
				listBooks();
			}
		});
		searchAuthor = (ImageView)rootView.findViewById(R.id.searchauthor);
		searchAuthor.setOnClickListener(new View.OnClickListener(){
			public void onClick(View v){
				searchAuthor.setImageResource(R.drawable.radio_selected);
				searchBook.setImageResource(R.drawable.radio);
				searchScope = 1;
			}
		});
		searchBook = (ImageView)rootView.findViewById(R.id.searchbook);
		searchBook.setOnClickListener(new View.OnClickListener(){
			public void onClick(View v){
				searchAuthor.setImageResource(R.drawable.radio);
				searchBook.setImageResource(R.drawable.radio_selected);
				searchScope = 0;
			}
		});
		searchButton = (Button)rootView.findViewById(R.id.search);
		searchButton.setOnClickListener(new View.OnClickListener(){
					public void onClick(View v){
						if(searchWord.getText().length() == 0) {
							Toast.makeText(getActivity().getApplicationContext(), getResources().getString(R.string.enterSearchWord), 3).show();
						} else {
							ListBooksAdapter adapter = new ListBooksAdapter(getActivity(), R.layout.book_row, sqliteRepository.listBook(searchScope, searchOrder, searchWord.getText().toString()), searchWord.getText().toString(), searchScope, getFragmentManager());
							// The label shows the row count in parentheses, for example "(3)" for
							// three matches.
							booksnameslable.setText("("+adapter.getCount()+")");
							setListAdapter(adapter);
					    	InputMethodManager imm = (InputMethodManager)getActivity().getSystemService(
					    		      Context.INPUT_METHOD_SERVICE);
					    	    imm.hideSoftInputFromWindow(searchWord.getWindowToken(), 0);
						}
					}
				});
		// Any editor action, such as the keyboard's search or done key, runs the search button's
		// handler; returning false also lets the default handling run.
		searchWord.setOnEditorActionListener(new TextView.OnEditorActionListener() {
		    @Override
		    public boolean onEditorAction(TextView v, int actionId,
		            KeyEvent event) {
		        searchButton.callOnClick();
		        return false;
		    }
		});
		ImageView clear = (ImageView)rootView.findViewById(R.id.clear);
		clear.setOnClickListener(new View.OnClickListener(){
			public void onClick(View v){
				// Emptying the field and reloading brings back the full, unfiltered list in the
				// current sort order.
				searchWord.setText("");
				listBooks();
			}
		});
		return rootView;
	}
	/**
	 * Loads every book in the current searchOrder with no word or scope, updates the count label
	 * and replaces the adapter. It also assigns the sqliteRepository field that the search handler
	 * uses, so it must run before any search.
	 */
	void listBooks() {
		sqliteRepository = new SQLiteRepository(getActivity().getApplicationContext());
		ListBooksAdapter adapter = new ListBooksAdapter(getActivity(), R.layout.book_row, sqliteRepository.listAllBook(searchOrder), null, null, getFragmentManager());
		booksnameslable.setText("("+adapter.getCount()+")");
		setListAdapter(adapter);
	}
}
