/*
 * Shows a progress spinner while a background task builds the app database through
 * DatabaseHelper.createDataBase. When the task completes, it hides the spinner and its label,
 * waits one second and then opens MainActivity, finishing itself so the splash screen leaves the
 * back stack.
 */
package net.lornevia.umma;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import java.io.IOException;

import net.lornevia.umma.database.DatabaseHelper;

public class Splash extends Activity {
	TextView pbText;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_splash);
		spinner = (ProgressBar) findViewById(R.id.progressBar1);
		pbText = (TextView) findViewById(R.id.progressBarText);

		CreateDatabaseTask task = new CreateDatabaseTask();
		// The single empty string is never read by doInBackground; it only satisfies the varargs
		// signature.
		task.execute(new String[] { "" });

		
	}

	ProgressBar spinner;

	private class CreateDatabaseTask extends AsyncTask<String, Void, String> {
		@Override
		protected String doInBackground(String... urls) {
			
			
			DatabaseHelper myDbHelper = new DatabaseHelper(
					getApplicationContext());

			try {
				myDbHelper.createDataBase();
				

			} catch (IOException ioe) {

				// The IOException is rethrown as an Error, which the catch below in onPostExecute
				// never sees because it is thrown on the background thread.
				throw new Error("Unable to create database");

			}

			return "";
		}

		@Override
		protected void onPostExecute(String response) {

			try {

				spinner.setVisibility(View.GONE);
				pbText.setVisibility(View.GONE);

				// onPostExecute runs on the main thread, so this Handler binds to the main looper
				// and the Runnable later runs on the UI thread.
				new Handler().postDelayed(new Runnable() {
					@Override
					public void run() {
						// This method will be executed once the timer is over
						// Start your app main activity
						Intent i = new Intent(Splash.this, MainActivity.class);
						startActivity(i);
						// close this activity
						finish();
					}
				}, 1000);

			} catch (Exception e) {
				e.printStackTrace();
			}
			super.onPostExecute(response);
		}
	}

}
