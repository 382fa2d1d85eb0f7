package net.lornevia.umma.transferobject;

/**
 * One bookmarked page: its book, the book's title, the paragraph and the contents entry's text.
 */
public class BookMark 
{
	Integer bookId;
	String bookName;
	Integer pageId;
	String text;
	
	public BookMark(Integer bookId, String bookName, Integer pageId, String text) {
		this.bookId = bookId;
		this.bookName = bookName;
		this.pageId = pageId;
		this.text = text;
	}
	public Integer getBookId() {
		return bookId;
	}
	public String getBookName() {
		return bookName;
	}
	public Integer getPageId() {
		return pageId;
	}
	public String getText() {
		return text;
	}
}
