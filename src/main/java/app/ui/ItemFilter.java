/*
 * Keeps, in their original order, the items that load and pass the session filters. Items whose
 * load or check throws ItemException are logged and dropped.
 */
package app.ui;

import java.util.ArrayList;
import java.util.List;

import org.slf4j.Logger;

public class ItemFilter {

    static List filterReadable(Logger log, final CachingFileSystem session, List items) throws InterruptedException {

	ArrayList filteredItems = new ArrayList<AbstractItemNode>(items.size());

	for (final AbstractItemNode item : (List<AbstractItemNode>) items) {
	    try {
		// An interrupt during this wait propagates to the caller and abandons the whole list.
		item.awaitLoaded(1000);
		if (session.passesFilters(item))
		    filteredItems.add(item);
	    } catch (ItemException empty) {
		log.info("item empty: " + item, empty);
	    }
	}
	return filteredItems;
    }
}
