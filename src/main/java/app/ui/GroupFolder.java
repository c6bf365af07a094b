/*
 * Wraps a GroupElement entity and handles group membership: joining, leaving, invitations,
 * permissions and the lists of members' entries shown to the user. Most methods branch on whether
 * the group is group-backed. New groups read members from the group engine and its encrypted page
 * lists; older ones go through the member folder returned by getMemberFolder. Entry listing rests
 * on collectMembers, which walks a member's pages, decrypts key ids with a cipher derived from the
 * group key and wraps each as a WrappedItem with a RelationValue listener. getSections,
 * addMemberFolders, getMemberEntries and getFirstMember build on it. Changes are made by creating
 * action objects and calling watch; several first pass requireNewGroup.
 */
package app.ui;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import lombok.SneakyThrows;

/**
 * Represents a group.
 */
public class GroupFolder extends SecuredEntry
{
    public GroupFolder(KeyPair backup)
    {
        super(backup);
    }

    /**
     * Reads the entity through super because getEntity is overridden below to return this method's
     * result; calling the override here would recurse.
     */
    public GroupElement getGroup()
    {
        return (GroupElement)super.getEntity();
    }

    @Override
    public ContainerNode openEntryStream()
    {
        GroupElement group = getGroup();
        // The data container is the access-rights entry with tag 16, resolved as a child reference
        // of the group.
        ElementKey dataKey = group.getAccessRights().getByTag((byte)16);
        return (ContainerNode)ItemManager.getInstance().getChildRef(group, dataKey);
    }

    protected void addItem(EventType handler)
    {
        fireEvent(handler, null);
    }

    @Override
    public HomeContainerType getContainerType()
    {
        // The outcome depends on the root store's edit right and the role. Without the edit right
        // the result is UNKNOWN_GROUP. With it, only a role allowing both ADD_FILES and
        // INVITE_MEMBERS gives a type; every other role, and any ItemException, gives null.
        try {
            if (isGroupAdmin()) {
                GroupRole access = getPermissions();
                if (access.allows(Permission.ADD_FILES)) {
                    return access.allows(Permission.INVITE_MEMBERS) ?
                        HomeContainerType.JOINED_GROUP_WITH_INVITE_AND_ADD_RIGHTS : null;
                }
                return null;
            }
            return HomeContainerType.UNKNOWN_GROUP;
        }
        catch (ItemException e) {
            return null;
        }
    }

    @Override
    public Request getRestriction()
    {
        Restrictions access = getGroup().getRestriction();
        // A group without restrictions yields null instead of failing on the dereference.
        return (access == null) ? null : access.getRestriction();
    }

    public RemoteUser getGroupItem()
    {
        // The home name is used both as the parent and as the item key of the lookup.
        ElementKey id = getGroup().getHomeName();
        return (RemoteUser)ItemManager.getInstance().getItemRefForParent(
            id, id);
    }

    @Override
    public Visibility getVisibility() throws ItemException
    {
        // Public wins; otherwise isVisibleToUser picks SHARED_BY_PASSWORD over plain SHARED.
        if (isPublic()) {
            return Visibility.PUBLIC;
        }
        else {
            return isVisibleToUser() ? Visibility.SHARED_BY_PASSWORD :
                Visibility.SHARED;
        }
    }

    /**
     * Returns true if this group is blocked.
     */
    @Override
    public boolean isBlocked()
    {
        return getGroup().isBlocked();
    }

    /**
     * Returns true if the group has a link for the current user.
     */
    public boolean isMember()
    {
        // Any ItemException from the link check counts as not a member instead of reaching the
        // caller, so getCommentCount sees false.
        try {
          Undeclared.mayThrow(ItemException.class);
            return getGroup().hasLink();
        }
        catch (ItemException e) {
            return false;
        }
    }

    /**
     * Returns true if the group is joinable.
     */
    public boolean isJoinable()
    {
        return getGroup().isPubliclyVisible();
    }

    /**
     * Returns true unless the current user is the group admin.
     */
    @Override
    public boolean isShared() throws ItemException
    {
        // Negates isGroupAdmin, which is the root store's canEdit for this key; an ItemException
        // passes through.
        return !isGroupAdmin();
    }

