package net.lornevia.umma.transferobject;

/**
 * One note: its book, the book's title, the paragraph, the note's text and the text of the contents
 * entry that holds the paragraph.
 */
public class NoteTO 
{
	Integer bookId;
	String bookName;
	Integer pageId;
	String text;
	String treeText;
	
	public NoteTO(Integer bookId, String bookName, Integer pageId, String text, String treeText) {
		this.bookId = bookId;
		this.bookName = bookName;
		this.pageId = pageId;
		this.text = text;
		this.treeText = treeText;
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
	public String getTreeText() {
		return treeText;
	}
}
