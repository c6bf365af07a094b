package app.ui;

import java.util.List;

/**
 * Child group of a group folder listing member entries when not all of them
 * have been loaded.
 */
class GroupMembersFolder extends FileGroup
{
    GroupMembersFolder(GroupFolder group, String name, List items,
        boolean visible, int totalCount)
    {
        super(name, items, visible);
        this.group = group;
        this.count = totalCount;
    }

    final GroupFolder group;
    private final int count;

    @Override
    public boolean isLazy()
    {
        // A negative total marks the count as unknown.
        return ((count < 0));
    }

    @Override
    public boolean hasView()
    {
        // This folder is only created when the member lists were cut short, so it always reports
        // truncation.
        return true;
    }

    @Override
    public int getFirstIndex()
    {
        return count;
    }

    @Override
    public FolderSource getFileItem()
    {
        // The details page starts at offset 0 and carries the full total.
        return new GroupMembersPage(group, Messages2.getString(
            "MGroup.2"),
            null, 0, count, false);
    }
}
