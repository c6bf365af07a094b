package app.ui;

import java.util.ArrayList;
import java.util.HashSet;

import org.eclipse.swt.widgets.Display;

/**
 * Hält die aktuelle Auswahl einer Großansichtstabelle und informiert die Resultatkomponenten über die aktuelle
 * Auswahl
 * 
 */
public class SelectionModel implements ViewState, ResultCallback3 {

    /**
     * Erzeugt eine neue Instanz
     * 
     * @param base
     *            Basis
     */
    public SelectionModel(ItemListView base, MainFacade facade) {
        // base must be non-null. The model starts active with no items and listens to the base
        // folder.
        this.facade = facade;
        this.selection = new Selection(base, true);

        Folder2 selectedBase = base.getSelectedNode();

        // Über Änderungen an der Basis informieren lassen
        if (selectedBase != null) {
            selectedBase.getListeners()
                    .addListener(this);
        }
    }

    public void selectItems(ViewItem[] currentDisplay) {
        assert currentDisplay != null;
        // Toggles: already selected items are removed and the others added, as in the merge
        // constructor. The result is always active.
        setSelectionAndNotify(new Selection(selection, currentDisplay));
    }

    public void selectItem(ItemListView base, ViewItem item) {
        // Ignored when the given base is not the current one, compared by identity.
        if (selection.getBase() == base) {
            setSelectionAndNotify(new Selection(base, selection.isActive(), new ViewItem[] { item }));
            return;
        }
    }

    public void selectBase(ItemListView base) {
        setSelectionAndNotify(new Selection(base, selection.isActive()));
    }

    public void setItems(ViewItem[] f) {
        setSelectionAndNotify(new Selection(selection.getBase(), selection.isActive(), f));
    }

    public Selection getCommentsState() {
        return selection;
    }

    private void setSelectionAndNotify(Selection newSelection) {
        // Must run on the SWT UI thread.
        assert Display.getCurrent() != null;

        CommentsListener[] old_listeners = null;
        CommentsListener[] new_listeners = null;

        Selection old_selection = null;

        synchronized (this) {
            old_selection = selection;

            // Wenn sich die Selektion geändert hat, dann die Listeners informieren.
            if (!selection.isSameSelection(newSelection)) {

                // Alte Selektion deregistrieren

                Folder2 oldEntity = (old_selection.getBase() == null ? null : old_selection
                        .getBase().getSelectedNode());
                Folder2 newEntity = (newSelection.getBase() == null ? null : newSelection
                        .getBase().getSelectedNode());

                // Registration moves only when the folder changes identity, so the model listens
                // to at most one base folder at a time.
                if (oldEntity != newEntity) {

                    if (oldEntity != null) {
                        oldEntity.getListeners()
                                .removeListener(
                                        this);
                    }

                    // Neue Selektion registrieren
                    if (newEntity != null) {
                        newEntity.getListeners()
                                .addListener(
                                        this);
                    }
                }

                // Items deselektieren
                old_selection.deselectAll(this);

                // Neue Items selektieren
                newSelection.selectAll(this);

                // Listeners informieren
                old_listeners = listeners;
            } else {
                // Wenn sich die Selektion nicht geändert hat, dann muss nur der Wechsel zwischen Aktiv und Inaktiv
                // bearbeitet werden.

                if (old_selection.isActive() != newSelection.isActive()) {
                    // Only an active state change, with the same items, reports setEnabled instead
                    // of onSelectionChanged.
                    new_listeners = listeners;
                }
            }

            // Replaced in every case, even when the selection is equal.
            selection = newSelection;
        }

        // Außerhalb des Synchronisationsblocks ausführen.
        if (old_listeners != null) {
            // Callbacks run after the monitor is released, so listeners can call back into the
            // model.
            for (CommentsListener element : old_listeners) {
                element.onSelectionChanged(old_selection,
                        newSelection);
            }
            // A changed selection also covers any change in active state. setEnabled is not sent
            // in addition.
            return;
        }

        if (new_listeners != null) {
            // informiere über aktiv oder inaktiv
            for (CommentsListener element : new_listeners) {
                element.setEnabled(newSelection.isActive());
            }

            return;
        }
    }

