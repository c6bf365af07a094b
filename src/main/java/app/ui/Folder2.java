/*
 * Presents a stored folder node as a UI item that lists, resolves, creates, copies, moves and
 * deletes its children. Most operations follow the same pattern: resolve each Item to an
 * AbstractItemNode, wait for it to load, then build a store transaction against this folder's
 * LinkedFolder node, start watching it, and sometimes block until it has executed. Copy and delete
 * recurse into child folders and split large key lists into fixed-size batches. Each returns the
 * last transaction it started, so callers can wait on or track it. One cached child, filled by
 * name lookups and by file uploads, lets repeated lookups of the same child skip the node matcher.
 */
package app.ui;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

import lombok.SneakyThrows;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Subclasses supply the view for a perspective and the default view; everything else works on the
 * node returned by getAbstractNode.
 */
public abstract class Folder2 extends AbstractItemNode implements IdentifiedProvider {

  private static final Logger log = LoggerFactory.getLogger(Folder2.class);

  /**
   * The child found by the latest resolveChild miss or created by loadChildFrom. It is reused only
   * when isCachedChild confirms it still matches and still belongs to this folder.
   */
  private AbstractItemNode cachedChild;

  public Folder2(KeyPair keyPair) {
    super(keyPair);
  }

  public Folder2() {
    super();
  }

  public AbstractNode getAbstractNode() {
    return (AbstractNode) super.getItemNode();
  }

  /**
   * The node this folder stands for; subclasses return it under its own type.
   */
  public AbstractNode getEntity() {
    return getAbstractNode();
  }

  /**
   * Waits through awaitLoaded with the given index and then returns this folder itself, not a
   * child. waitLoaded and getEntryAt rely on that to reach this folder's own node.
   */
  public synchronized Folder2 getChildAt(int index) throws ItemException, InterruptedException {
    awaitLoaded(index);
    return this;
  }

  public String getNameString() throws ItemException {
    return getFileName().getName();
  }

  @Override
  protected boolean hasHiddenChildren() throws ElementException, ItemException {
    if (super.hasHiddenChildren()) return true;
    try {
      RecordMessage settings = App.getSession().getSettings();
      if (settings.isEnabled()) {
        // Deleted children are included only when this folder is itself in the bin.
        List children = getChildren(isDeletedNow());
        for (Iterator iter = children.iterator(); iter.hasNext();) {
          Item element = (Item) iter.next();
          try {
            if (element.resolveNode().isHidden()) {
              return true;
            }
          } catch (ItemException e) {
            // ignore
          }
        }
      }
    } catch (AccessDeniedException e) {
      // ignore
    }
    return false;
  }

  protected ElementKey getRootKey() {
    return null;
  }

  /**
   * IdentifiedProvider: the key of the element this folder shows.
   */
  public ElementKey getObjectId() {
    return getKey();
  }

  /**
   * Returns the password from getParentPath(), or the one from the node's tree context if there is
   * none.
   */
  public final Password getContext() throws ItemException {
    // The parent path takes priority. The node's tree context, cast to FolderKeys, is asked only
    // when that path is null.
    Password result = getParentPath();
    if (result == null) {
      result = ((FolderKeys) getAbstractNode().getTreeContext()).findPasswordKey();
    }
    return result;
  }

  /**
   * Stores the content as a new file in this folder.
   * 
   * @return A Transaction2 to watch the progress of storing the file.
   */
  public AddFileTransaction startTask(ConvertOptions ds) throws ItemException {
    // Same as createTask with no dispatcher and no owner hash.
    return createTask(ds, null, null);
  }

  /**
   * Creates a task for storing a new file in this folder.
   */
  public AddFileTransaction createTask(ConvertOptions source, Callback3 dispatcher, Long ownerHash) throws ItemException {
    // The file name comes from the source with separators replaced, so a name containing path
    // separators still gives a single entry in this folder. The transaction is watched before it
    // is returned, so the caller gets a running task and need not start it.
    AddFileTransaction result =
        AddFileTransaction.create(getSecuredEntry().getAccessControl(), (LinkedFolder) getAbstractNode(), ownerHash,
            Name.fromSeparatorsReplaced(source.getName()), source, null, false);
    result.setDispatcher(dispatcher);
    result.watch();
    return result;
  }

  /**
   * Blocking upload: unlike createTask, this waits for the add to execute and then caches the
   * created child, so a following lookup of that name can be served from cachedChild.
   */
  public void loadChildFrom(Name name, ConvertOptions source, int flags, PreviewOption previewOption, boolean encrypted,
      TaskMonitor monitor) throws NameExistsException, ItemException, CacheException, InterruptedException {
    AddFileTransaction task =
        AddFileTransaction.create(getSecuredEntry().getAccessControl(), (LinkedFolder) getAbstractNode(),
            null, name, source, monitor, flags, previewOption, encrypted);
    task.startWatching();
    task.awaitExecution();
    cachedChild = getChildByKey(task.getCreatedId());
  }


  /**
   * Creates a task for replacing the given file.
   */
  public Transaction2 createTaskFor(FileElement originalFile, ConvertOptions source, boolean keepOriginal,
      Callback3 dispatcher, Long ownerHash) throws CacheFullException2, ItemException, ExceededMaxFileSizeException, TaskAbortException {
    // Replacing counterpart of createTask: the returned transaction is already watched, and
    // keepOriginal is passed through to the replace operation.
    Transaction2 result =
        ReplaceFileTransaction.create(getSecuredEntry().getAccessControl(), (LinkedFolder) getAbstractNode(), ownerHash,
            originalFile, keepOriginal, source, null);
    result.setDispatcher(dispatcher);
    result.watch();
    return result;
  }

  /**
   * Blocking replace. The source is disposed here only when creating the transaction failed (task
   * still null). Once the transaction exists, the source stays with it, including when the later
   * wait throws.
   */
  public void executeTask(FileElement originalFile, ConvertOptions source, boolean keepOriginal,  int flags, PreviewOption previewOption, TaskMonitor monitor) throws SessionError, ItemException, CacheException, ExceededMaxFileSizeException, TaskAbortException, CacheFullException2, InterruptedException {
    Transaction2 task = null;
    try {
      task = ReplaceFileTransaction.create(getSecuredEntry().getAccessControl(), (LinkedFolder) getAbstractNode(),
            null, originalFile, keepOriginal, source, flags, previewOption, monitor);
      task.startWatching();
      task.awaitExecution();
    } finally {
      if (task == null) source.dispose();
    }
  }

  

