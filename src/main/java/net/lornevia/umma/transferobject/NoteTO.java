package net.lornevia.umma.transferobject;

/**
 * One note: a bookmark-like row (book, book title, paragraph, the note's text) with the text of the
 * contents entry that holds the paragraph.
 */
public class NoteTO extends BookMark
{
	String treeText;
	
	public NoteTO(Integer bookId, String bookName, Integer pageId, String text, String treeText) {
		super(bookId, bookName, pageId, text);
		this.treeText = treeText;
	}
	public String getTreeText() {
		return treeText;
	}
}