    /**
     * Joins this group.
     * @param handler receives feedback about the request
     * @param description comment to attach to the join request
     */
    public void joinGroup(FailureReporter handler, String description)
        throws ItemException
    {
        // When the root store can already edit the group, nothing is sent and the handler, if any,
        // receives a null report at once.
        if (isGroupAdmin()) {
            if (handler != null)
                handler.report(null);
        }
        else {
            // Other users can join only new groups; older groups throw here before any request is
            // built.
            requireNewGroup();
            try {
                ExceptionFeedbackConverter typeMapper =
                    (handler == null) ? null :
                    new ExceptionFeedbackConverter(Messages2.getString(
                        "Error.MGroup.Join", getNameString()), handler);
                // A ready engine takes a request sent from the current root to this group; with
                // the group's password (its secret link's key) the user joins at once. Otherwise
                // the config service is asked, with a null converter when there is no handler.
                if (isInvitable()) {
                    SendRequest op = new SendRequest(getKey(),
                        ItemManager.getCurrentRoot().getKey(), description,
                        getGroup().getFolderData().getPasswordKey() != null);
                    if (handler != null) {
                        op.setFeedback(typeMapper);
                    }
                    // Feedback is attached before watch starts the operation.
                    op.watch();
                }
                else {
                    Services2.getConfig().requestJoin(typeMapper, getKey(),
                        description);
                }
            }
            catch (ElementException e) {
                // An ElementException from either path is rewrapped, so callers handle only
                // ItemException.
                throw new ItemException(e);
            }
        }
    }

    /**
     * Returns true if the group uses the new group system.
     */
    public boolean isNewGroup()
    {
        return getGroup().isGroupBacked();
    }

    /**
     * Returns true if the root store allows editing this group.
     */
    public boolean isGroupAdmin() throws ItemException
    {
        return ItemManager.getRootStore().canEdit(getKey());
    }

    /**
     * Returns true if the root store allows access to this group.
     */
    public boolean isOwnedBy() throws ItemException
    {
        return ItemManager.getRootStore().canAccess(getKey());
    }

    /**
     * Returns true if the current user is an admin of the group.
     */
    public boolean isOwner() throws ItemException
    {
        try {
            // Short-circuits, so the current member is looked up only when the root store can edit
            // the group.
            return (isGroupAdmin() && getGroup().getCurrentMember().isAdmin());
        }
        catch (ElementException e) {
            throw new ItemException(e);
        }
    }

    /**
     * Returns true if the current user is the only admin entry in the group.
     */
    public boolean isSoleAdmin() throws ItemException
    {
        // New groups decide from the current member. A non-admin gives false; an admin is sole
        // when countEntries is at most one, so 1 gives true and 2 gives false. Older groups ask
        // the member folder whether it holds a single item.
        if (isNewGroup()) {
            try {
                GroupMember key = getGroup().getCurrentMember();
                if (!key.isAdmin()) {
                    return false;
                }
                else {
                    return key.countEntries() <= 1;
                }
            }
            catch (ElementException e) {
                throw new ItemException(e);
            }
        }
        else {
            return getMemberFolder().isSingleItem();
        }
    }

    /**
     * Leaves this group.
     * @param handler Receives feedback about the status of the operation.
     */
    public void leaveGroup(FailureReporter handler, String title)
    {
        // Leaving is a MoveAction from the root store's folder keyed by this group. The handler is
        // wrapped so failures carry the localized leave message with the group's name.
        MoveAction op = new MoveAction(
            ItemManager.getRootStore().getFolder(), getKey());
        op.setDispatcher(new ExceptionFeedbackConverter(Messages2.getString(
            "Error.MGroup.Leave", getNameText()), handler));
        op.watch();
    }

    /**
     * Removes the group for its sole admin (RemoveGroupAction). No operation in the code erases a
     * group on the servers, so the admin leaves it (leaveGroup), which takes it out of the account
     * and leaves nobody to administer it; failures are reported to the facade.
     */
    public void delete(MainFacade facade)
    {
        leaveGroup(facade, getTitle());
    }

    /**
     * Returns the title of the group.
     */
    public String getTitle()
    {
        return getGroup().getLabel();
    }

    /**
     * Changes the group title if it differs from the current one.
     */
    public Transaction2 createFolder(String title) throws ErrorEvent, QuotaExceededException
    {
        // When the new title counts as equal under equalsIgnoreEmpty, no operation is created and
        // null is returned, so callers must accept a null transaction.
        if (!SystemUtil.equalsIgnoreEmpty(title, getTitle())) {
            return new SetTextOperation(
                getGroup(), title).watch();
        }
        return null;
    }

