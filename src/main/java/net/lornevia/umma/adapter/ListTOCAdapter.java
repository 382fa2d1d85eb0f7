/*
 * Lists a book's table of contents, indenting each entry and picking its icon by its level.
 * getView binds a recycled or newly inflated toc_row. It records the row's cell in viewHashMap
 * against the entry map itself, so a tap reads the entry the cell currently shows. A tap opens
 * PageFragment for that entry, passing the page id, title, book id and the constructor's book name
 * through PageFragment's static fields. The new fragment goes on the back stack.
 */
package net.lornevia.umma.adapter;

import android.annotation.SuppressLint;
import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.Context;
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

public class ListTOCAdapter extends ArrayAdapter<ArrayList>{

	ArrayList<HashMap<String,String>> items;
	private Context context;
	FragmentManager fragmentManager;
	HashMap<String,String> toc = null;
	String bookName = null;
	
	// maps each row cell to its table of contents entry
	HashMap<View, HashMap<String,String>> viewHashMap = new HashMap<View, HashMap<String,String>>();
	
	public ListTOCAdapter(Context context, int textViewResourceId, ArrayList objects, FragmentManager fragmentManager, String bookName) {
		super(context, textViewResourceId, objects);
		this.items = objects;
		this.context = context;
		this.fragmentManager = fragmentManager;
		this.bookName = bookName;
	}
	
	@Override
	@SuppressLint("NewApi")
	public View getView(int position, View newView, ViewGroup parent) {
		View v = newView;
		
        if (v == null) {
            LayoutInflater vi = (LayoutInflater)getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            v = vi.inflate(R.layout.toc_row, null);
        }

        // Each entry needs MyText, level, IsLeaf, IDFrom and BookID; level is parsed as an integer
        // below, and IsLeaf is read at levels 2 and 3.
        toc = items.get(position);
        
        TextView toctitle = (TextView) v.findViewById(R.id.toctitle);
        toctitle.setText(toc.get("MyText"));
        
        ImageView tocicon = (ImageView) v.findViewById(R.id.tocicon);
        // Right padding grows by 50 pixels per level, so a level-2 entry gets 100.
        tocicon.setPadding(10, 20, new Integer(toc.get("level")) * 50, 20);

        // Levels 0 and 1 get fixed icons. At levels 2 and 3, leaf entries get the level3 icon and
        // the rest the level2 icon. Other levels set no image here, so a recycled row keeps its
        // previous one.
        if(toc.get("level").equals("0")){
			tocicon.setImageResource(R.drawable.level1);
        }
        if(toc.get("level").equals("1")){
			tocicon.setImageResource(R.drawable.level2);
        }
        if(toc.get("level").equals("2") || toc.get("level").equals("3")){
            if(toc.get("IsLeaf").equals("1")){
    			tocicon.setImageResource(R.drawable.level3);
            }else{
    			tocicon.setImageResource(R.drawable.level2);
            }
        }
		 
		LinearLayout toccell = (LinearLayout) v.findViewById(R.id.toccell);
		viewHashMap.put(toccell, items.get(position));
		toccell.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Fragment fragment = new PageFragment();
				PageFragment.tocId = new Integer(viewHashMap.get(v).get("IDFrom"));
				PageFragment.tocTitle = viewHashMap.get(v).get("MyText");
				PageFragment.bookTitle = bookName;
				PageFragment.bookId = new Integer(viewHashMap.get(v).get("BookID"));
			    // Clears the search mode that ListSearchHitsAdapter sets when it opens a page from
			    // a hit.
			    Settings.searchMode = false;
				FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
				fragmentTransaction.replace(R.id.fragment_place, fragment).addToBackStack("PageFragment");
				fragmentTransaction.commit();
			}
		});
		
		return v;
	}

}
