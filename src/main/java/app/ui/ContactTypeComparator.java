/*
 * Orders contacts ascending by their type byte; for types 3 and 7 the difference -4 puts type 3
 * first, and byte values cannot overflow the int subtraction.
 */
package app.ui;

import java.util.Comparator;

class ContactTypeComparator implements Comparator {
    final ContactPreferencesPage page;

    ContactTypeComparator(ContactPreferencesPage page) {
        super();
        this.page = page;
    }

    public int compareByType(Contact c1, Contact c2) {
        return c1.getType() - c2.getType();
    }
    public int compare(Object o1, Object o2) {
        return compareByType((Contact)o1,(Contact)o2);
    }
}
