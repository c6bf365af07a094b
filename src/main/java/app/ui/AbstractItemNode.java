package app.ui;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.Collection;

import lombok.SneakyThrows;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * An AbstractItemNode represents a file or folder backed by an ItemNode.<p>
 * @see ItemNode
 */
public abstract class AbstractItemNode extends SyncElement implements EntityInfo {

  private static final Logger log = LoggerFactory.getLogger(AbstractItemNode.class);

  /**
   * Cached subscription state: -1 unknown, 0 not subscribed, 1 subscribed
   */
  private byte shareCache = -1;

  /**
   * Read once into a local by each user below, so the null check and the call see the same
   * reference even if another thread assigns the field in between.
   */
  private volatile TransferStatus stateHolder;

  /**
   * Constructor
   *
   * @param info a KeyPair defining the node
   */
  public AbstractItemNode(KeyPair info) {
    super(info);
    
    // Created eagerly here. The no-arg constructor leaves it null until the first updateTransfer
    // call.
    this.stateHolder = TransferStatus.forNode(this);
  }
  
  /**
   * Constructor without a node
   */
  public AbstractItemNode() {
    // stateHolder stays null, so isRoot and isReadOnly report false and getStatus returns null
    // until updateTransfer runs.
    super();
  }

  /**
   * Get the ItemNode for this file.
   *
   * @return the ItemNode of this file
   */
  public ItemNode getItemNode() {
    // Goes through super because getElement is overridden below to call this method; calling
    // this.getElement here would recurse.
    return (ItemNode) super.getElement();
  }

  /**
   * Fetches the element and, for a node with children, waits up to timeoutMillis for them to
   * load. Running out of time is an ItemException.
   */
  public void awaitLoaded(int timeoutMillis) throws ItemException {
    ItemNode node = getItemNode();
    if (node instanceof AbstractNode) {
      try {
        ((AbstractNode) node).loadWithDepth(timeoutMillis);
      } catch (WaitTimeoutException e) {
        throw new ItemException(e);
      }
    }
  }

  /**
   * Fetches of the element go through a matcher that unlocks it with the link's payload key; a
   * link without one attaches no matcher.
   */
  public void attachLink(Link6 link) {
    final Key2 payload = link.getPayload();
    attachMatcher(payload == null ? null : new ElementMatcher() {
      public boolean matches(ElementKey key) {
        return true;
      }

      public void process(Element2 element) throws ElementSecurityException {
        element.unlockWith(payload);
      }
    });
  }

  public Name getNameObject() throws ItemException {
      Name name = getItemNode().schema();

      // Checked only when assertions are enabled. Otherwise a null name is returned and callers
      // fail on first use.
      assert (name != null) : ("name of " + getKey() + ", " + getOwnerKey() + " was null");

    return name;
  }

  public String getNameText() {
      try {
          return getNameObject().getName();
      } catch (ItemException e) {
          // Placeholder text shown when the name cannot be read.
          return "...";
      }
  }

  /**
   * Check if this ItemRef is in the location specified by the given parent ref
   *
   * @param location the location to test
   * @return true if the location matches
   */
  public boolean matchesLocation(Folder2 location) throws ItemException, InterruptedException {
    if (location.getOwnerKey().equals(getOwnerKey())) {
      // A direct hit needs both the owner key and the location key to match.
      if (getLocation().equals(location.getKey())) {
        return true;
      } else {
        // The location may also match its facaded parent location
        Folder2 parentItem = getAccessInfo();
        parentItem.getChildAt(0);
        // Otherwise the check repeats on the access-info folder, walking upward until a location
        // matches or the owner keys differ.
        return parentItem.matchesLocation(location);
      }
    }

    // No match
    return false;
  }

  /**
   * Order matters: the trashed checks run before the MOVE_TO_BIN to DIRECT conversion, so a
   * trashed item never reaches it. Examples: DIRECT on a trashed item becomes REMOVE_FROM_BIN, and
   * REMOVE_FROM_BIN on an untrashed item becomes NONE.
   */
  public DeleteMode adjustOperation(DeleteMode mode) throws ItemException {
    if (mode == DeleteMode.DIRECT && isTrashed()) {
      return DeleteMode.REMOVE_FROM_BIN;
    }

    if (mode == DeleteMode.MOVE_TO_BIN && isTrashed()) {
      return DeleteMode.NONE;
    }

    if (mode == DeleteMode.MOVE_TO_BIN && !isParentTrashed()) {
      return DeleteMode.DIRECT;
    }

    if (mode == DeleteMode.REMOVE_FROM_BIN && !isTrashed()) {
      return DeleteMode.NONE;
    }

    return mode;
  }

  /**
   * Check the parent entry of this node.
   *
   * @return the result of the parent's check
   */
  public boolean isParentTrashed() throws ItemException {
    SecuredEntry parent = getSecuredEntry();
    return parent.canWrite();
  }

  /**
   * Find the password of the access info
   *
   * @return the Password object
   */
  public Password getParentPath() throws ItemException {
    return getAccessInfo().getParentPath();
  }

  /**
   * Check whether the item is read-only for this user.
   */
  public boolean isReadOnlyItem() {
    return getItemNode().isRestrictedAccess();
  }

  /**
   * The base class always reports false.
   */
  public boolean isSynchronized() throws ItemException {
    return false;

  }

  /**
   * Receive events from the ItemNode. This may be overriden in derived classes but base implementations should first be called.
   *
   * @param sender the originator of the event
   * @param type   the type of the event
   * @param state  additional data related to the event
   */
  @Override
  public void onEvent(Element2 sender, EventType type, Object state) throws ItemException {
    if (type == EventType.STATS_UPDATE) {
      // Drops the cached subscription state so the next isSubscribed call queries the registry
      // again.
      shareCache = -1;
    }

    // Runs after the cache reset, so listeners reached from the base class see the cleared state.
    super.onEvent(sender, type, state);
  }

