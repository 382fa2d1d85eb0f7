/*
 * Hosts the app's single activity, which restores the saved reader settings and then shows either
 * the last opened page or the main page in fragment_place. The title-bar icons swap fragments
 * through selectFrag. The static menuOpend flag blocks most of them while the menu overlay is
 * shown. setMainTitle sets the title and shows icons chosen by a bit mask. A background task
 * fetches the server's book list, compares it with the book ids stored in SQLite and toggles the
 * new-books icon. The static views are assigned in onCreate, so the static helpers work only after
 * it has run.
 */
package net.lornevia.umma;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URI;
import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.HashMap;

import net.lornevia.umma.database.SQLiteRepository;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint("NewApi")
public class MainActivity extends Activity {
	/**
	 * Saves the page name in memory and in preferences. For a PageFragment it also saves that
	 * fragment's static book id, TOC id and title, which onCreate reads back to reopen the page.
	 * Settings.myPreferences must be assigned first; onCreate does that.
	 */
	public static void setCurrentPage(String cURRENT_PAGE) {
		CURRENT_PAGE = cURRENT_PAGE;
		Settings.myPreferences.edit().putString("CURRENT_PAGE", CURRENT_PAGE).apply();
		if(CURRENT_PAGE.contains("PageFragment")){
			Settings.myPreferences.edit().putInt("BOOK_ID", PageFragment.bookId).apply();
			Settings.myPreferences.edit().putInt("TOC_ID", PageFragment.tocId).apply();
			Settings.myPreferences.edit().putString("BOOK_TITLE", PageFragment.bookTitle).apply();
		}
	}

	public static String getCurrentPage() {
		return CURRENT_PAGE;
	}

	/**
	 * These are static so that static calls such as setMainTitle can reach them. They point at the
	 * views bound by the latest onCreate.
	 */
	static Fragment loadingFragment, menuFragment;
	static ImageView back_icon, menu_icon, search_icon,book_list,newbook_icon;
	static TextView mainTitle;
	/**
	 * menuOpend is true while a MenuFragment is added over the content, and the back, book list
	 * and search icons ignore clicks during that time. isNewExist is set by CheckNewBooksTask, and
	 * setMainTitle requires it before it shows the new-books icon.
	 */
	static boolean menuOpend = false,isNewExist=false;
	private static String CURRENT_PAGE;
	SQLiteRepository sqliteRepository;
	ArrayList<HashMap<String, String>> mybookList = null;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Assigned directly rather than through setCurrentPage, because that method writes to
		// Settings.myPreferences, which is only loaded further down.
		CURRENT_PAGE = getClass().getName();
		super.onCreate(savedInstanceState);
		SQLiteRepository sr = new SQLiteRepository(this);
		setContentView(R.layout.activity_main);

		Settings.myPreferences = getSharedPreferences("MyPreference",
				Context.MODE_PRIVATE);

		// A missing key reads as true, so on first launch InfoActivity opens once on top of this
		// activity. The flag is cleared before it starts.
		boolean e = Settings.myPreferences.getBoolean("firstTime", true);
		if (e) {
			Settings.myPreferences.edit().putBoolean("firstTime", false).apply();
			Intent i = new Intent(this, InfoActivity.class);
			startActivity(i);
		}

		// Copies each stored reader setting into Settings. The defaults cover a first start: size
		// 12, white background, night reading and last page off, and the Hacen font.
		Settings.setFontSize(Settings.myPreferences.getInt("fontSize", 12));
		Settings.setBackgroundColor(Settings.myPreferences.getString("backgroundColor",
				"#ffffff"));
		Settings.setRgbbackgroundColor(Settings.myPreferences.getString("rgbbackgroundColor",
				"rgb(255, 255, 255)"));
		Settings.setBackgroundColorInt(Settings.myPreferences.getInt(
				"backgroundColorInt", R.drawable.frame_white));
		Settings.setNightlyReading(Settings.myPreferences.getBoolean("nightlyReading",
				false));
		Settings.setLastPage(Settings.myPreferences.getBoolean("lastPage", false));
		Settings.setFontFamily(Settings.myPreferences.getString("fontFamily", "Hacen"));
		Settings.setFontFile(Settings.myPreferences.getString("fontFile","Hacen Liner Print-out_0.ttf"));
		

		loadingFragment = new LoadingFragment();
		// This is the page name that setCurrentPage stored during the previous run.
		String currentPage = getSharedPreferences("MyPreference",
				Context.MODE_PRIVATE).getString("CURRENT_PAGE", null);

