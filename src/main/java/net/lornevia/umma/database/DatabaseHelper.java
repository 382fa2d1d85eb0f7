package net.lornevia.umma.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.io.IOException;
import java.io.InputStream;
import java.util.Scanner;

/**
 * Opens the app's database. createDataBase makes it on first use from the schema script that ships
 * in the assets (umma.sql, one statement a line); the app starts with no books.
 */
public class DatabaseHelper extends SQLiteOpenHelper {

	private static final String DB_NAME = "umma.db";
	private static final String SCHEMA = "umma.sql";
	private final Context myContext;
	private String script;

	public DatabaseHelper(Context context) {
		super(context, DB_NAME, null, 1);
		this.myContext = context;
	}

	public void createDataBase() throws IOException {
		if (myContext.getDatabasePath(DB_NAME).exists())
			return;
		InputStream in = myContext.getAssets().open(SCHEMA);
		script = new Scanner(in, "UTF-8").useDelimiter("\\A").next();
		in.close();
		// Creating the file runs onCreate, in one transaction with the schema.
		getWritableDatabase();
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		for (String statement : script.split(";\n"))
			db.execSQL(statement);
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}
}
