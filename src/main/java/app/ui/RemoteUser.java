/*
 * An entry for one user account, backed by a UserEntity, that drives that user's home view: names,
 * the sections of files, friends and groups, access checks, profile data, and actions such as
 * friend requests, messages and group joins. Most reads go through getUser, which casts the base
 * entity, so the entity must be a UserEntity. How the user relates to the logged-in user decides
 * many results: isMyself compares with the configured user id, while isLinked and isEditable ask
 * the root store's folder, and these choose the container type, views, sections and where contact
 * data is read. Changes are sent as operations started with watch.
 */
package app.ui;

import java.io.IOException;
import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.List;
import java.util.TimeZone;

public class RemoteUser extends SecuredEntry {
  
  public RemoteUser(KeyPair objId) {
    super(objId);
  }
  
  public UserEntity getUser() {
    return (UserEntity)super.getEntity();
  }
  
  public boolean isAccessControlled() {
    return true;
  }

  /**
   * True for the entry of the logged-in user.
   */
  public boolean isMyself() {
    return getObjectId().equals(Services2.getConfig().getUserId());
  }

  public UserRoot getDefaultHandle() {
    return ItemManager.getRootStore();
  }
  
  public HomeContainerType getContainerType() {
    // Yourself comes first; a linked user gets no container type, which is null, and anyone else
    // counts as an unknown friend.
    if (isMyself()) {
      return HomeContainerType.MYSELF;
    } else if (isLinked()) {
      return null;
    } else {
      return HomeContainerType.UNKNOWN_FRIEND;
    }
  }
  
  public SafeName getProfileName() throws ItemException {
    return getUser().getAccount();
  }
  
  public Password getParentPath() {
    return null;
  }
  
  public boolean isExpandable() {
    return false;
  }

  public String getDisplayName(boolean justText) throws ItemException {
    SafeName wrappedId = getUserName();
    // With a proxy name P and a base name N the result is "P (N)"; without a proxy only N is
    // returned.
    String ret = super.getDisplayName(justText);
    
    if (wrappedId == null) {
      return ret;
    } else {
      return new StringBuilder()
           .append(wrappedId)
           .append(" ").append("(")
           .append(ret)
           .append(")").toString();
    }
  }
  
  public boolean isVisibleToUser() throws ItemException {
    return super.isVisibleToUser();
  }
  
  public Transaction2 requestFriendship(SafeName wrappedSenderId) {  
    try {
      // Sends a request only when the sender name differs from this user's proxy name; two nulls,
      // equal names, or an error reading the user all return null.
      if ((wrappedSenderId != getUserName()) && 
          ((wrappedSenderId == null) || (!wrappedSenderId.equals(getUserName())))) {
        return new OptionsMessage(getUser(), wrappedSenderId).watch();
      }
    } catch (ItemException e) { }
    
    return null;
  }
  
  /**
   * The paid features of this user's account, from the quota the servers send for it.
   */
  public AccountFeatures getFeatures() {
    return AccountFeatures.of(getKey());
  }

  public SafeName getUserName() {
    return getUser().getProxy();
  }
  
  public boolean isShared() {
    try {
      // Not shared when linked or when this is the current root; an error while checking counts as
      // shared.
      return (isLinked()) || (ItemManager.getCurrentRoot() == this) ? false : true;
    } catch (ItemException e) {
    }
    return true;
  }
  
  public String getSubtitle() {
    return isLinked() ? Messages2.getString("MUser.0") : null;
  }
  
  private boolean hasFriendsAccess() {
    // Denied access to the session settings counts as no permission, so that section is simply
    // left out; hasGroupsAccess works the same way.
    try {
      return App.getSession().getSettings().canViewFriends();
    } catch (AccessDeniedException e) {
      return false;
    }
  }

  private boolean hasGroupsAccess() {
    try {
      return App.getSession().getSettings().canViewGroups();
    } catch (AccessDeniedException e) {
      return false;
    }
  }

  public ArrayList getGroups() {
    return Item.createWrappers(this, getUser().getSharedIdsUnion( ));
  }
  
  public void accept(ElementMatcher resolver) throws InterruptedException {
    super.accept(resolver);
  }
  