  @Override
  public void refresh() {
    try {
      // Failures while refreshing the node are swallowed, so refresh never throws to its caller.
      getAbstractNode().refresh();
    } catch (ItemException e) {
      // ignore
    }
  }

  /**
   * Copies items into this folder. Link items are handed to receiveLinks. Other items are copied
   * through copyBatch when they share this folder's trash state; the rest are skipped. Folders are
   * then filled by recursive copies into the new folders the copy reported. Returns the last
   * non-null transaction, or null when only links were given. TaskAbortException and
   * CacheException are wrapped in ItemException.
   */
  protected Transaction2 copyItems(DefaultConflictHandler connflictHandler, TaskMonitor monitor, Name[] names, Item... items)
      throws ItemException, ErrorEvent, InterruptedException {
    Transaction2 copyAction = null;
    try {
    if (monitor != null) {
      // The monitor's progress grows by the full item count, links included. setTotal at the end
      // uses the same count.
      monitor.addProgress(items.length);
      monitor.warn(Messages2.getString("task.copying.to.plural", Integer.valueOf(items.length), getFileName()));
    }
    Item.resolveEach(items);
    DirectLink[] links = Item.filterLinks(items);
    // In this class receiveLinks throws for any link, so copying links only works in subclasses
    // that override it.
    if (links.length > 0) receiveLinks(connflictHandler, monitor, DirectLink.createLinks(links));
    if (items.length > links.length) {
      List myItems = new ArrayList(items.length - links.length);
      List childFolders = new ArrayList();
      for (Item item : items) {
        if (item instanceof DirectLink) continue;
        AbstractItemNode entry = item.resolveNode();
        entry.awaitLoaded(0);
        // An item in the bin is not copied into a live folder, and a live item is not copied into
        // a folder in the bin.
        if (entry.isTrashed() == isTrashed()) {
          // childFolders and the nodes sent to copyBatch keep the same order, so the i-th folder
          // reported back by the copy can be paired with the i-th source folder below.
          if (entry instanceof Folder2) childFolders.add((Folder2) entry);
          myItems.add(entry.getItemNode());
        }
      }
      List newParents = new ArrayList();
      copyAction = copyBatch(connflictHandler, newParents, names, myItems);
      // The pairing by index holds only while the copy reports exactly one created entry per
      // source folder. A null entry means that folder gets no recursive copy.
      assert newParents.size() == childFolders.size();
      for (int i = 0; i < newParents.size(); i++) {
        if (newParents.get(i) != null) {
          Folder2 newParent =
              (Folder2) ItemManager.getInstance().getItemRefForParent(getOwnerKey(), (ElementKey) newParents.get(i));
          Folder2 childFolder = (Folder2) childFolders.get(i);
          // The new folder is filled with the source folder's own children, taking deleted ones
          // only when the source is in the bin, and without new names.
          List newChildItems = childFolder.getChildren(childFolder.isTrashed());
          Transaction2 childAction =
              newParent.copyItems(connflictHandler, monitor, null, (Item[]) newChildItems.toArray(new Item[newChildItems.size()]));
          if (childAction != null) {
            copyAction = childAction;
          }
        }
      }
    }
    if (monitor != null) {
      monitor.setTotal(items.length);
    }
    } catch (TaskAbortException | CacheException e) {
      throw new ItemException(e);
    }
    return copyAction;
  }

  /**
   * Runs the copy in batches of at most 100 items; each batch is one CopyOperation that is awaited
   * before the next starts. Example: 250 items give recursive batches of 100 and 100, then a final
   * batch of 50 here. The names array is cut in step with the items. The created entries of every
   * batch are appended to createdFolders in batch order, and only the last operation is returned.
   */
  private Transaction2 copyBatch(DefaultConflictHandler conflictHandler, List createdFolders, Name[] names, List items) throws ItemException, CacheException, InterruptedException {
    Name[] fileNames;
    // copy in batches of at most 100 items
    while (items.size() > 100) {
      if (names == null) {
        fileNames = null;
      } else {
        fileNames = (Name[]) ArrayUtils.copyFrom(names, 0, new Name[100]);
      }
      if (names == null) {
        names = null;
      } else {
        names = (Name[]) ArrayUtils.copyFrom(names, 100, new Name[names.length - 100]);
      }
      // Both sublists are views of the caller's list, so the caller's list must not change
      // structurally while the batches run.
      List itemsPart = items.subList(0, 100);
      List remainingItems = items.subList(100, items.size());
      items = remainingItems;
      copyBatch(conflictHandler, createdFolders, fileNames, itemsPart);
    }
    CopyOperation copyAction =
        new CopyOperation(getSecuredEntry().getAccessControl(), conflictHandler, getAbstractNode(), names, (ItemNode[]) items
            .toArray(new ItemNode[items.size()]));
    // The dispatcher does nothing, and the operation is awaited right away, so progress reaches
    // the caller only through the returned operation.
    copyAction.setDispatcher(new NoOpCallback());
    copyAction.startWatching();
    copyAction.awaitExecution();
    createdFolders.addAll(copyAction.getCopiedEntries());
    return copyAction;
  }

  /**
   * Receiving links is not supported here: any given link causes an error, none returns null.
   */
  protected Transaction2 receiveLinks(DefaultConflictHandler conflictHandler, TaskMonitor monitor, ExtendedRecord2[] updated)
      throws ItemException, ErrorEvent {
    if (updated.length > 0)
      throw new ErrorEvent(Messages2.getString("Error.MParent.receivelinks.error", getNameString()));
    return null;
  }

  public final void transferItems(DefaultConflictHandler conflictHandler, DropType dropType, TaskMonitor monitor, Item[] items)
      throws PurchaseException, ItemException, ErrorEvent, TaskAbortException, InterruptedException {
    transferItemsTo(conflictHandler, dropType, monitor, null, items);
  }