    public void submitEntries(Item[] items, String comment)
        throws ItemException, ErrorEvent, InterruptedException
    {
        // Only new groups accept submissions; older groups throw before any map is built.
        requireNewGroup();
        HashMap itemIds = new HashMap();
        HashMap resolvedIds = new HashMap();
        HashSet memberIds = new HashSet();
        for (int i = 0; i < items.length; i++) {
            Item item = items[i];
            // Every item must carry a RelationValue listener or this cast fails.
            RelationValue entry = (RelationValue)item.getListener();
            // If two items share a request id, the later item's values replace the earlier ones;
            // entry ids collapse in the set.
            itemIds.put(entry.getRequestId(), item.getId());
            resolvedIds.put(entry.getRequestId(), entry.getResolvedId());
            memberIds.add(entry.getEntryId());
        }
        try {
            // Public groups use PublicEntriesOp and others PrivateEntriesOp. Both block in
            // awaitCompletion, which is why InterruptedException is declared.
            if (isPublic()) {
                PublicEntriesOp op = new PublicEntriesOp(getKey(), itemIds,
                    resolvedIds, memberIds, comment);
                op.watch();
                op.awaitCompletion();
            }
            else {
                PrivateEntriesOp op = new PrivateEntriesOp(getKey(), itemIds,
                    resolvedIds, memberIds, comment);
                op.watch();
                op.awaitCompletion();
            }
        }
        catch (CacheException e) {
            // Cache failures are rewrapped as ErrorEvent.
            throw new ErrorEvent(e);
        }
    }

    public void requireNewGroup() throws ItemException
    {
        // Guard for operations the older group system cannot perform; the message includes the
        // key's description.
        if (!getGroup().isGroupBacked()) {
            throw new ItemException("This operation cannot be performed on old groups (founded before April 2008). The next time a group admin logs in, this group will be automatically converted to the new system. ("
                + getKey().describe() + ")");
        }
    }

    /**
     * Set the group to be open.
     */
    public void setOpen(boolean isVisible) throws ItemException
    {
        // These assertions check preconditions only when assertions are enabled; otherwise the
        // action is created regardless.
        assert isPublic();
        assert isNewGroup();
        new SetOpenAction(getGroup(), isVisible).watch();
    }

    /**
     * Set the indexed flag of a non-public group.
     */
    public void setRestricted(boolean isIndexed) throws ItemException
    {
        assert !isPublic();
        assert isNewGroup();
        // Same as setOpen but for non-public groups, through SetIndexedOp.
        new SetIndexedOp(
            getGroup(), isIndexed).watch();
    }

    /**
     * Updates the group's permissions.
     * @param name New name.
     * @param users Users to share with.
     * @param contacts Contacts to share with.
     * @param roles Role for each recipient.
     * @param password A password to share the group with.
     * @param membersVisible Set to false to hide group members from other
     *  members.
     */
    public void setPermissions(ElementKey name, ElementKey[] users,
        String[] contacts, GroupRole[] roles, Password password,
        boolean membersVisible) throws ItemException
    {
        requireNewGroup();
        // Only for new groups; the recipients, roles, name, password and member visibility all go
        // into one ManageAccessAction.
        new ManageAccessAction(getGroup(),
            users, contacts, roles, name, password,
            membersVisible).watch();
    }

    /**
     * Shares this group with the specified users.
     */
    public void shareWith(ElementListListener handler, ElementKey[] users)
        throws ItemException
    {
        try {
            // Sends the group's link entry to the listed users through the config service's task
            // queue, and the handler receives the list result.
            Services2.getConfig().getTaskQueue().sendElementList(handler,
                users, getGroup().getLinkEntry());
        }
        catch (ElementException e) {
            throw new ItemException(e);
        }
    }

    @Override
    public UserRoot getRootFolder()
    {
        return ItemManager.getRootStore();
    }

    /**
     * Invites a user to this group.
     * @param id The recipient.
     */
    public void invite(FailureReporter handler, ElementKey id,
        String comment) throws ItemException
    {
        requireNewGroup();
        SendRequest op = new SendRequest(
            getKey(), id, comment);
        // Unlike joinGroup, the converter here carries no group-specific message, and no converter
        // is attached when there is no handler.
        if (handler != null) {
            op.setFeedback(new ExceptionFeedbackConverter(handler));
        }
        op.watch();
    }

