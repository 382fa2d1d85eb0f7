/*
 * Holds global reader settings as static fields, shared by every caller without an instance:
 * display options (font, size, colors, night mode, last page) and search state. Each setter except
 * setFontColor first writes the value to myPreferences with apply() and then updates the in-memory
 * field, so myPreferences must be assigned before any of those setters runs. The color getters
 * check night mode first and return fixed dark values while it is on, leaving the stored choices
 * intact so turning it off restores them.
 */
package net.lornevia.umma;

import android.content.SharedPreferences;

import java.util.ArrayList;
import java.util.HashMap;

public class Settings {
	public static String font = "RB-Regular.ttf";
	public static boolean searchMode = false;
	public static String searchWord;
	public static int searchIndex;
	public static ArrayList<HashMap<String, String>> searchHist = new ArrayList<HashMap<String, String>>();
	public static boolean allSearchScope = true;
	public static boolean exactMatch = true;
	public static int ordered = 0;

	public static boolean isLastPage() {
		return lastPage;
	}

	public static void setLastPage(boolean lastPage) {
		myPreferences.edit().putBoolean("lastPage", lastPage).apply();
		Settings.lastPage = lastPage;
	}

	public static String getFontFile() {
		return fontFile;
	}

	public static void setFontFile(String fontFile) {
		myPreferences.edit().putString("fontFile", fontFile).apply();
		Settings.fontFile = fontFile;
	}

	public static String getFontFamily() {
		return fontFamily;
	}

	public static void setFontFamily(String fontFamily) {
		myPreferences.edit().putString("fontFamily", fontFamily).apply();
		Settings.fontFamily = fontFamily;
	}

	public static String getFontColor() {
		// While night mode is on this returns "white" whatever fontColor holds; fontColor itself
		// is never changed here.
		return isNightlyReading()?"white":fontColor;
	}

	public static void setFontColor(String fontColor) {
		Settings.fontColor = fontColor;
	}

	public static boolean isNightlyReading() {
		return nightlyReading;
	}

	public static void setNightlyReading(boolean nightlyReading) {
		myPreferences.edit().putBoolean("nightlyReading", nightlyReading).apply();
		Settings.nightlyReading = nightlyReading;
	}

	public static Integer getBackgroundColorInt() {
		// Night mode returns the black frame without touching the stored value; otherwise a null
		// field is filled lazily with the white frame, in memory only and not written to
		// preferences.
		if(isNightlyReading()){
			return R.drawable.frame_black;
		}
		else if(backgroundColorInt==null){
			backgroundColorInt = R.drawable.frame_white;
		}
		return backgroundColorInt;
	}

	public static void setBackgroundColorInt(Integer backgroundColorInt) {
		// putInt takes a primitive int, so a null argument fails with a NullPointerException
		// before the field is updated.
		myPreferences.edit().putInt("backgroundColorInt", backgroundColorInt).apply();
		Settings.backgroundColorInt = backgroundColorInt;
	}

	public static int getFontSize() {
		return fontSize;
	}

	public static void setFontSize(int fontSize) {
		myPreferences.edit().putInt("fontSize", fontSize).apply();
		Settings.fontSize = fontSize;
	}

	public static String getBackgroundColor() {
		return isNightlyReading()?"#000000":backgroundColor;
	}

	public static void setBackgroundColor(String backgroundColor) {
		myPreferences.edit().putString("backgroundColor", backgroundColor)
				.apply();
		Settings.backgroundColor = backgroundColor;
	}

	public static String getRgbbackgroundColor() {
		return isNightlyReading()?"rgb(0, 0, 0)":rgbbackgroundColor;
	}

	public static void setRgbbackgroundColor(String rgbbackgroundColor) {
		myPreferences.edit().putString("rgbbackgroundColor", rgbbackgroundColor)
				.apply();
		Settings.rgbbackgroundColor = rgbbackgroundColor;
	}

	private static int fontSize = 12;
	private static String backgroundColor = "#ffffff";
	private static Integer backgroundColorInt;
	private static String rgbbackgroundColor = "rgb(255, 255, 255)";
	private static boolean nightlyReading = false;
	private static boolean lastPage = false;
	private static String fontColor = "black";

	private static String fontFamily = "Hacen";
	private static String fontFile = "Hacen Liner Print-out_0.ttf";
	/**
	 * Every persisting setter calls edit() on this, so it has to be assigned first or they throw a
	 * NullPointerException.
	 */
	public static SharedPreferences myPreferences;

	/**
	 * Routes each default through its setter so the defaults are also persisted; font color, night
	 * mode and the last-page flag are left as they are.
	 */
	public static void restoreDefault() {
		setBackgroundColor("#ffffff");
		setBackgroundColorInt(R.drawable.frame_white);
		setRgbbackgroundColor("rgb(255, 255, 255)");
		setFontFamily("Hacen");
		setFontFile("Hacen Liner Print-out_0.ttf");
		setFontSize(12);
	}

}