  public Transaction2 transferItemsTo(DefaultConflictHandler conflictHandling, DropType dropType,
      TaskMonitor monitor, Name[] newFileNames, Item[] items) throws PurchaseException, ItemException, ErrorEvent, TaskAbortException, InterruptedException {
    // Dropping a folder onto itself is a no-op and returns null.
    if (items.length == 1 && items[0].getId().equals(getKey())) return null;
    assert newFileNames == null || newFileNames.length == items.length;
    // All items are resolved before the drop type is looked at, so resolution failures surface
    // before any link, copy or move work starts.
    for (Item item : items) {
      item.resolveNode();
    }
    if (dropType == DropType.LINK) {
      ExtendedRecord2[] links = DirectLink.createLinks(items);
      return receiveLinks(conflictHandling, monitor, links);
    }
    for (Item item : items) {
      if (item instanceof DirectLink) continue;
      AbstractItemNode entry = item.resolveNode();
      entry.awaitLoaded(0);
      // The else belongs to the inner if. A folder entry that is an ancestor of this folder is
      // rejected as a move into its own subtree. Any other folder entry is rejected only when it
      // is this folder itself.
      if (entry instanceof Folder2) if (isDescendantOf((Folder2) entry)) {
        throw new ErrorEvent(Messages2.getString("Error.FileMovement.error.child", entry.getNameObject(),
            getFileName()));
      } else if (getKey().equals(entry.getKey())) {
        throw new ErrorEvent(Messages2.getString("Error.FileMovement.error.self", entry.getNameObject()));
      }
    }
    if (dropType == DropType.COPY) {
      return copyItems(conflictHandling, monitor, newFileNames, items);
    }
    assert dropType == DropType.MOVE;
    Folder2 sourceParent = null;
    // A move expects every item to come from one container; only the assertion checks this, and
    // the first item's container is used.
    for (Item item : items) {
      if (sourceParent == null) {
        sourceParent = item.getContainer();
      } else assert sourceParent == item.getContainer() : sourceParent + "," + item.getContainer();
    }
    assert sourceParent != null;
    // Within one owner the items are moved with a single member operation. Across owners they are
    // copied, and then deleted directly (not binned) from the source container. The delete
    // transaction is returned, and the copy's transaction is dropped.
    if (getOwnerId().equals(items[0].getOwnerId())) { return moveItemsTo(sourceParent, conflictHandling, newFileNames,
        items); }
    copyItems(conflictHandling, monitor, newFileNames, items);
    return sourceParent.processItems(monitor, DeleteMode.DIRECT, Clock2.getSyncedTime(), true, Arrays.asList(items));
  }

  /**
   * Moves the items from the given folder into this one.
   */
  protected Transaction2 moveItemsTo(Folder2 target, DefaultConflictHandler conflictHandling, Name[] names, Item... items) throws ItemException {
    // The items leave the given folder and enter this one; transferItemsTo passes the items'
    // current container. When that is this folder, nothing is done and null is returned.
    if (target == this) return null;
    // Links and nodes are split into two arrays sized up front. Example: 5 items of which 2 are
    // DirectLink give a links array of 2 and a nodes array of 3, filled in item order.
    ExtendedRecord2[] links = new ExtendedRecord2[Item.countLinks(items)];
    ItemNode[] nodes = new ItemNode[items.length - links.length];
    int recordCounter = 0;
    int nodeCounter = 0;
    for (Item item : items) {
      if (item instanceof DirectLink) {
        DirectLink link = (DirectLink) item;
        links[recordCounter++] = link.getItem().getRecord();
      } else {
        AbstractItemNode entry = item.resolveNode();
        entry.awaitLoaded(0);
        nodes[nodeCounter++] = entry.getItemNode();
      }
    }
    try {
      Transaction2 move =
          new MoveMembersOp((LinkedFolder) target.getAbstractNode(), (LinkedFolder) getAbstractNode(), nodes, links,
              names, conflictHandling);
      // The move is watched but not awaited; the caller waits on the returned transaction if it
      // needs to.
      move.watch();
      return move;
    } catch (ElementException e) {
      throw new ItemException(e);
    }
  }

  /**
   * Returns a name that no child of this folder has yet.
   */
  public String getRootName() throws ItemException {
    try {
      // Starts from the default name text and steps through nextCopy until no child matches. Each
      // step is one hasChild lookup, so the cost grows with the number of copies already present.
      Name candidate = new Name(Messages2.getString("MParent.9"));
      while (hasChild(candidate)) {
        candidate = candidate.nextCopy();
      }
      return candidate.getName();
    } catch (InvalidFileNameException e) {
      throw new StoreException2(e);
    }
  }

  public RootName getFileName() throws ItemException {
    return getAbstractNode().getResolvedRef();
  }

  public RemoteFolder getChildNamed(String name) throws CacheException, InvalidFileNameException, InterruptedException, ItemException {
    // Creates a subfolder with that name through createChild, with both attribute values 0 and no
    // dispatcher, instead of only looking one up.
    return createChild(new RootName(name), 0, 0, null);
  }

  /**
   * Creates a subfolder with the given name in this folder and waits for it.
   */
  public RemoteFolder createChild(RootName newName, long attr, long attr2, Callback3 dispatcher) throws NameExistsException, CacheException {
    // The request is already watched by newChildRequest. A DuplicateException while waiting is
    // ignored, and the action's result folder is still looked up for this folder's owner.
    CreateFolderAction createAction = newChildRequest(newName, attr, attr2, dispatcher);
    try {
      createAction.awaitExecution();
    } catch (DuplicateException e) {
    }
    return (RemoteFolder) ItemManager.getInstance().getItemRefForParent(getOwnerKey(), createAction.getResultFolder());
  }

  public CreateFolderAction newChildRequest(RootName newName, long attr, long attr2, Callback3 dispatcher) {
    CreateFolderAction createAction;
    // The assertion documents that only a LinkedFolder node can take a new child request.
    assert getAbstractNode() instanceof LinkedFolder;
    createAction =
        new CreateFolderAction(getAbstractNode().getOwnerKey(), getAbstractNode().getKey(), newName, attr, attr2);
    createAction.setDispatcher(dispatcher);
    createAction.watch();
    return createAction;
  }

