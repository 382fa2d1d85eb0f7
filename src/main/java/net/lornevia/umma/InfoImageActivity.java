/*
 * Shows a book image at full size, named by the "Book_Photo" string extra that BookInfoActivity
 * passes. It decodes the file from the bookphoto assets folder. When opening that file throws, it
 * hands the view to DownloadImageTask, which reads a cached copy or downloads the image. Tapping
 * either the v1 or v2 view closes the screen.
 */
package net.lornevia.umma;

import android.app.Activity;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import java.io.InputStream;

public class InfoImageActivity extends Activity  {
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		MainActivity.setCurrentPage(this.getClass().getName());
		setContentView(R.layout.activity_info_image);
		Bundle parameters = getIntent().getExtras();
		String Book_Photo = parameters.getString("Book_Photo");
        View v1 	= findViewById(R.id.v1);
        v1.setOnClickListener(new View.OnClickListener(){
			public void onClick(View v){ 
				finish();
			}
		});
        View v2 	= findViewById(R.id.v2);
        v2.setOnClickListener(new View.OnClickListener(){
			public void onClick(View v){ 
				finish();
			}
		});
		
		ImageView bookPhoto = (ImageView)findViewById(R.id.bookphoto);
		AssetManager assetManager = getAssets();
		InputStream is;
		// Any exception here, including a missing asset, switches to the download; the task sets
		// the bitmap itself when it completes.
		try {
			is = assetManager.open("bookphoto/"+Book_Photo);
			Bitmap bitmap = BitmapFactory.decodeStream(is);
			is.close();
			bookPhoto.setImageBitmap(bitmap);
		} catch (Exception e) {
			// not bundled in the assets: fetch it from the server
			DownloadImageTask  downloadImageTask = new DownloadImageTask(getApplicationContext(), InfoImageActivity.this, bookPhoto);
			downloadImageTask.execute("http://bookserver.example/ft/umma/bookphoto/"+Book_Photo);
		} 
	}

	
}