  /**
   * Gets the current transfer status holder of the item.
   *
   * @return the current status
   */
    public final EntryCollection getStatus() {
        // May be null for nodes built with the no-arg constructor until updateTransfer has run.
        return stateHolder;
    }

    /**
     * Called when the transfer state of the item may have changed.
     *
     * @param queue    the TransferQueue performing the transfer
     * @param transfer the Transfer related to the item
     */
    public final void updateTransfer(TransferList queue, ReadStream transfer) {
        // Have we got a snapshot holder?
        TransferStatus stateHolder = this.stateHolder;
        // On the first call the holder is only created. This queue and transfer are not passed to
        // update, but the event below still fires.
        if (stateHolder == null) {
            this.stateHolder = TransferStatus.forNode(this);
        } else {
            stateHolder.replaceGroup(queue, transfer);
        }

        // Notify the state change so that any server side UI components can respond
        fireEvent(EventType.TRANSFER_STATE, transfer);
    }

  /**
   * Fires the same event as updateTransfer without touching the status holder.
   */
  public void notifyTransfer(ReadStream transfer) {
    // Notify the state change so that any server side UI components can respond
    fireEvent(EventType.TRANSFER_STATE, transfer);
  }

  /**
   * Check whether this item is at the root of a sync session
   *
   * @return true if the status contains the root flag
   */
  public final boolean isRoot() {
    TransferStatus stateHolder = this.stateHolder;
    if (stateHolder == null) {
      return false;
    } else {
      // Reads the local copy, not the field, so the value checked for null is the one used.
      return stateHolder.isRoot();
    }
  }

  /** True while the status holder has an upload slot filled. */
  public boolean isUploading() {
    TransferStatus stateHolder = this.stateHolder;
    return stateHolder != null && stateHolder.isReadOnly();
  }

  /** True while the status holder has a download slot filled. */
  public boolean isDownloading() {
    TransferStatus stateHolder = this.stateHolder;
    return stateHolder != null && stateHolder.isRoot();
  }

  /**
   * Check whether the item is read only
   *
   * @return true if the status contains the read-only flag
   */
  public boolean isReadOnly() throws ItemException {
    TransferStatus stateHolder = this.stateHolder;
    if (stateHolder == null) {
      return false;
    } else {
      return stateHolder.isReadOnly();
    }
  }

  /**
   * Get the associated backup configuration
   *
   * @return the BackupConfig object
   */
  public BackupConfig getBackupConfig() throws ItemException {
    return getAccessInfo().getBackupConfig();
  }

  /**
   * Get the associated sync folder
   *
   * @return the SyncFolder of the access info
   */
  public SyncFolder getSyncFolder() throws InterruptedException, ElementException, ItemException {
    return getAccessInfo().getSyncFolder();
  }

  /**
   * Returns the download url for the item without a password
   *
   * @return the URL
   * @throws ItemException if the path is not available
   */
  public String getUrl() throws ItemException {
    return buildUrl(false);
  }

  /**
   * Returns the base download url. The password can be included optionally if the item is not public.
   *
   * @param includePath true to include the password when the item is not public
   * @return the download URL
   * @throws ItemException if the path is not available
   */
  public String buildUrl(boolean includePath) throws ItemException {
    // The password is added only when requested and the item is not public. isPublic is not
    // evaluated when includePath is false.
    return UrlBuilder.build("http", getUrlPath(), includePath && !isPublic() ? getParentPath() : null, useEncoding());
  }

  /**
   * Returns the download link. The password can be included optionally if the item is not public.
   *
   * @param includePath     true to include the password when the item is not public
   * @param useReadableForm true to convert the link to a form readable by the user
   * @return the default link
   * @throws ItemException if the path is not available
   */
  public String getLink(boolean includePath, boolean useReadableForm) throws ItemException {
    // Same rule as buildUrl, but relative and without a scheme.
    String link = UrlBuilder.buildRelative(getUrlPath(), includePath && !isPublic() ? getParentPath() : null, useEncoding());

    // Decide whether to reformat for user
    if (useReadableForm) {
      return formatDisplay(link);
    } else {
      return link;
    }
  }

  /**
   * Formats the link so that it can be used as is by the user
   *
   * @param link the encoded link
   * @return the displayable link
   */
  private String formatDisplay(String link) {
    // Only "%20" is decoded; other escapes stay. Example: "a%20b&c" becomes "a b&&c".
    return link.replace("%20", " ").replace("&", "&&");
  }

  /**
   * Build a URL from the default path.
   *
   * @param rootIndex true to include the password when the item is not public
   * @return the default path URL
   * @throws ItemException if the path is not available
   */
  public String buildPathUrl(boolean rootIndex) throws ItemException, InterruptedException {
    return UrlBuilder.buildRelative(getDefaultPath(), rootIndex && !isPublic() ? getParentPath() : null, useEncoding());
  }

  protected boolean useEncoding() throws ItemException {
    // Hidden items get encoded URLs.
    return isHidden();
  }

  /**
   * Build a URL from the default path and the supplied password.
   *
   * @param sharingPassword a password to include in the URL
   * @return the URL
   * @throws ItemException if the path is not available
   */
  public String buildPasswordUrl(Password sharingPassword) throws ItemException, InterruptedException {
    // Public items never carry a password. Otherwise the supplied password is used, falling back
    // to getParentPath when it is null.
    return UrlBuilder.buildRelative(getDefaultPath(), isPublic() ? null : (sharingPassword == null ? getParentPath() : sharingPassword), useEncoding());
  }