  public FileGroup[] getSections(boolean direct) throws ItemException {
    List files;

    // hasChild decides whether children are fetched at all; otherwise the files section is shown
    // empty.
    if (getUser().hasChild(direct)) {
      files = getChildren(direct);
    } else {
      files = new ArrayList();
    }
    FileGroup root = new FileGroup(Messages2.getString("MUser.Files", getDisplayName()), files, true);
    
    // An empty files section gets a status, so the view can tell an empty friend from an empty
    // plain user.
    if (files.isEmpty()) {
      root.setStatus(isLinked() ? HomeContainerType.NO_FILES_FRIEND :
        HomeContainerType.NO_FILES_USER);
    }
    // Your own home has only the files section; other users get friends and groups sections where
    // the session allows them.
    if ((isMyself())) {
      return new FileGroup[] {root};
    }
    ArrayList<FileGroup> list = new ArrayList<FileGroup>();
    
    list.add(root);
    if (hasFriendsAccess()) {
      // Failing to read user info drops only the friends section; the other sections are still
      // returned.
      try {
        ArrayList children = getUserInfo().getChildren(this);
        list.add(new FileGroup(Messages2.getString("MUser.Friends", getNameString()), children,
          true));
      } catch (ItemException e) {
      }
    }
    if (hasGroupsAccess()) {
      ArrayList children = getGroups();
      list.add(new FileGroup(Messages2.getString(
        "FriendsHomeContainer.groups",
        getNameText()), children, true));
    }
    return list.toArray(new FileGroup[list.size()]);
  }
  
  public boolean canAccess(final AbstractItemNode owner)
    throws ItemException {
    if (super.canAccess(owner)) {
      return true;
    }
    // Beyond the base check, system items are open only to yourself, and only with edit rights on
    // the owner.
    if (owner.isSystemItem()) {
      if (isMyself()) {
        if (ItemManager.getRootStore().canEdit(owner.getOwnerKey())) {
          return true;
        }
      }
    } else if (owner.isOwnedByMe()) {
      GroupSource[] keys;
      
      try {
        keys = owner.getAttachments();
      GroupSource[] all = keys;
      int count = all.length;
      
      // Attachments are checked in order and the first match grants access: a linked contact aimed
      // at this user, a securable item listing this user among its members, or any other
      // attachment whose key is this user's id.
      for (int index = 0; index < count; ++index) {
        GroupSource key = all[index];
        
        if ((key instanceof LinkedContact)) {
          if (((LinkedContact)key).getTarget().equals(getObjectId()))
            return true;
        }
        else if ((key instanceof SecurableItem)) {
          if (key.getMembers().contains(getObjectId())) {
            return true;
          }
        } else if ((key.key() != null)
          && (key.key( ).equals(getObjectId()))) {
          return true;
        }
      }
      } catch (ElementException e) {
        throw new ItemException(e);
      }
    }
    else if (isMyself()) {
      return owner.getItemNode().hasLink();
    }
    return false;
  }
  
  public void watch(GroupMember member) {
    // Every registered listener gets an EXTRA_CHANGED event carrying the member, which is how
    // RelationValue learns its new entry.
    getListeners().visitAll(new RemoteUserListener(this, member));
  }
  
  public ContainerNode getStream() throws ItemException {
    UserEntity user = getUser();
    // The key is looked up under tag 16 of the user's access rights; without it there is no child
    // to return and an ItemException is thrown.
    ElementKey key = user.getAccessRights().getByTag((byte)16);

    if (key == null) {
      throw new ItemException(new DefaultError());
    }
    return (ContainerNode)ItemManager.getInstance().getChildRef(user, key);
  }
  
  public boolean isLinked() {
    // Linked means the root store's folder grants access to this user's id; any ItemException
    // means not linked.
    try {
      Undeclared.mayThrow(ItemException.class);
      return  ItemManager.getRootStore().getFolder().hasAccess(getObjectId());
    } catch (ItemException e) {
      return false;
    }
  }

  public NodeItem getUserInfo() throws ItemException {
    
    try {
      // User info is readable only for editable users or yourself; anyone else gets an
      // ItemException with a localized message.
      if ((isEditable()) || (isMyself())) {
        return (NodeItem)ItemManager.getInstance().getItemRef(getUser().buildFriendKey());
      }
      throw new ItemException(Messages2.getString("MUser.ReadUserInfo"));
    }
    catch (ElementNeverExistedException e) {
      throw new ItemException(e);
    }
    
  }
  
