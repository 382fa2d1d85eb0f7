/*
 * Draws one stored paragraph into a WebView styled from Settings, and wires the next, back,
 * bookmark, note and footnote controls around it. All page state is static: whoever opens the page
 * sets bookId and tocId, and onCreateView must run before the static showPage, updateIcons or
 * titleOf, because they read pageView and sqliteRepository. turnPage moves tocId through the
 * book's paragraph range or through the saved search hits, then showCurrentPage redraws the title,
 * the page and the icons.
 */
package net.lornevia.umma;

import android.app.Activity;
import android.app.Fragment;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.HashMap;

import net.lornevia.umma.database.SQLiteRepository;

/**
 * Shows one paragraph of a book in the reading settings. The page is kept in static fields, set by
 * the row that opens it, so the menu and the notes screen can redraw the page on show.
 * A footnote in a page's text is a link "hamish:TEXT", TEXT being the footnote, URL-encoded.
 */
public class PageFragment extends Fragment {

	/**
	 * Must be set before the fragment is created; the note button's int casts unbox them, which
	 * throws NullPointerException on null.
	 */
	public static Integer bookId, tocId;
	/**
	 * bookTitle is replaced whenever the book row is found; tocTitle is kept as given and only
	 * looked up when null.
	 */
	public static String bookTitle, tocTitle;
	/**
	 * Each new fragment overwrites this, so the static drawing methods always draw into the most
	 * recently created page.
	 */
	static View pageView;
	static SQLiteRepository sqliteRepository;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		pageView = inflater.inflate(R.layout.fragment_page, container, false);
		sqliteRepository = new SQLiteRepository(getActivity().getApplicationContext());
		HashMap<String, String> book = sqliteRepository.getBookInfo(bookId);
		if (book != null)
			bookTitle = book.get("Title");
		// With no title given, it falls back to the contents row for tocId, or "" when there is
		// none.
		if (tocTitle == null)
			tocTitle = titleOf(tocId);

		WebView webView = (WebView) pageView.findViewById(R.id.webview);
		// Returning true for every URL keeps the WebView from navigating anywhere; only hamish:
		// links act. For example "hamish:Morning%20water" starts HamishActivity with data "Morning
		// water".
		webView.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				if (url.startsWith("hamish:")) {
					Intent intent = new Intent(getActivity(), HamishActivity.class);
					intent.putExtra("data", Uri.decode(url.substring("hamish:".length())));
					startActivity(intent);
				}
				return true;
			}
		});
		pageView.findViewById(R.id.next).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				turnPage(1);
			}
		});
		pageView.findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				turnPage(-1);
			}
		});
		pageView.findViewById(R.id.bookmark).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// A null lookup means no bookmark exists, so each tap flips the state; the icon is
				// then re-read from the database, not set from the branch taken.
				if (sqliteRepository.getBookMark(bookId, tocId) == null)
					sqliteRepository.addBookMark(bookId, tocId);
				else
					sqliteRepository.removeBookMark(bookId, tocId);
				updateIcons();
			}
		});
		pageView.findViewById(R.id.note).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Intent intent = new Intent(getActivity(), NotesActivity.class);
				// The casts choose putExtra(String, int); passing the Integer unchanged would
				// select the Serializable overload and store a boxed object instead of an int.
				intent.putExtra("bookId", (int) bookId);
				intent.putExtra("pageId", (int) tocId);
				startActivity(intent);
			}
		});
		// The page is drawn only after the listeners are set, so the buttons work on the first
		// view.
		showCurrentPage();
		return pageView;
	}

	/**
	 * Steps to the next (1) or previous (-1) paragraph of the book, within its first contents entry;
	 * opened from a search, to the next or previous hit.
	 */
	void turnPage(int step) {
		// In search mode the step walks Settings.searchHist instead of paragraph ids; for example
		// searchIndex 0 with step -1 gives -1, so nothing changes and nothing is redrawn.
		if (Settings.searchMode) {
			int index = Settings.searchIndex + step;
			if (index < 0 || index >= Settings.searchHist.size())
				return;
			HashMap<String, String> hit = Settings.searchHist.get(index);
			Settings.searchIndex = index;
			// The hit's strings are parsed with Integer.valueOf, so a non-numeric BookID or IDFrom
			// throws NumberFormatException.
			bookId = Integer.valueOf(hit.get("BookID"));
			tocId = Integer.valueOf(hit.get("IDFrom"));
			tocTitle = hit.get("MyText");
			bookTitle = hit.get("Title");
		} else {
			// The range is inclusive: with IDFrom 101 and IDTo 105, stepping forward from 105
			// gives 106, which returns without redrawing.
			HashMap<String, String> book = sqliteRepository.getBookFromToID(bookId);
			int paragraph = tocId + step;
			if (paragraph < Integer.parseInt(book.get("IDFrom")) || paragraph > Integer.parseInt(book.get("IDTo")))
				return;
			tocId = paragraph;
			tocTitle = titleOf(tocId);
		}
		showCurrentPage();
	}

	/**
	 * Relies on sqliteRepository, which is set only by onCreateView.
	 */
	static String titleOf(Integer paragraph) {
		HashMap<String, String> toc = sqliteRepository.getTocById(paragraph);
		return toc == null ? "" : toc.get("MyText");
	}

	void showCurrentPage() {
		// Records this class name as MainActivity's current page before drawing.
		MainActivity.setCurrentPage(getClass().getName());
		MainActivity.setMainTitle(bookTitle, 2, 14);
		showPage(getActivity());
		updateIcons();
	}

	/**
	 * Both icons come from database lookups for the current bookId and tocId, so they match
	 * whatever the last toggle or note screen stored.
	 */
	static void updateIcons() {
		((ImageView) pageView.findViewById(R.id.bookmark)).setImageResource(
				sqliteRepository.getBookMark(bookId, tocId) == null ? R.drawable.bookmark_n : R.drawable.bookmark_on);
		updateNoteIcon(sqliteRepository.getNote(bookId, tocId) != null);
	}

	/**
	 * Kept separate so a caller that already knows whether a note exists can update only that
	 * icon.
	 */
	static void updateNoteIcon(boolean hasNote) {
		((ImageView) pageView.findViewById(R.id.note)).setImageResource(hasNote ? R.drawable.note_s : R.drawable.note_n);
	}

	/**
	 * Draws the current page again in the current Settings.
	 */
	static void showPage(Activity activity) {
		// A missing page row draws an empty body rather than failing.
		HashMap<String, String> page = sqliteRepository.getPage(tocId);
		((TextView) pageView.findViewById(R.id.toctitle)).setText(tocTitle);
		pageView.findViewById(R.id.pagebackground).setBackgroundResource(Settings.getBackgroundColorInt());
		// The asset base URL passed below lets the font's relative url() resolve inside the app's
		// assets; the font, size and colours are read from Settings on every draw.
		String html = "<html><head><style>"
				+ "@font-face{font-family:'" + Settings.getFontFamily() + "';src:url('" + Settings.getFontFile() + "');}"
				+ "body{font-family:'" + Settings.getFontFamily() + "';font-size:" + Settings.getFontSize() + "pt;"
				+ "color:" + Settings.getFontColor() + ";background-color:" + Settings.getRgbbackgroundColor() + ";}"
				+ "</style></head><body>" + (page == null ? "" : page.get("TextData")) + "</body></html>";
		((WebView) pageView.findViewById(R.id.webview)).loadDataWithBaseURL("file:///android_asset/", html,
				"text/html", "UTF-8", null);
	}
}
