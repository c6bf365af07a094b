/*
 * Shows a Group3 node, the items posted to a group, as a RemoteFolder that refuses most editing.
 * Creating subfolders, copying, moving, transferring and pending-id methods all throw
 * DataException. addLinks wraps each child link and registers this folder as its result callback.
 * In return, onResult removes a link directly once its target is reported deleted, and tracks the
 * handled keys in seenItems. processItems works through the root's subfolders before the root's
 * own items.
 */
package app.ui;

import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

/**
 * Folder of items posted to a group.
 */
public class GroupItemsFolder extends RemoteFolder
    implements ResultCallback3
{
    public GroupItemsFolder(KeyPair link)
    {
        super(link);
    }

    /**
     * Reads the node through super because getNode is overridden below to return this method's
     * result.
     */
    public Group3 getFolder()
    {
        return (Group3)super.getNode();
    }

    public boolean isRootFolder()
    {
        return getFolder().isRoot();
    }

    public GroupItemsFolder createSubfolder(String title)
    {
        // Subfolders cannot be created; getChildNamed routes here and so throws as well.
        throw new DataException();
    }

    @Override
    public boolean isExpandable2()
    {
        return false;
    }

    /**
     * Returns the ID of this folder.
     */
    @Override
    public ElementKey getOwnerId()
    {
        return getKey();
    }

    @Override
    public boolean isParentTrashed()
    {
        return false;
    }

    @Override
    public boolean isSharedWithMe()
    {
        return false;
    }

    @Override
    public boolean isAccessibleBy(Password password)
    {
        return false;
    }

    /**
     * The root folder is only trashable if it has no children; other folders
     * always are.
     */
    @Override
    public boolean isTrashable()
    {
        Group3 folder = getFolder();
        if (folder.isRoot()) {
            return folder.countChildren(true) == 0;
        }
        else {
            return true;
        }
    }

    @Override
    public boolean isReadOnly()
    {
        return false;
    }

    @Override
    public List addLinks(List result)
    {
        // A null children array leaves the list unchanged.
        Link2[] children = getFolder().getChildren();
        if (children != null) {
            ElementKey destination = getFolder().getParentKey();
            for (int i = 0; i < children.length; i++) {
                Link2 link = children[i];
                // Each child link is rewritten with this folder's key and the parent key as
                // destination. It is wrapped as an UnblockedDirectLink and given this folder as
                // listener, so later results reach onResult.
                Item copy = new UnblockedDirectLink(
                    this, link.toUpdate(
                    getKey(), destination));
                copy.addListener(this);
                result.add(copy);
            }
            return result;
        }
        return result;
    }

    public void onResult(SyncElement result,
        EventType state, Object object)
    {
        // Only ElementDeletedException payloads are handled, and the deleted id is looked up among
        // this folder's child entries.
        if (object instanceof ElementDeletedException) {
            try {
                ElementDeletedException e = (ElementDeletedException)object;
                ExtendedRecord2 link = getFolder().getChildEntry(e.getId());
                if (link != null) {
                    // seenItems is created on first use and holds each link key already handled,
                    // so a repeated notice for the same link does nothing.
                    if (seenItems == null) {
                        seenItems = new HashSet();
                    }
                    if (seenItems.add(link.getKey())) {
                        boolean deleted = false;
                        try {
                            super.executeAction(
                                new ElementKey[0],
                                new ExtendedRecord2[] { link },
                                DeleteMode.DIRECT,
                                Clock2.getSyncedTime());
                            deleted = true;
                        }
                        finally {
                            // If executeAction throws, the key is removed again so that a later
                            // notice can retry.
                            if (!deleted) {
                                seenItems.remove(link.getKey());
                            }
                        }
                    }
                }
            }
            catch (CacheException e) {
            }
            catch (InterruptedException e) {
                // The interrupt flag is restored; cache and item failures are ignored.
                Thread.currentThread().interrupt();
            }
            catch (ItemException e) {
            }
        }
    }

    /**
     * For the root folder, first processes the children of each item, then
     * the items themselves.
     */
    @Override
    @lombok.SneakyThrows // as the Folder2.processItems it overrides
    public Transaction2 processItems(TaskMonitor feedback,
        DeleteMode mode, long itemCount, boolean keepStructure, List items) throws ItemException
    {
        // Only DIRECT mode is expected, and this is checked only when assertions are enabled.
        assert mode == DeleteMode.DIRECT;
        if (isRootFolder()) {
            for (Iterator i = items.iterator(); i.hasNext(); ) {
                Item item = (Item)(i.next());                    
                // Each item of the root must resolve to a GroupItemsFolder. getChildAt(0) is
                // called before its children are read, and the child's items are processed before
                // the root's.
                GroupItemsFolder folder =
                    (GroupItemsFolder)(item.resolveNode());
                folder.getChildAt(0);
                folder.processItems(feedback, mode, itemCount,
                    keepStructure, folder.getChildren(true));
            }
        }
        return super.processItems(
            feedback, mode, itemCount, keepStructure, items);
    }

    @Override
    public Transaction2 commitPendingIds(boolean onUI)
    {
        throw new StoreException2();
    }

    @Override
    public void watch(Set expected, Set loaded)
    {
    }

    @Override
    public HomeContainerType getContainerType()
    {
        return isRootFolder() ? HomeContainerType.POSTED_GROUP_ROOT :
            HomeContainerType.POSTED_GROUP_ITEMS;
    }

    @Override
    public String getActionLabel(Permission access)
    {
        return "You cannot insert items here";
    }

    @Override
    public ViewType getDefaultView()
    {
        return ViewType.MY_FILES_FOLDER;
    }

    @Override
    public ViewType createView(Perspective container)
    {
        return ViewType.MY_FILES_FOLDER;
    }

    @Override
    public Visibility getVisibility()
    {
        return Visibility.PRIVATE;
    }

    @Override
    public ActivateAccessCommand createFileView(ElementKey description)
    {
        throw new DataException();
    }

    @Override
    public synchronized void resetPendingIds()
    {
        throw new DataException();
    }

    @Override
    public LockedMoveCommand createSharedView()
    {
        throw new DataException();
    }

    @Override
    public void addPendingId(SecurableItem data)
    {
        throw new DataException();
    }

    @Override
    public Transaction2 createLinkView()
    {
        throw new DataException();
    }

    @Override
    public void publishFolder()
    {
    }

    @Override
    public Transaction2 createOtherLinkView()
    {
        throw new DataException();
    }

    @Override
    public void loadChildFrom(Name origin, ConvertOptions versioning,
        int maxRows, PreviewOption thumbnails, boolean includeSystem,
        TaskMonitor feedback)
    {
        throw new DataException();
    }

    @Override    
    public String getRootName()
    {
        throw new DataException();
    }

    @Override
    protected Transaction2 copyItems(DefaultConflictHandler handler, TaskMonitor feedback,
        Name[] roles, Item... items)
    {
        throw new DataException();
    }

    @Override
    protected Transaction2 moveItemsTo(Folder2 destination,
        DefaultConflictHandler handler, Name[] roles, Item... items)
    {
        throw new DataException();
    }

    @Override
    public boolean isSystemItem()
    {
        return false;
    }

    @Override
    public boolean isDeletable()
    {
        return false;
    }

    @Override
    public Transaction2 transferItemsTo(DefaultConflictHandler handler,
        DropType mode, TaskMonitor feedback, Name[] roles, Item[] items)
    {
        throw new DataException();
    }

    @Override
    public LinkedFolder getNode()
    {
        return getFolder();
    }

    @Override
    public RemoteFolder getChildNamed(String path)
    {
        return createSubfolder(path);
    }

    private HashSet seenItems;
}
