/*
 * Model for views that receive item events and removals and report timeout, dirty and enabled
 * state.
 */
package app.ui;

public interface ItemModel extends HasMainFacade {

	void onEvent(ViewItem source, EventType type);

	void onRemoved(ViewItem source);

	long getTimeout();

	boolean isDirty();

	boolean isEnabled();

}
