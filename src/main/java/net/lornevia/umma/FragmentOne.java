/*
 * Inflates a two-tab info panel. A WebView shows one of two bundled HTML asset pages, and the
 * lornevia and ummabook labels switch between them while swapping border drawables and text colors
 * so the active tab stands out. Tapping the logo opens InfoActivity.
 */
package net.lornevia.umma;

import android.app.Fragment;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

public class FragmentOne extends Fragment {
	TextView lornevia;
	TextView ummabook;
	WebView webviewinfo;
	ImageView logo;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		
		// Updates MainActivity's shared current-page name to this fragment's class.
		MainActivity.setCurrentPage(this.getClass().getName());
		View view = inflater.inflate(R.layout.fragment_one, container, false);
		lornevia = (TextView)view.findViewById(R.id.lornevia);
		ummabook = (TextView)view.findViewById(R.id.ummabook);
		webviewinfo = (WebView)view.findViewById(R.id.webviewinfo);
		logo = (ImageView)view.findViewById(R.id.logo);
		logo.setOnClickListener(new View.OnClickListener(){
			public void onClick(View v){
				Intent intent = new Intent(getActivity(), InfoActivity.class);
				startActivity(intent);
			}
		});
		// Starts on the lornevia page, which matches the tab that the lornevia listener selects.
		webviewinfo.loadUrl("file:///android_asset/lornevia.html");
		lornevia.setOnClickListener(new View.OnClickListener(){
			public void onClick(View v){
				// Each listener sets the styling of both tabs, so the result is the same whichever
				// tab was active before.
				lornevia.setBackgroundResource(R.drawable.border);
				lornevia.setTextColor(Color.parseColor("#000000"));
				ummabook.setBackgroundResource(R.drawable.border3);
				ummabook.setTextColor(Color.parseColor("#ffffff"));
				webviewinfo.loadUrl("file:///android_asset/lornevia.html");
			}
		});
		ummabook.setOnClickListener(new View.OnClickListener(){
			public void onClick(View v){
				lornevia.setBackgroundResource(R.drawable.border3);
				lornevia.setTextColor(Color.parseColor("#ffffff"));
				ummabook.setBackgroundResource(R.drawable.border);
				ummabook.setTextColor(Color.parseColor("#000000"));
				webviewinfo.loadUrl("file:///android_asset/ummabook.html");
			}
		});
		
		return view;
	}
		
}