  /**
   * Build a URL from the current server path to this file and the supplied password.
   *
   * @param password the encoding password to use
   * @return the URL
   * @throws ItemException if the path is not available
   */
  public String buildUrlFor(Password password) throws ItemException {
    return UrlBuilder.buildRelative(getUrlPath(), password, useEncoding());
  }

  /**
   * Get the path to this file.
   *
   * @return the path spec without parent store
   * @throws ItemException if the path has not arrived yet
   */
  public Path getUrlPath() throws ItemException {
    // A new listener is registered on every call.
    PathCallback cb = new PathCallback(this);

    // Request the path; it may only arrive later
    getItemNode().addListener(cb);

    // Returns only if the path was delivered before this point. Otherwise it throws, and a later
    // arrival posts PATH_ARRIVED so callers can ask again.
    return cb.awaitPath();
  }

  public Path getDefaultPath() throws ItemException, InterruptedException {
    return getPath(false);
  }

  public Path getPath(boolean forServer) throws ItemException, InterruptedException {
    try {
      // Ensure available
      loadEntry(0);

      return getItemNode().getEntryShared(forServer);
    } catch (ElementException e) {
      throw new ItemException(e);
    }
  }

  public boolean isPublic() throws ItemException {
    try {
      return getItemNode().isPublic();
    } catch (ElementException e) {
      throw new ItemException(e);
    }
  }

  /**
   * Returns the name of the item, or the name of its owner if the item has none
   *
   * @return the name
   */
  public String getDisplayNameOrDefault() throws ItemException {
    Name nameFromStore = getItemNode().getParentRef();
    if (nameFromStore == null) {
      // With no name from the parent, falls back to the name registered for the creator key.
      return ItemManager.getInstance().getFolderRef(getItemNode().getEffectiveOwnerKey()).getNameString();
    } else {
      return nameFromStore.getName();
    }
  }

  /**
   * Check whether this item has been shared
   *
   * @return true if the access info is shared
   * @throws ItemException if the info is unavailable
   */
  public boolean isShared() throws ItemException {
    return getAccessInfo().isShared();
  }

  /**
   * Get the (case sensitive) tags that have been applied to this
   *
   * @return an array of searchable tags
   */
  public String[] getTags() {
    // Never returns null; a node without tags yields an empty array.
    String[] tags = ((String[]) null);
    SearchTerm[] terms = getItemNode().getTags();
    if (terms != null) {
      tags = new String[terms.length];

      for (int i = 0; i < terms.length; i++) {
        tags[i] = terms[i].getValue();
      }
    }

    if (tags == null) {
      tags = new String[0];
    }

    return tags;
  }

  /**
   * Gets a joined, readable conversion of the tags for this file. The tags are separated by a space.
   *
   * @return the readable tag string
   */
  public String getTagsText() {
    return joinTags(" ");
  }

  public String joinTags(String conjunct) {
    String[] tags = getTags();
    if (tags.length == 0) {
      // Returns null rather than an empty string when there are no tags.
      return null;
    } else {
      String readable = tags[0];
      for (int i = 1; i < tags.length; i++) {
        // Example: ["a", "b", "c"] with " " gives "a b c".
        readable += conjunct + tags[i];
      }
      return readable;
    }
  }

  public Transaction2 updateTags(SearchTerm[] tags) {
    SearchTerm[] current = getItemNode().getTags();
    // Comparison is by position, so the same tags in another order count as a change. tags must
    // not be null.
    if (current != null && current.length == tags.length) {
      for (int i = 0; i < tags.length; i++) {
        if (!current[i].equals(tags[i])) {
          return new SetPermissionsOperation(getItemNode(), tags).watch();
        }
      }

      // Null means nothing changed and no operation was started.
      return null;
    } else if (current == null && tags.length == 0) {
      // A missing tag array and an empty request are treated as equal.
      return null;
    } else {
      return new SetPermissionsOperation(getItemNode(), tags).watch();
    }
  }

  /**
   * The kind of the item if it is a file
   *
   * @return the file type
   */
  public abstract byte getKind();

  /**
   * Whether a preview can be shown for this item's kind.
   */
  public boolean isPreviewable() {
    return FileTypes.isPreviewable(getKind());
  }

  public Link6 getTypeInfo() {
    return getItemNode().getPublicLink();
  }

  public boolean isHidden() throws ItemException {
    return getItemNode().isHidden();
  }

  /**
   * Whether a hidden item lies below this one; a plain item has none, folders look at their
   * children.
   */
  protected boolean hasHiddenChildren() throws ElementException, ItemException {
    return false;
  }

  public boolean isWritable() {
    return getItemNode().isWriteable();
  }

  public boolean isReadable() {
    return getItemNode().isReadable();
  }

  public GroupRole getPermissions() throws ItemException {
    try {
        // Trashed items are always read-only, whatever the node grants.
        if (isTrashed()) {
            return GroupRole.READER;
        }
        GroupRole perm = getItemNode().getInheritedRights();

      // Override further if item is read-only
      if (perm != GroupRole.READER && isReadOnlyItem()) {
        return GroupRole.READER;
      } else {
        return perm;
      }
    } catch (ElementException e) {
      throw new ItemException(e);
    }
  }

  public ElementKey getOwnerId() throws ItemException {
    return getOwnerKey();
  }

  public Comment getCommentAt(int index) throws ItemException {
    ItemNode node = getItemNode();
    // Comments are stored as the node's parent keys. Only the upper bound is checked here; index
    // must be non-negative.
    if (node.getParents() == null || node.getParents().length <= index) {
      throw new ItemException(Messages2.getString("MItem.NoComment", index));
    }

    ElementKey commentKey = node.getParents()[index];

    Comment comment = (Comment) ItemManager.getInstance().getChildRef(node, commentKey);
    comment.setItem(this);
    return comment;
  }

