/*
 * Records itself as MainActivity's current page, renders the bundled info.html asset in a WebView,
 * and finishes when the close image is tapped.
 */
package net.lornevia.umma;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;

public class InfoActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		MainActivity.setCurrentPage(this.getClass().getName());
		setContentView(R.layout.activity_info);
		WebView webviewinfo = (WebView)findViewById(R.id.webviewinfo);
		webviewinfo.loadUrl("file:///android_asset/info.html");
		ImageView close = (ImageView)findViewById(R.id.close);
		close.setOnClickListener(new View.OnClickListener(){
			public void onClick(View v){
				finish();
			}
		});
	}

	
}