  @Override
  public boolean isShared() throws ItemException {
    try {
      return getAbstractNode().isShared();
    } catch (ElementException eox) {
      throw new ItemException(eox);
    }
  }

  @Override
  public boolean isFolder() {
    return true;
  }

  @Override
  public boolean canOpen() {
    return true;
  }

  @Override
  public ReadStream loadData(TransferProgressListener listener, long timeout) throws ErrorEvent, UnavailableException, InterruptedException {
    try {
      // The folder is loaded first, then each visible child outside the bin loads its own data.
      // Failures are reported per child to the listener, if there is one, as a failed transfer
      // with a null first argument, and the loop goes on. Null is always returned because a folder
      // has no stream of its own.
      getChildAt(0);
      List children = listVisible(false);
      for (Iterator iter = children.iterator(); iter.hasNext();) {
        AbstractItemNode entry = (AbstractItemNode) iter.next();
        try {
          Undeclared.mayThrow(TransferException.class);
          entry.loadData(listener, timeout);
        } catch (ErrorEvent e) {
          if (listener != null) listener.onTransferResult(null, TransferStatus2.FAILED, e);
        } catch (TransferException e) {
          if (listener != null) listener.onTransferResult(null, TransferStatus2.FAILED, new ErrorEvent(e));
        }
      }
    } catch (ItemException e) {
      throw new ErrorEvent(e);
    }
    return null;
  }

  /**
   * Absence is signalled by resolveChild's ItemConflictException. An interrupt while looking up
   * sets the thread's interrupt flag again and leaves as a RuntimeException, so callers of
   * hasChild need not declare InterruptedException.
   */
  public boolean hasChild(Name name) throws ItemException {
    try {
      getChild(name);
    } catch (ItemConflictException e) {
      return false;
    } catch (InterruptedException e) {
      Thread.currentThread().interrupt();
      throw new RuntimeException(e);
    }
    return true;
  }

  public AbstractItemNode getChild(Name name) throws InterruptedException, ItemConflictException, ItemException {
    return resolveChild(new KeyMatcher(name));
  }

  public AbstractItemNode resolveChild(KeyMatcher timedChildMatcher) throws InterruptedException, ItemConflictException {
    AbstractItemNode result;
    // The field is read once into a local, so the check and the return use the same object even if
    // cachedChild is replaced at the same time.
    AbstractItemNode cached = cachedChild;
    if (isCachedChild(timedChildMatcher, cached)) {
      // A cache hit bypasses the node's matcher, so this call attaches this folder's node to the
      // cached child before returning it.
      cached.attachMatcher(getAbstractNode());
      return cached;
    }
    try {
      // On a miss the node's runWith finds the match, and the opened item replaces the cache. A
      // NoMatchException becomes an ItemConflictException tied to this folder.
      ItemNode match = getAbstractNode().runWith(timedChildMatcher);
      cachedChild = ItemManager.getInstance().openItem(match);
      result = cachedChild;
    } catch (NoMatchException qqe) {
      throw new ItemConflictException(qqe, this);
    }
    return result;
  }

  private boolean isCachedChild(KeyMatcher timedChildMatcher, AbstractItemNode cached) {
    try {
      Undeclared.mayThrow(ItemException.class);
      Undeclared.mayThrow(ElementDeletedException.class);
      // The cached child is reused only when it is non-null, matches the matcher, still lists this
      // folder's key as its location, and this folder's access rights still contain its key. Any
      // ItemException while checking counts as a miss.
      return cached != null && timedChildMatcher.matches(cached.getItemNode()) &&
          cached.getLocation().equals(getKey()) && getAbstractNode().getAccessRights().contains(cached.getKey());
    } catch (ItemException e) {
      return false;
    } catch (ElementDeletedException e) {
      // the child looked up last was purged from the trash since
      return false;
    }
  }

  public AbstractItemNode resolvePath(Path path) throws InterruptedException, NoMatchException, ItemException {
    // Resolves without a time limit by passing Long.MAX_VALUE as the timeout.
    return resolvePathWithTimeout(path, Long.MAX_VALUE);
  }

  public AbstractItemNode resolvePathWithTimeout(Path path, long timeout) throws InterruptedException,
      NoMatchException, ItemException {
    // Resolves one path name per folder level by recursion. Example: for a/b/c this folder
    // resolves a, then a resolves b/c, and then b resolves c. An empty path resolves to this
    // folder, and a non-folder in the middle of the path raises ItemConflictException for that
    // name.
    if (path.length() == 0) {
      return this;
    }
    assert (path.length() > 0);
    Name nextFileName = path.getFirstName();
    AbstractItemNode child = resolveChild(new TimedFilter(nextFileName, timeout));
    if (path.length() == 1) {
      assert !Flags.debugMode : "On CloudBox, only completely uploaded files can be resolved";
      return child;
    } else {
      assert (path.length() >= 2);
      if (child instanceof Folder2) {
        Folder2 childFolder = (Folder2) child;
        return childFolder.resolvePathWithTimeout(path.getTail(), timeout);
      } else {
        throw new ItemConflictException(nextFileName, this);
      }
    }
  }
  
  public void activate() {
    // On a lookup error, a listener is added that activates again on the next event; nothing is
    // scheduled. An unloaded folder gets a delayed refresh instead of a blocking load.
    AbstractNode folder;
    // Only the node lookup is synchronized. The loaded check and the scheduling below run outside
    // the lock, so concurrent activations can each schedule a refresh.
    synchronized (this) {
      try {
        Undeclared.mayThrow(ItemException.class);
        folder = getAbstractNode();
      } catch (ItemException e) {
        getListeners().addListener(new ActivateListener(this));
        return;
      }
    }
    if (!folder.isLoaded()) {
      // The refresh job gets the current child count, including deleted children, together with
      // this folder and its node.
      int referenceCount = folder.countChildren(true);
      DelayedRefresh job = new DelayedRefresh(this, folder, referenceCount);
      OverdueWatcher.INSTANCE.schedule(0, 2000, job);
    }
  }