    /**
     * Invites a user to this group; the link is not used.
     * @param id See {@link #invite(FailureReporter,ElementKey,String)}
     */
    @Override
    public void addEntry(FailureReporter handler, Relation link,
        ElementKey id, String comment) throws ItemException
    {
        invite(handler, id, comment);
    }

    /**
     * Returns the entry for the group's owner.
     */
    public GroupMember getOwnerEntry() throws ItemException
    {
        try {
            // New groups take the group's default key with a false flag; older groups take the
            // root node of the member folder.
            if (isNewGroup()) {
                return getGroup().getDefaultKey(false);
            }
            else {
                return getMemberFolder().getRootNode();
            }
        }
        catch (ElementException e) {
            throw new ItemException(e);
        }
    }

    /**
     * Returns the member entry for a user.
     * @param id The ID used for old groups.
     * @param userId The ID used for new groups.
     */
    public GroupMember getMemberEntry(ElementKey id, ElementKey userId)
        throws ItemException
    {
        try {
            // Only one of the two ids is read, depending on the kind of group.
            if (isNewGroup()) {
                return getGroup().getKeyFor(userId, false);
            }
            else {
                return getMemberFolder().getFolder().getMember(id);
            }
        }
        catch (ElementException e) {
            throw new ItemException(e);
        }
    }

    /**
     * Returns the members of the group.
     */
    public Collection getMembers() throws ItemException
    {
        // Checks isGroupBacked directly, the same test as isNewGroup. New groups list the engine's
        // members; older groups list the member folder's children.
        if (getGroup().isGroupBacked()) {
            return getGroup().getEngine().getMembers();
        }
        else {
            return getMemberFolder().getChildren();
        }
    }

    /**
     * Moves an entry to another member. This only works for new groups.
     */
    public void addMember(Item item, GroupMember member)
        throws ItemException, InterruptedException
    {
        requireNewGroup();
        RelationValue entry = (RelationValue)item.getListener();
        // Nothing happens when the entry already belongs to the target member, judged by comparing
        // its entry id with the member's key. Otherwise MembershipTransferOp moves the item, with
        // its resolved and request ids, from the old member to the new one.
        if (!entry.getEntryId().equals(member.getKey())) {
            Transaction2 update = new MembershipTransferOp(
                getKey(), item.getId(),
                entry.getResolvedId(), entry.getRequestId(),
                entry.getEntryId(), member);
            update.watch();
        }
    }

    /**
     * Returns the number of entries as text, or a placeholder where the
     * number is not known.
     */
    public String getMemberCountText() throws ItemException
    {
        GroupElement group = getGroup();
        // There are three outcomes. A loaded engine, for a group whose id is not SPECIAL_TWO,
        // gives the number from getMemberCount. Any other group-backed group gives the localized
        // many text. An older group gives a question mark.
        if (group.isGroupBacked()) {
            GroupEngine engine = group.getEngine();
            if (engine.isLoaded() && !group.getId().equals(
                ElementKey.SPECIAL_TWO))
            {
                return Integer.toString(getMemberCount());
            }
            else {
                return Messages2.getString("MGroup.many");
            }
        }
        else {
            return "?";
        }
    }

    /**
     * Returns the entries of all members of the group.
     */
    public Collection getMemberEntries() throws ItemException
    {
        // For each member, primary entries are collected first and then the others. Each call gets
        // its own zero skip counter and the 100000 limit. The limit is checked against the whole
        // set, so the cap applies to all members together. An ItemException drops only the pass it
        // came from.
        HashSet entries = new HashSet();
        if (isNewGroup()) {
            Collection members = getMembers();
            Iterator i = members.iterator();
            while (i.hasNext()) {
                GroupMember member = (GroupMember)(i.next());
                try {
                    collectMembers(this, entries,
                        member.getKey(), new int[1], 100000, true);
                }
                catch (ItemException e) { }
                try {
                    collectMembers(this, entries,
                        member.getKey(), new int[1], 100000, false);
                }
                catch (ItemException e) { }
            }
            return entries;
        }
        else {
            // Older groups wrap every key from the member folder as a WrappedItem.
            Collection ids = getMemberFolder().getFolder().collectAllKeys();
            Iterator i = ids.iterator();
            while (i.hasNext()) {
                ElementKey id = (ElementKey)(i.next());
                entries.add(new WrappedItem(this, id));
            }
            return entries;
        }
    }