  public Transaction2 transferItemsTo(final DefaultConflictHandler mediaType,
    final DropType newList, final TaskMonitor anchor,
    final Name[] transferable, final Item[] parent)
    throws PurchaseException, ItemException, ErrorEvent, TaskAbortException, InterruptedException {
    // Every destination must have a valid target key before anything moves, so one invalid
    // destination stops the whole transfer.
    for (Item dest : parent) {
      if (!dest.getTargetId().isValidKey()) {
        throw new ErrorEvent(Messages2.getString("Error.MUser.2"), new CloudException());
      }
    }
    return super.transferItemsTo(mediaType, newList, anchor, transferable,
      parent);
  }
  
  public void loadChildFrom(Name item, ConvertOptions version, int sessionId,
    PreviewOption listener, boolean mediaType, TaskMonitor listingType) {
    // Always fails: the checked IOException leaves through sneakyThrow, since this signature
    // declares no exceptions.
    throw sneakyThrow(new IOException(Messages2.getString("Error.MUser.2")));
  }
  
  public boolean isEditable() {    
    try {
      // Editable means the root store's folder knows this user's id; lookup errors mean not
      // editable.
      return (ItemManager.getRootStore().getFolder().isKnown(getObjectId()));
    } catch (ItemException e) {
      return false;
    }
  }
  
  public byte getKind() {
    return 5;
  }

  public Country getCountry() {
    return getUser().getVisibilityOrDefault();
  }
  
  public ViewType createView(Perspective type) {
    // Only the MY_FILES perspective gives the own-files view; every other perspective gives the
    // friend's view, even for yourself.
    if (type == Perspective.MY_FILES) {
      return ViewType.MY_FILES_HOME;
    }
    else {
      return ViewType.FRIENDS_USER;
    }
  }
  
  public ViewType getDefaultView() {

    if (isMyself()) {
      return ViewType.MY_FILES_HOME;
    }
    return ViewType.FRIENDS_USER;
  }
  
  public void sendMessage(final FailureReporter sendable, String message)
    throws ItemException {
    ItemManager.getCurrentRoot().addEntry(sendable, null, getObjectId(), message);
  }

  public boolean canViewProfile() throws ItemException {
    try {
      return getUser().getPolicy().isVisibleTo(getObjectId());
    } catch (NotLoggedInException e) {
      throw new ItemException(e);
    }
  }

  public String getCreatedDateString() throws ItemException {
    // The timestamp is formatted as a medium date in GMT, so the day shown does not depend on the
    // local time zone.
    DateFormat df = DateFormat.getDateInstance(DateFormat.MEDIUM);
    
    df.setTimeZone(TimeZone.getTimeZone("GMT"));
    return df.format(new Date(getUser().getTimestamp()));
  }
  

  public long getAccountCreatedTime() {
    return getUser().getTimestamp();
  }
  
  public String getFlagsName() throws ItemException {
    return TypeNames.nameOf(getUser().getUserFlags());
  }
  
  public int getFlags() {
    return getUser().getUserFlags();
  }

  public void updateProfile(long date, int name, Country country) {
    // Nothing is sent when timestamp, flags and country all match; countries match when both are
    // null or equal. Example: same date and flags with a new country still sends an update, with
    // the flags narrowed to a byte.
    if ((getUser().getTimestamp() == date) && (name == getFlags())
        && ((getCountry() == null) == (country == null)) &&
        ((country == null) || (country.equals(getUser().getVisibilityOrDefault())))) {
      return;
    }
    new SetMetadataOperation(getUser(), date, (byte)name, country).watch();
  }
  
  public void setPermissions(byte... i) throws ItemException {
    try {
      new DataMessage(getUser(), i).watch();
    }
    catch (ElementNeverExistedException e) {
      throw new ItemException(e);
    }
  }

  public Contact getItem(byte type) throws ItemException {
    // The user's own contact data is tried first; only linked users and yourself fall back to the
    // user-info node, so for others the result can be null.
    Contact ret = getUser().getUserData().getContact(type);

    if (ret == null) {
      if (isLinked() || isMyself()) {
        ret = getUserInfo().getChild(type);
      }
    }
    return ret;
  }

  public Contact[] getItems() throws ItemException {
    Contact[] ret;
    
    // Linked users and yourself read every contact from user info; others read only what the
    // user's own data holds.
    ret = ((isLinked()) || (isMyself())) ?  
        getUserInfo().getChildren() : getUser().getUserData().getContacts();
    return ret;
  }
  
