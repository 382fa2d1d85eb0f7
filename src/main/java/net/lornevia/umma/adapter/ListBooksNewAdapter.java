/*
 * Shows rows of books that can be imported from a server, marking each row by its "exist" flag and
 * letting the user import or remove the book after a confirm dialog. getView binds each row map to
 * its cell view in viewHashMap, and the click handlers find their row again through that map from
 * the clicked view's parent. An import starts LoadNewBookTask, which fetches JSON on a background
 * thread. Back on the UI thread, it writes the book, its tree entries and its pages through the
 * shared SQLiteRepository. The selectedView field links a dialog to the task: the task updates
 * whichever view that field holds when it finishes.
 */
package net.lornevia.umma.adapter;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.FragmentManager;
import android.content.Context;
import android.content.DialogInterface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.text.SpannableString;
import android.text.style.BackgroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URI;
import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.HashMap;

import net.lornevia.umma.ListNewBooksFragment;
import net.lornevia.umma.R;
import net.lornevia.umma.database.SQLiteRepository;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * List new Book View Cell with adapters
 */
public class ListBooksNewAdapter extends ArrayAdapter<ArrayList>{
	
	/**
	 * Array of Books
	 */
	ArrayList<HashMap<String, String>> items;
	/**
	 * The application context
	 */
	private Context context;
	/**
	 * Object of a book
	 */
	HashMap<String, String> book = null;
	/**
	 * Views of the books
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
	 * The search scope (book name or author)
	 */
	Integer searchScope;
	/**
	 * Selected view
	 */
	View selectedView = null;
	/**
	 * Applicaiton Sqlite Manager
	 */
	SQLiteRepository	sqliteRepository;
	
