/*
 * Contract for an addable, iterable collection of Section objects.
 */
package app.ui;

import java.util.Iterator;

public interface Listeners {
    public boolean add(Section section);
    public Iterator iterator();
}
