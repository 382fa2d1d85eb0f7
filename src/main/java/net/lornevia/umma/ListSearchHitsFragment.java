/*
 * Runs a word search over the book database and shows the hits in a list that loads more pages as
 * it scrolls. onCreateView wires image buttons that act as radio groups and write the search
 * options into the shared Settings fields. The search button trims the word, settles the book
 * scope and fetches page 0 through ListSearchHitsTask. The task reads Settings, bookId, pageNumber
 * and countParePage, creates the adapter for the first page and appends to it for later ones. The
 * scroll listener set in onActivityCreated raises pageNumber and fetches again when the last row
 * is visible, until an empty page clears doScroll.
 */
package net.lornevia.umma;

import android.annotation.SuppressLint;
import android.app.ListFragment;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.HashMap;

import net.lornevia.umma.adapter.ListSearchHitsAdapter;
import net.lornevia.umma.database.SQLiteRepository;

public class ListSearchHitsFragment extends ListFragment  implements AbsListView.OnScrollListener{
	ImageView orderedWordSearch ;
	ImageView notorderedsearch ;
	ImageView singleWordSearch ;
	ImageView matchedSearch ;
	ImageView partialSearch ;
	Integer searchOrder = 0 ;
	TextView noresults ;
	EditText searchWord ;
	Button searchButton ;
	/**
	 * A null value searches all books; otherwise it holds the id of the book whose title is shown
	 * in booknamescope and which is passed to the query.
	 */
	Integer  bookId = null ;
	TextView booknamescope ;
	SQLiteRepository sqliteRepository ;
	ListSearchHitsAdapter  adapter ;
	/**
	 * Cleared when a later page comes back empty, so reaching the end of the list starts no more
	 * fetches until the next search sets it again.
	 */
	boolean doScroll = true ;
	/**
	 * Page index and page size handed to listSeachHits; pageNumber starts at 0 and rises by one
	 * for each scroll-triggered fetch.
	 */
	Integer  pageNumber = 0 ;
	Integer countParePage = 20 ;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             final Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_list_search_hits, container, false);
        sqliteRepository = new SQLiteRepository(getActivity().getApplicationContext()) ;
        searchWord = (EditText) rootView.findViewById(R.id.searchword) ;
        noresults = (TextView) rootView.findViewById(R.id.noresults) ;
        booknamescope = (TextView) rootView.findViewById(R.id.booknamescope) ;
        String mpage = MainActivity.getCurrentPage() ;
		// The scope is narrowed to one book only when Settings.allSearchScope is off, and then
		// only if the current page name matches one of the two fragments (ListTOCFragment records
		// its class name through MainActivity.setCurrentPage); otherwise bookId keeps its value.
		if ( !Settings.allSearchScope ) {
	        if ( mpage.contains("PageFragment") ) {
	   		 	bookId = PageFragment.bookId ;
			}
	        else if ( mpage.contains("ListTOCFragment") ) {
	   		  	bookId = ListTOCFragment.bookId ;
			}
		}
		if ( bookId == null )
			booknamescope.setText(R.string.allbooks) ;
		else {
			// Looks up the scoped book so its Title can label the search scope.
			HashMap<String, String> book  = sqliteRepository.getBookInfo(bookId) ;
			booknamescope.setText(book.get("Title")) ;
		}
        singleWordSearch = (ImageView) rootView.findViewById(R.id.singleWordSearch) ;
        singleWordSearch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
            	// The three images form one radio group: each handler selects itself, deselects
            	// the other two and stores 0, 1 or 2 in Settings.ordered. The fields it uses are
            	// assigned further down, which works because clicks only arrive after onCreateView
            	// has returned.
            	orderedWordSearch.setImageResource(R.drawable.radio) ;
            	notorderedsearch.setImageResource(R.drawable.radio) ;
            	singleWordSearch.setImageResource(R.drawable.radio_selected) ;
            	Settings.ordered = 0 ;
            }
        });

        orderedWordSearch = (ImageView) rootView.findViewById(R.id.orderedWordSearch)  ;
        MainActivity.setMainTitle(this.getResources().getString(R.string.searchtitle), 1,10) ;
        orderedWordSearch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
            	orderedWordSearch.setImageResource(R.drawable.radio_selected) ;
            	notorderedsearch.setImageResource(R.drawable.radio) ;
            	singleWordSearch.setImageResource(R.drawable.radio) ;
            	Settings.ordered = 1 ;
            }
        });
        notorderedsearch = (ImageView) rootView.findViewById(R.id.notorderedsearch) ;
        notorderedsearch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
            	orderedWordSearch.setImageResource(R.drawable.radio) ;
            	singleWordSearch.setImageResource(R.drawable.radio) ;
            	notorderedsearch.setImageResource(R.drawable.radio_selected) ;
            	Settings.ordered = 2	 ;
            }
        });
        partialSearch = (ImageView) rootView.findViewById(R.id.partialsearch)  ;
        partialSearch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
            	// Partial and matched form a second two-way group that sets Settings.exactMatch.
            	partialSearch.setImageResource(R.drawable.radio_selected) ;
            	matchedSearch.setImageResource(R.drawable.radio) ;
            	Settings.exactMatch  = false ;
            }
        });
        matchedSearch = (ImageView) rootView.findViewById(R.id.matchedSearch)  ;
        matchedSearch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
            	partialSearch.setImageResource(R.drawable.radio) ;
            	matchedSearch.setImageResource(R.drawable.radio_selected) ;
            	Settings.exactMatch  = true ;
            }
        });
        
        searchWord.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            @SuppressLint("NewApi")
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
            		// Any editor action, such as the keyboard's search or done key, takes the same
            		// path as a tap on the button; returning false leaves the event to the default
            		// handling as well.
            		searchButton.callOnClick() ;
            	return false;
            }
        });
        searchButton = (Button) rootView.findViewById(R.id.search) ;
        searchButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
           	 	// A new search restarts paging at page 0 with a new adapter, so old hits don't mix
           	 	// with the new ones and an empty first page shows the no-results label again.
           	 	doScroll = true ;
           	 	pageNumber = 0 ;
       			adapter = null ;
            	// Strips only leading and trailing whitespace, so "  two words  " becomes "two
            	// words"; input of nothing but spaces becomes empty and gets the toast instead of
            	// a query.
            	Settings.searchWord = searchWord.getText().toString().replaceAll("^\\s+", "").replaceAll("\\s+$","") ;
            	if ( Settings.searchWord.equals("")) {
		  			int duration = 3;
            		Toast toast = Toast.makeText(getActivity().getApplicationContext(), 
            				getResources().getString(R.string.enterSearchWord), duration);
		  			toast.show();
            	}
            	else {
                 	// The scope is read again here because the current page may have changed since
                 	// the view was created.
                 	String mpage = MainActivity.getCurrentPage() ;
            		 if ( !Settings.allSearchScope )  {
            			if ( mpage.contains("PageFragment") ) {
            		   		 bookId = PageFragment.bookId ;
            			}
            		   	else if ( mpage.contains("ListTOCFragment") ) {
            		   		  bookId = ListTOCFragment.bookId ;
            			}
            		}
               	 	ListSearchHitsTask listSearchHitsTask = new ListSearchHitsTask(getActivity()) ;
               	 	// doInBackground is called directly, so the query and the adapter update
               	 	// finish before the keyboard is hidden.
               	 	listSearchHitsTask.doInBackground("") ;
      		  		InputMethodManager imm = (InputMethodManager)getActivity().getSystemService(
           				  Context.INPUT_METHOD_SERVICE);
      		  		imm.hideSoftInputFromWindow(searchWord.getWindowToken(), 0) ;
            	}
        	}
        });
        ImageView clear = (ImageView) rootView.findViewById(R.id.clear) ;
        clear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
            	searchWord.setText("") ;
        	}
        });
        return rootView;
    }

	/**
	 * Fetches one page of hits for the current Settings, bookId and pageNumber and feeds it to the
	 * fragment's list; callers set pageNumber before they invoke it.
	 */
	public class ListSearchHitsTask extends AsyncTask<String, Void, String> {
	    Context  context ;
	    public ListSearchHitsTask(Context context) {
	    	this.context = context ;
	    }    
	    @Override
	    protected String doInBackground (String... urls) {
	  		String response = "" ;
			ArrayList<HashMap<String, String>> searchHites =  
    				sqliteRepository.listSeachHits(Settings.searchWord, Settings.exactMatch, 
    					Settings.ordered, bookId, countParePage, pageNumber) ;

			// A null adapter marks the first page of a new search.
			if (adapter == null){
				adapter = new ListSearchHitsAdapter(getActivity(),
						R.layout.search_hits_row, searchHites, getFragmentManager());
				setListAdapter(adapter);
				// With zero hits on page 0 the list adapter is removed and the label shown; the
				// adapter field stays set, so any later call takes the append branch.
				if ( pageNumber==0 && searchHites.size() == 0 ) {
					setListAdapter(null) ;
					noresults.setVisibility(View.VISIBLE) ;
				}
			} else 
			{
				// A null or empty later page clears doScroll, which stops paging for this search.
				if ( searchHites == null || searchHites.size() == 0)
					doScroll = false ;
				else 
					adapter.addAll((ArrayList) searchHites) ;
            }
			adapter.notifyDataSetChanged() ;
			// keep the "no results" label visible when nothing was found
			if ( adapter.getCount() != 0 )
				noresults.setVisibility(View.GONE) ;
    	   return response.replace("—", "-") ;
	    }
	    
	    @Override
	    protected void onPostExecute (String response) {
	    }
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
	    super.onActivityCreated(savedInstanceState);

	    // This anonymous listener, not the fragment's own onScroll, is the one set on the list
	    // here.
	    getListView().setOnScrollListener(new AbsListView.OnScrollListener() {

		    @Override
		    public void onScrollStateChanged(AbsListView view, int scrollState) {
		    }
		    @Override
		    public void onScroll(AbsListView view, int firstVisibleItem,
		                         int visibleItemCount, int totalItemCount) {
		    	if ( doScroll ) {
				    // An empty list reports 0 + 0 == 0, which would otherwise count as reaching
				    // the end and fetch a page.
				    if( totalItemCount==0)
				    	return ;
				    // The last row is on screen when the first visible index plus the visible
				    // count equals the total: with 20 rows, first 15 and 5 visible gives 20, so
				    // pageNumber becomes 1 and that page is appended.
				    if  ((visibleItemCount + firstVisibleItem) == totalItemCount) {
				 	 	pageNumber++ ;
				 	 	ListSearchHitsTask listSearchHitsTask = new ListSearchHitsTask(getActivity()) ;
				 	 	listSearchHitsTask.doInBackground("") ;
				    }
		    	}
		    }
		});
	}			
	/**
	 * Same end-of-list check as the listener above, without its empty-list guard.
	 */
	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
	       int visibleItemCount, int totalItemCount) {
		if ( doScroll ) {
		    if((visibleItemCount + firstVisibleItem) == totalItemCount) {
		 	 	pageNumber++ ;
		 	 	ListSearchHitsTask listSearchHitsTask = new ListSearchHitsTask(getActivity()) ;
		 	 	listSearchHitsTask.doInBackground("") ;
		    }
		}
	}
	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
	}
}
