package app.ui;

import java.util.ArrayList;
import java.util.List;

/**
 * Klasse, die eine Auswahl in einer Großansichtstabelle oder einem Baum beschreibt.
 * 
 * 
 */
public class Selection {
    /**
     * Leerer Array
     */
    public static final ViewItem[] EMPTY = new ViewItem[0];

    /**
     * Selektion ohne Items
     */
    public static final Selection NONE = new Selection(false);

    private ItemListView base;
    private ViewItem[] items = EMPTY; // asserted to be not null
    private boolean active;

    /**
     * Only used for NONE: no base, no items, inactive.
     */
    private Selection(boolean active) {
        this.active = active;
    }

    /**
     * Selektion ohne Items
     * 
     * @param base
     * @param active
     */
    public Selection(ItemListView base, boolean active) {
        this.base = base;
        this.active = active;
    }

    /**
     * The array is stored without copying, so later writes to the caller's array show up here.
     * Null elements are caught only when assertions are enabled.
     */
    public Selection(ItemListView base, boolean active, ViewItem... newItems) {
        this.base = base;
        items = newItems;

        this.active = active;

        for (ViewItem element : newItems) {
            assert element != null;
        }

    }

    /**
     * Merges the items of the given selection with the new items. An item contained in both the old selection and
     * the new items is removed from the result.
     * 
     * @param selection
     *            current selection
     * @param newItems
     *            new items
     */
    public Selection(Selection selection, ViewItem[] newItems) {
        // Builds the symmetric difference by identity. Example: old [A,B,C] and new [B,D] give
        // existing 1, length 3+2-2=3, result [A,C,D]. Remaining old items come first, then the new
        // ones. Matched entries in the caller's newItems are set to null.
        ViewItem[] added = newItems;

        for (ViewItem element : added) {
            assert element != null;
        }

        base = selection.base;

        ViewItem[] current_clone = selection.items.clone();

        int existing = 0;

        // Check twice
        for (int i = 0; i < current_clone.length; i++) {
            for (int j = 0; j < added.length; j++) {
                // Each old item cancels at most one new item because of the break. Already nulled
                // new entries can never match again.
                if (current_clone[i] != null && current_clone[i] == added[j]) {
                    current_clone[i] = null;
                    added[j] = null;
                    existing++;
                    break;
                }
            }
        }

        // Merge
        this.items = new ViewItem[selection.items.length + added.length - 2 * existing];

        int pos = 0;

        for (ViewItem element : current_clone) {
            if (element != null) {
                items[pos++] = element;
            }
        }

        for (ViewItem element : added) {
            if (element != null) {
                items[pos++] = element;
            }
        }

        for (ViewItem old_item : items) {
            assert old_item != null;
        }

        // The merged selection is always active, whatever the source was.
        active = true;

    }

    public Selection(Selection selection, boolean active) {
        base = selection.base;
        // Shares the item array with the source selection.
        items = selection.items;
        this.active = active;
    }

    /**
     * 
     * Hat die Selektion mehr als eine Datei?
     * 
     * @return <code>true</code> oder <code>false</code>
     */
    public boolean hasMultiple() {
        return (items.length > 1);
    }

    /**
     * Hat die Selektion nur eine Datei?
     * 
     * @return <code>true</code> oder <code>false</code>
     */
    public boolean isSingle() {
        return (items.length == 1);
    }

    /**
     * Hat die Selektion keine Datei?
     * 
     * @return <code>true</code> oder <code>false</code>
     */
    public boolean isEmpty() {
        return (items.length == 0);
    }

    /**
     * Deselektiert alle Elemente der Liste
     * 
     */
    public void deselectAll(ResultCallback3 callback) {
        // Unregister failures are ignored. The item is deselected anyway.
        for (ViewItem item : items) {

            item.setSelected(false);

            try {
                item.getEntity().getListeners().removeListener(
                        callback);
            } catch (ItemException e) {
            }

        }
    }

    /**
     * Selektiert alle Elemente der Liste
     * 
     */
    public void selectAll(ResultCallback3 callback) {
        // Register failures are ignored. The item is selected anyway.
        for (ViewItem item : items) {

            item.setSelected(true);

            try {
                item.getEntity().getListeners().addListener(
                        callback);
            } catch (ItemException e) {
            }

        }
    }

    /**
     * Gibt die selektierten Items zurück
     * 
     * @return Selektierte Items
     */
    public ViewItem[] getItems() {
        return items;
    }

