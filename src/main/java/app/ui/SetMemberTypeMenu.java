/*
 * Builds a submenu with one item for each member type of the group that the first selected
 * relation belongs to. Each item compares against that first relation to decide its toggle mark.
 * The enabled check requires every selected item to be a relation in a group whose isOwner check
 * passes, none of them restricted, and one entry id shared by all of them.
 */
package app.ui;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

public class SetMemberTypeMenu extends AdminAction {

    public SetMemberTypeMenu() {
    }

    @Override
    public AdminAction createSubmenu(MainFacade facade, ViewState source) {
        return super.initSubmenu(facade, ActionSet.GROUP_SET_MEMBER_TYPE, source);
    }

    @Override
    public List getChildren() throws ItemException {
        ViewItem[] vitems = getSelection().getItems();
        // Only the first item is read, because checkEnabled has required all items to share its
        // entry id.
        RelationValue member = ((RelationValue) vitems[0].getItem().getListener());
        GroupFolder group = member.getOwnerCache();
        Collection memberTypeList = group.getMembers();
        List actions = new ArrayList();
        for (Iterator range = memberTypeList.iterator(); range.hasNext();) {
            GroupMember element = (GroupMember) range.next();
            Action2 newMember = new SetMemberTypeItem(this, group, element, member).initFacadeOnly(
                    getMainFacade(), getSelectionSource());
            actions.add(newMember);
        }
        return actions;
    }

    @Override
    protected boolean checkEnabled() {
        ViewItem[] items = getSelection().getItems();
        if (items == null || items.length == 0) return false;

        ElementKey target = null;
        for (ViewItem item : items) {
            try {
                if (item.getItem().getListener() instanceof RelationValue) {
                    RelationValue relation = (RelationValue) item.getItem().getListener();
                    if (!relation.getOwnerCache().isOwner()) return false;
                    if (item.getEntity().isRestricted()) return false;
                    // The first relation sets the entry id, and any later relation with a
                    // different id disables the menu.
                    if (target == null)
                        target = relation.getEntryId();
                    else {
                        if (!target.equals(relation.getEntryId())) return false;
                    }
                } else
                    return false;
            } catch (ItemException e) {
                return false;
            } catch (InterruptedException e) {
                // The interrupt flag is restored before the menu is disabled.
                Thread.currentThread().interrupt();
                return false;
            }
        }
        return true;
    }

}