  /**
   * Get the description of the item.
   *
   * @return the optional descripton
   */
  public String getDescription() {
    return getItemNode().getDescription();
  }

  /**
   * True when the item's node carries the restricted (locked) state set by ItemNode.setRestricted.
   */
  public boolean isRestricted() {
    return getItemNode().isRestrictedFlag();
  }

  /**
   * Whether the element is not at hand: not in the cache, or with fetch set, not to be had from
   * the store either.
   */
  public boolean isUnresolved(boolean fetch) {
    try {
      if (fetch) {
        loadEntry(0);
      } else {
        getResolver().loadCached(getRef());
      }
      return false;
    } catch (ElementException e) {
      return true;
    } catch (InterruptedException e) {
      // An interrupted fetch leaves the element not at hand; the flag is kept.
      Thread.currentThread().interrupt();
      return true;
    }
  }

  /**
   * Check if the item is locked
   *
   * @return true if the item is locked
   */
  public boolean isLocked() {
    return false;
  }

  public abstract boolean isFolder() throws ItemException;

  public abstract boolean canOpen() throws ItemException;

  public boolean canView() throws ItemException {
    return true;
  }

  public boolean canEdit() {
    return true;
  }

  /**
   * Whether the content can be fetched: the node's key is at hand and the user may view it.
   */
  public boolean canDownload() throws ItemException {
    return isReadable() && canView();
  }

  /**
   * Whether a failed open may just be tried again: a download of the item is under way (or, with
   * uploads set, an upload), after which it can be opened.
   */
  public boolean canRetry(boolean uploads) throws ItemException {
    return isDownloading() || (uploads && isUploading());
  }

  /**
   * What this node tells about the entity it stands for (ViewItem.getEntityInfo): the node
   * itself, which answers for its element (name, kind, owner, rights).
   */
  public EntityInfo getInfo() {
    return this;
  }

  /**
   * Whether the owner's account has a paid purchase (in the quota its items count against).
   */
  public boolean isPremium() throws ItemException {
    for (Object purchase : getSecuredEntry().getAccessControl().getQuota().getItemsCopy()) {
      if (((Purchase) purchase).isPaid()) {
        return true;
      }
    }
    return false;
  }

  /**
   * Whether no edit of the item waits for its transaction: a file with a pending version is not
   * committed yet; other items always are.
   */
  public boolean isCommitted() {
    ItemNode node = getItemNode();
    return !(node instanceof FileElement) || ((FileElement) node).getPendingVersion() == null;
  }

  /**
   * Check whether the item may be used
   *
   * @return true if the item may be viewed
   */
  public boolean canUseItem() throws ItemException {
    // Check availability
    return canView();
  }

  public abstract ReadStream loadData(TransferProgressListener listener, long sizeLimit) throws UnavailableException, ErrorEvent, InterruptedException;

  public void abortTransfers() {
    TransferList queue = Services2.getHost().lookupTask(getKey());
    if (queue != null) {
      for (ReadStream transfer : queue.getTransfers()) {
        // Transfers that are no longer active are left alone. A null queue means there is nothing
        // to abort.
        if (transfer.isActive()) {
          transfer.finish(StopReason.ABORTED_BY_USER);
        }
      }
    }
  }

  /**
   * Get all share entries associated with this item.
   *
   * @return an array of share entries
   */
  public GroupSource[] getAttachments() throws ItemException {
    try {
      return getItemNode().getSharingEntries();
    } catch (ElementException e) {
      throw new ItemException(e);
    }
  }

  public Folder2 getAccessInfo() {
    ElementKey parentKey = getItemNode().getOwnerKey();
    ElementKey ownerKey = getItemNode().getTargetKey();

    // The node's owner key is passed as the parent and its target key as the owner.
    return (Folder2) ItemManager.getInstance().getItemRefForParent(parentKey, ownerKey);
  }

  /**
   * Check if the cached details are not out of date.
   *
   * @return true if the node has share info and is not blocked, or a session is active
   * @throws ItemException is an entry is not processed
   */
  public boolean isCurrent() throws ItemException {
    // A missing share info always makes the item not current. A block is ignored while a session
    // is active.
    return getItemNode().hasShareInfo() && (!isBlocked() || UserServices.sessionActive);
  }

  /**
   * Check if the item has not changed since the given sync time
   *
   * @param since the synctme to check
   * @return true if the item has not changed since the given date and is current
   * @throws ItemException is an entry is not processed
   */
  public boolean isOlderThan(long since) throws ItemException {
    boolean upToDate = since >= getModifiedTime();

    // Changed after since: false without consulting isCurrent.
    return upToDate ? isCurrent() : false;
  }

  /**
   * Get the last modified time of the item
   *
   * @return the last moditication time
   */
  public long getModifiedTime() throws ItemException {
    long[] times = getTimes();

    // getTimes returns {created, delete} here, so length - 2 picks index 0, the created time.
    // Subclasses returning more entries get the second-to-last.
    return times[times.length - 2];
  }

  private void addThumbnailListener(AbstractItemNode src) {
    src.getListeners().addListener(new ThumbnailListener(this));
  }

  public byte[] getDataOrFetch(byte type) throws ItemException, InterruptedException {
    try {
      try {
        // The data is read directly from the node first. The share link is followed only when that
        // throws.
        return getItemNode().getChildNoRecurse(type).getData();
      } catch (DefaultError ge) {
        Link6 source = getItemNode().getShareLink();
        if (source == null) {
          // Without a share link, the original error is rethrown unchanged.
          throw ge;
        }

        // Open an instance of the source node
        AbstractItemNode node = ItemManager.getInstance().openItemFromEvent(source);
        // The target is fetched before its data is read. Chains of links are followed recursively.
        node.loadEntry(0);

        // Dereference the link by loading the data of the target 
        return node.getDataOrFetch(type);
      }
    } catch (ElementException e) {
      throw new ItemException(e);
    }
  }