    /**
     * Returns the primary entries of the admins, or the first entry of an
     * old group.
     */
    public Collection getFirstMember() throws ItemException
    {
        ArrayList entries = new ArrayList();
        if (isNewGroup()) {
            // Only admins contribute, and only their primary entries; a member whose collection
            // fails is skipped.
            Collection members = getMembers();
            Iterator i = members.iterator();
            while (i.hasNext()) {
                GroupMember member = (GroupMember)(i.next());
                if (member.isAdmin()) {
                    try {
                        collectMembers(this, entries,
                            member.getKey(), new int[1], 100000, true);
                    }
                    catch (ItemException e) { }
                }
            }
            return entries;
        }
        else {
            // Older groups return the first collected key wrapped, or an empty list when there are
            // none.
            ElementKey[] ids = (ElementKey[]) getMemberFolder().getFolder().collectAllKeys().toArray(new ElementKey[0]);
            if (ids.length > 0) {
                entries.add(new WrappedItem(this, ids[0]));
            }
            return entries;
        }
    }

    public int getMemberCount() throws ItemException
    {
        GroupElement group = getGroup();
        int count = 0;
        // Sums each member's page-list total. The result is 0 for older groups, an unloaded engine
        // or the SPECIAL_TWO group, the same cases in which getMemberCountText shows placeholder
        // text.
        if (group.isGroupBacked()) {
            GroupEngine engine = group.getEngine();
            if (engine.isLoaded() && !group.getId().equals(
                ElementKey.SPECIAL_TWO))
            {
                for (Iterator i = getMembers().iterator(); i.hasNext(); ) {
                    GroupMember member = (GroupMember)(i.next());
                    count += member.getPageList().totalCount();
                }
            }
        }
        return count;
    }

    public GroupMember getMember(ElementKey id)
    {
        return getGroup().getEngine().getMember(id);
    }

    public boolean isFull()
    {
        return getGroup().getEngine().isFull();
    }

    /**
     * Returns true if any member's entries resolve to the given item.
     */
    protected boolean containsItem(RemoteUser item) throws ItemException
    {
        for (Iterator i = getMembers().iterator(); i.hasNext(); ) {
            GroupMember member = (GroupMember)(i.next());
            try {
                // A failure loading a page or deriving the cipher abandons only this member, so
                // the result is false unless some member matches.
                PageList pages = member.getPageList();
                ElementKey pageId = pages.getLastPage();
                Key2 cipher = pages.deriveKey(getGroup().ensureKey());
                KeyChain page;
                // The walk goes from the last page through getFirstId until it is null, unlike
                // collectMembers, which stops on isFirst.
                for (; pageId != null; pageId = page.getFirstId()) {
                    page = (KeyChain)getGroup().getStore().load(null,
                        new KeyPair(getKey(), pageId));
                    KeyEntry[] links = page.getKeys();
                    for (int j = 0; j < links.length; j++) {
                        try {
                            // Each key entry is decrypted with the cipher derived from the group
                            // key and compared with the item's key; an entry that fails to decrypt
                            // is skipped.
                            if (links[j].decryptKeyId(cipher).equals(item.getKey())) {
                                return true;
                            }
                        }
                        catch (ProtocolException3 e) { }
                    }
                }
            }
            catch (ProtocolException3 | ElementException e) { }
        }
        return false;
    }

