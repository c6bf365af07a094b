package app.ui;

import java.util.List;

/**
 * Receives the children of a folder once the folder has loaded.
 */
public interface ChildrenReceiver {
	void receive(List children) throws ItemException;
}