  public Thumbnail getStream(byte type) throws ItemException {
    try {
      return getItemNode().getChild(type);
    } catch (DefaultError e) {
      // If the file is directly linked then load remotely 
      Link6 source = getItemNode().getShareLink();
      if (source == null) {
        throw new ItemException(e);
      }

      // Open an instance of the source node
      AbstractItemNode node = ItemManager.getInstance().openItemFromEvent(source);
      try {

        // Dereference the link by loading the data of the target 
        return node.getStream(type);
      } catch (ItemException ie) {
        // A permanent failure removes the stale thumbnail entry. A transient one registers a
        // listener on the target so THUMBNAIL_CHANGED fires when it updates.
        if (ie.isRecoverable()) {
          // Remove the missing thumbnail
          removeMissingThumbnail(ie);
        } else {
          // Start listening so that updated thumbnail will be returned when available.
          addThumbnailListener(node);
        }

        // Rethrown in both cases; the caller still sees the failure.
        throw ie;
      }

    } catch (ElementException ee) {
      if (ee.isPermanent()) {
        // Remove the missing thumbnail
        removeMissingThumbnail(ee);
      }
      throw new ItemException(ee);
    }
  }

  private void removeMissingThumbnail(Exception missingEntry) {
    try {
      // Removal needs the remove permission and a missing store entry. Failures here are logged,
      // not propagated.
      if (hasPermission(RemoveAction.REQUIRED_ACCESS)) {
        if (isThumbnailMissing()) {
          log.info("Removing non-existent thumbnail from " + this, missingEntry);
          RemoveAction item = new RemoveAction(getItemNode());
          item.useDefaultDispatcher();
          item.watch();
        }
      }
    } catch (ItemException ignore) {
      log.warn("", ignore);
    }
  }

  /**
   * Sets the description into the item node
   *
   * @param description the optional descripton
   * @return the update transaction
   */
  public Transaction2 updateDescription(String description) {
    // An empty string is stored as null, so "" and null count as the same description.
    if (description != null && description.length() == 0) {
      description = null;
    }

    if (!SystemUtil.equalsIgnoreEmpty(getDescription(), description)) {
      // Null is returned when the description is unchanged and no operation is started.
      return new SetDescriptionOp(getOwnerKey(), getKey(), description).watch();
    } else {
      return null;
    }
  }

  /**
   * Gets a timestamp that indicates this version of the item. This method should be overriden to return an appropriate value but the default in this class is the last update time
   *
   * @return the time of the last update
   */
  public long getVersion() throws ItemException {
    return getItemNode().getUpdatedTime();
  }

  /** The element's version stamp (what stamp entries carry for it). */
  public int getVersionNumber() throws ItemException {
    return getItemNode().version();
  }

  /**
   * Gets the version of this item at the given time
   *
   * @param beforeTime the time of the version
   * @return the time of the version
   */
  public long getVersionAt(long beforeTime) throws ItemException {
    // beforeTime is not used; this returns the same value as getVersion.
    return getItemNode().getUpdatedTime();
  }

  public long getCreatedTime() throws ItemException {
    return getItemNode().updatedAt();
  }

  public Visibility getVisibility() throws ItemException {
    Folder2 accessInfo = getAccessInfo();

    // Returns null when there is no access info.
    return accessInfo == null ? null : accessInfo.getVisibility();
  }

  /**
   * Adds a comment and queues it to be sent
   *
   * @param text the comment
   */
  public void addComment(String text) throws ItemException, ErrorEvent {
    try {
      // Null or empty text is silently ignored.
      if (text != null && text.length() > 0) {
        CommentOperation commentOp = new CommentOperation(getItemNode(), text);
        Services2.getManager().getScheduler().enqueue(commentOp);
      }
    } catch (NotLoggedInException e) {
      throw new ItemException(e);
    } catch (ElementException e) {
      throw new StoreException2(e);
    } catch (InterruptedException e) {
      // Restores the interrupt flag before wrapping, so callers up the stack can still see it.
      Thread.currentThread().interrupt();
      throw new StoreException2(e);
    }
  }

  /**
   * Checks whether item is subscribed for updates.
   *
   * @return true if subscribed.
   */
  public boolean isSubscribed() throws ItemException {
    if (shareCache == -1) {
      // Tri-state cache: -1 means not yet queried. subscribe and unsubscribe do not reset it; only
      // a STATS_UPDATE event does.
      shareCache = ItemManager.getRootStore().getSubscriptions().isSubscribed(this) ? (byte) 1 : (byte) 0;
    }
    return shareCache == 1;
  }

  /**
   * Adds this item as a subscription.
   *
   * @throws ItemException in case of error
   */
  public void subscribe() throws ItemException {
    ItemManager.getRootStore().getSubscriptions().subscribe(new AbstractItemNode[]{this});
  }

  /**
   * Adds this item as a subscription and informs when complete.
   *
   * @param callback a callback
   * @throws ItemException if callback can't be added.
   */
  public void subscribeWith(Callback3 callback) throws ItemException {
    ItemManager.getRootStore().getSubscriptions().subscribeWith(new AbstractItemNode[]{this}, callback);
  }

  /**
   * Removes this item from the subscriptions registry.
   *
   * @throws ItemException in case of error
   */
  public void unsubscribe() throws ItemException {
    ItemManager.getRootStore().getSubscriptions().unsubscribe(getKey());
  }

  /**
   * Returns the entire text content cached for this item.
   *
   * @return the content string
   * @throws ItemException
   */
  public final String getFullContent() throws ItemException {
    // Long.MAX_VALUE serves as "no limit".
    return getContent(Long.MAX_VALUE);
  }

