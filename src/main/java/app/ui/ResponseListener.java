/*
 * Receives a notification, either with a context link or with an element and its record.
 */
package app.ui;

public interface ResponseListener {
	void onResponse(Link6 context, Notification notification);

	void onEvent(AbstractNode element, ExtendedRecord2 record,
			Notification notification);
}
