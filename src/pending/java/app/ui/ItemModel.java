package app.ui;

/**
 * Callbacks rows use to report events and removal to their model.
 */
public interface ItemModel extends HasMainFacade {

	void onEvent(BaseItem source, EventType type);

	void onRemoved(BaseItem source);

	long getTimeout();

	boolean isDirty();

	boolean isEnabled();

}
