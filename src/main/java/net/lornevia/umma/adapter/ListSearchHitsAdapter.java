/*
 * Lists search hits as rows showing a short excerpt around each search word, with the hit's title
 * and text below. getView strips HTML from the hit's TextData2 and cuts a window of text around
 * the first match of each word from Settings.searchWord. It joins those windows with '..' markers
 * and colours each word where it first appears in the result. viewHashMap maps each cell to the
 * position it was last bound to. A tap uses that position to pass the hit's book and page to
 * PageFragment and store the hit list in Settings, then replaces the current fragment.
 */
package net.lornevia.umma.adapter;

import android.annotation.SuppressLint;
import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.Context;
import android.text.SpannableString;
import android.text.style.BackgroundColorSpan;
import android.view.DragEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.HashMap;

import net.lornevia.umma.PageFragment;
import net.lornevia.umma.R;
import net.lornevia.umma.Settings;

import org.jsoup.Jsoup;

public class ListSearchHitsAdapter extends ArrayAdapter<ArrayList>{

	ArrayList<HashMap<String,String>> items;
	private Context context;
	FragmentManager fragmentManager;
	HashMap<String,String> searchhit = null;
	
	// maps each row cell to the position of its search hit
	HashMap<View, Integer> viewHashMap = new HashMap<View, Integer>();
	
	public ListSearchHitsAdapter(Context context, int textViewResourceId, ArrayList objects, FragmentManager fragmentManager) {
		super(context, textViewResourceId, objects);
		this.items = objects;
		this.context = context;
		this.fragmentManager = fragmentManager;
	}
	
	@Override
	@SuppressLint("NewApi")
	public View getView(int position, View newView, ViewGroup parent) {
		View v = newView;
		
        if (v == null) {
            LayoutInflater vi = (LayoutInflater)getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            v = vi.inflate(R.layout.search_hits_row, null);
        }

	    searchhit = items.get(position);
        
		TextView hitsbrif = (TextView) v.findViewById(R.id.hitsbrif);
	
	    String rawdata = html2text(searchhit.get("TextData2"));

		// In exact-match mode each word is searched with a space on both sides, so this trailing
		// space lets a word at the very end of the text match.
		if(Settings.exactMatch){
			rawdata = rawdata+' ';
		}
	    String displayData = "";
	    
	    String[] searchWords;
		// A Settings.ordered of 0 splits the query on its own separator string; any other value
		// splits it on single spaces.
		if(Settings.ordered == 0){
			searchWords = Settings.searchWord.split("@#$");
		}else{
			searchWords  = Settings.searchWord.split(" ");
		}
	    
	    for(int i=0; i<searchWords.length; i++){
	    	// The context width on each side of a word shrinks with the word count to keep the
	    	// excerpt short: one word gets 30 characters, two get 15, three get 10.
	    	int range = 30 / searchWords.length;

			String sword = searchWords[i];
			if(Settings.exactMatch){
				sword = ' '+sword+' ';
			}
			
			if(rawdata.indexOf(sword) >= 0){
		    	int start = 0;
		    	if(rawdata.indexOf(sword) > range){
		    		start = rawdata.indexOf(sword) - range;
		    	}else{
		    		start = 0;
		    	}

		    	// The window holds the whole word and is clamped to the start and end of the text.
		    	String data = rawdata.substring(start, 
		    					(rawdata.indexOf(sword) + sword.length() + range) > rawdata.length() ? rawdata.length() : (rawdata.indexOf(sword) + sword.length() + range));
		    	// Trims the window to whole words by dropping what lies before its first space and
		    	// after its last, where that space is before or after the word.
		    	int at = rawdata.indexOf(sword) - start;
		    	// Example: a 5-character word at index 50 with range 30 gives a window from 20 to
		    	// 85 and at = 30. A first space at window index 4 (not past 30) becomes the new
		    	// start. A last space at 60 (not before the word's end at 35) becomes the new end.
		    	data = data.substring(data.indexOf(" ") < 0 || data.indexOf(" ") > at ? 0 : data.indexOf(" "),
		    					data.lastIndexOf(" ") < at + sword.length() ? data.length() : data.lastIndexOf(" "));
				
				// Windows are appended in word order; a word not found in the text adds nothing.
				displayData += ".. "+data+" ..";
			}
	    }
		
	    SpannableString spannable = new SpannableString(displayData);
	    for(int i=0; i<searchWords.length; i++){
		    int highlightColor = 0xFFFF9575;
		    String sword = searchWords[i];
		    if(Settings.exactMatch){
		    	sword = ' '+sword+' ';
		    }
			if(rawdata.indexOf(sword) >= 0){
			    // Trimming keeps each matched word whole, so it can be found in displayData. Only
			    // its first occurrence there is highlighted, even when that falls inside an
			    // earlier word's window.
			    spannable.setSpan(new BackgroundColorSpan(highlightColor), displayData.indexOf(sword), displayData.indexOf(sword)+sword.length(), 0);
			}
	    }
	    
		hitsbrif.setText(spannable);
		
        TextView toctitle = (TextView) v.findViewById(R.id.toctitle);
        toctitle.setText(searchhit.get("Title") + " - " + searchhit.get("MyText"));
        
        
		 
		LinearLayout searchhitscell = (LinearLayout) v.findViewById(R.id.searchhitscell);
		viewHashMap.put(searchhitscell, position);

		searchhitscell.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				
				Fragment fragment = new PageFragment();
				PageFragment.bookTitle = items.get(viewHashMap.get(v)).get("Title");
				// IDFrom and BookID are stored as strings and parsed here; a non-numeric value
				// throws NumberFormatException.
				PageFragment.tocId = new Integer(items.get(viewHashMap.get(v)).get("IDFrom"));
				PageFragment.tocTitle = items.get(viewHashMap.get(v)).get("MyText");
				PageFragment.bookId = new Integer(items.get(viewHashMap.get(v)).get("BookID"));
			    Settings.searchMode = true;
			    // The full hit list and the clicked position are kept in Settings alongside search
			    // mode.
			    Settings.searchIndex = viewHashMap.get(v);
			    Settings.searchHist = items;
				
				FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
				fragmentTransaction.replace(R.id.fragment_place, fragment).addToBackStack("PageFragment");
				fragmentTransaction.commit();
			}
		});
		 
		
		// Both of these listeners return false, leaving drag and hover events unhandled by this
		// cell.
		searchhitscell.setOnDragListener(new View.OnDragListener() {
			
			@Override
			public boolean onDrag(View v, DragEvent event) {
				return false;
			}
		});							
		
		searchhitscell.setOnHoverListener(new View.OnHoverListener() {
			
			@Override
			public boolean onHover(View v, MotionEvent event) {
				return false;
			}
		});
		
		return v;
	}

	/**
	 * Converts HTML to its visible text with Jsoup, whose text() also collapses runs of
	 * whitespace.
	 */
	public static String html2text(String html) {
	    return Jsoup.parse(html).text();
	}
}