  /**
   * True when the given folder is one of this folder's parents, up to the root (or the top of the
   * tree, a folder that is its own parent, as the user's entity).
   */
  public boolean isDescendantOf(Folder2 ancestor) {
    // The walk starts at this folder's parent, so a folder is not counted as its own descendant.
    // Example: for a path root/A/B, B.isDescendantOf(A) is true, while A.isDescendantOf(B) climbs
    // to root and returns false.
    Folder2 f = this;
    while (!f.isRoot()) {
      Folder2 parent = f.getAccessInfo();
      if (parent == null || parent.getKey().equals(f.getKey())) {
        return false;
      }
      f = parent;
      if (f.getKey().equals(ancestor.getKey())) {
        return true;
      }
    }
    return false;
  }

  /**
   * Fetches the folder's element from the store (for a folder not yet at hand) and returns the
   * folder; ServiceException3 when the store cannot give it.
   */
  public Folder2 loadExtendedInfo() throws ServiceException3 {
    // isUnresolved(true) is the only check: when it reports unresolved, the folder is not
    // returned.
    if (isUnresolved(true)) {
      throw new ServiceException3();
    }
    return this;
  }

  public void waitLoaded(int timeoutMillis) throws AppException, ItemException, InterruptedException {
    // Waits through getChildAt and then has this folder's node load with depth, both with the same
    // timeout value.
    getChildAt(timeoutMillis).getAbstractNode().loadWithDepth(timeoutMillis);
  }

  public ArrayList getLinkTargets() {
    // Returns null, not an empty list, when the node has no index. isLinkedTo treats that as no
    // links.
    ItemSet index = getAbstractNode().getIndex();
    if (index == null) return null;
    ExtendedRecord2[] entries = index.allEntries();
    ArrayList result = new ArrayList(entries.length);
    for (ExtendedRecord2 entry : entries) {
      result.add(entry.getInnerKeyValue());
    }
    return result;
  }

  /**
   * Hands this folder's element to the matcher, which also serves the later fetches of it.
   */
  public void accept(ElementMatcher matcher) throws InterruptedException {
    // The matcher is attached before loadEntry(0), so the entry load already goes through it.
    attachMatcher(matcher);
    loadEntry(0);
  }

  /**
   * True when this folder holds a link to the given node.
   */
  public boolean isLinkedTo(AbstractItemNode node) throws InterruptedException {
    ArrayList targets = getLinkTargets();
    return targets != null && targets.contains(node.getKey());
  }

  /**
   * Loads the folder node from its store, reporting to the given listener.
   */
  public void subscribeChanges(boolean systeminit, ChildrenReceiver changeListener) {
    // The ResultCallback2 carries this folder, the receiver and the system-init flag into the
    // node's load from its own store.
    getAbstractNode().load(getAbstractNode().getStore(), new ResultCallback2(this, changeListener, systeminit));
  }

  public final List listEntries(boolean includeDeleted, boolean addLinks) {
    // Activation comes first, so an unloaded folder gets a delayed refresh scheduled while its
    // current, possibly incomplete, children are listed.
    activate();
    return buildEntries(includeDeleted, addLinks);
  }

  public final List listVisible(boolean bin) throws ItemException {
    try {
      // Waits up to 3000 through waitLoaded, then resolves every child and waits for it to load.
      // Items in the bin are kept only when bin is true. Children failing with a recoverable or
      // access-denied error are skipped, and other item errors propagate. AppException and
      // InterruptedException become an ItemException carrying only their message.
      waitLoaded(3000);
      List entries = listEntries(bin, false);
      List result = new ArrayList(entries.size());
      ItemEnumerator itemEnum = new ItemEnumerator(entries);
      while (itemEnum.hasMoreElements()) {
        Item item = itemEnum.nextItem();
        AbstractItemNode entry = item.resolveNode();
        try {
          entry.awaitLoaded(0);
          if (bin || !entry.isTrashed())
            result.add(entry);
        } catch (ItemException e) {
          if (e.isRecoverable() || e.isAccessDenied()) continue;
          throw e;
        }
      }
      return result;
    } catch (AppException | InterruptedException e) {
      throw new ItemException(e.getMessage());
    }
  }

  private final List buildEntries(boolean includeDeleted, boolean addLinks) {
    // Child keys pass through the registered access handler, when there is one, before they are
    // wrapped. The link items that addLinks appends are not filtered.
    List entries = wrapChildren(applyFilter(getAbstractNode().getChildren(includeDeleted)));
    return addLinks ? addLinks(entries) : entries;
  }
  
  private List applyFilter(List entries) {
    AccessChecker filter = ItemManager.getHandler();
    if (filter != null) {
      return filter.filterAccessible(this, entries);
    }
    return entries;
  }

  public List<Item> getChildren(boolean showDeleted) throws ItemException {
    // Unlike listVisible, this neither waits nor resolves, and it always appends the folder's link
    // items.
    return listEntries(showDeleted, true);
  }

  public List listChildrenById(boolean showDeleted, byte... typeId) {
    activate();
    // Only children whose type is in typeId are wrapped. Links are never added here.
    return wrapChildren(getAbstractNode().listChildren(showDeleted, typeId));
  }

  protected List wrapChildren(Collection childKeys) {
    List result = new ArrayList(childKeys.size());
    for (Iterator iter = childKeys.iterator(); iter.hasNext();) {
      ElementKey childKey = (ElementKey) iter.next();
      // Each key is paired with the owner the node resolves for it, so children owned elsewhere
      // keep their own owner key.
      result.add(new WrappedItem(this, new KeyPair(getAbstractNode().resolveOwner(childKey), childKey)));
    }
    return result;
  }

  /**
   * Adds DirectLink items for the entries and links of this folder's index to the list.
   */
  public List addLinks(List result) {
    // Changes and returns the list it is given. Index entries are appended first, then the entries
    // behind the index's links, each as a DirectLink owned by this folder.
    ItemSet index = getAbstractNode().getIndex();
    if (index != null) {
      for (ExtendedRecord2 entry : index.entryArray()) {
        result.add(new DirectLink(this, entry));
      }
      for (EntryRecord link : index.linkArray()) {
        result.add(new DirectLink(this, link.getEntry()));
      }
    }
    return result;
  }