  /**
   * Returns a text in the content up to the given size.
   *
   * @param charLimit the char limit
   * @return the substring
   */
  public abstract String getContent(long charLimit) throws ItemException;

  /**
   * Returns the number of attached comments
   *
   * @return the number of comments
   */
  public int getCommentCount() throws ItemException {
    ElementKey[] parents = getItemNode().getParents();
    return parents == null ? 0 : parents.length;
  }

  /**
   * Edit the thumbnails associated with this item.
   *
   * @param small  the file for the first stream
   * @param medium the file for the second stream
   * @param large  the file for the third stream
   */
  public void uploadFiles(File small, File medium, File large) throws FileNotFoundException, ItemException {
    // All three files are read before anything is sent, so a missing file aborts before any
    // upload.
    byte[] smallFile = Buffers.readBytes(small);
    byte[] mediumFile = Buffers.readBytes(medium);
    byte[] largeFile = Buffers.readBytes(large);

    // Each type code pairs with the content at the same index, in small, medium, large order.
    editFiles(new byte[][]{smallFile, mediumFile, largeFile}, new byte[]{54, 53, 51});
  }

  /**
   * Edit the thumbnails associated with this item.
   *
   * @param content an array containing the content to upload
   * @param types   the corresponding array of content types
   * @return the transaction used to cary out updates. This may be used to monitor the progress of the upload.
   * @throws ItemException if the content is not available to upload
   */
  public Transaction2 editFiles(byte[][] content, byte[] types) throws ItemException {
    // Editors update the thumbnails directly. Everyone else goes through RenderAction, which is
    // also given the session flag.
    if (hasPermission(Permission.EDIT_ELEMENT)) {
      return new ThumbnailOperation(getItemNode(), content, types).watch();
    } else {
      return new RenderAction(getItemNode(), content, types, UserServices.sessionActive).watch();
    }
  }

  public void editFile(Link6 file) throws ItemException {
    if (hasPermission(Permission.EDIT_ELEMENT)) {
      new ThumbnailOperation(getItemNode(), file).watch();
    } else {
      new RenderAction(getItemNode(), file, UserServices.sessionActive).watch();
    }
  }

  /**
   * Get a collection of watchers associated with this node
   *
   * @return the watchers of the node
   */
  public Collection getWatchers() {
    return getItemNode().getWatchers();
  }

  /**
   * Check whether item can be moved to the trash.
   *
   * @return true if the key allows it
   */
  public boolean isTrashable() {
    return getKey().isBlockable();
  }

  /**
   * Check whether the file is deletable from the local store using a normal
   * delete operation.
   *
   * @return true if deletable.
   */
  public boolean isDeletable() {
    return getKey().isBlockable();
  }

  /**
   * Optional subtitle for the item.
   *
   * @return the subtitle text
   */
  public String getSubtitle() {
    return null;
  }

  /**
   * Convenience method that returns the first comment on the item.
   *
   * @return the first comment
   * @throws ItemException
   */
  public Comment getFirstComment() throws ItemException {
    return getCommentAt(0);
  }

  /**
   * Delivers a message event from the item node
   *
   * @param msg the message
   */
  public void notifyMessage(String msg) {
    try {
      // Errors raised by handlers are swallowed, so a failed handler never reaches the caller.
      onEvent(getItemNode(), EventType.MESSAGE, msg);
    } catch (ItemException e) {
    }
  }

  /**
   * Gets the byte size for display purposes
   *
   * @return the byte size
   */
  public long getSize() throws ItemException {
    return 0;
  }

  /**
   * Gets the byte size at the given time. This is useful for getting the size at the last known sample point.
   *
   * @param time the maximum time
   * @return the byte size
   * @throws ItemException
   */
  public long getSizeAt(long time) throws ItemException {
    return 0;
  }

  /**
   * Returns the owner info from the node, if any.
   *
   * @return the owner info, or null if not held
   */
  public ExtrasHolder2 getOwnerInfo() throws ItemException {
    return getItemNode().getPreview();
  }

  /**
   * Sets the count of the item's unread news; 0 marks the item read: its notifications leave the
   * news queue, as "remove notifications" takes them (ViewItem.update), and the item redraws.
   */
  public void setUnreadCount(int count) throws ItemException {
    if (count == 0) {
      try {
        if (new RequestHandler(getKey()).acceptRequest(null, true, true)) {
          fireEvent(EventType.NOTIFICATION, null);
        }
      } catch (AccessDeniedException e) {
        // nobody is signed in: there is no news to mark
      }
    }
  }

  public void moveToTrashNow() {
    App.getInstance().getReader().updateNotification(getKey(), null, false, false);

    // Flush the profile cache now
    App.getStore().getProfileCache().invalidate(getRef());
  }

  /**
  * Convert the permission name to readable text
  *
  * @return the readable permission
  */
  public String getActionLabel(Permission id) {
    // The same label is returned for every permission; id is not used.
    return Messages2.getString("MItem.5");
  }

  public boolean isExpandable() {
    return isExpandable2();
  }

  public boolean isExpandable2() {
    return false;
  }

  /**
   * Check whether the owner key of this item is a container type
   *
   * @return true if the owner key matches the container types
   */
  public boolean isSystemItem() {
    return getOwnerKey().matchesAnyType(TypeCodes.containerTypes);
  }

  public ElementKey getLocation() {
    return getItemNode().getTargetKey();
  }

