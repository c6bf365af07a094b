/*
 * Checked content error raised for a bad argument, carrying only a message.
 */
package app.ui;

@SuppressWarnings("serial")
public class ArgumentException extends ContentException {
	public ArgumentException(String msg){
		super(msg);
	}
}
