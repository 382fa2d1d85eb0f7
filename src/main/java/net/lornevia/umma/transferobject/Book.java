/*
 * Holds one book's details as a plain bean, with a getter and setter for each field and no other
 * logic or checks. Its fields correspond to the umma_books columns that SQLiteRepository.addBook
 * writes, but edition is kept here as a String while addBook takes it as an int.
 */
package net.lornevia.umma.transferobject;

public class Book 
{
	/**
	 * A boxed Integer, so id stays null until it is set, unlike the int book id that addBook
	 * takes.
	 */
	Integer id;
	String title;
	String authorName;
	String authorDefinition;
	String edition;
	String publishingDateHegry;
	String publishingDateMilady;
	String bookPhoto;
	String bookDefinition;
	
	public Integer getId() {
		return id;
	}
	public void setId(Integer id) {
		this.id = id;
	}
	public String getTitle() {
		return title;
	}
	public void setTitle(String title) {
		this.title = title;
	}
	public String getAuthorName() {
		return authorName;
	}
	public void setAuthorName(String authorName) {
		this.authorName = authorName;
	}
	public String getAuthorDefinition() {
		return authorDefinition;
	}
	public void setAuthorDefinition(String authorDefinition) {
		this.authorDefinition = authorDefinition;
	}
	public String getEdition() {
		return edition;
	}
	public void setEdition(String edition) {
		this.edition = edition;
	}
	public String getPublishingDateHegry() {
		return publishingDateHegry;
	}
	public void setPublishingDateHegry(String publishingDateHegry) {
		this.publishingDateHegry = publishingDateHegry;
	}
	public String getPublishingDateMilady() {
		return publishingDateMilady;
	}
	public void setPublishingDateMilady(String publishingDateMilady) {
		this.publishingDateMilady = publishingDateMilady;
	}
	public String getBookPhoto() {
		return bookPhoto;
	}
	public void setBookPhoto(String bookPhoto) {
		this.bookPhoto = bookPhoto;
	}
	public String getBookDefinition() {
		return bookDefinition;
	}
	public void setBookDefinition(String bookDefinition) {
		this.bookDefinition = bookDefinition;
	}
}