    /**
     * Adds the entries of a member to the collection, walking its pages from
     * the last one back to the first.
     * @param skip number of matching entries still to skip
     * @param limit maximum size of the collection
     * @param primary which kind of entries to collect
     * @return true if more entries were found than fit within the limit
     */
    public boolean collectMembers(ContainerProvider container, Collection entries,
        ElementKey memberId, int[] skip, int limit, boolean primary)
        throws ItemException
    {
        try {
            // skip is a one-element array, so the remaining count carries over between calls that
            // share it. Example with skip {2} and limit 10: the first two entries whose delivered
            // flag matches primary are passed over. The following matches are added until the
            // collection holds 10, and the next match after that sets limited.
            GroupMember member = getGroup().getEngine().getMember(memberId);
            PageList pages = member.getPageList();
            ElementKey pageId = pages.getLastPage();
            Key2 cipher = pages.deriveKey(getGroup().ensureKey());
            boolean limited = false;
            boolean done = false;
            // Pages load one at a time, starting from the last; the walk ends after the page
            // reporting isFirst, or once limited is set.
            while (!limited && !done) {
                try {
                    KeyChain page = (KeyChain)getGroup().getStore().load(
                        null, new KeyPair(getKey(), pageId));
                    KeyEntry[] links = page.getKeys();
                    int failed = 0;
                    // While limited is false, the loop keeps going even at the limit so that the
                    // next match can set it; once set, the loop stops at the limit.
                    for (int i = 0; i < links.length &&
                        (entries.size() < limit || !limited); i++)
                    {
                        // Entries whose delivered flag differs from primary are neither skipped
                        // nor counted.
                        if (links[i].isDelivered() == primary) {
                            if (skip[0] > 0) {
                                skip[0]--;
                            }
                            else if (entries.size() < limit) {
                                try {
                                    WrappedItem item = new WrappedItem(container,
                                        links[i].decryptKeyId(cipher));
                                    // The listener ties the item to its member, page and key
                                    // entry; submitEntries and addMember read it back as a
                                    // RelationValue.
                                    item.setListener(new RelationValue(
                                        (RemoteUser)item.resolveNode(), member,
                                        page.getKey(), links[i]));
                                    entries.add(item);
                                    // failed marks an earlier decrypt failure on this page. The
                                    // first successful add after such a failure sets the instance
                                    // flag, even when the user is not an owner, so at most one
                                    // GroupMemberRepairOp starts per instance, and only for
                                    // owners.
                                    if (failed != 0 && !hasNotifiedOverflow) {
                                        hasNotifiedOverflow = true;
                                        if (isOwner()) {
                                            new GroupMemberRepairOp(getGroup(),
                                                memberId).watch();
                                        }
                                    }
                                }
                                catch (ProtocolException3 e) {
                                    failed = 1;
                                }
                            }
                            else {
                                limited = true;
                            }
                        }
                    }
                    // The next page comes from getFirstId, and done is taken from the page just
                    // read.
                    pageId = page.getFirstId();
                    done = page.isFirst();
                }
                catch (ElementException e) {
                    // A page that fails to load ends the walk and reports true, as if more entries
                    // remained.
                    return true;
                }
            }
            return limited;
        }
        catch (ElementException e) {
            throw new ItemException(e);
        }
        catch (ProtocolException3 e) {
            // A ProtocolException3 raised outside the per-entry catch is rethrown as
            // StoreException2.
            throw new StoreException2(e);
        }
    }

    public boolean isInvitable()
    {
        // Only group-backed groups with a ready engine qualify; joinGroup uses this to choose
        // SendRequest over the config service.
        if (getGroup().isGroupBacked()) {
            return getGroup().isEngineReady();
        }
        else {
            return false;
        }
    }

    public boolean isGroupManaged() throws ItemException
    {
        return getGroup().isManaged();
    }

    @Override
    public boolean isAccessControlled() throws ItemException
    {
        return isGroupManaged();
    }

    @Override
    protected Transaction2 receiveLinks(DefaultConflictHandler handler,
        TaskMonitor monitor, ExtendedRecord2[] links)
        throws ItemException, ErrorEvent
    {
        try {
            GroupRole access = getPermissions();
            // EDIT_ELEMENT takes precedence over ADD_LINKS. With neither, a ErrorEvent is
            // thrown.
            if (access.allows(Permission.EDIT_ELEMENT)) {
                return new AddItemsAction(handler, getGroup(), links).watch();
            }
            else if (access.allows(Permission.ADD_LINKS)) {
                return new CreateLinksAction(handler, getGroup(), links).watch();
            }
            else {
                throw new ErrorEvent(
                    Messages2.getString("Error.MGroup.NoWriteAccess"));
            }
        }
        catch (ElementException e) {
            throw new ItemException(e);
        }
    }

    private FolderNode getMemberFolder() throws ItemException
    {
        if (!isNewGroup()) {
            // Valid only for older groups, where the folder is resolved under the owner key by the
            // owner name; new groups get an ItemException without a message.
            ElementKey listId = getGroup().getOwnerName();
            return (FolderNode)ItemManager.getInstance().
                getItemRefForParent(getOwnerKey(), listId);
        }
        else {
            throw new ItemException();
        }
    }

