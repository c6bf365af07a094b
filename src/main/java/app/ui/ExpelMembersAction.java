/*
 * Removes the selected members from a group once the user confirms. The enabled check requires
 * every selected item to be a relation of a group whose isOwner check passes. It also excludes the
 * signed-in user's own item and requires all items to share one entry id. The action then reads
 * the group and the name from the first item only.
 */
package app.ui;

public class ExpelMembersAction extends Action2 {
    
    @Override
    public Action2 initFacadeOnly(MainFacade mainFacade, ViewState source) {
        return super.initFacade(mainFacade, ActionSet.GROUP_EXPEL_MEMBERS, source);
    }
    
    @Override
    public void doAction(Selection selection, int flags) throws ItemException, ErrorEvent, InterruptedException {
        ViewItem[] items = selection.getItems();
        // The group and user come from the first item only, because checkEnabled has required
        // every item to be a relation with the same entry id.
        ValueList vlist = items[0].getItem().getListener();
        GroupFolder group = ((RelationValue) vlist).getOwnerCache();

        String msg = "";
        // Two items, for example, give the plural text with the count 2. An empty item array would
        // leave the message empty.
        if (items.length == 1) {
            msg = Messages2.getString("GroupExpelMemberAction.msgSingular", ((RelationValue) vlist).getUser().getDisplayName(), group.getNameString());
        } else if (items.length > 1) {
            msg = Messages2.getString("GroupExpelMemberAction.msgPlural", Integer.valueOf(items.length), group.getNameString());
        }
        boolean proceed = ServiceLocator.getUi().confirm(getWindowShell(), Messages2.getString("GroupExpelMemberAction.title"), msg);
        if (proceed) {
            group.submitEntries(selection.getNodes(), null);
        }
    }

    @Override
    protected boolean checkEnabled() {
        ViewItem[] items = getSelection().getItems();
        if (items == null || items.length == 0) return false;
        
        ElementKey target = null;
        // The action is disabled by any of these: a non-relation item, a group failing isOwner,
        // the signed-in user's own item, or an entry id that differs from the one set by the first
        // relation.
        for (ViewItem item : items) {
            try {
                if (item.getItem().getListener() instanceof RelationValue) {
                    RelationValue relation = (RelationValue) item.getItem().getListener();
                    if (!relation.getOwnerCache().isOwner()) return false;
                    if (item.getItem().getId().equals(ItemManager.getCurrentRoot().getKey()))
                        return false;
                    if (target == null) {
                        target = relation.getEntryId();
                    } else {
                        if (!target.equals(relation.getEntryId())) return false;
                    }
                } else
                    return false;
            } catch (ItemException e) {
                return false;
            } catch (InterruptedException e) {
                // The interrupt status is restored before giving up, so callers can still see it.
                Thread.currentThread().interrupt();
                return false;
            }
        }
        return true;
    }

    @Override
    public CellValue getHelpContext() {
        return new ImageLoader("actions/person.gif");
    }

}
