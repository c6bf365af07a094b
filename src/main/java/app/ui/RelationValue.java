/*
 * A single display value naming the group member that belongs to a user, built either from a known
 * member entry or later from a membership request stored under a relation. When built from a
 * relation, the member entry stays null until resolve or getValue loads the request page through
 * the dispatcher and looks the member up in the owning group, which also fills the resolved id.
 * The folder-based form registers the value with the folder's listeners, so onResult can swap in a
 * new member entry when the folder reports a change.
 */
package app.ui;

public class RelationValue extends ValueList implements ResultCallback3 {
  private ElementKey resolvedId;
  private ElementKey requestId;
  private Relation  source;
  private RemoteUser user;
  private GroupMember entry;
  
  public RelationValue(RemoteUser user, GroupMember entry, ElementKey resolvedId,
      KeyEntry requestId) {
    super();
    this.user = user;
    this.entry = entry;
    this.resolvedId = resolvedId;
    // Only the key id of the request entry is kept.
    this.requestId = requestId.getKeyId();
  }
  
  public RelationValue(RemoteUser user, Relation relation) {
    super();
    this.user = user;
    this.source = relation;
    // The request id is the relation's reference to its own key, later used with that key to load
    // the request page.
    this.requestId = relation.refOf(relation.ownKey());
  }
  
  public RelationValue(FolderNode folder, RemoteUser other) throws ItemException {
    super( );
    user = other;
    entry = folder.getNodeFor(other.getObjectId());
    // Construction fails when the folder has no node for the user, so this form always starts with
    // an entry.
    if (entry == null) {
      throw new ItemException( );
    }
    // Registration comes after the check, so a failed construction leaves no listener behind.
    folder.getListeners( ).addListener(this);
  }

  public RemoteUser getUser() {
    return user;
  }
  
  public GroupFolder getOwnerCache() {
    // Before an entry is known the relation's own key is taken as the owner; afterwards the
    // entry's owner key is used.
    ElementKey owner = (entry == null) ? source.ownKey() : entry.getOwnerKey();
    
    return (GroupFolder)ItemManager.getInstance().getFolderRef(owner);
  }
  
  public ElementKey getResolvedId() throws ItemException {
    resolve();
    return resolvedId;
  }
  
  private void resolve() throws ItemException {
    try {
      // Loads only while entry is null; once an entry is known, resolvedId keeps whatever value it
      // already had.
      if (entry == null) {
        PageEntry page = (PageEntry)Services2.getManager().
            getDispatcher().load(null, new KeyPair(source.ownKey(), 
                requestId), true);

        resolvedId = page.getTargetKey();
        entry = ((GroupFolder)ItemManager.getInstance()
            .getItemRef(new KeyPair(page.getOwnerKey())))
            .getMemberEntry(user.getObjectId(), page.getMemberKey());
      }
    } catch (ElementException | InterruptedException e) {
      throw new ItemException(e);
    }    
  }

  public ElementKey getRequestId() {
    return requestId;
  }
  
  public ElementKey getEntryId() throws ItemException, InterruptedException {
    resolve();
    return entry.getKey( );
  }
  
  public int count() {
    return 1;
  }
  
  public String getValue(int member) {
    // The same lookup as resolve, but through the two-argument load, and a lookup error shows the
    // placeholder "..." instead of throwing.
    if (entry == null) {
      try {
        PageEntry page = (PageEntry)Services2.getManager().getDispatcher().
          load((ElementMatcher)null, new KeyPair(source.ownKey(), requestId));
  
        entry = ((GroupFolder)ItemManager.getInstance()
            .getItemRef(new KeyPair(page.getOwnerKey())))
            .getMemberEntry(user.getObjectId(), page.getMemberKey());
        resolvedId = page.getTargetKey();
      } catch (ItemException e) {
        return "...";
      } catch (ElementException e) {
        return "...";
      }
    }
    // entry can still be null here if the group has no member entry for the user, and then null is
    // returned.
    return (entry == null) ? null : entry.getName();
  }
  
  public void onResult(SyncElement element, EventType event, Object data) {
    try {
      // element is taken to be a FolderNode; lookup errors below are ignored and leave the entry
      // as it was.
      GroupMember test = ((FolderNode)element).getNodeFor(user.getObjectId());

      // The folder's node for the user is adopted only when one exists and differs from the
      // current entry; watch then passes it to the user's listeners.
      if (((entry == null) || (!entry.equals(test))) && (test != null)) {
        entry = test;
        user.watch(test);
      }
    } catch (ItemException e) { }    
  }
}
