/*
 * Starts the app once under Robolectric and prints a text outline of the main screen and the info
 * page, without asserting anything. It waits for the new-books icon and then walks the visible
 * view tree. Last, it opens the asset behind the info WebView's last URL and prints its text
 * through Jsoup.
 */
package net.lornevia.umma;

import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import java.io.InputStream;
import java.util.Scanner;

import org.jsoup.Jsoup;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The app's start in its host: runs Splash, lets it create the database and go on to MainActivity,
 * then prints what the main page shows. Run it with the README's start command.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

	@Test
	public void start() throws Exception {
		MainActivity main = AppDriver.start();
		View icon = main.findViewById(R.id.newbook_icon);
		// Polls up to 100 times, 20 ms apart, about two seconds in all. It stops early once the
		// icon is visible and otherwise prints whatever is shown by then.
		for (int i = 0; i < 100 && icon.getVisibility() != View.VISIBLE; i++) {
			Thread.sleep(20);
			AppDriver.idle();
		}
		System.out.println("== " + main.getString(R.string.app_name) + ": " + AppDriver.shown(main).getClass().getSimpleName());
		print(main.findViewById(android.R.id.content), "");
		String page = shadowOf((WebView) main.findViewById(R.id.webviewinfo)).getLastLoadedUrl();
		InputStream in = main.getAssets().open(page.substring("file:///android_asset/".length()));
		// With \A as the delimiter, next() returns the whole stream as one token.
		System.out.println("page " + page + ": " + Jsoup.parse(new Scanner(in, "UTF-8").useDelimiter("\\A").next()).text());
		in.close();
	}

	static void print(View view, String indent) {
		// A hidden view is skipped together with its whole subtree.
		if (view.getVisibility() != View.VISIBLE)
			return;
		// A view without a positive id prints an empty name.
		String name = view.getId() > 0 ? view.getResources().getResourceEntryName(view.getId()) : "";
		// Prints text views with their text and images that have an id with their drawable's
		// resource name, then recurses into children with two more spaces of indent.
		if (view instanceof TextView && ((TextView) view).getText().length() > 0)
			System.out.println(indent + name + ": \"" + ((TextView) view).getText() + "\"");
		else if (view instanceof ImageView && !name.isEmpty())
			System.out.println(indent + name + " [" + view.getResources().getResourceEntryName(
					shadowOf(((ImageView) view).getDrawable()).getCreatedFromResId()) + "]");
		if (view instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
				print(((ViewGroup) view).getChildAt(i), indent + "  ");
	}
}
