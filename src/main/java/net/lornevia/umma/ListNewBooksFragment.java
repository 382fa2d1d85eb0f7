/*
 * Shows the server's book catalogue in a list, marks each book as already stored in the local
 * SQLite database or not, and lets the user filter, sort and search. onCreateView wires the
 * controls and, when a network is active, calls listBooks, which runs ListNewBooksTask to fetch
 * JSON in the background. Its onPostExecute merges that JSON with the local books into the shared
 * field list and builds the adapter. The three filter toggles re-filter list in memory without
 * refetching, the three sort buttons refetch, and the search button queries SQLite only, so it
 * needs sqliteRepository to have been set by onCreateView or listBooks.
 */
package net.lornevia.umma;

import android.app.ListFragment;
import android.content.Context;
import android.net.ConnectivityManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URI;
import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.HashMap;

import net.lornevia.umma.adapter.ListBooksAdapter;
import net.lornevia.umma.adapter.ListBooksNewAdapter;
import net.lornevia.umma.database.SQLiteRepository;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ListNewBooksFragment extends ListFragment {

    Button searchButton;
    ImageView alphabiticalOrder;
    ImageView dateAsc;
    ImageView dateDesc;
    EditText searchWord;
    /**
     * Sort key handed to SQLiteRepository: 0 for date ascending, 1 for date descending, 2 for
     * alphabetical, as set by the three sort buttons.
     */
    Integer searchOrder = 0;
    /**
     * 0 searches by book and 1 by author, as set by the scope buttons; changing it does not rerun
     * a search.
     */
    Integer searchScope = 0;
    SQLiteRepository sqliteRepository;
    /**
     * Static so that the task can hide it in onPostExecute; each onCreateView overwrites it with
     * the view of the newest layout.
     */
    public static View loadingnote = null;
    ImageView importedbooks;
    ImageView notimportedbooks;
    ImageView newbooks;
    /**
     * Filter flags for imported, not imported and new rows; all start on, so every fetched row is
     * shown at first.
     */
    boolean viewimportedbooks = true;
    boolean viewnotimportedbooks = true;
    boolean viewnewbooks = true;
    /**
     * Local books from SQLite, reloaded on each fetch and used to set each row's exist flag.
     */
    ArrayList<HashMap<String, String>> mybookList = null;
    ImageView searchAuthor;
    ImageView searchBook;
    /**
     * Merged catalogue from the last fetch; the filter toggles read it, and onPostExecute clears
     * and refills it.
     */
    ArrayList<HashMap<String, String>> list = null;
    LinearLayout booktableheader;
    TextView booksnameslable;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        MainActivity.setMainTitle(getResources().getString(R.string.bookmanagement), 1, 10);
        View rootView = inflater.inflate(R.layout.fragment_list_new_books, container, false);
        list = new ArrayList<HashMap<String, String>>();

        booktableheader = (LinearLayout) rootView.findViewById(R.id.booktableheader);
        booksnameslable = (TextView) rootView.findViewById(R.id.booksnameslable);

        importedbooks = (ImageView) rootView.findViewById(R.id.importedbooks);
        notimportedbooks = (ImageView) rootView.findViewById(R.id.notimportedbooks);
        newbooks = (ImageView) rootView.findViewById(R.id.newbooks);

        // The icon is set from the flag so that a recreated view matches the filter state held by
        // the fragment instance.
        if (viewnewbooks) {
            newbooks.setImageResource(R.drawable.selectedsetteng);
        } else {
            newbooks.setImageResource(R.drawable.noneselectedsettings);
        }
        newbooks.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View arg0) {
                if (viewnewbooks) {
                    newbooks.setImageResource(R.drawable.noneselectedsettings);
                } else {
                    newbooks.setImageResource(R.drawable.selectedsetteng);
                }
                // The flag flips after the icon update, and the filter below reads the new value.
                viewnewbooks = !viewnewbooks;
                ArrayList<HashMap<String, String>> importedbookslist = new ArrayList<HashMap<String, String>>();
                // A row is kept if its import state matches an enabled filter; because exist is
                // always 0 or 1, the isnew test only matters when that row's own import filter is
                // off. Example: with not imported off and new on, a not imported row with isnew 1
                // is kept and one with isnew 0 is dropped.
                for (int i = 0; i < list.size(); i++) {
                    if (list.get(i).get("exist") == "1" && viewimportedbooks) {
                        importedbookslist.add(list.get(i));
                    }
                    else if (list.get(i).get("exist") == "0" && viewnotimportedbooks) {
                        importedbookslist.add(list.get(i));
                    }
                    else if (list.get(i).get("isnew").equals("1") && viewnewbooks) {
                        importedbookslist.add(list.get(i));
                    }
                }
                ListBooksNewAdapter adapter = new ListBooksNewAdapter(getActivity(),
                        R.layout.book_new_row, importedbookslist, null, null, getFragmentManager());
                // The label counts the rows left after filtering, not the full catalogue.
                booksnameslable.setText("(" + adapter.getCount() + ")");
                setListAdapter(adapter);
            }
        });
        if (viewimportedbooks) {
            importedbooks.setImageResource(R.drawable.selectedsetteng);
        } else {
            importedbooks.setImageResource(R.drawable.noneselectedsettings);
        }
        importedbooks.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View arg0) {
                if (viewimportedbooks) {
                    importedbooks.setImageResource(R.drawable.noneselectedsettings);
                } else {
                    importedbooks.setImageResource(R.drawable.selectedsetteng);
                }
                // The filter below is the same as in the new-books toggle and is rebuilt from list
                // with the updated flags.
                viewimportedbooks = !viewimportedbooks;
                ArrayList<HashMap<String, String>> importedbookslist = new ArrayList<HashMap<String, String>>();
                for (int i = 0; i < list.size(); i++) {
                    if (list.get(i).get("exist") == "1" && viewimportedbooks) {
                        importedbookslist.add(list.get(i));
                    }
                    else if (list.get(i).get("exist") == "0" && viewnotimportedbooks) {
                        importedbookslist.add(list.get(i));
                    }
                    else if (list.get(i).get("isnew").equals("1") && viewnewbooks) {
                        importedbookslist.add(list.get(i));
                    }
                }
                ListBooksNewAdapter adapter = new ListBooksNewAdapter(getActivity(),
                        R.layout.book_new_row, importedbookslist, null, null, getFragmentManager());
                booksnameslable.setText("(" + adapter.getCount() + ")");
                setListAdapter(adapter);
            }
        });
        if (viewnotimportedbooks) {
            notimportedbooks.setImageResource(R.drawable.selectedsetteng);
        } else {
            notimportedbooks.setImageResource(R.drawable.noneselectedsettings);
        }
        notimportedbooks.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View arg0) {
                if (viewnotimportedbooks) {
                    notimportedbooks.setImageResource(R.drawable.noneselectedsettings);
                } else {
                    notimportedbooks.setImageResource(R.drawable.selectedsetteng);
                }
                // The list is rebuilt from list with the new flag, using the same three-way test
                // as the other toggles.
                viewnotimportedbooks = !viewnotimportedbooks;
                ArrayList<HashMap<String, String>> newbookslist = new ArrayList<HashMap<String, String>>();
                for (int i = 0; i < list.size(); i++) {
                    if (list.get(i).get("exist") == "1" && viewimportedbooks) {
                        newbookslist.add(list.get(i));
                    }
                    else if (list.get(i).get("exist") == "0" && viewnotimportedbooks) {
                        newbookslist.add(list.get(i));
                    }
                    else if (list.get(i).get("isnew").equals("1") && viewnewbooks) {
                        newbookslist.add(list.get(i));
                    }
                }
                ListBooksNewAdapter adapter = new ListBooksNewAdapter(getActivity(),
                        R.layout.book_new_row, newbookslist, null, null, getFragmentManager());
                booksnameslable.setText("(" + adapter.getCount() + ")");
                setListAdapter(adapter);
            }
        });

        MainActivity.setCurrentPage(this.getClass().getName());
        loadingnote = rootView.findViewById(R.id.loadingnote);
        // Offline, only the repository is created so that search can still run against local data;
        // no fetch runs and the catalogue list stays empty.
        if (!isNetworkConnected(getActivity())) {
            sqliteRepository = new SQLiteRepository(getActivity().getApplicationContext());
            Toast.makeText(getActivity(), R.string.nointernetconnection, Toast.LENGTH_LONG).show();
        } else {
            // Shown here and hidden again by onPostExecute, whether the response parses or not.
            loadingnote.setVisibility(View.VISIBLE);
            listBooks();
        }

        searchWord = (EditText) rootView.findViewById(R.id.searchword);
        dateAsc = (ImageView) rootView.findViewById(R.id.dateasc);
        dateAsc.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View arg0) {
                dateAsc.setImageResource(R.drawable.radio_selected);
                dateDesc.setImageResource(R.drawable.radio);
                alphabiticalOrder.setImageResource(R.drawable.radio);
                searchOrder = 0;
                // Changing the order refetches the catalogue; the new searchOrder reaches
                // listAllBook in onPostExecute.
                listBooks();
            }
        });
        dateDesc = (ImageView) rootView.findViewById(R.id.datedesc);
        dateDesc.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View arg0) {
                dateAsc.setImageResource(R.drawable.radio);
                dateDesc.setImageResource(R.drawable.radio_selected);
                alphabiticalOrder.setImageResource(R.drawable.radio);
                searchOrder = 1;
                listBooks();
            }
        });
        alphabiticalOrder = (ImageView) rootView.findViewById(R.id.alphabiticalorder);
        alphabiticalOrder.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View arg0) {
                dateAsc.setImageResource(R.drawable.radio);
                dateDesc.setImageResource(R.drawable.radio);
                alphabiticalOrder.setImageResource(R.drawable.radio_selected);
                searchOrder = 2;
                listBooks();
            }
        });

        searchAuthor = (ImageView) rootView.findViewById(R.id.searchauthor);
        searchAuthor.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View arg0) {
                searchAuthor.setImageResource(R.drawable.radio_selected);
                searchBook.setImageResource(R.drawable.radio);
                // Only records the scope; a search runs when the search button is pressed.
                searchScope = 1;
            }
        });
        searchBook = (ImageView) rootView.findViewById(R.id.searchbook);
        searchBook.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View arg0) {
                searchAuthor.setImageResource(R.drawable.radio);
                searchBook.setImageResource(R.drawable.radio_selected);
                searchScope = 0;
            }
        });

        searchButton = (Button) rootView.findViewById(R.id.search);
        searchButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View arg0) {
                // An empty query shows a prompt instead of searching.
                if (searchWord.getText().length() == 0) {
                    Toast.makeText(getActivity().getApplicationContext(), getResources()
                            .getString(R.string.enterSearchWord), 3).show();
                } else {
                    // The search reads SQLite only, so results come from locally stored books, and
                    // a ListBooksAdapter replaces the catalogue adapter; the query and scope are
                    // passed to the adapter too.
                    ListBooksAdapter adapter = new ListBooksAdapter(getActivity(), R.layout.book_row,
                            sqliteRepository.listBook(searchScope, searchOrder, searchWord.getText().toString()),
                            searchWord.getText().toString(), searchScope, getFragmentManager());
                    booksnameslable.setText("(" + adapter.getCount() + ")");
                    setListAdapter(adapter);
                    // Hides the soft keyboard after a search so that the results are not covered.
                    InputMethodManager imm = (InputMethodManager) getActivity()
                            .getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(searchWord.getWindowToken(), 0);
                }
            }
        });

        ImageView clear = (ImageView) rootView.findViewById(R.id.clear);
        clear.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View arg0) {
                // Clears the text only; the list on screen is left as it is.
                searchWord.setText("");
            }
        });
        return rootView;
    }

    /**
     * A fresh repository and task are created on each call, since an AsyncTask instance can be
     * executed only once.
     */
    void listBooks() {
        sqliteRepository = new SQLiteRepository(getActivity().getApplicationContext());
        ListNewBooksTask listNewBooksTask = new ListNewBooksTask(getActivity());
        listNewBooksTask.execute(new String[]{"http://books-api.example/ft/umma/UmmaRestController.php?view=listBooks"});
    }

    /**
     * Any active network counts as connected; whether the server answers is not checked here.
     */
    private boolean isNetworkConnected(Context c) {
        ConnectivityManager cm = (ConnectivityManager) c.getSystemService(Context.CONNECTIVITY_SERVICE);

        if (cm.getActiveNetworkInfo() == null)
            return false;

        return true;
    }

    /**
     * Fetches the catalogue off the UI thread, then on the UI thread writes into the enclosing
     * fragment's list, views and adapter.
     */
    public class ListNewBooksTask extends AsyncTask<String, Void, String> {

        Context context;

        public ListNewBooksTask(Context context) {
            this.context = context;
        }

        @Override
        protected String doInBackground(String... uri) {
            // Starts empty and stays empty if the URI is malformed or the request fails, because
            // both errors are only logged.
            String responseString = "";
            HttpClient httpclient = new DefaultHttpClient();

            try {
                URI myuri = new URI(uri[0]);
                HttpPost httpPost = new HttpPost(myuri);
                try {
                    HttpResponse response = httpclient.execute(httpPost);
                    HttpEntity entity = response.getEntity();
                    InputStream inputStream = entity.getContent();
                    BufferedReader in = new BufferedReader(new InputStreamReader(inputStream));
                    String temp;
                    // Lines are joined without newlines, which JSON does not need.
                    while ((temp = in.readLine()) != null) {
                        responseString += temp;
                    }
                    in.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } catch (URISyntaxException e1) {
                e1.printStackTrace();
            }
            // Reached after success and after either caught error, so the connection manager is
            // shut down on every path that does not throw.
            httpclient.getConnectionManager().shutdown();
            // Replaces each em dash with a hyphen before the text is parsed.
            return responseString.replace("\u2014", "-");
        }

        protected void onPostExecute(String responseString) {
            // Hidden first so that the loading view goes away on success and on a parse failure
            // alike.
            loadingnote.setVisibility(View.GONE);
            try {

                if (responseString != null) {
                    // An empty response from a failed request throws JSONException here. The catch
                    // below then skips all rows, the header stays hidden and a message is shown.
                    JSONObject jsonObj = new JSONObject(responseString);
                    // Getting JSON Array node
                    JSONArray bookList = new JSONArray((String) (jsonObj.get("data")));
                    // Loaded once per fetch for the membership check in the loop below.
                    mybookList = sqliteRepository.listAllBook(searchOrder);
                    // Cleared only after the response has parsed into an object with a data array,
                    // so a response that fails there leaves the previous rows in list.
                    list.clear();
                    for (int i = 0; i < bookList.length(); i++) {
                        HashMap<String, String> book = new HashMap<String, String>();
                        // Each key is required; a missing one throws JSONException, which ends the
                        // loop and leaves the adapter on screen unchanged.
                        book.put("BookID", ((JSONObject) bookList.get(i)).getString("BookID"));
                        book.put("Edition", ((JSONObject) bookList.get(i)).getString("Edition"));
                        book.put("Title", ((JSONObject) bookList.get(i)).getString("Title"));
                        book.put("AuthorName", ((JSONObject) bookList.get(i)).getString("AuthorName"));
                        book.put("PublishingDateHegry", ((JSONObject) bookList.get(i)).getString("PublishingDateHegry"));
                        book.put("PublishingDateMilady", ((JSONObject) bookList.get(i)).getString("PublishingDateMilady"));
                        book.put("Book_Photo", ((JSONObject) bookList.get(i)).getString("Book_Photo"));
                        book.put("isnew", ((JSONObject) bookList.get(i)).getString("isnew"));
                        // Starts as not imported; the scan below sets 1 at the first local book
                        // with the same BookID and stops. Example: remote BookID 7 against local
                        // IDs 3 and 7 matches at the second entry. The scan is linear, so the
                        // merge costs remote rows times local books.
                        book.put("exist", "0");
                        for (int j = 0; j < mybookList.size(); j++) {
                            if (mybookList.get(j).get("BookID").equals(((JSONObject) bookList.get(i)).getString("BookID"))) {
                                book.put("exist", "1");
                                break;
                            }
                        }
                        list.add(book);
                    }
                    // Same three-flag filter as the toggles, applied to the freshly merged list.
                    ArrayList<HashMap<String, String>> importedbookslist = new ArrayList<HashMap<String, String>>();
                    for (int i = 0; i < list.size(); i++) {
                        if (list.get(i).get("exist") == "1" && viewimportedbooks) {
                            importedbookslist.add(list.get(i));
                        }
                        else if (list.get(i).get("exist") == "0" && viewnotimportedbooks) {
                            importedbookslist.add(list.get(i));
                        }
                        else if (list.get(i).get("isnew").equals("1") && viewnewbooks) {
                            importedbookslist.add(list.get(i));
                        }
                    }
                    // The header is made visible only after a successful parse.
                    booktableheader.setVisibility(View.VISIBLE);
                    ListBooksNewAdapter adapter = new ListBooksNewAdapter(getActivity(), R.layout.book_new_row,
                            importedbookslist, null, null, getFragmentManager());
                    booksnameslable.setText("(" + adapter.getCount() + ")");
                    setListAdapter(adapter);

                }
            } catch (JSONException e) {
                e.printStackTrace();
                // Any parse failure, including an empty body, shows the no-connection message.
                Toast.makeText(context, R.string.nointernetconnection, Toast.LENGTH_LONG).show();
            }

        }
    }
}
