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
import net.lornevia.umma.transferobject.BookMark;

/**
 * List Book View Cell with bookmarked pages of the book
 */
public class ListBookMarksAdapter extends ArrayAdapter<ArrayList> {
	
	/**
	 * Bookmarks
	 */
	ArrayList<BookMark> items;
	/**
	 * The application context
	 */
	private Context context;
	/**
	 * The Bookmark object
	 */
	BookMark bookmark = null;
	/**
	 * Hash map of the views
	 */
	HashMap<View, Integer> viewHashMap = new HashMap<View, Integer>();
	/**
	 * The application fragment manager
	 */
	FragmentManager fragmentManager;

	/**
	 * Constructor
	 * @param context The application context
	 * @param textViewResourceId The view id
	 * @param objects Array of bookmarks
	 * @param fragmentManager The application fragment manager
	 */
	public ListBookMarksAdapter(Context context, int textViewResourceId, ArrayList objects, FragmentManager fragmentManager) {
		super(context, textViewResourceId, objects);
		this.items = objects;
		this.context = context;
		this.fragmentManager = fragmentManager;
	}

	/**
	 * get the view of the cell
	 * @param position The position of the cell
	 * @param convertView the main view which holds the components
	 * @param parent The parent view
	 * @return the view of the cell
	 */
	@SuppressLint("NewApi")
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		View v = convertView;
		if (v == null) {
			LayoutInflater vi = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			v = vi.inflate(R.layout.bookmark_row, null);
		}
		final LinearLayout bookmarkcell	= (LinearLayout) v.findViewById(R.id.bookmarkcell);
		if(items.size() <= 1)
			bookmarkcell.setBackgroundResource(R.drawable.transparentnoborder);
		
		bookmark = items.get(position);
		//Bookmark Title
		TextView bookmarkTitle = (TextView) v.findViewById(R.id.bookmarktitle);
		bookmarkTitle.setText(bookmark.getText());
		//Book Title
		TextView bookTitle = (TextView) v.findViewById(R.id.bootitle);
		bookTitle.setText(bookmark.getBookName());

		ImageView bookmarkremove = (ImageView) v.findViewById(R.id.bookmarkremove);
		bookmarkremove.setTag(Integer.valueOf(position));

		bookmarkremove.setOnClickListener(new View.OnClickListener() {
			public void onClick(final View v) {
				new AlertDialog.Builder(context)
			    .setTitle(context.getResources().getString(R.string.confirm))
			    .setMessage(context.getResources().getString(R.string.confirmdeleteBookMark))
			    .setPositiveButton(context.getResources().getString(R.string.confirmdeleteNoteyes), new DialogInterface.OnClickListener() {
			        public void onClick(DialogInterface dialog, int whichButton) {
			        	SQLiteRepository sqliteRepository =  new SQLiteRepository(context);
			        	sqliteRepository.removeBookMark(items.get(viewHashMap.get(v.getParent())).getBookId(),items.get(viewHashMap.get(v.getParent())).getPageId());
						items.remove(viewHashMap.get(v.getParent()).intValue());
			        	notifyDataSetChanged();
			        }})
			    .setNegativeButton(context.getResources().getString(R.string.confirmdeleteNoteno), new DialogInterface.OnClickListener() {
			        public void onClick(DialogInterface dialogInterface, int which) {
			        	return;
			        }})
			     .show();
			} 
		});
		
		
		LinearLayout bookmarkcell2	= (LinearLayout) v.findViewById(R.id.bookmarkcell);
		viewHashMap.put(bookmarkcell2, position);
		bookmarkcell2.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				//Set the view as selected
				v.setBackgroundResource(R.drawable.transparenttopborderselected);
				Settings.searchMode = false;
				Fragment fragment = new PageFragment();
				PageFragment.tocId 			= items.get(viewHashMap.get(v)).getPageId();
				PageFragment.tocTitle 		= items.get(viewHashMap.get(v)).getText();
				PageFragment.bookId 		= items.get(viewHashMap.get(v)).getBookId();
				
				//Replace the fragment place
				FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
				fragmentTransaction.replace(R.id.fragment_place, fragment).addToBackStack("PageFragment");
				fragmentTransaction.commit();
			}
		});
		
		return v;
	}

	/**
	 * Get new Bookmarks to the arrayAdapter
	 * @param moreItems The collection of newly added bookmarks
	 */
	protected void refreshData(ArrayList<BookMark> moreItems) {
		items.addAll(moreItems);
		this.notifyDataSetChanged();
	}
}
