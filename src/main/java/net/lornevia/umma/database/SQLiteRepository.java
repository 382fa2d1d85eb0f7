/*
 * Wraps one SQLite database of books, their table-of-contents tree, page text, bookmarks and
 * notes, and hands callers plain maps instead of cursors. The constructor prepares the database
 * through DatabaseHelper and keeps one open handle that every method shares, so it must finish
 * before any other call. Read methods build SQL and pass it to getSingleDataRow or getData, which
 * copy rows into HashMaps of column name to string value. Write methods run execSQL directly.
 * Bookmarks and notes are tied to the tree by checking whether their page id lies inside a leaf
 * node's IDFrom to IDTo range.
 */
package net.lornevia.umma.database;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;

public class SQLiteRepository
{

	DatabaseHelper myDbHelper				= null;
	/**
	 * Handle opened once in the constructor and used by every query and write below.
	 */
	SQLiteDatabase sqliteDatabase           = null;
	
	//****************************************************************************************
	// Initialize Database Objects
	//****************************************************************************************

	public SQLiteRepository(Context appContext) 
	{
		myDbHelper=new DatabaseHelper(appContext);
        try {
            // Runs before getReadableDatabase so the database exists when it is opened; an
            // IOException becomes an Error, so construction fails instead of leaving the handle
            // null.
            myDbHelper.createDataBase();
        } catch (IOException ioe) {
            throw new Error("Unable to create database");
        }
        sqliteDatabase = myDbHelper.getReadableDatabase();
	}

	//****************************************************************************************
	//get all Book
	//****************************************************************************************
	public ArrayList<HashMap<String, String>> listAllBook(int orderType)
	{
		String sql= "select * from Umma_Books order by ";
		String type = null;
		// Choices 0 and 1 sort by edition ascending and descending, 2 by title.
		if(orderType==0)
			type = "EDITION asc";
		else if(orderType==1)
			type = "EDITION desc";
		else if(orderType==2)
			type = "title asc";
		
		sql = sql + type;
		
		return getData(sql);
	}
	
	//****************************************************************************************
	//get Book info
	//****************************************************************************************
	public HashMap<String,String> getBookInfo(Integer BookId)
	{
		String sql= "select * from Umma_Books where BookID='"+BookId+"'";
		
		// Returns null when no book has this id.
		return getSingleDataRow(sql);
	}
	
	//****************************************************************************************
	//search Books by title or author name
	//****************************************************************************************
	public ArrayList<HashMap<String,String>> listBook(Integer BookId,Integer orderType, String word)
	{
		String where = "";
		String[] args = null;
		String order;
		String orderby;
		
		// BookId 0 makes Title both the searched column and the default sort; any other value uses
		// AuthorName for both.
		if(BookId.equals(0))
		{
			order = "Title";
			orderby = "Title";
		}
		else
		{
			order = "AuthorName";
			orderby = "AuthorName";
		}

		// orderType 0 or 1 replaces that default sort with PublishingDateHegry ascending or
		// descending; other values keep it.
		if(orderType.equals(0))
		{
			orderby = "PublishingDateHegry asc";
		}
		else if(orderType.equals(1))
		{
			orderby = "PublishingDateHegry desc";
		}

		if(word!="")
		{
			where = "where "+ order +" like ?";
			// The word is bound as a parameter between % signs, so it matches anywhere in the
			// column, e.g. "ab" matches "xaby".
			args = new String[]{"%"+word+"%"};
		}

		String sql= "select * from Umma_Books "+where+" order by "+orderby;
		return getData(sql, args);
	}	
	
	//****************************************************************************************
	//get Book table of contents
	//****************************************************************************************
	public ArrayList<HashMap<String,String>> listTOC(Integer BookId)
	{
		String sql= "select * from Umma_Tree where BookID='"+BookId+"' order by ID";
		return getData(sql);
	}
	
	//****************************************************************************************
	// Used to get single data information from database
	//****************************************************************************************
	
	private HashMap<String, String> getSingleDataRow(String selectQuery)
	{
		Cursor cursor 							= sqliteDatabase.rawQuery(selectQuery, null);
		HashMap<String, String> map				= null;	
		
		// Only the first row is read; with no rows the method returns null, not an empty map.
		if (cursor.moveToFirst()) 
		{
		      map 	= new HashMap<String, String>();
		      for(int i = 0;i<cursor.getColumnCount();i++)
		      {
		    	  // Every column is read with getString, so numeric columns also arrive as
		    	  // strings.
		    	  map.put(cursor.getColumnName(i), cursor.getString(i));
			  }
		} 
		cursor.close();
		return map;
	}
	
