/*
 * Carries the two FragmentTuple values that conflict; the message joins them with a comma.
 */
package app.ui;

@SuppressWarnings("serial")
public class ConflictException extends Exception {
	
	public final FragmentTuple first;
	public final FragmentTuple second;
	
	public ConflictException(FragmentTuple first, FragmentTuple second){
		super(first+", "+second);
		this.first = first;
		this.second = second;
	}
}
