package net.lornevia.umma.adapter;

import android.annotation.SuppressLint;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.Context;
import android.content.Intent;
import android.text.SpannableString;
import android.text.style.BackgroundColorSpan;
import android.view.DragEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.HashMap;

import net.lornevia.umma.BookInfoActivity;
import net.lornevia.umma.ListTOCFragment;
import net.lornevia.umma.R;

/**
 * List Book View Cell with adapters
 */
public class ListBooksAdapter extends ArrayAdapter<ArrayList>{
	
	/**
	 * Books array
	 */
	ArrayList<HashMap<String, String>> items;
	/**
	 * The application context
	 */
	private Context context;
	/**
	 * Hash map book object
	 */
	HashMap<String, String> book = null;
	/**
	 * Books mapped by their cell views
	 */
	HashMap<View, HashMap<String, String>> viewHashMap = new HashMap<View, HashMap<String, String>>();
	/**
	 * The application fragment manager
	 */
	FragmentManager fragmentManager;
	/**
	 * The search word
	 */
	String searchWord;
	/**
	 * The search scope
	 */
	Integer searchScope;
	
	/**
	 * The constructor of the class
	 * @param context The application context
	 * @param textViewResourceId The resource id of the view
	 * @param objects The data array
	 * @param searchWord The search word
	 * @param searchScope The search scope
	 * @param fragmentManager The applicaiton fragment manager
	 */
	public ListBooksAdapter(Context context, int textViewResourceId, ArrayList objects, String searchWord, Integer searchScope, FragmentManager fragmentManager) {
		super(context, textViewResourceId, objects);
		this.items = objects;
		this.context = context;
		this.searchScope = searchScope;
		this.searchWord = searchWord;
		this.fragmentManager = fragmentManager;
	}

	/**
	 * Get the view of a single cell of the book list
	 * @param position The position of the cell in the data array
	 * @param convertView The main view which holds the contents of the cell
	 * @param parent The parent view
	 * @return The view of the cell
	 */
	@SuppressLint("NewApi")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View v = convertView;
		if (v == null) {
			LayoutInflater vi = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			v = vi.inflate(R.layout.book_row, null);
		}

		book = items.get(position);

		//Book Number
		TextView bookNumber = (TextView) v.findViewById(R.id.booknumber);
		bookNumber.setText(book.get("BookID"));

		//Book Title
		TextView bookName = (TextView) v.findViewById(R.id.bookname);
		if(searchWord != null && (searchScope == null || searchScope.equals(0)) && book.get("Title").toLowerCase().contains(searchWord.toLowerCase())){
			SpannableString str = new SpannableString(book.get("Title"));
			str.setSpan(new BackgroundColorSpan(0xFFFF9575), book.get("Title").toLowerCase().indexOf(searchWord.toLowerCase()), book.get("Title").toLowerCase().indexOf(searchWord.toLowerCase())+searchWord.length(), 0);
			bookName.setText(str);
		}else{
			bookName.setText(book.get("Title"));
		}
		
		//Authour Title
		TextView authername = (TextView) v.findViewById(R.id.authername);
		if(searchWord != null && (searchScope == null || searchScope.equals(1)) && book.get("AuthorName").toLowerCase().contains(searchWord.toLowerCase())){
			SpannableString str = new SpannableString(book.get("AuthorName"));
			str.setSpan(new BackgroundColorSpan(0xFFFF9575), book.get("AuthorName").toLowerCase().indexOf(searchWord.toLowerCase()), book.get("AuthorName").toLowerCase().indexOf(searchWord.toLowerCase())+searchWord.length(), 0);
			authername.setText(str);
		}else{
			authername.setText(book.get("AuthorName"));
		}
		
		//Book Information click event
		RelativeLayout bookInfo= (RelativeLayout) v.findViewById(R.id.bookinfo);
		bookInfo.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
			}
		});
		
		//Book Information touch event
		bookInfo.setOnTouchListener(new View.OnTouchListener() {
			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				ImageView bookinfoicon = (ImageView) v.findViewById(R.id.bookinfoicon);
				if(event.getAction() == MotionEvent.ACTION_DOWN)
					bookinfoicon.setImageResource(R.drawable.info_a);
				else if(event.getAction() == MotionEvent.ACTION_UP)
					bookinfoicon.setImageResource(R.drawable.info_n);
				return false;
			}
		});
		bookInfo.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(context, BookInfoActivity.class);
				intent.putExtra("BookID", new Integer(viewHashMap.get(v.getParent()).get("BookID")));
				context.startActivity(intent);
			}
		});
		
		//Book cell event
		LinearLayout bookcell	= (LinearLayout) v.findViewById(R.id.bookcell);
		viewHashMap.put(bookcell, items.get(position));
		bookcell.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				ListTOCFragment fragment = new ListTOCFragment();
				ListTOCFragment.bookId 			= new Integer(viewHashMap.get(v).get("BookID"));
				fragment.bookTitle 		= viewHashMap.get(v).get("Title");
				
				FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
				fragmentTransaction.replace(R.id.fragment_place, fragment).addToBackStack("ListTOCFragment");
				fragmentTransaction.commit();
			}
		});
		
		bookcell.setOnTouchListener(new View.OnTouchListener() {
			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				return false;
			}
		});
		
		bookcell.setOnDragListener(new View.OnDragListener() {
			
			@Override
			public boolean onDrag(View v, DragEvent event) {
				return false;
			}
		});
		
		bookcell.setOnHoverListener(new View.OnHoverListener() {
			
			@Override
			public boolean onHover(View v, MotionEvent event) {
				return false;
			}
		});
		
		return v;
	}
	
	
}
