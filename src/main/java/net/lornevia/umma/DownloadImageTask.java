/*
 * Loads a bitmap for an ImageView off the UI thread. doInBackground takes the file name after the
 * last slash of the given URL and decodes a copy from the images folder on external storage if one
 * exists. Otherwise it fetches the URL over HTTP, decodes the body and writes it to that folder as
 * PNG for later calls. onPostExecute then puts the result, which is null after any caught failure,
 * into the view and makes the view visible.
 */
package net.lornevia.umma;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.view.View;
import android.widget.ImageView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.entity.BufferedHttpEntity;
import org.apache.http.impl.client.DefaultHttpClient;

class DownloadImageTask extends AsyncTask<String, Void, Bitmap> {
	
	Activity activity;
    Context context;
	ImageView imageView;
	
	public DownloadImageTask(Context context, Activity activity, ImageView imageView) {
		this.imageView = imageView;
		this.activity = activity;
		// Keeps the application context rather than the one passed in; the activity is still held
		// because onPostExecute calls runOnUiThread on it.
		this.context  = context.getApplicationContext();
    }
	
	protected Bitmap doInBackground(String... url) {
    	Bitmap bookPhoto = null;
    	try {
            // Example: for ".../bookphoto/a.jpg" the last segment "a.jpg" becomes the cache file
            // name, so equal names under different paths share one cache entry.
            String fileName = url[0].split("/")[url[0].split("/").length - 1];
            // use the cached copy on the sd card when present
            if(new File("/sdcard/images/"+fileName).exists() ){
            	File imgFile = new File("/sdcard/images/"+fileName);
                bookPhoto = BitmapFactory.decodeFile(imgFile.getAbsolutePath());
            } else {
                URL newurl = new URL(url[0]); 
                HttpGet httpRequest = new HttpGet(newurl.toURI());
                HttpClient httpclient = new DefaultHttpClient();            
                HttpResponse response = httpclient.execute(httpRequest);
                HttpEntity entity = response.getEntity();
                // Buffering reads the whole response body into memory before it is decoded.
                BufferedHttpEntity b_entity = new BufferedHttpEntity( entity );
                InputStream input = b_entity.getContent();
                bookPhoto = BitmapFactory.decodeStream(input);
                // If decodeStream returned null, compress throws inside saveBitmapToLocation,
                // which catches and prints the exception, so null still reaches onPostExecute.
                saveBitmapToLocation(bookPhoto, fileName);
            }
        } catch (Exception e) {
     	   	e.printStackTrace();
        }    		            
        return bookPhoto;
    }
	
	private void saveBitmapToLocation(Bitmap bookPhoto, String fileName) {
        FileOutputStream out = null;

        try {
        		File pictureFileDir = new File("/sdcard/images/");
        		pictureFileDir.mkdirs();
        	    File file = new File(pictureFileDir, fileName);
        	    out = new FileOutputStream(file);
        	    // PNG is lossless, so the quality value of 100 has no effect on the output.
        	    bookPhoto.compress(Bitmap.CompressFormat.PNG, 100, out);
        	   	
        	        
        } catch (Exception e) {
           e.printStackTrace();
        } finally {
               try{
                   if (out != null) {
                     out.close();
                   }
               } catch(IOException e) {
                   e.printStackTrace();
               }
        }
	}
	
	
    protected void onPostExecute(final Bitmap bookPhoto) {
    	if (this.imageView != null) {
	    	this.activity.runOnUiThread(new Runnable() {
	    	    public void run() {
	    	    	imageView.setImageBitmap(bookPhoto);
	    	    	imageView.invalidate();
	    	    	imageView.setVisibility(View.VISIBLE);
	    	    }
	    	});
    	}
    }

}