	//****************************************************************************************
	// Used to get all data information from database
	//****************************************************************************************
	
	public  ArrayList<HashMap<String, String>> getData(String selectQuery)
	{
		return getData(selectQuery, null);
	}

	// Same as getData(String), with values bound to the query's '?' placeholders
	private ArrayList<HashMap<String, String>> getData(String selectQuery, String[] selectionArgs)
	{
		Cursor cursor 							= sqliteDatabase.rawQuery(selectQuery, selectionArgs);
		ArrayList<HashMap<String,String>>maplist= new ArrayList<HashMap<String,String>>();
		HashMap<String, String> map;
		// No rows give an empty list, never null.
		if (cursor.moveToFirst())
		{
		    do
		    {	
		      map 	= new HashMap<String, String>();
		      for(int i = 0;i<cursor.getColumnCount();i++)
		      {
		    	  // With joins, a column name shared by two tables is one map key, so the later
		    	  // column's value replaces the earlier one.
		    	  map.put(cursor.getColumnName(i), cursor.getString(i));
			  }
		      maplist.add(map);
		    } while (cursor.moveToNext());
		} 
		cursor.close();
		return maplist;
	}	
	
	
	//****************************************************************************************
	// get Parageraphs data
	//****************************************************************************************
	public HashMap<String,String> getPage(Integer ParagraphID)
	{
		String selectQuery = "Select * from Umma_Pages where ParagraphId='"+ParagraphID+"'";
		return getSingleDataRow(selectQuery);
	}	
	
	
	//****************************************************************************************
	// Add BookMark	
	//****************************************************************************************
	public void addBookMark(Integer BookID,Integer PageID)
	{
	
	String myQuery ="insert into BookMarks(BookId,PageId) values(" +
			BookID +","+
			PageID+	")";	
			sqliteDatabase.execSQL(myQuery);
	}
	
	//****************************************************************************************
	// Remove BookMark	
	//****************************************************************************************
		public void removeBookMark(Integer BookID,Integer PageID)
		{
			// Deletes every bookmark row matching this book and page, so duplicate rows go too.
			sqliteDatabase.execSQL("delete from BookMarks where bookId="+BookID+" and pageId="+PageID);
		}	
	
		
	//****************************************************************************************
	// GetBookMark	
	//****************************************************************************************
	public HashMap<String,String> getBookMark(Integer BookID,Integer PageID)
	{
		// Returns null when this book and page have no bookmark, so a non-null result means the
		// page is bookmarked.
		String selectQuery = "Select * from BookMarks where bookId='"+BookID+"' and pageId='"+PageID+"'";
		return getSingleDataRow(selectQuery);
	}	
	
	//****************************************************************************************
	//get all Book Mark
	//****************************************************************************************
	public ArrayList<HashMap<String,String>> listBookMarks()
	{
		// Each bookmark is paired with the leaf tree node whose IDFrom to IDTo range holds its
		// page, e.g. pageid 15 matches a leaf spanning 10 to 20. The inner joins drop bookmarks
		// with no such book or leaf, and a page inside several leaf ranges yields several rows.
		String sql= "select * " +
						"from bookmarks BM " +
							"inner join umma_books UB on UB.BookID=BM.bookid " +
							"inner join Umma_tree UT on UT.bookId=UB.BookID and idfrom<=BM.pageid and idto>=BM.pageid  and IsLeaf=1 " +
							"order by id"; 
		return getData(sql);
	}
	
	//****************************************************************************************
	// GetNote	
	//****************************************************************************************
	public HashMap<String,String> getNote(Integer BookID,Integer PageID)
	{
		String selectQuery = "Select * from Notes where bookId='"+BookID+"' and pageId='"+PageID+"'";
		// Returns null when no note exists for this book and page.
		return getSingleDataRow(selectQuery);
	}	
	
	
	//****************************************************************************************
	// delete Note
	//****************************************************************************************
	public void deleteNote(Integer BookID,Integer PageID)
	{
	
	String myQuery ="delete from Notes where bookId="+BookID+" and pageId="+PageID;
			sqliteDatabase.execSQL(myQuery);
	}
	
	
	
	//****************************************************************************************
	// Add Note	
	//****************************************************************************************
	public void saveNote(int BookID,int PageID,String MyText)
	{
	
	String myQuery ="insert into Notes(BookId,PageId,MyText) values(" +
			BookID +","+
			PageID+","+
			"?"+
			")";	
			// The note text is bound as a parameter while both ids are concatenated into the SQL.
			sqliteDatabase.execSQL(myQuery, new Object[]{MyText});
	}
	
