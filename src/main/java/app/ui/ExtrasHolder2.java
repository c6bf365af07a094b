package app.ui;

import java.util.List;

/**
 * The extras (metadata) of a file, as a list of named fields (ExtraField) to show.
 */
public interface ExtrasHolder2 {

	/** The fields shown for every kind of extras. */
	List getFields();

	/**
	 * All fields; with all set, also those that getFields leaves out. By default the same as
	 * getFields.
	 */
	default List getAllFields(boolean all) {
		return getFields();
	}
}