	/**
	 * The constructor of the class
	 * @param context The application context
	 * @param textViewResourceId The resource id of the view
	 * @param objects The data array
	 * @param searchWord The search word
	 * @param searchScope The search scope
	 * @param fragmentManager The applicaiton fragment manager
	 */
	public ListBooksNewAdapter(Context context, int textViewResourceId, ArrayList objects, String searchWord, Integer searchScope, FragmentManager fragmentManager) {
		// The list passed in is the same list stored in items, so the row maps read in getView are
		// the adapter's own data.
		super(context, textViewResourceId, objects);
		this.items = objects;
		this.context = context;
		this.searchScope = searchScope;
		this.searchWord = searchWord;
		this.fragmentManager = fragmentManager;
		// One repository instance serves both the removal dialog and the import task's writes.
		sqliteRepository = new SQLiteRepository(context);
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
	public View getView(final int position, View convertView, ViewGroup parent) {
		View v = convertView;
		// A recycled row view is reused as is, so every field below is set again and no text or
		// icon from the previous row remains.
		if (v == null) {
			LayoutInflater vi = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			v = vi.inflate(R.layout.book_new_row, null);
		}

		book = items.get(position);

		//Book Number
		TextView bookNumber = (TextView) v.findViewById(R.id.booknumber);
		bookNumber.setText(book.get("BookID"));

		//Book Title
		TextView bookName = (TextView) v.findViewById(R.id.bookname);
		// Matching here is case-sensitive, and a null scope highlights in both title and author.
		// Example: title "Al Adab", searchWord "Adab" and scope 0 give a span from index 3 to 7 in
		// the title only.
		if(searchWord != null && (searchScope == null || searchScope.equals(0)) && book.get("Title").contains(searchWord)){
			SpannableString str = new SpannableString(book.get("Title"));
			// Only the first occurrence is highlighted, with indexOf computed once for the start
			// and again for the end.
			str.setSpan(new BackgroundColorSpan(0xFFFF9575), book.get("Title").indexOf(searchWord), book.get("Title").indexOf(searchWord)+searchWord.length(), 0);
			bookName.setText(str);
		}else{
			bookName.setText(book.get("Title"));
		}
		
		//Authour Title
		TextView authername = (TextView) v.findViewById(R.id.authername);
		// Scope 1 limits highlighting to the author name.
		if(searchWord != null && (searchScope == null || searchScope.equals(1)) && book.get("AuthorName").contains(searchWord)){
			SpannableString str = new SpannableString(book.get("AuthorName"));
			str.setSpan(new BackgroundColorSpan(0xFFFF9575), book.get("AuthorName").indexOf(searchWord), book.get("AuthorName").indexOf(searchWord)+searchWord.length(), 0);
			authername.setText(str);
		}else{
			authername.setText(book.get("AuthorName"));
		}
		
		//Book Information click event
		RelativeLayout bookInfo= (RelativeLayout) v.findViewById(R.id.bookinfo);
		
		final ImageView bookinfoicon = (ImageView) v.findViewById(R.id.bookinfoicon);
		// The icon reflects the row's flag at bind time: "1" shows the book as present locally,
		// and any other value shows the empty radio.
		if(book.get("exist").equals("1"))
			bookinfoicon.setImageResource(R.drawable.radio_selected);
		else
			bookinfoicon.setImageResource(R.drawable.radio);
		
		bookInfo.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The clicked view is bookinfo, and its parent must be the bookcell layout
				// registered below, since that is the only kind of key put into viewHashMap. The
				// row's current flag picks import or removal.
				if(viewHashMap.get(v.getParent()).get("exist").equals("0")){
					selectedView = v;
					new AlertDialog.Builder(context)
					    .setTitle(R.string.confirm)
					    .setMessage(R.string.importConfirmation)
					    .setIcon(android.R.drawable.ic_dialog_alert)
					    .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
					        public void onClick(DialogInterface dialog, int whichButton) {
					        	// Clicks are blocked while the download runs, and the flag is set
					        	// to "1" before the task starts, so a rebind during the download
					        	// shows the row as present.
					        	selectedView.setClickable(false);
								ImageView bookinfoicon = (ImageView) selectedView.findViewById(R.id.bookinfoicon);
								bookinfoicon.setImageResource(R.drawable.radio_selected);
								ListNewBooksFragment.loadingnote.setVisibility(View.VISIBLE);
								viewHashMap.get(selectedView.getParent()).put("exist", "1");

								//Download the book from the server
								LoadNewBookTask loadNewBookTask	= new LoadNewBookTask(context);
								// The row's book id is appended to the request URL as a query
								// parameter, and the request is sent as a POST.
								loadNewBookTask.execute("http://books.example/ft/umma/UmmaRestController.php?view=importBook&bookId="+viewHashMap.get(selectedView.getParent()).get("BookID"));
					        }})
					    .setNegativeButton(android.R.string.no, null).show();
				}else{
					selectedView = v;
					new AlertDialog.Builder(context)
				    .setTitle("Title")
				    .setMessage(R.string.removeConfirmation)
				    .setIcon(android.R.drawable.ic_dialog_alert)
				    .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
				        public void onClick(DialogInterface dialog, int whichButton) {
				        	// Removal runs synchronously on the UI thread, so the view is
				        	// re-enabled at the end of this same callback.
				        	selectedView.setClickable(false);
							ImageView bookinfoicon = (ImageView) selectedView.findViewById(R.id.bookinfoicon);
							bookinfoicon.setImageResource(R.drawable.radio);
							// The row's book id is passed as the string held in the row map.
							sqliteRepository.removeBook(viewHashMap.get(selectedView.getParent()).get("BookID"));
							viewHashMap.get(selectedView.getParent()).put("exist", "0");
							Toast.makeText(context, R.string.bookrempved,
									Toast.LENGTH_LONG).show();
							selectedView.setClickable(true);
				        }})
				    .setNegativeButton(android.R.string.no, null).show();
				}
			}
		});
		
		//Book cell event
		LinearLayout bookcell	= (LinearLayout) v.findViewById(R.id.bookcell);
		// A recycled cell view is re-keyed to its new row, so the map keeps one entry per cell
		// view, pointing at the row last bound to it.
		viewHashMap.put(bookcell, items.get(position));
		bookcell.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
			}
		});
		
		return v;
	}
	
	/**
	 * Runs one import: doInBackground fetches the server text off the UI thread, and onPostExecute
	 * parses and stores it on the UI thread, where views may be changed.
	 */
	public class LoadNewBookTask extends AsyncTask<String, Void, String> {
		
		Context	context;
		
		public LoadNewBookTask(Context ctx) {
			context = ctx;
		}
		
		@Override
		protected String doInBackground(String... params) {
			// Starting empty means that a bad URI or a failed request returns "" or whatever part
			// was read before the failure.
			String	responseStr	= "";
			
			// Without a network nothing is fetched, and the empty answer fails as a failed download does.
			if(!isNetworkConnected())
				return responseStr;
			
		    DefaultHttpClient client = new DefaultHttpClient();  
		    URI website;
			try {
				website = new URI(params[0]);
				HttpPost httpPost = new HttpPost(website);
			    HttpResponse response;
				try {
					response = client.execute(httpPost);
	
					InputStream in    = response.getEntity().getContent(); //Get the data in the entity
					
					BufferedReader reader = new BufferedReader(new InputStreamReader(in));
				    String line;
				    // readLine drops line terminators, so the lines are joined without separators
				    // before parsing.
				    while((line = reader.readLine()) != null) {
				    	responseStr += line;
				    }
				    reader.close();

				} catch (Exception e) {
					// A request or read failure is only logged, and the text read so far is still
					// returned.
					e.printStackTrace();
				}
			} catch (URISyntaxException e) {
				e.printStackTrace();
			}
		    // Each em dash in the response becomes a plain hyphen before parsing.
		    responseStr = responseStr.replace("—", "-");
			
			return  responseStr;
		}
		
		@Override
		protected void onPostExecute(String response) {
			
			JSONObject	jsonObject;
			JSONArray	jsonBook,
						jsonTree,
						jsonPages;
			try {
				// An empty or truncated response throws JSONException here, which leads to the
				// rollback in the catch block.
				jsonObject	= new JSONObject(response);
				// The "book" value is a string holding JSON array text, so it is parsed a second
				// time, and only its first element is stored.
				jsonBook	= new JSONArray((String)jsonObject.get("book"));
				
				sqliteRepository.addBook(
												new Integer(((JSONObject) jsonBook.get(0)).getString("BookID")),
												new Integer(((JSONObject) jsonBook.get(0)).getString("Edition")),
												((JSONObject) jsonBook.get(0)).getString("Title"),
												((JSONObject) jsonBook.get(0)).getString("AuthorName"),
												((JSONObject) jsonBook.get(0)).getString("AuthorDefinition"),
												((JSONObject) jsonBook.get(0)).getString("PublishingDateHegry"),
												((JSONObject) jsonBook.get(0)).getString("PublishingDateMilady"),
												((JSONObject) jsonBook.get(0)).getString("Book_Photo"),
												((JSONObject) jsonBook.get(0)).getString("BookDefinition")
												);
												
				// "tree" is also a string of JSON array text. Its numeric fields arrive as strings
				// and are converted with new Integer before being stored.
				jsonTree	= new JSONArray((String)jsonObject.get("tree"));
				
				
				// Tree entries are written in array order, and an empty array adds none.
				for(int i =0; i < jsonTree.length(); i++){
					sqliteRepository.addTree(
														new Integer(((JSONObject) jsonTree.get(i)).getString("ID")),
														new Integer(((JSONObject) jsonTree.get(i)).getString("DocID")),
														((JSONObject) jsonTree.get(i)).getString("MyText"),
														new Integer(((JSONObject) jsonTree.get(i)).getString("ParentID")),
														new Integer(((JSONObject) jsonTree.get(i)).getString("IDFrom")),
														new Integer(((JSONObject) jsonTree.get(i)).getString("IDTo")),
														new Integer(((JSONObject) jsonTree.get(i)).getString("IsLeaf"))
														);
				}
				
				// Pages come the same way, but their fields are passed to addPage as strings
				// without conversion.
				jsonPages	= new JSONArray((String)jsonObject.get("pages"));
				for(int i =0; i < jsonPages.length(); i++){
					sqliteRepository.addPage(
														((JSONObject) jsonPages.get(i)).getString("ID"),
														((JSONObject) jsonPages.get(i)).getString("TextData"),
														((JSONObject) jsonPages.get(i)).getString("BookID"),
														((JSONObject) jsonPages.get(i)).getString("ParagraphID"),
														((JSONObject) jsonPages.get(i)).getString("Part"),
														((JSONObject) jsonPages.get(i)).getString("PageFrom"),
														((JSONObject) jsonPages.get(i)).getString("PageTo")
														);
				}
				
				// Success is shown on selectedView as it stands when the task ends.
				ImageView bookinfoicon = (ImageView) selectedView.findViewById(R.id.bookinfoicon);
				bookinfoicon.setImageResource(R.drawable.radio_selected);
				ListNewBooksFragment.loadingnote.setVisibility(View.GONE);
				Toast.makeText(context, R.string.bookimported,
						Toast.LENGTH_LONG).show();
			} catch (JSONException e) {
				e.printStackTrace();
				// Nothing usable came back: the row is offered for import again.
				viewHashMap.get(selectedView.getParent()).put("exist", "0");
				((ImageView) selectedView.findViewById(R.id.bookinfoicon)).setImageResource(R.drawable.radio);
				// The loading note is hidden and the view re-enabled so the user can try the
				// import again.
				ListNewBooksFragment.loadingnote.setVisibility(View.GONE);
				Toast.makeText(context, R.string.nointernetconnection, Toast.LENGTH_LONG).show();
				selectedView.setClickable(true);
				return;
			}
			// The view stays non-clickable after a successful import. getView calls
			// setOnClickListener again on each bind, which makes it clickable once more.
			selectedView.setClickable(false);
		}

		/**
		 * Check if the device has an active Internet connection
		 * @return Connectivity status
		 */
		private boolean isNetworkConnected() {
			ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
			NetworkInfo networkInfo = cm.getActiveNetworkInfo();
		    // A null active network means there is no default network. A non-null one counts as
		    // connected without further checks.
		    if (networkInfo == null)
		    	return false;
			return true;
		}
	}
	
}