  public int getItemCount() {
    activate();
    return getAbstractNode().countChildren(isDeletedNow());
  }

  public boolean hasChildren() throws ItemException {
    return getAbstractNode().hasChild(isDeletedNow());
  }

  public boolean isFlagSet() {
    activate();
    // Checks this folder's access rights for any tag in TypeCodes.simpleTypes, including deleted
    // children only when this folder is in the bin.
    return getAbstractNode().getAccessRights().hasAnyTag(isDeletedNow(), TypeCodes.simpleTypes);
  }

  @Override
  public ProgressTracker newSizeHolder() throws ItemException {
    return calculateSize(ProgressTracker.defaultTimeout());
  }

  /**
   * The timeout is stored in the tracker, and accumulateSize checks it once per folder visited, so
   * a deep tree can stop early with partial counts.
   */
  public ProgressTracker calculateSize(long timeout) {
    activate();
    ProgressTracker result = new ProgressTracker();
    result.setTimeoutMillis(timeout);
    accumulateSize(result);
    return result;
  }

  private void accumulateSize(ProgressTracker result) {
    // Folders are counted as steps and recursed into; files add one to the count and their size.
    // Children that are neither add nothing. When the timeout has passed, this folder adds
    // nothing.
    if (result.checkNotTimedOut()) {
      List entries = listEntries(isDeletedNow(), true);
      ItemEnumerator itemEnum = new ItemEnumerator(entries);
      while (itemEnum.hasMoreElements()) {
        Item item = itemEnum.nextItem();
        try {
          // items with key type 19 are not counted
          if (item.getId().getType() == 19) continue;
          AbstractItemNode entry = item.resolveNode();
          if (entry instanceof Folder2) {
            // A folder reached through a type 18 key is still counted; it is only logged with the
            // entry and both keys.
            if (item.getId().getType() == 18) {
              log.error("calculateSize", new Exception("Strange key: " + entry + ", " + entry.getKey()
                  + ", " + item.getId()));
            }
            ((Folder2) entry).accumulateSize(result);
            result.incrementSteps();
          } else if (entry instanceof ManagedFile) {
            result.addCount(1);
            ManagedFile file = (ManagedFile) entry;
            result.addSize(file.getSize());
          }
        } catch (ItemException e) {
          // A failing child marks the whole result as cancelled, but the loop goes on with the
          // remaining children. getContent then shows the totals with a leading "> ".
          result.setCancelled(true);
        }
      }
    }
  }

  public boolean isDeletedNow() {
    try {
      return isTrashed();
    } catch (ItemException e) {
      return false; // an unreadable state counts as not deleted, as refresh() ignores lookup failures
    }
  }

  @Override
  public long getSize() {
    activate();
    // This returns the number of children, not a byte size; deleted children count only when this
    // folder is in the bin.
    return getAbstractNode().countChildren(isDeletedNow());
  }

  @Override
  public long getSizeAt(long timeoutToSet) {
    throw new AppRuntimeException2();
  }

  @Override
  public String getContent(long timeout) throws ItemException {
    // Text is produced only when the timeout is Long.MAX_VALUE; any other timeout gives null
    // without counting.
    if (timeout == Long.MAX_VALUE) {
      ProgressTracker sizeHolder = newSizeHolder();
      if (sizeHolder == null) return null;
      if (sizeHolder.getCount() == 1) {
        return (sizeHolder.isCancelled() ? "> " : "") + Messages2.getString("MParent.oneitem") + " (" +
            Formatter.formatSize(sizeHolder.getSize()) + ")";
      }
      return (((sizeHolder.isCancelled() ? "> " : "") + Messages2.getString(
          "MParent.items", Long.valueOf(sizeHolder.getCount()))).replaceAll(" ", "\u00A0")) +
          " " + (("(" + Formatter.formatSize(sizeHolder.getSize()) + ")").replaceAll(" ", "\u00A0"));
    } else {
      return null;
    }
  }

  /**
   * Moves the item to the bin, reporting to a listener that does nothing.
   */
  public Transaction2 deleteItem(boolean checkPermission, Item item) throws ItemException {
    try {
      // TaskAbortException cannot come from the no-op monitor in normal use; it is wrapped in
      // StoreException2 so callers only see ItemException types.
      return deleteItemWith(new NullTaskListener(), checkPermission, item);
    } catch (TaskAbortException e) {
      throw new StoreException2(e);
    }
  }

  public final Transaction2 deleteItemWith(TaskMonitor monitor, boolean checkPermissions, Item item) throws TaskAbortException, ItemException {
    List items = Collections.singletonList(item);
    return deleteItems(monitor, checkPermissions, items);
  }

  public Transaction2 deleteItems(TaskMonitor monitor, boolean checkPermissions, List items) throws ItemException, TaskAbortException {
    return processItems(monitor, DeleteMode.MOVE_TO_BIN, Clock2.getSyncedTime(), checkPermissions, items);
  }
  
