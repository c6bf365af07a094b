/*
 * Represents one entry of the member type submenu: it shows a member type and, when run, adds
 * every selected item to the group with that type. It appears toggled when the given relation's
 * entry id equals the type's key.
 */
package app.ui;

class SetMemberTypeItem extends Action2 {

    private final GroupFolder group;
    private final RelationValue member;
    private final GroupMember memberType;
    final SetMemberTypeMenu menu;

    SetMemberTypeItem(SetMemberTypeMenu menu, GroupFolder group, GroupMember element,
        RelationValue member) {
        this.menu = menu;
        this.group = group;
        memberType = element;
        this.member = member;
    }

    @Override
    protected void doAction(Selection selection, int flags) throws ItemException, InterruptedException {
        for(ViewItem i : selection.getItems()) {
            Item item = i.getItem();
            group.addMember(item, memberType);
        }
    }

    @Override
    public String getName() {
        return memberType.getName();
    }

    @Override
    public boolean isToggleable() {
        try {
            return member.getEntryId().equals(memberType.getKey());
        } catch (ItemException e) {
            return false;
        } catch (InterruptedException e) {
            // An interrupt keeps its flag set and leaves the entry untoggled.
            Thread.currentThread().interrupt();
            return false;
        }
    }
}
