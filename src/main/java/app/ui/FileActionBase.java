/*
 * Shared base for file actions that filters a selection by subscription state.
 */
package app.ui;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

/**
 * The base action of a file.
 * 
 */
public abstract class FileActionBase extends StatefulAction {
    /**
     * Select subscribed/non subscirbed entries from the given selection.
     * 
     * @param selection
     *            The selection.
     * @param subscribed
     *            The matching criterion.
     * @return The result array.
     */
    protected static AbstractItemNode[] selectMatching(final Selection selection,
            final boolean subscribed) {
        // With an empty selection the base entity stands in, if there is one; otherwise all
        // entries are filtered.
        final List result = new ArrayList();
        if (selection.isEmpty()) {
            final Folder2 base = selection.getBaseEntity();
            if (base != null) {
                result.add(base);
            }
        } else {
            Collections.addAll(result, selection.getEntries());
        }
        for (final Iterator i = result.iterator(); i.hasNext();) {
            final AbstractItemNode d = (AbstractItemNode) i.next();
            try {
                // Keeps an entry only when its isSubscribed() equals the requested flag; with
                // subscribed false, entries A (subscribed) and B (not) leave just B.
                if (subscribed != d.isSubscribed()) {
                    i.remove();
                }
            } catch (final ItemException e) {
                // An entry whose state cannot be read is dropped rather than failing the whole
                // call.
                i.remove();
            }
        }
        return (AbstractItemNode[]) result.toArray(new AbstractItemNode[result
                .size()]);
    }

    /**
     * True when selectMatching finds at least one entry, so an empty selection with a matching
     * base entity counts.
     */
    public static boolean hasMatching(final Selection selection,
            final boolean subscribed) {
        if (selectMatching(selection, subscribed).length > 0) {
            return true;
        }
        return false;
    }
}