  @SneakyThrows
  public Transaction2 processItems(TaskMonitor monitor, DeleteMode action, long timeStamp, boolean checkPermissions, List items) throws ItemException, TaskAbortException {
    // Nothing is done for a null or empty list or for mode NONE. Binning from a folder that is
    // already in the bin returns null as well.
    if (items == null || items.size() <= 0 || action == DeleteMode.NONE) return null;
    if (action == DeleteMode.MOVE_TO_BIN && isTrashed()) {
      return null;
    }
    Transaction2 result = null;
    List toClear = new ArrayList();
    List toDelete = new ArrayList();
    List toActivate = new ArrayList();
    ArrayList toRemoveLinks = new ArrayList();
    List folders = new ArrayList();
    ItemException firstException = null;
    // Each item is sorted by the operation its entry and adjustAction pick. Direct deletes go to
    // toClear, moves to the bin to toActivate, and removals from the bin to toDelete. Folders are
    // also collected so their contents can be processed first.
    ItemEnumerator itemEnum = new ItemEnumerator(items);
    while (itemEnum.hasMoreElements()) {
      Item item = itemEnum.nextItem();
      // Items of type Link4 are not resolved; their link records are gathered for removal and sent
      // with the direct delete batch.
      if (item instanceof Link4) {
        toRemoveLinks.add(((DirectLink) item).getItem());
        continue;
      }
      AbstractItemNode entry = item.resolveNode();
      try {
        entry.awaitLoaded(20000);
        if (entry instanceof RemoteFolder) {
          // A remote folder's matching local sync copy is saved before the folder is deleted.
          SyncFolder localCopy = ((RemoteFolder) entry).findMatchingNode();
          if (localCopy != null) localCopy.save();
        }
        DeleteMode operationOnEntry = adjustAction(action, item, entry.adjustOperation(action));
        switch (operationOnEntry) {
          case DIRECT:
            toClear.add(item.getTargetId());
            break;
          case MOVE_TO_BIN:
            toActivate.add(item.getTargetId());
            break;
          case REMOVE_FROM_BIN:
            toDelete.add(item.getTargetId());
            break;
        }
        if (entry instanceof Folder2) folders.add(new WrappedItem(this, item.getRef()));
      } catch (ItemException ex) {
        // An item found already deleted still has its key sent, to the removal batch when emptying
        // the bin and to the direct batch otherwise. Other errors are kept and thrown only after
        // all batches ran; the one kept is the latest caught.
        if (ex.isDeleted()) {
          if (action == DeleteMode.REMOVE_FROM_BIN) {
            toDelete.add(item.getTargetId());
          } else {
            toClear.add(item.getTargetId());
          }
         continue;
        }
        firstException = ex;
      }
    }
    // Child folders are processed before this folder's own batches. Each child recomputes its
    // operation and lists deleted entries too, except when that operation is MOVE_TO_BIN.
    // Recoverable child errors skip that child.
    Iterator itemIter = folders.iterator();
    Item sub;
    while (itemIter.hasNext()) {
      sub = (Item) itemIter.next();
      try {
        Folder2 child = (Folder2) sub.resolveNode();
        child.waitLoaded(20000);
        DeleteMode childOperation = adjustAction(action, sub, child.adjustOperation(action));
        List subs = child.listEntries(DeleteMode.MOVE_TO_BIN != childOperation, false);
        Transaction2 subResult = child.processItems(monitor, childOperation, timeStamp, checkPermissions, subs);
        if (subResult != null) result = subResult;
      } catch (ItemException e) {
        if (e.isRecoverable()) continue;
        throw e;
      } catch (AppException e) {
        throw new ItemException(e);
      }
    }
    if (monitor != null) {
      if (Flags.restoreMode) {
        monitor.check();
      } else {
        monitor.setTotal(items.size());
        monitor.warn(Messages2.getString("MParent.DeletingItems", items.size(), getDisplayName()));
      }
    }
    // The batches always run in this order: move to bin, direct delete with the link removals,
    // removal from bin. Each non-null transaction replaces the one returned.
    result = deleteBatch(result, monitor, toActivate, new ArrayList(), DeleteMode.MOVE_TO_BIN, timeStamp, checkPermissions);

    result = deleteBatch(result, monitor, toClear, toRemoveLinks, DeleteMode.DIRECT, timeStamp, checkPermissions);
    result = deleteBatch(result, monitor, toDelete, new ArrayList(), DeleteMode.REMOVE_FROM_BIN, timeStamp, checkPermissions);
    if (firstException != null) throw firstException;
    return result;
  }

  protected DeleteMode adjustAction(DeleteMode action, Item item, DeleteMode operation) throws ItemException {
    // Emptying the bin from a folder that is in the bin, for an item that would otherwise get NONE
    // and is not in this folder's access rights, becomes a direct delete.
    if (action == DeleteMode.REMOVE_FROM_BIN && operation == DeleteMode.NONE
        && !getAbstractNode().getAccessRights().contains(item.getTargetId()) && isTrashed()) {
      operation = DeleteMode.DIRECT;
    }
    return operation;
  }

  protected Transaction2 deleteBatch(Transaction2 result, TaskMonitor monitor, List toDelete, ArrayList toRemoveLinks,
      DeleteMode deleteMode, long current, boolean checkPermissions) throws ItemException, InterruptedException, CacheException {
    // process in batches of at most 1000 keys
    while (toDelete.size() > 1000) {
      List subList = toDelete.subList(0, 1000);
      toDelete = toDelete.subList(1000, toDelete.size());
      result = deleteBatch(result, monitor, subList, new ArrayList(), deleteMode, current, checkPermissions);
    }
    if (toDelete.size() > 0 || toRemoveLinks.size() > 0) {
      Transaction2 actionRequest =
          executeAction((ElementKey[]) toDelete.toArray(new ElementKey[0]),
              (ExtendedRecord2[]) toRemoveLinks.toArray(new ExtendedRecord2[0]), deleteMode, current);
      // In debug mode every batch waits for commit. Otherwise it waits for execution only when
      // there is a monitor, first waiting until the scheduler is below 10 when permissions are
      // checked. With neither, batches are left running, and a DuplicateException while waiting is
      // ignored.
      if (actionRequest != null) {
        result = actionRequest;
        if (Flags.debugMode) {
          actionRequest.awaitCommit();
        } else if (monitor != null) {
          try {
            if (checkPermissions) Services2.getManager().getScheduler().waitUntilBelow(10);
            result.awaitExecution();
          } catch (DuplicateException e) {}
        }
      }
    }
    return result;
  }