	//****************************************************************************************
	// update Note	
	//****************************************************************************************
	public void updateNote(int BookID,int PageID,String MyText)
	{
	
	String myQuery ="update Notes set MyText=? where BookId="+BookID+" and pageId="+PageID;	
			// Replaces the text of every note row matching the book and page.
			sqliteDatabase.execSQL(myQuery, new Object[]{MyText});
	}	
	
	
	//****************************************************************************************
	//get all Note
	//****************************************************************************************
	public ArrayList<HashMap<String,String>> listNotes()
	{
		// The tree node's text is aliased TreeText because Notes also has a MyText column, and
		// both would otherwise share one key in the row map.
		String sql= "select N.*, UB.Title, UT.MyText as TreeText " +
				"from Notes N " +
				"inner join umma_books UB on UB.BookID=N.bookid " +
				"inner join Umma_tree UT on UT.bookId=UB.BookID and idfrom<=N.pageid and idto>=N.pageid  and IsLeaf=1 /*UT.id=N.pageid*/ " +
				"order by N.id"; 
		return getData(sql);
	}
	
	
	//****************************************************************************************
	//getBookFromToID
	//****************************************************************************************
	public HashMap<String,String> getBookFromToID(int bookId)
	{
		// Takes the tree row with the lowest Id for the book, or null if the book has no tree
		// rows.
		String selectQuery = "Select * from umma_tree where bookId='"+bookId+"'order by Id  limit 1";
		return getSingleDataRow(selectQuery);
	}	
	
	
	
	//****************************************************************************************
	//search the pages text, one page of hits at a time
	//****************************************************************************************
	public ArrayList listSeachHits(String searchStr,boolean matchDiacritics,int searchType,Integer BookId,int hitsPerPage,int pageNo)
	{
		String where ="";
		ArrayList<String> args = new ArrayList<String>();
		String pattern = "";
	
		String[] split;
		
		// Any searchType other than 0 splits the input on single spaces, making each word a
		// separate term.
		if(searchType==0)
		split =searchStr.split("#$%");
		else
			split =searchStr.split(" ");
		String andor=null;
		
		
		// split always has at least one element, even for an empty string, so where is never empty
		// by the time the book filter is appended.
		for(int i=0;i<split.length;i++)
		{
			
		if(matchDiacritics)
		{
			if(searchType==1)
			{
				// Spaces are doubled in the text, so words that stand next to each other each keep
				// a space on both sides: "% a %% b %" needs " a " before " b ".
				if(i==0)
				where+=" replace(UP.TextData2,' ','  ') like ?";
				// Words accumulate into one pattern that is bound once, after the last word, so
				// they must appear in the given order.
				pattern+="% "+split[i]+" %";
				
				if(i==split.length-1)
					args.add(pattern);
			}
			else
			{
				if(i==0)
				{
					where+=" UP.TextData2 like ?";
					// Each word becomes its own LIKE joined with and, so all words must appear but
					// in any order; the spaces around the word keep it from matching inside a
					// longer word.
					args.add("% "+split[i]+" %");
				}
				else
				{
					andor =" and ";
					where+=" "+andor+" UP.TextData2 like ?";
					args.add("% "+split[i]+" %");
				}
			}
		}
		else
		{
			if(searchType==1)
			{
				// all words in one pattern, in the given order
				if(i==0)
					where+=" UP.TextData2 like ?";
				
				// For "a b" this builds "%a%%b%", which matches text where a comes somewhere
				// before b, even inside other words.
				pattern+="%"+split[i]+"%";
				
				if(i==split.length-1)
					args.add(pattern);
			}
			else
			{	
				if(i==0)
				{
					where+=" UP.TextData2 like ?";
					args.add("%"+split[i]+"%");
				}
				else
				{
					andor =" and ";
					where+=" "+andor +" UP.TextData2 like ?";
					args.add("%"+split[i]+"%");
				}
			}
			
		}
		
		}
		
		// The book filter is appended with a leading and, relying on the word conditions already
		// in where.
		if(BookId!=null)
			where+=" and UP.BookID='" +BookId + "'" ;
		
		// Joining on UT.IDFrom = ParagraphID keeps only pages whose paragraph starts a tree node,
		// and adds the book title and node text to each hit.
		String sql= "select UP.*,UB.Title,UT.MyText,UT.IDFrom "+
				"from  umma_Pages UP "+
				"inner join Umma_Tree UT on "+"UT.IDFrom =  UP.ParagraphID and UP.BookID=UT.BOOKID "+
				"inner Join Umma_Books UB on UB.BookID=UP.BookID "+
				" where " + where + 
				" LIMIT "+hitsPerPage+" OFFSET "+ (hitsPerPage*pageNo) ;
		return getData(sql, args.toArray(new String[0]));
	}	
	//****************************************************************************************
	// get Toc data
	//****************************************************************************************
	public HashMap<String,String> getTocById(Integer ParagraphID)
	{
		// Nested nodes can all contain the paragraph; ordering by id descending makes
		// getSingleDataRow keep the one with the highest id, or return null if none does.
		String selectQuery = "Select  * from umma_tree where idfrom<="+ParagraphID+" and idto>="+ParagraphID+" /*and isleaf=1*/ order by id desc";
		return getSingleDataRow(selectQuery);
	}

	
	
	