  public boolean hasItem(Contact item) {
    if (getUser().getUserData().getContact(item.getType()) != null) {
      return true;
    }
    return false;
  }

  public int getFriendCount() {
    ArrayList elements = getUser().getUserElements();
    // A null element list counts as zero friends.
    return (elements == null) ? 0 : elements.size();
  }

  /**
   * Rolls the birth date forward by the difference in years and subtracts one if that birthday is
   * still ahead. Example: born in June of year Y and checked in March of Y+20 gives 20, then 19
   * because June is after March. The calendar passed in is changed.
   */
  private static int getAge(GregorianCalendar dateOfBirth) {
    GregorianCalendar today = new GregorianCalendar();
    
    today.setTimeInMillis(System.currentTimeMillis());

    int yearDiff = today.get(Calendar.YEAR) - dateOfBirth.get(Calendar.YEAR);
    
    dateOfBirth.roll(Calendar.YEAR, yearDiff);
    if (dateOfBirth.after(today)) {
      yearDiff--;
    }
    return yearDiff;
  }
  
  public boolean isMinor() {
    // A zero timestamp counts as a minor without any date arithmetic.
    if (getUser().getTimestamp() == 0) {
      return true;
    }

    // The same timestamp is read as a GMT birth date; fewer than 18 whole years means a minor.
    GregorianCalendar date = new GregorianCalendar(TimeZone.getTimeZone("GMT"));

    date.setTimeInMillis(getUser().getTimestamp());
    
    if (getAge(date) < 18) {
      return true;
    }
    return false;
  }
  
  public void addEntry(final FailureReporter failableAction, Relation relation, ElementKey typeKey, String string)
    throws ItemException {
    Transaction2 action;
    
    try {
      // Keys of type 12 or 13 go through group handling: with no relation reference the group is
      // joined directly, otherwise the existing request is accepted. Other keys send an
      // ExecuteCall to the user, and since relation is read only in this branch, callers such as
      // sendMessage can pass null for it.
      if (typeKey.isTypeTwelveOrThirteen()) {
        ElementKey contactId = relation.refOf(typeKey);

        if (contactId == null) {
          ((GroupFolder)ItemManager.getInstance().getItemRef(new KeyPair(typeKey))).
              joinGroup(failableAction, string);
        } else {
          AcceptTransaction agreement = new AcceptTransaction(typeKey, contactId, string);

          // A failure reporter, when given, is attached before watch starts the operation, so
          // errors from the start are reported too.
          if (failableAction != null) {
            agreement.setDispatcher(new ExceptionFeedbackConverter(failableAction));
          }
          agreement.watch();
        }
      } else {
        action = new ExecuteCall(getUser(), typeKey, string, false);
        if (failableAction != null) {
          action.setDispatcher(new ExceptionFeedbackConverter(failableAction));
        }
        action.watch();      
      }
    }
    catch (ElementException e) {
      throw new ItemException(e);
    } 
  }

  public boolean isUserPublic() throws ItemException {
    return getUser().isNotHidden();
  }
  
  public void setPublic(boolean boo) throws ItemException {
    // An operation is sent only when the flag actually changes.
    if (isUserPublic() != boo) {
      new SetBooleanOperation(getUser(), boo).watch();
    }
  }
  
  public boolean contains(ElementKey time) {
    KeyIndexList members = getUser().getFriendList();
    
    if ((members != null) &&
         members.contains(time)) {
      return true;
    }
    return false;
  }
  
  public ElementKey[] getMemberKeys() {
    return getUser().getMemberIds();
  }
  
  public String getPath() throws ItemException {
    // The path is the referral URL followed by the hashed profile name.
    return new StringBuilder().append(AppUrls.referralUrl()).append(new HashedName(getProfileName())).toString();
  }
  
  public AbstractNode getEntity() {
    return getUser();
  }
  
  public RootName getFileName() throws ItemException {
    return getProfileName();
  }

  // Rethrows a checked exception without declaring it.
  @SuppressWarnings("unchecked")
  private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
    // The cast to T is erased at run time, so the exception passes through unchanged; the return
    // type only lets callers write throw sneakyThrow(...).
    throw (T)thrown;
  }

}
