/*
 * Orders records by comparing their extensions with compareName, so sorting with it groups records
 * by extension.
 */
package app.ui;

import java.util.Comparator;

class EntryComparator implements Comparator {

	public int compareKeys(ExtendedRecord2 a, ExtendedRecord2 b) {
		return a.getExtension().compareName(b.getExtension());
	}

	public int compare(Object a, Object b) {
		ExtendedRecord2 ka = (ExtendedRecord2) a;
		ExtendedRecord2 kb = (ExtendedRecord2) b;
		return compareKeys(ka, kb);
	}

}