	//****************************************************************************************
	// insert new book
	//****************************************************************************************
	
	public void addBook(int BookID,
			int Edition,
			String Title,
			String AuthorName,
			String AuthorDefinition,
			String PublishingDateHegry,
			String PublishingDateMilady,
			String Book_Photo,
			String BookDefinition){

			// BookID and Edition are written into the SQL; the seven text values are bound to the
			// placeholders in the order of the column list.
			String myQuery ="INSERT INTO umma_books (BookID,Edition,Title,AuthorName,AuthorDefinition,PublishingDateHegry,PublishingDateMilady,Book_Photo,BookDefinition)" +
					"VALUES("+
					BookID+","+
					Edition+","+
					"?,"+
					"?,"+
					"?,"+
					"?,"+
					"?,"+
					"?,"+
					"?"+
					")";
			sqliteDatabase.execSQL(myQuery, new Object[]{
					Title,
					AuthorName,
					AuthorDefinition,
					PublishingDateHegry,
					PublishingDateMilady,
					Book_Photo,
					BookDefinition});
	}
	
	//****************************************************************************************
	// insert new tree
	//****************************************************************************************
	public void addTree(int ID,
						int DocID,
						String MyText,
						int ParentID,
						int IDFrom,
						int IDTo,
						int IsLeaf){

		// DocID fills the BookID column; only MyText is bound as a parameter.
		String myQuery ="INSERT INTO umma_tree " +
				"\t\t(ID,BookID,MyText,ParentID,IDFrom,IDTo,IsLeaf)" +
				"\t\tVALUES" +
				"\t\t("+
				ID			+","+
				DocID		+","+
				"?,"+
				ParentID	+","+
				IDFrom		+","+
				IDTo		+","+
				IsLeaf		+");";
		sqliteDatabase.execSQL(myQuery, new Object[]{MyText});
	}
	
	//****************************************************************************************
	// insert new Pages
	//****************************************************************************************
	
	public void addPage(String id,
						String textData,
						String bookId,
						String paragraphId,
						String part,
						String pageFrom,
						String pageTo){

			String myQuery ="INSERT INTO umma_pages" +
					"\t\t(ID," +
					"\t\tTextData," +
					"\t\tBookID," +
					"\t\tParagraphID," +
					"\t\tPart," +
					"\t\tPageFrom," +
					"\t\tPageTo)" +
					"\t\tVALUES" +
					"\t\t(?,?,?,?,?,?,?);";
			// All seven values are bound as strings, in the column order above.
			sqliteDatabase.execSQL(myQuery, new Object[]{
					id,
					textData,
					bookId,
					paragraphId,
					part,
					pageFrom,
					pageTo});
	}
	

	//****************************************************************************************
	//remove BookById
	//****************************************************************************************
			
	public void removeBook(String id){
		
		// Only the book, tree and page tables are touched, in three separate statements; BookMarks
		// and Notes rows for the id stay.
		sqliteDatabase.execSQL("delete from umma_books where bookId="+id);	
		sqliteDatabase.execSQL("delete from umma_tree where bookId="+id);			
		sqliteDatabase.execSQL("delete from umma_pages where bookId="+id);			
	}
	
	//****************************************************************************************
	// Read All BookId's	
	//****************************************************************************************
	public ArrayList<HashMap<String, String>>listAllBookId()
	{
		// Each map in the result holds a single bookId entry.
		String sql= "select bookId from Umma_Books";
		return getData(sql);
	}	
	
}