    @Override
    public ViewType createView(Perspective container)
    {
        return ViewType.GROUPS_GROUP;
    }

    @Override
    public ViewType getDefaultView()
    {
        return ViewType.GROUPS_GROUP;
    }

    /**
     * Returns the child groups shown for this group: the files first, then
     * the member entries.
     */
    @Override
    public FileGroup[] getSections(boolean includeSystem)
        throws ItemException, SourceException
    {
        // activate runs first; without a link for the current user a SourceException is thrown.
        activate();
        if (getGroup().hasLink()) {
            FileGroup items = new FileGroup(
                Messages2.getString("MGroup.Files", getNameString()),
                getChildren(includeSystem), true);
            if (isNewGroup()) {
                ArrayList folders = new ArrayList();
                folders.add(items);
                // Pending member requests are added when there are any; a denied lookup just
                // leaves them out.
                try {
                    FileGroup pendingSubfolder =
                        new RelationHandler().getMemberRequests(
                        this, getKey());
                    if (pendingSubfolder != null) {
                        folders.add(pendingSubfolder);
                    }
                }
                catch (AccessDeniedException e) { }
                final int LIMIT = 10;
                // Primary entries go through addMemberFolders with a limit of 10. Then the
                // secondary entries of every member not counted as large are gathered into one
                // list.
                addMemberFolders(folders, LIMIT);
                ArrayList members = new ArrayList();
                boolean limited = false;
                for (Iterator i = getMembers().iterator(); i.hasNext(); ) {
                    GroupMember member = (GroupMember)(i.next());
                    if (!isLargeMember(member)) {
                        // All members fill the same list and the limit is checked against its
                        // size, so at most 10 secondary entries appear; limited is true if any
                        // member had more.
                        limited |= collectMembers(this, members, member.getKey(), new int[1], LIMIT, false);
                    }
                }
                if (members.size() > 0) {
                    if (limited) {
                        // When the list was cut off, the GroupMembersFolder carries the sum of
                        // secondary counts over all members, large ones included.
                        int totalCount = 0;
                        for (Iterator i = getMembers().iterator(); i.hasNext(); ) {
                            GroupMember member = (GroupMember)(i.next());
                            totalCount += member.getPageList().getSecondaryCount();
                        }
                        folders.add(new GroupMembersFolder(this,
                            Messages2.getString("MGroup.2"), members, true, totalCount));
                    }
                    else {
                        folders.add(new FileGroup(Messages2.getString("MGroup.2"),
                            members, true));
                    }
                }
                return (FileGroup[])folders.toArray(new FileGroup[folders.size()]);
            }
            else {
                ArrayList entries = new ArrayList();
                ArrayList pending = new ArrayList();
                try {
                    // A failure leaves both lists empty, and the three groups are still returned.
                    getMemberFolder().loadItems(entries, pending);
                }
                catch (ItemException e) { }
                FileGroup members = new FileGroup(Messages2.getString(
                    "MGroup.Members", getNameString()), entries, true);
                FileGroup pendingList = new FileGroup(
                    Messages2.getString("MGroup.2"), pending, true);
                return new FileGroup[] { items, members, pendingList };
            }
        }
        else {
            throw new SourceException(this);
        }
    }

