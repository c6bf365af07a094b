/*
 * A FileGroup of one group member's primary entries that can load more on demand. getFirstIndex is
 * the member's primary count, and hasView holds when fewer entries were collected than that.
 * isLazy then holds unless the page list is tracking, and always for large members. The full list
 * comes from a GroupMembersPage starting at 0.
 */
package app.ui;

import java.util.ArrayList;
import java.util.List;

/**
 * Represents the entries of a single member of a group folder.
 */
class GroupMemberFolder extends FileGroup
{
    GroupMemberFolder(GroupFolder group, String name, List items,
        boolean visible, boolean hidden,
        GroupMember member, ArrayList memberFiles)
    {
        super(name, items, visible, hidden);
        this.group = group;
        this.member = member;
        this.memberFiles = memberFiles;
    }

    final GroupFolder group;
    private final GroupMember member;
    private final ArrayList memberFiles;

    @Override
    public int getFirstIndex()
    {
        return member.getPageList().getPrimaryCount();
    }

    @Override
    public boolean hasView()
    {
        return memberFiles.size() < getFirstIndex();
    }

    @Override
    public boolean isLazy()
    {
        return (!member.getPageList().isTracking() && hasView()) ||
            GroupFolder.isLargeMemberOf(group, member);
    }

    @Override
    public FolderSource getFileItem() throws ItemException
    {
        return new GroupMembersPage(group, member.getKey(), 0,
            member.getPageList().getPrimaryCount());
    }
}