  /**
   * Check whether the item is writable and may also be edited
   *
   * @return true if the item may be edited
   */
  public boolean canManage() throws ItemException {
    // Without a session, an unsupported kind can never be managed, even by editors.
    if (!FileTypes.isSupported(getKind()) && !UserServices.sessionActive) {
      return false;
    } else if (hasPermission(Permission.EDIT_ELEMENT)) {
      return true;
    } else if (isPublic() || getPermissions().isPoster()) {
      if (UserServices.sessionActive) {
        return true;
      } else {
        // Looks up the access-rights entry under code 53.
        ElementKey key = getItemNode().getAccessRights().getByTag((byte) 53);
        // With no such entry, an allowed kind is manageable.
        if (key == null && FileTypes.isSupported(getKind())) {
          return true;
        }

        try {
          Thumbnail node = (Thumbnail) getItemNode().getStore().createRecord(getOwnerKey(), key);
          // Otherwise only the uploader of that entry may manage the item.
          return ItemManager.getRootStore().getOwnerKey().equals(node.getSourceKey());
        } catch (ElementException e) {
          throw new ItemException(e);
        }
      }
    } else {
      return false;
    }
  }

  /**
   * Set the version to be the given value
   *
   * @param newVersion the new value to give the version
   * @param waitCommit if true then the call should only return once committed
   */
  public void setVersion(long newVersion, boolean waitCommit) throws CacheException, ItemException, InterruptedException {
    // No operation is created when the version already matches.
    if (getVersion() != newVersion) {
      SetLongOperation op = new SetLongOperation(getItemNode(), newVersion);
      op.watch();
      if (waitCommit) {
        // waitCommit chooses between waiting for commit and waiting only for execution.
        op.awaitCommit();
      } else {
        op.awaitExecution();
      }
    }
  }

  /**
   * Convert the array to an array of ItemNode entries.
   *
   * @param selected an array of selectable items
   * @return the item nodes of the items
   */
  public static ItemNode[] toItemNodes(AbstractItemNode[] selected) {
    // The result keeps the input order.
    ItemNode[] nodes = new ItemNode[selected.length];
    for (int i = 0; i < nodes.length; i++) {
      nodes[i] = selected[i].getItemNode();
    }
    return nodes;
  }

  public boolean isOwnedByMe() {
    return getItemNode().getEffectiveOwnerKey().equals(ItemManager.getRootStore().getOwnerKey());
  }

  public SecuredEntry getOwnerFolder() throws ItemException {
    KeyPair info = new KeyPair(getItemNode().getEffectiveOwnerKey());
    return (SecuredEntry) ItemManager.getInstance().getItemRef(info);
  }

  /**
   * The entry of the folder tree this item lies in (a user's or a group's root): the owner of the
   * tree, where getOwnerFolder is the item's creator.
   */
  public SecuredEntry getSecuredEntry() throws ItemException {
    return (SecuredEntry) ItemManager.getInstance().getItemRef(new KeyPair(getOwnerKey()));
  }

  public ProgressTracker newSizeHolder() throws ItemException {
    return new ProgressTracker(getSize());
  }

  public boolean isSharedWithMe() throws ItemException {
    return getAccessInfo().isSharedWithMe();
  }

  public boolean isAccessibleBy(Password password) throws ItemException {
    return getAccessInfo().isAccessibleBy(password);
  }

  public boolean isBlocked() throws ItemException {
    // Root folder can only be blocked if the parent root is blocked too
    if (getOwnerKey().isTypeTwelveOrThirteen() && getSecuredEntry().isBlocked()) {
      return true;
    }

    // Special items are always blocked.
    if (isSpecial()) {
      return true;
    }

    // A node-level block counts only for public items or items shared with this user.
    return getItemNode().isBlocked() && isBlockedForUser();
  }

  public boolean isSpecial() {
    return false;
  }

  private boolean isBlockedForUser() throws ItemException {
    // Only applies if public or shared with the viewer
    return isPublic() || isSharedWithMe();
  }

  public boolean isOwnedBy(ElementKey equivalent) {
    Restrictions holder = getItemNode().getRestriction();
    Request restriction = (holder == null) ? null : holder.getRestriction();
    // False when there is no restriction holder or no restriction.
    return restriction != null && restriction.getKeyValue().equals(equivalent);
  }

  public Request getRestriction() throws ItemException {
    if (isSpecial()) {
      // Special items get a synthetic restriction instead of the node's.
      return new Request(ElementKey.SPECIAL_KEY, (byte) 1, true, true);
    }

    if (getOwnerKey().isTypeTwelveOrThirteen()) {
      // Root-key items take their restriction from the parent entry.
      return getSecuredEntry().getRestriction();
    } else {
      Restrictions holder = getItemNode().getRestriction();
      return (holder == null) ? null : holder.getRestriction();
    }
  }

  public Request getRestrictionOrNull() {
    Restrictions holder = getItemNode().getRestriction();
    return (holder == null) ? null : holder.getRestriction();
  }

    public ElementKey getOwnerName() {
        return getItemNode().getEffectiveOwnerKey();
    }

    /**
     * Determines whether this node represents the user's root folder.
     */
    public boolean isHomeFolder() {
        return false;
    }

  /**
   * The display name of the item
   *
   * @return the display name
   */
  public final String getDisplayName() throws ItemException {
    return getDisplayName(false);
  }

    public final String getShortNameText() throws ItemException {
        return getShortName(false);
    }

    /**
     * The display name of the item
     *
     * @param parentName true to return the full name
     * @return the name
     */
    public String getDisplayName(boolean parentName) throws ItemException {
        // true gives the full name from getName; false gives getPrettyName.
        return parentName ? getNameObject().getName() : getNameObject().getPrettyName();
    }

  public String getShortName(boolean parentName) throws ItemException {
    return parentName ? getNameObject().getName() : getNameObject().getPrettyName();
  }

  public boolean isVisibleToUser() throws ItemException {
    return isPublic() || isSharedWithMe();
  }

  public boolean isAvailable() throws ItemException {
      return canEdit() || canView();
  }