    /**
     * Übernimmt die selektierten Items in die aufgeklappten Knoten der neuen Basis; bei anderer Basis wird die
     * Selektion geleert.
     * 
     * @param base
     *            Basis
     * @param treeItems
     */
    void updateFromTree(ItemListView base, TreeNode[] treeItems) {
        // When the bases differ by equals, the current base must be non-null for the location
        // check.
        if (base.equals(selection.getBase())
                || base.getSelectedEntry().isSameAs(selection.getBase().getSelectedEntry())) {
            HashSet newItems = new HashSet();

            ViewItem[] oldItems = selection.getItems();
            if (oldItems.length > 0) {
                // Matches by item id, so new ViewItem objects for the same item are found again.
                // Only children of expanded nodes count; selected items below collapsed nodes drop
                // out.
                HashSet oldSet = new HashSet(oldItems.length);
                for (ViewItem element : oldItems) {
                    oldSet.add(element.getItem()
                            .getId());
                }

                for (TreeNode treeItem : treeItems) {
                    if (treeItem.isExpanded()) {
                        for (ViewItem fileItem : (ArrayList<ViewItem>) treeItem.getChildren()) {
                            if (oldSet.contains(fileItem.getItem()
                                    .getId())) {
                                newItems.add(
                                        fileItem);

                                fileItem.setSelected(true);
                            }
                        }
                    }
                }

            }

            // HashSet order is unspecified. The same items can come back in another order, which
            // isSameSelection treats as a change.
            ViewItem[] newFileItems = (ViewItem[]) newItems
                    .toArray(new ViewItem[newItems.size()]);

            setSelectionAndNotify(new Selection(base, selection.isActive(), newFileItems));
        } else {
            setSelectionAndNotify(new Selection(base, selection.isActive(), Selection.EMPTY));
        }

    }

    /**
     * @return Basis
     */
    public ItemListView getBase() {
        return selection.getBase();
    }

    /**
     * Registriert den Listener
     * 
     * @param listener Listener
     */
    public void addListener(CommentsListener listener) {
        synchronized (lock) {
            // Copy-on-write: each change builds a new array, so loops over the old array are
            // unaffected.
            listeners = ArrayUtils.appendItem(
                    listeners, listener, new CommentsListener[listeners.length + 1]);
        }
    }

    /**
     * Deregistriert den Listener
     * 
     * @param listener
     */
    public void removeListener(CommentsListener listener) {
        synchronized (lock) {
            // The guard keeps an empty list from sizing a new array to -1.
            if (listeners.length > 0) {
                listeners = ArrayUtils.removeItem(
                        listeners, listener,
                        new CommentsListener[listeners.length - 1]);
            }
        }
    }

    /**
     * Wird bei Änderungen am ausgewählten Verzeichnis oder an einem Item aufgerufen
     */
    public void onResult(SyncElement state, EventType event, Object context) {
        ItemListView base = getBase();

        // Aktion f. ausgewähltes Verzeichnis - Object muss ein Verzeichnis sein
        if (base != null && base.getSelectedNode() == state) {
            // Events for the base folder go to onEventReceived. Everything else must be an
            // AbstractItemNode and goes to onEventSent.
            for (CommentsListener listener : listeners) {
                listener.onEventReceived((Folder2) state, event,
                        context);
            }
        }
        // Aktion f. reines Item auswerten
        else {
            for (CommentsListener listener : listeners) {
                listener.onEventSent((AbstractItemNode) state,
                        event, context);
            }
        }
    }

    /**
     * Setzt den Status aktiv oder inaktiv
     * 
     * @param active
     *            Status
     */
    public void setActive(boolean active) {
        // Does nothing when the state is unchanged.
        if (active != selection.isActive()) {
            setSelectionAndNotify(new Selection(selection, active));
        }
    }

    private final MainFacade facade;

    private Selection selection;
    private Object lock = new Object();
    private CommentsListener[] listeners = new CommentsListener[0];

    public Perspective getBrowserType() {
        return facade.getSessionFacade().getContextType();
    }

}