  protected Transaction2 executeAction(ElementKey[] toDelete, ExtendedRecord2[] toRemoveLinks, DeleteMode action, long current)
      throws ItemException, InterruptedException {
    // Empty input gives null, so deleteBatch keeps its previous result.
    if (toRemoveLinks.length == 0 && toDelete.length == 0) return null;
    Transaction2 result;
    switch (action) {
      case DIRECT:
        result = new MultiTargetOperation(getAbstractNode(), toDelete, toRemoveLinks);
        break;
      case MOVE_TO_BIN:
        assert toRemoveLinks == null || toRemoveLinks.length == 0;
        // A folder already in the bin starts no new bin move and returns null.
        if (isTrashed()) return null;
        result = new TrashTransaction(getOwnerKey(), getKey(), true, current, toDelete);
        break;
      case REMOVE_FROM_BIN:
        try {
          assert toRemoveLinks == null || toRemoveLinks.length == 0;
          RecycleBin2 node = getSecuredEntry().getRecycleBin();
          // The bin is loaded through getChildAt(0) before the delete task is built on its store.
          // A ServiceException3 from the bin becomes a StoreException2.
          node.getChildAt(0);
          result = new DeleteTask(node.getRecycleStore(), getAbstractNode(), toDelete);
          break;
        } catch (ServiceException3 e) {
          throw new StoreException2(e);
        }

      default:
        // Any other mode, such as NONE, is refused with a StoreException2.
        throw new StoreException2();
    }
    result.watch();
    return result;
  }

  public void createLink(ExtendedRecord2 fileData, Name name) {
    // The rename operation is watched but neither awaited nor returned.
    RenameMemberOp linkOp = new RenameMemberOp(getAbstractNode(), fileData, name);
    linkOp.watch();
  }

  /**
   * Starts a rename of the given item into this folder under the new name.
   * 
   * @param srcFileNode the item to rename.
   * @param newName the new name
   * @param committer the commit stage set on the resulting operation.
   * @throws PurchaseException
   */
  public void copyInto(AbstractItemNode srcFileNode, Name newName, CommitStage committer)
      throws PurchaseException, InterruptedException, TaskAbortException, ItemException, CacheException {
    // The rename moves the item into this folder under the new name. When an editable
    // ManagedFile's name changes to a kind that isDefaultFlag accepts from one it rejects, the
    // rename is advanced to EXECUTE first. A thumbnail operation then replaces it, and that
    // operation, not the rename, receives the committer stage.
    Transaction2 remoteOp =
        new RenameItemOp(srcFileNode.getOwnerKey(), srcFileNode.getKey(), getAbstractNode().getKey(),
            newName);
    if (srcFileNode instanceof ManagedFile && srcFileNode.canEdit()) {
      Name oldName = srcFileNode.getNameObject();
      byte newType = FileTypes.kindOf(newName);
      if (AddFileTransaction2.isDefaultFlag(newType)
          && !AddFileTransaction2.isDefaultFlag(FileTypes.kindOf(oldName))) {
        ManagedFile srcFile = (ManagedFile) srcFileNode;
        StreamFile source = new StreamFile(srcFile);
        remoteOp.advance(CommitStage.EXECUTE);
        remoteOp =
            ThumbnailOperation.createThumbnails(getSecuredEntry().getAccessControl(),
                (FileElement) srcFileNode.getItemNode(), source);
      }
    }
    remoteOp.advance(committer);
  }

  public FileGroup[] getSections(boolean showDeleted) throws ItemException, SourceException {
    return FileGroup.wrapAsArray(getChildren(showDeleted));
  }

  public HomeContainerType getContainerType() {
    return null;
  }

  public abstract ViewType createView(Perspective source);
  
  public abstract ViewType getDefaultView() throws ItemException;
  
  public AbstractItemNode getChildByKey(ElementKey key) throws ItemException {
    return (AbstractItemNode) ItemManager.getInstance().getChildRef(getAbstractNode(), key);
  }
  
  public boolean isReadOnly() throws ItemException {
    return false;
  }

  public boolean isExpandable2() {
    return true;
  }

  public void flush() throws ServiceException2, ItemException {
    try {
      ((LinkedFolder) getAbstractNode()).relink();
    } catch (ElementException e) {
      throw new ItemException(e);
    }
  }

  public void deleteItemsRecursive(boolean checkPermissions, Item... items) throws ItemException, CacheException {
    // Binning here uses flag false and time 0 and waits for execution. When checkPermissions is
    // set, the contents of each container item, deleted ones included, are binned the same way,
    // depth first.
    assert !isTrashed();
    if (items.length > 0) {
      Item.resolveEach(items);
      TrashTransaction trashAction =
          new TrashTransaction(getOwnerKey(), getKey(), false, 0, Item.getTargetIds(items));
      trashAction.watch();
      trashAction.awaitExecution();
      if (checkPermissions) {
        for (Item item : items) {
          if (item.getTargetId().isContainerType()) {
            Folder2 folder = (Folder2) item.resolveNode();
            List children = folder.listEntries(true, false);
            folder.deleteItemsRecursive(true, (Item[]) children.toArray(new Item[0]));
          }
        }
      }
    }
    // Unless the app monitor is paused, each remote folder's matching local sync copy is resumed.
    // This runs even when the item list was empty.
    if (!App.getInstance().getMonitor().isPaused()) {
      for (Item item : items) {
        AbstractItemNode entry = item.resolveNode();
        if (entry instanceof RemoteFolder) {
          RemoteFolder rf = (RemoteFolder) entry;
          SyncFolder localCopy = rf.findMatchingNode();
          if (localCopy != null) localCopy.resume();
        }
      }
    }
  }

  public boolean isEmpty() throws ItemException {
    // Emptiness is judged by this folder's access rights being of length zero, not by listing
    // children.
    return getAbstractNode().getAccessRights().length() == 0;
  }

  /**
   * Returns a name based on the given path that no child of this folder has yet.
   */
  public RootName resolveNamePath(String fileNamePath) {
    // Steps through nextRootNameCopy until the name is free. If any lookup fails, the default name
    // text is returned without checking it against existing children.
    RootName result = RootName.wrap(Name.fromSanitized(fileNamePath));
    try {
      while (hasChild(result))
        result = result.nextRootNameCopy();
    } catch (ItemException e) {
      return RootName.of(Messages2.getString("MParent.9"));
    }
    return result;
  }

  @Override
  public Name getNameObject() throws ItemException {
    return getFileName();
  }

  public synchronized SyncElement getEntryAt(int index) throws ItemException, InterruptedException {
    return getChildAt(index);
  }

  @Override
  public ItemNode getItemNode() {
    return getAbstractNode();
  }

}
