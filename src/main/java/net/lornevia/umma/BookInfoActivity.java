/*
 * Shows the details of the book named by the "BookID" int extra. It loads the book's columns as a
 * string map from SQLiteRepository, fills the author, title, edition and date labels, and renders
 * the book's HTML description in a WebView. Two tab-like labels switch the WebView between the
 * "BookDefinition" and "AuthorDefinition" HTML and swap their drawables and text colors so the
 * chosen one stands out. The cover comes from the bundled bookphoto assets, or from
 * DownloadImageTask when opening the asset throws. Tapping the cover opens InfoImageActivity with
 * the same file name.
 */
package net.lornevia.umma;

import android.app.Activity;
import android.content.Intent;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import java.io.InputStream;
import java.util.HashMap;

import net.lornevia.umma.database.SQLiteRepository;

public class BookInfoActivity extends Activity  {
	TextView aboutAuther; 
	TextView aboutBook;
	WebView webviewinfo;
	/**
	 * Maps column names to values for this book; the click listeners read it after onCreate
	 * returns, which is why it is a field.
	 */
	HashMap<String, String> book;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Stores this activity's class name in MainActivity's shared static current-page state.
		MainActivity.setCurrentPage(this.getClass().getName());
		setContentView(R.layout.activity_book_info);
		SQLiteRepository sqliteRepository = new SQLiteRepository(BookInfoActivity.this);
		Bundle parameters = getIntent().getExtras();
		// Bundle.getInt returns 0 when the key is absent, so a missing id looks up book 0.
		Integer bookId = parameters.getInt("BookID");
		book = sqliteRepository.getBookInfo(bookId);
		TextView autherName = (TextView)findViewById(R.id.authername);
		autherName.setText(book.get("AuthorName")); 
		TextView bookName = (TextView)findViewById(R.id.bookname);
		bookName.setText(book.get("Title")); 
		TextView version = (TextView)findViewById(R.id.version);
		version.setText(book.get("Edition")); 
		TextView publishDate = (TextView)findViewById(R.id.publishdate);
		publishDate.setText(book.get("PublishingDateHegry")); 
		aboutBook = (TextView)findViewById(R.id.aboutbook);
		aboutAuther = (TextView)findViewById(R.id.aboutauther);
		
		webviewinfo = (WebView)findViewById(R.id.webviewinfo);
		// Starts on the book-description tab; the aboutBook listener reloads this same HTML when
		// that tab is tapped again.
		webviewinfo.loadDataWithBaseURL("", book.get("BookDefinition"), "text/html", "UTF-8", "");
		aboutBook.setOnClickListener(new View.OnClickListener(){
			public void onClick(View v){
				aboutBook.setBackgroundResource(R.drawable.border);
				aboutBook.setTextColor(Color.parseColor("#000000"));
				aboutAuther.setBackgroundResource(R.drawable.border3);
				aboutAuther.setTextColor(Color.parseColor("#ffffff"));
				webviewinfo.loadDataWithBaseURL("", book.get("BookDefinition"), "text/html", "UTF-8", "");
			}
		});
		aboutAuther.setOnClickListener(new View.OnClickListener(){
			public void onClick(View v){
				aboutBook.setBackgroundResource(R.drawable.border3);
				aboutBook.setTextColor(Color.parseColor("#ffffff"));
				aboutAuther.setBackgroundResource(R.drawable.border);
				aboutAuther.setTextColor(Color.parseColor("#000000"));
				webviewinfo.loadDataWithBaseURL("", book.get("AuthorDefinition"), "text/html", "UTF-8", "");
			}
		});
		
		ImageView close = (ImageView)findViewById(R.id.close);
		close.setOnClickListener(new View.OnClickListener(){
			public void onClick(View v){
				finish();
			}
		});
		
		ImageView bookPhoto = (ImageView)findViewById(R.id.bookphoto);
		bookPhoto.setOnClickListener(new View.OnClickListener(){
			public void onClick(View v){
				Intent intent = new Intent(getApplicationContext(), InfoImageActivity.class);
				intent.putExtra("Book_Photo", book.get("Book_Photo")); 
				startActivity(intent);
			}
		});
		// Any exception while opening or decoding the asset, such as a missing file, falls through
		// to the download task, which sets the image itself when it finishes.
		AssetManager assetManager = getAssets();
		InputStream is;
		try {
			is = assetManager.open("bookphoto/"+book.get("Book_Photo"));
			Bitmap bitmap = BitmapFactory.decodeStream(is);
			is.close();
			bookPhoto.setImageBitmap(bitmap);
		} catch (Exception e) {
			// not bundled in the assets: fetch it from the server
			DownloadImageTask  downloadImageTask = new DownloadImageTask(getApplicationContext(), BookInfoActivity.this, bookPhoto);
			downloadImageTask.execute("http://bookserver.example/ft/umma/bookphoto/"+book.get("Book_Photo"));
		} 		
	}
}
