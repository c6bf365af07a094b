/*
 * Base checked exception for content errors, with or without a message.
 */
package app.ui;

public class ContentException extends Exception {
	public ContentException(){
		
	}
	public ContentException(String msg){
		super(msg);
	}
}