    private void addMemberFolders(ArrayList folders, int LIMIT)
        throws ItemException
    {
        // totalCount adds one for each member that had more entries than fit, so exceeding LIMIT
        // signals overflow. With LIMIT 10, members with 4 and 7 entries give 11 and are split into
        // per-member folders; members with 3 and 5 give 8 and share one list.
        int totalCount = 0;
        boolean limited = false;
        HashMap memberMap = new HashMap();
        for (Iterator i = getMembers().iterator(); i.hasNext(); ) {
            GroupMember member = (GroupMember)(i.next());
            ArrayList entries = new ArrayList();
            // Each member gets its own list here, so the limit applies per member, unlike the
            // secondary pass in getSections.
            limited = collectMembers(this, entries, member.getKey(), new int[1], LIMIT, true);
            totalCount += entries.size();
            if (limited) {
                totalCount++;
            }
            memberMap.put(member.getKey(), entries);
        }
        if (totalCount > LIMIT) {
            // Too many to display in one list, so show in separate folders.
            GroupElement groupEntry = getGroup();
            GroupEngine engine = groupEntry.getEngine();
            // Per-member folders follow the engine's sorted order and skip members without primary
            // entries. Every member in that order must have a list in the map from the loop above.
            Iterator i = engine.getSortedMembers().iterator();
            while (i.hasNext()) {
                GroupMember member = (GroupMember)(i.next());
                ArrayList entries = (ArrayList)memberMap.get(member.getKey());
                if (entries.size() > 0) {
                    // The same list is passed both as the items and as memberFiles, which
                    // GroupMemberFolder compares with the member's primary count.
                    folders.add(new GroupMemberFolder(this,
                        member.getName(), entries, true, false,
                        member, entries));
                }
            }
        }
        else {
            ArrayList allEntries = new ArrayList(totalCount);
            // The combined list follows the HashMap's iteration order, so the order of members is
            // not fixed.
            for (Iterator i = memberMap.values().iterator(); i.hasNext(); ) {
                ArrayList entries = (ArrayList)(i.next());
                allEntries.addAll(entries);
            }
            folders.add(new FileGroup(Messages2.getString("MGroup.Members",
                getNameString()), allEntries, true));
        }
    }

    private boolean isLargeMember(GroupMember member)
    {
        // True only for a member whose owner key is SPECIAL_TWO and whose page list holds more
        // than 100 entries: 101 qualifies, 100 does not.
        return member.getOwnerKey().equals(ElementKey.SPECIAL_TWO) &&
            member.getPageList().totalCount() > 100;
    }

    /**
     * Subscribes to this group.
     * @param handler Used to receive feedback about the status of operations.
     */
    public void subscribe(FailureReporter handler) throws ItemException
    {
        try {
            App.getStore().applyChange(handler, getGroup());
        }
        catch (ElementException e) {
            throw new ItemException(e);
        }
    }

    @Override
    public Password getParentPath() throws ItemException
    {
        return getGroup().getFolderData().getPasswordKey();
    }

    /**
     * Returns the path of the folder.
     */
    public String getPath() throws ItemException, InterruptedException
    {
        return buildPathUrl(true);
    }

    @Override
    public boolean isReadOnly() throws ItemException
    {
        // Read-only when public or shared with the current user.
        return (isPublic() || isSharedWithMe());
    }

    @Override
    public int getCommentCount() throws ItemException
    {
        // Returns 0 when the current user is not a member.
        return (isMember()) ? super.getCommentCount() : 0;
    }

    @Override
    public String getActionLabel(Permission access)
    {
        return Messages2.getString("MFolder.4");
    }

    @Override
    public ElementKey[] getMemberKeys()
    {
        // Groups report no member keys through this method.
        return new ElementKey[0];    
    }

    @Override
    public String getSubtitle()
    {
        try {
            // Users who can edit see their own member name, others the localized guest text; any
            // lookup failure gives null.
            if (isGroupAdmin()) {
                GroupMember key = getGroup().getCurrentMember();
                return (key == null) ? null : key.getName();
            }
            else {
                return Messages2.getString("MGroup.guest");
            }
        }
        catch (ItemException e) {
            return null;
        }
        catch (ElementException e) {
            return null;
        }
    }

    @Override
    public SecuredEntry getOwnerFolder()
    {
        return getGroupItem();
    }

    @Override
    public byte getKind()
    {
        return 6;
    }

    @Override
    @SneakyThrows
    public AccessControl getAccessControl()
    {
        // Unmanaged groups use the current root's access control. SneakyThrows lets the
        // ItemException from isGroupManaged pass without being declared.
        if (isGroupManaged()) {
            return super.getAccessControl();
        }
        else {
            return ItemManager.getCurrentRoot().getAccessControl();
        }
    }

    @Override
    public AbstractNode getEntity()
    {
        return getGroup();
    }
    
    @Override
    public boolean isVisibleToUser() throws ItemException
    {
        return super.isVisibleToUser();
    }

    @Override
    public boolean contains(ElementKey file)
    {
        assert false; 
        return false;
    }

    /**
     * Set once a repair of a member's entries has been requested.
     */
    private boolean hasNotifiedOverflow = false;

    /**
     * Gives GroupMemberFolder access to isLargeMember.
     */
    static boolean isLargeMemberOf(GroupFolder folder,
        GroupMember member)
    {
        return folder.isLargeMember(member);
    }
}
