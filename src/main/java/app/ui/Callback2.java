/*
 * Receives either a stamp for a requested lookup or its cancellation.
 */
package app.ui;

public interface Callback2
{
	void onCancelled();
	void onStamp(int stamp);
}