  public boolean canTrash() throws ItemException {
    try {
      if (!isTrashable()) {
        return false;
      }

      if (isTrashed()) {
        // Uses the node's own permissions, because getPermissions would downgrade a trashed item
        // to READER.
        return getItemNode().getInheritedRights().allows(Permission.CLEAR_TRASH);
      } else {
        return !isReadOnlyItem() && getItemNode().getInheritedRights().allows(Permission.WRITE);

      }
    } catch (ElementException e) {
      throw new ItemException(e);
    }
  }

  public boolean canDelete() throws ItemException {
    // Trashed items can never be deleted through this path, only cleared via the bin.
    return canTrash() && !isTrashed() && isWritable();
  }

  public boolean canEditElement() throws ItemException {
    try {
      return getItemNode().getInheritedRights().allows(Permission.EDIT_ELEMENT);
    } catch (ElementException e) {
      throw new ItemException(e);
    }
  }

  public boolean hasPermission(Permission flag) throws ItemException {
    return getPermissions().allows(flag);
  }

  public boolean isTrashed() throws ItemException {
    return getItemNode().isDeleted();
  }

  public long getDeleteTime() throws ItemException {
      // Long.MAX_VALUE leaves the range open-ended for items that are not trashed.
      return isTrashed() ? getItemNode().createdAt() : Long.MAX_VALUE;
  }

    @Override
    public Element2 getElement() {
        return getItemNode();
    }

    public long[] getTimes() throws ItemException {
      // getModifiedTime depends on this order.
      return new long[]{getCreatedTime(), getDeleteTime()};
    }

  public boolean isThumbnailMissing() {
    return Services2.getManager().getReplicator().lookup(getRef()) == null;
  }

    @Override
    public AbstractItemNode getSourceItem() {
        return getAccessInfo();
    }

    public boolean checkAccess(RemoteUser user) throws ItemException {
        // Public items admit every user. Otherwise group-folder membership decides, then the
        // user's own check.
        if (isPublic()) {
            return true;
        }
        SecuredEntry parent = getSecuredEntry();
        if (parent instanceof GroupFolder) {
            return ((GroupFolder) parent).containsItem(user);
        }
        return user.canAccess(this);
    }

    /**
     * Test to see if the item is between or equal to the given start and end times.
     * This takes into account the created time and the deleted time of the item.
     *
     * @param window the time window to test
     * @return true if inthe given window
     */
    @SneakyThrows
    public boolean isInRange(long... window) {
        try {
            return TimedFilter.isInRange(getCreatedTime(), getDeleteTime(), window);
        } catch (ItemException e) {
            if (e.isRecoverable()) {
                // Treat a permanent error as out of range
                return false;
            } else {
                throw e;
            }
        }
    }

    public String getPropertiesDescription() throws ItemException {
        // Order sets precedence: remote user, then public, then system item, then visibility.
        if (this instanceof RemoteUser) {
            return Messages2.getString("FilePropertiesFacade.67");
        }

        if (isPublic()) {
            return Messages2.getString("FilePropertiesFacade.68");
        }

        if (isSystemItem()) {
            return Messages2.getString("FilePropertiesFacade.69");
        }

        switch (getVisibility()) {
            case PUBLIC:
                return Messages2.getString("FilePropertiesFacade.79");
            case SHARED:
            case SHARED_BY_PASSWORD:
                // When shared with this user, one link entry belongs to the share holder and is
                // excluded below.
                boolean share = isSharedWithMe();
                if (getItemNode().hasShareInfo()) {
                    try {
                        GroupSource[] entries = getAttachments();
                        int folderCount = 0;
                        int linkCount = 0;
                        for (GroupSource source : entries) {
                            if (source instanceof FriendsCategory) {
                                folderCount++;
                            } else {
                                linkCount++;
                            }
                        }

                        String text = "";
                        if (share) {
                            // Subtract one for shareholder
                            linkCount--;
                            text = Messages2.getString("FilePropertiesFacade.sharedByKey");
                        }

                        // Example: 4 link entries with share gives 3 after the subtraction, and
                        // the friends message gets 2; exactly 2 gives the single-friend message.
                        if (linkCount > 1) {
                            // For friends
                            String prefix = "".equals(text) ? text : text + "\n";
                            if (linkCount == 2) {
                                text = prefix + Messages2.getString("FilePropertiesFacade.74");
                            } else {
                                text = prefix + Messages2.getString("FilePropertiesFacade.shared.friends", linkCount - 1);
                            }
                        }

                        if (folderCount > 0) {
                            String prefix = "".equals(text) ? text : text + "\n";
                            if (folderCount == 1) {
                                text = prefix + Messages2.getString("FilePropertiesFacade.sharedWithFriendGroup");
                            } else {
                                text = prefix + Messages2.getString("FilePropertiesFacade.sharedWithFriendGroups", folderCount);
                            }
                        }

                        return text;
                    } catch (ItemException e) {
                        // Fall through to unresolved behaviour
                    }
                } else if (share) {
                    return Messages2.getString("FilePropertiesFacade.key");
                }
                // Also reached when the attachments could not be read.
                return Messages2.getString("FilePropertiesFacade.77");
            case SHARED_SUBS:
                return Messages2.getString("FilePropertiesFacade.71");
            case SHARED_WITH_PUBLIC_SUBS:
            case SHARED_BY_PASSWORD_WITH_PUBLIC_SUBS:
                return Messages2.getString("FilePropertiesFacade.78");
            case PUBLIC_SUBS:
                return Messages2.getString("FilePropertiesFacade.72");
            case SHARED_AND_PUBLIC_SUBS:
                return Messages2.getString("FilePropertiesFacade.73");
            case PRIVATE:
                return Messages2.getString("FilePropertiesFacade.70");
            default:
                // Should not normally reach this
                throw new StoreException2();
        }
    }

    public ApiItemMap getItemMeta() {
        return getItemNode().getItemMeta();
    }
}
