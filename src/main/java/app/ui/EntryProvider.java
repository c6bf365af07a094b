/*
 * Supplies a raw collection of entries together with the main browser facade.
 */
package app.ui;

import java.util.Collection;

public interface EntryProvider {

    public Collection getEntries();

    public MainFacade getBrowserFacade();

}