    /**
     * Gibt die Basenavigation zurück
     * 
     * @return Navigation
     */
    public ItemListView getBase() {
        return base;
    }

    /**
     * Gibt zurück wieviele Dateien ausgewählt sind
     * 
     * @return Anzahl der Dateien
     */
    public int size() {
        return items.length;
    }

    public Folder2 getBaseEntity() {
        return base == null ? null : base.getSelectedNode();
    }

    public ViewItem getSingleItem() {
        return isSingle() ? getItems()[0] : null;
    }

    public boolean isSameSelection(Object obj) {
        // obj must be a Selection. Both base and items are compared by identity and in order, so a
        // reordered selection counts as different.
        Selection selection = (Selection) obj;
        if (selection.base == base) {
            if (items.length != selection.items.length) {
                return false;
            }
            for (int i = 0; i < items.length; i++) {
                if (items[i] != selection.items[i]) {
                    return false;
                }
            }

            return true;
        }

        return false;
    }

    public AbstractItemNode getSingleEntry() {
        try {
            // Null for zero or several items, or when the entry lookup fails.
            return isSingle() ? getItems()[0].getEntity()
                    : null;

        } catch (ItemException e) {
            return null;
        }

    }

    public AbstractItemNode[] getEntries() {
        // Items whose entry cannot be resolved are dropped, so the result can be shorter than
        // size().
        List entries = new ArrayList(getItems().length);
        for (int i = 0; i < getItems().length; i++) {
            try {
                entries.add(getItems()[i].getEntity());
            } catch (ItemException e) {
            }

        }
        return (AbstractItemNode[]) entries
                .toArray(new AbstractItemNode[entries.size()]);
    }

    public List getNonFolderEntries() {
        // Skips DirectLink items and items whose entry cannot be resolved.
        List entries = new ArrayList(getItems().length);
        for (int i = 0; i < getItems().length; i++) {
            try {
                ViewItem item = getItems()[i];
                if (!(item.getItem() instanceof DirectLink)) {
                    entries.add(item.getEntity());
                }

            } catch (ItemException e) {
            }
        }
        return entries;
    }

    public AbstractItemNode getFirstEntry() {
        // Falls back to the base folder when the selection is empty or the first lookup fails.
        if (getItems().length > 0) {
            try {
                return getItems()[0].getEntity();
            } catch (ItemException e) {
            }
        }

        return getBaseEntity();
    }

    public AbstractItemNode getTargetEntry() {
        // Single item gives its entry, an empty selection gives the base folder, and several items
        // give null.
        if (isSingle()) {
            try {
                return getItems()[0].getEntity();

            } catch (ItemException e) {
                return null;
            }
        }

        // 1. Wenn items.length == 0, dann wird auf den Container angewendet (Basis)
        if (isEmpty()) {
            return getBaseEntity();
        }

        // 2. Sonst gibt es keine Aktion

        return null;
    }

    public Item getSingleNode() {
        return isSingle() ? getItems()[0].getItem() : null;
    }

    public Item[] getNodes() {
        Item[] nodes = new Item[items.length];
        for (int i = 0; i < nodes.length; i++) {
            nodes[i] = items[i].getItem();
        }
        return nodes;
    }

    public List getNodeList() {
        ArrayList result = new ArrayList(items.length);
        for (int i = 0; i < items.length; i++) {
            result.add(items[i].getItem());
        }

        return result;
    }

    /**
     * Gibt zurück, ob die Selektion aktiv ist.
     * 
     * @return <code>true</code> oder <code>false</code>
     */
    public boolean isActive() {
        return active;
    }

    public Selection withoutItems() {
        return new Selection(base, active);
    }

    public boolean hasSpecialEntry() throws ItemException {
        // Empty selection: tests the base folder, and gives false without a base. Otherwise true
        // if any item is deleted or carries flag 27.
        if (isEmpty()) {
            Folder2 base_entity = getBaseEntity();
            if (base_entity != null) {
                return base_entity.isTrashed()
                        || base_entity.getItemNode().hasFlagSet((byte) 27);
            }
        } else {
            ViewItem[] currentItems = getItems();
            for (ViewItem item : currentItems) {
                if (item.getEntity().isTrashed()) {
                    return true;
                }
                if (item.getItem().resolveNode().getItemNode().hasFlagSet((byte) 27)) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * @see java.lang.Object#toString()
     */
    @Override
    public String toString() {
        return "Selection (Base: " + base + ", files: " + items.length + ", active: " + active + ")"; //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$
    }
}
