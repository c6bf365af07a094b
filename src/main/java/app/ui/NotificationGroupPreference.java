package app.ui;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/** A notification preference for a listing category. */
public class NotificationGroupPreference extends Property {
    /** The access rule. */
    private final ItemAccessRule item;

    /** The available entries. */
    private final List items;

    /** The keys of the selected entries. */
    private final List selectedIds;

    /** The listing category. */
    private final ListingCategory group;

    /** Creates a new notification group preference.
     * @param item the access rule
     * @param format the display format
     * @param group the listing category */
    public NotificationGroupPreference(ItemAccessRule item, int format, ListingCategory group) {
        // The label key is "Notifications." plus the category name; the other keys in buildDetails
        // use the same prefix.
        super(Messages2.getString("Notifications." + group.getName()), format); //$NON-NLS-1$
        this.item = item;
        this.group = group;
        // selectedIds exists before init() runs, but items is only assigned after init() returns.
        this.selectedIds = new ArrayList();
        init();
        this.items = group.getListing();
    }

    /** Returns <code>true</code> if the category lists groups.
     * @return <code>true</code> for the group categories */
    public boolean isGroupScope() {
        // Only the two GROUPS_ categories count as group scope; every other category returns
        // false.
        switch (group) {
            case GROUPS_FILES:
            case GROUPS_COMMENTS:
                return true;
            default:
                return false;        
        }
    }
    
    public ShareTargetsFacade buildDetails(MainFacade parent) {
        String title = Messages2.getString("Notifications."+group.getName()+".title");
        String headerTile = Messages2.getString("Notifications."+group.getName()+".header.title");
        String headerSubtile = Messages2.getString("Notifications."+group.getName()+".header.subtitle");
        String[] columns = new String[] {"",
                Messages2.getString("Notifications."+group.getName()+".label")};

        // Entries whose key the rule allows are preselected. The rule's allow-all flag is passed
        // separately.
        ArrayList preselection = new ArrayList();
        for (Iterator it = items.iterator(); it.hasNext(); ) {
            SecuredEntry entry = (SecuredEntry)it.next();
            if (item.allows(entry.getKey())) {
                preselection.add(entry);
            }
        }
        return new ShareTargetsFacade(items, preselection,
                item.isAllowAll(), title, headerTile, headerSubtile,
                columns, parent);
    }
    
    /**
     * Conversion already writes the flag into the rule, before writeValue runs. A null value
     * leaves the rule unchanged.
     */
    protected Boolean normalize(Boolean value) {
        if (value != null) {
            item.setEnabled(value);
        }
        return value;
    }
    
    protected void storeValue(Boolean value) {
        if (value != null) {
            item.setEnabled(value);
        }
    }

    /**
     * Three states: true if the rule allows all, null if it is restricted to a selection,
     * otherwise false. A missing rule also gives false. The allow-all check comes first.
     */
    protected Boolean getStoredValue() {
        if (item==null) {
            return false;
        }
        if (item.isAllowAll()) {
            return true;
        }
        if (item.isRestricted()) {
            return null;
        }
        return false;
    }

    public String getLinkText() {
        return Messages2.getString("NotificationProperty.LinkText.Select", //$NON-NLS-1$
                Messages2.createLink(LinkType.INTERNAL, "select")); //$NON-NLS-1$
    }

    /** Updates the access rule with the selected entries.
     * @param files the selected entries
     * @param include whether to include or exclude the selected items */
    public void applyFiles(ArrayList files, boolean include) {
        // Each call replaces the previous selection; only the entry keys are kept.
        selectedIds.clear();
        for (Iterator it = files.iterator(); it.hasNext(); ) {
            SecuredEntry entry = (SecuredEntry)it.next();
            selectedIds.add(entry.getKey());
        }

        item.setItems(selectedIds, include);
        // Re-reading the stored value pushes the rule's new state through setValue. An ErrorEvent
        // is discarded, and the rule change made above stays.
        try {
            // Inform listeners about the new state.
            setValue(getStoredValue());
        }
        catch (ErrorEvent e) {
        }
    }

    @Override
    protected void writeValue(Object value) {
        storeValue((Boolean)value);
    }

    @Override
    protected Object convertValue(Object value) {
        return normalize((Boolean)value);
    }

    @Override
    protected Object createDefaultValue() {
        return getStoredValue();
    }
}