		// Reopens the saved page only when the last-page setting is on and the stored page is a
		// PageFragment. Missing book and TOC ids fall back to 0 and the title to "".
		// A recreated activity gets its fragments and back stack back from savedInstanceState, so
		// the first page is added only on a new start.
		if (savedInstanceState == null && Settings.isLastPage() && currentPage != null
				&& currentPage.contains("PageFragment")) {
			Fragment f = new PageFragment();
			// The page to show is passed through PageFragment's static fields, filled from the
			// values setCurrentPage saved.
			PageFragment.bookId = Settings.myPreferences.getInt("BOOK_ID", 0);
			PageFragment.tocId = Settings.myPreferences.getInt("TOC_ID", 0);
			PageFragment.bookTitle = Settings.myPreferences.getString(
					"BOOK_TITLE", "");
			selectFrag(f, true, "PageFragment");

		} else if (savedInstanceState == null) {
			Fragment f = new FragmentOne();
			selectFrag(f, true, "MainPage");
		}

		mainTitle = (TextView) findViewById(R.id.maintitle);
		 newbook_icon = (ImageView) findViewById(R.id.newbook_icon);
		 newbook_icon.setOnClickListener(new View.OnClickListener() {
			                    @Override
			                    public void onClick(View v) {
			                    	// The list opens with only viewnewbooks set. Unlike the other
			                    	// icons, this click is not blocked while the menu is open.
			                    	ListNewBooksFragment f = new ListNewBooksFragment();
				                		f.viewimportedbooks=false;
		                				f.viewnotimportedbooks=false;
		                				f.viewnewbooks=true;
				                		selectFrag(f,true,"ListNewBooksFragment");
							}
			                });
		back_icon = (ImageView) findViewById(R.id.back_icon);
		back_icon.setOnClickListener(new View.OnClickListener() {
			                    @Override
			                    public void onClick(View v) {
			                    	if (!menuOpend) {
				                    	// Pops only when more than one entry exists, so the first
				                    	// page added in onCreate stays and the content area never
				                    	// empties. If MainPage is then on top, the title is reset
				                    	// with mask 29 (16+8+4+1), which hides only the back icon.
				                    	if (getFragmentManager().getBackStackEntryCount()>1) {
											getFragmentManager().popBackStackImmediate();
										}
				                        if (getFragmentManager().getBackStackEntryCount()>0 && getFragmentManager().getBackStackEntryAt(getFragmentManager().getBackStackEntryCount()-1).getName().equals("MainPage")) {
				                        	setMainTitle("",1,29);
				                        }
			                    	}
			                    }
			                });
		book_list = (ImageView) findViewById(R.id.book_list);
		book_list.setOnClickListener(new View.OnClickListener() {
			                    @Override
			                    public void onClick(View v) {
			                    	if (!menuOpend) {
					                	Fragment f = new ListBooksFragment();
					                	selectFrag(f,true,"ListBooksFragment");
			                    	}
			                    }
			                });
		menu_icon = (ImageView) findViewById(R.id.menu_icon);
		menu_icon.setOnClickListener(new View.OnClickListener() {
			                    @Override
			                    public void onClick(View v) {
			                    	// Toggles the menu overlay. The first click adds a new
			                    	// MenuFragment over the current page without a back-stack
			                    	// entry, and the next click removes that same fragment.
			                    	if (!menuOpend) {
			                    		menuFragment = new MenuFragment();
	        	              	      	FragmentManager manager = getFragmentManager();
	        			          		FragmentTransaction transaction = manager.beginTransaction();
	        			          		transaction.add(R.id.fragment_place, menuFragment);
	        			          		transaction.commit();
	        			          		menuOpend = true;
			                    	}
			                    	else {
			                    		FragmentManager manager = getFragmentManager();
	        			          		FragmentTransaction transaction =manager.beginTransaction();
	        			          		transaction.remove(menuFragment).commit();
	        			          		menuOpend = false;
			                    	}
			                    }
			                });
		search_icon = (ImageView) findViewById(R.id.search_icon);
		search_icon.setOnClickListener(new View.OnClickListener() {
			                    @Override
			                    public void onClick(View v) {
			                    	if (!menuOpend) {
			                    		// Search is limited when opened from a TOC or a page and
			                    		// covers all books from any other screen.
			                    		if (CURRENT_PAGE.contains("ListTOCFragment") || CURRENT_PAGE.contains("PageFragment"))Settings.allSearchScope=false;
			                    		else Settings.allSearchScope=true;
					                	Fragment f = new ListSearchHitsFragment();
					                	selectFrag(f,true,"ListSearchHitsFragment");
			                    	}
			                    }
			                });
		setMainTitle("",1,29);
		// Started after the views are bound, because onPostExecute changes newbook_icon.
		new CheckNewBooksTask(this).execute("http://books-api.example/ft/umma/UmmaRestController.php?view=newBooks");
	}

	/**
	 * With change true, fg replaces the content, an existing menu fragment is removed in the same
	 * transaction, and an entry named name is pushed; back handling looks for "MainPage" among
	 * these names. With change false, the call toggles an overlay: it adds fg (with a back-stack
	 * entry only if name is non-empty) or removes menuFragment.
	 */
	public void selectFrag(Fragment fg, boolean change, String name) {
		FragmentManager manager = getFragmentManager();
		FragmentTransaction transaction = manager.beginTransaction();
		if (change) {
			if (menuFragment != null ) transaction.remove(menuFragment);
			transaction.replace(R.id.fragment_place, fg);
			transaction.addToBackStack(name);
			transaction.commit();
		} else if (!menuOpend){
			transaction.add(R.id.fragment_place, fg);
			if (!name.equals(""))transaction.addToBackStack(name);
			transaction.commit();
			menuOpend = true;
		}
		else {
			transaction.remove(menuFragment).commit();
			menuOpend = false;
		}
	}
	/**
	 * icons is a bit mask: 1 book list, 2 back, 4 search, 8 menu, 16 new books, the last shown
	 * only when isNewExist is true. For example, 6 shows back and search. lines equal to 1 forces
	 * a single-line title.
	 */
	public static void setMainTitle(String title,int lines,int icons){
		mainTitle.setText(title);
		mainTitle.setMaxLines(lines);
		mainTitle.setLines(lines);
		if (lines==1) {
			mainTitle.setSingleLine(true);
		}
		else {
			mainTitle.setSingleLine(false);
		}
		if ((icons&1)>0) book_list.setVisibility(View.VISIBLE);
		else book_list.setVisibility(View.GONE);
		
		if ((icons&2)>0) back_icon.setVisibility(View.VISIBLE);
		else back_icon.setVisibility(View.GONE);
		
		if ((icons&16)>0&&isNewExist) newbook_icon.setVisibility(View.VISIBLE);
		else newbook_icon.setVisibility(View.GONE);
		
		if ((icons&4)>0) search_icon.setVisibility(View.VISIBLE);
		else search_icon.setVisibility(View.GONE);
		
		if ((icons&8)>0) menu_icon.setVisibility(View.VISIBLE);
		else menu_icon.setVisibility(View.GONE);
		
		
	}
	
    /**
     * It is an inner class so that onPostExecute can fill the activity's sqliteRepository and
     * mybookList fields.
     */
    public class CheckNewBooksTask extends AsyncTask<String, Void, String> {
		Context context;

		public CheckNewBooksTask(Context context){
            this.context = context;
        }
        @Override
        protected String doInBackground(String... arg0) {
			// The response lines are joined without separators. A bad URI or a failed request is
			// printed and leaves an empty or partial string, never null.
			String rsponse = "";
			String link = arg0[0];
			HttpResponse httpResponse = null;
			DefaultHttpClient httpClient = new DefaultHttpClient();

			URI uri;
			try {
				uri = new URI(link);
				HttpPost httpPost = new HttpPost(uri);
				try {
					httpResponse = httpClient.execute(httpPost);
					InputStream inputStream = httpResponse.getEntity()
							.getContent();

					BufferedReader bufferedReader = new BufferedReader(
							new InputStreamReader(inputStream));
					String bufferedStrChunk = null;
					while ((bufferedStrChunk = bufferedReader.readLine()) != null) {

						rsponse += bufferedStrChunk;
					}
					bufferedReader.close();

				} catch (Exception e) {
					e.printStackTrace();
				}
			} catch (URISyntaxException e1) {
				e1.printStackTrace();
			}
			// Em dashes become hyphens before the text is parsed as JSON.
			rsponse = rsponse.replace("\u2014", "-");
			return rsponse;
		}

		@Override
		protected void onPostExecute(String result) {
			if (result != null) {
					JSONArray booksArray;
					JSONObject json;
					try {
						// An empty or malformed body throws a JSONException, which is printed, and
						// the icon is left as it was.
						json = new JSONObject(result);
						// "data" is expected to be a string holding JSON array text, which is
						// parsed a second time here.
						booksArray = new JSONArray(
								(String) json.get("data"));
						sqliteRepository = new SQLiteRepository(context);
						mybookList = sqliteRepository
								.listAllBookId();
						boolean newBookFound=false;
						// set as soon as a listed book is not stored locally
						for (int i = 0; i < booksArray.length(); i++) {
							boolean stored=false;
							for (int j = 0; j < mybookList.size(); j++) {
								if(mybookList
										.get(j).get("BookID").equals(((JSONObject) booksArray.get(i))
											.getString("bookId"))){
									stored=true;
									break;
								}								
							    }							
							if (!stored) newBookFound=true;
						}
						// An empty "data" array means no new books.
						isNewExist=newBookFound;
						// The icon is set here directly, because setMainTitle applies isNewExist
						// only on its later calls.
						if (isNewExist) {
							newbook_icon.setVisibility(View.VISIBLE);
						} else {
							newbook_icon.setVisibility(View.GONE);
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
			}
		}
	}
	@Override
	  public void onBackPressed() {
		if (!menuOpend) {
        	if (getFragmentManager().getBackStackEntryCount()>1) {
				getFragmentManager().popBackStackImmediate();
			}
            if (getFragmentManager().getBackStackEntryCount()>0 && getFragmentManager().getBackStackEntryAt(getFragmentManager().getBackStackEntryCount()-1).getName().equals("MainPage")) {
            	setMainTitle("",1,29);
            }
    	}	
	        }
}
