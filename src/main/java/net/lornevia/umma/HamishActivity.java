/*
 * Shows the text passed in the "data" extra in a scrollable FontableTextView. On entry it saves
 * MainActivity's current page and replaces it with its own class name. Cancel, close, the v0 and
 * v1 views and the back button each put the saved page back before finishing, so the previous
 * screen's page name is restored.
 */
package net.lornevia.umma;

import android.app.Activity;
import android.os.Bundle;
import android.text.method.ScrollingMovementMethod;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import net.lornevia.umma.customfont.FontableTextView;

public class HamishActivity extends Activity  {
	TextView hamishText;	
	ImageView close;
	TextView cancel; 
	String data;
	/**
	 * Page name that was current when this activity started; every exit path restores it.
	 */
	String OLD_CURRENT_PAGE;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		OLD_CURRENT_PAGE = MainActivity.getCurrentPage();
		MainActivity.setCurrentPage(this.getClass().getName());
		setContentView(R.layout.activity_hamish);
		Bundle parameters = getIntent().getExtras();
		data = parameters.getString("data"); 
		cancel = (TextView)findViewById(R.id.cancel);
		cancel.setOnClickListener(new View.OnClickListener(){
			public void onClick(View v){
				MainActivity.setCurrentPage(OLD_CURRENT_PAGE);
				finish();
			}
		});
		close = (ImageView)findViewById(R.id.close);
		View v1 	= findViewById(R.id.v1);
        View v0 	= findViewById(R.id.v0);
        
        
        
        v1.setOnClickListener(new View.OnClickListener(){
			public void onClick(View v){
				MainActivity.setCurrentPage(OLD_CURRENT_PAGE);
				finish();
			}
		});
        v0.setOnClickListener(new View.OnClickListener(){
			public void onClick(View v){
				MainActivity.setCurrentPage(OLD_CURRENT_PAGE);
				finish();
			}
		});
		
		hamishText = (FontableTextView)findViewById(R.id.notetext);
		hamishText.setText(data);
		// Lets the TextView scroll its own content, since the note can be longer than the view.
		hamishText.setMovementMethod(new ScrollingMovementMethod());
		close.setOnClickListener(new View.OnClickListener(){
			public void onClick(View v){
				MainActivity.setCurrentPage(OLD_CURRENT_PAGE);
				finish();
			}
		});
	}

	@Override
	public void onBackPressed() {
		// The page is restored before super, because super.onBackPressed finishes the activity.
		MainActivity.setCurrentPage(OLD_CURRENT_PAGE);
		super.onBackPressed();
	}
}
