/*
 * Presents the current user's friends as a view. Construction looks up the session's file store
 * and the root store, registers as a listener on both, and wraps the root in a
 * FriendsHomeContainer that supplies the sections. Events from either source simply notify the
 * view's listener with this view. dispose must run to detach both registrations. The factory
 * returned by getNodeInfo can rebuild a fresh page later.
 */
package app.ui;

/**
 * View that contains the current user's list of friends, organized by friend group.
 */
public class FriendsHomePage extends FolderSource implements ResultCallback3, SyncCallback2 {

   private RelationManager eventSource;

   private FriendsHomeContainer friendsContainer;

   private UserRoot rootStore;

   /**
    * Creates the friends home view for the current user.
    *
    * @throws app.ui.AccessDeniedException
    */
   public FriendsHomePage() throws AccessDeniedException {
      super(Perspective.FRIENDS.getName());
      try {
         // Being not logged in surfaces as AccessDeniedException, so callers handle only one
         // failure type.
         eventSource = Services2.getConfig().getSession().getFileStore();
         eventSource.addListener(this);
         UserRoot root = ItemManager.getRootStore();
         // Kept in rootStore so dispose can unregister from the same instance later.
         root.getListeners().addListener(this);
         this.rootStore = root;
         this.friendsContainer = new FriendsHomeContainer(root);
      } catch (NotLoggedInException e) {
         throw new AccessDeniedException(e);
      }
   }

   @Override
   public void onResult(SyncElement key, EventType type, Object arg) {
      // Any result event re-notifies the listener with the whole view rather than passing along
      // the key or type.
      if (getListener() != null) {
         getListener().accept(this);
      }

   }

   public FriendsHomePageFactory createFactory() {
      return new FriendsHomePageFactory(Perspective.FRIENDS.getName());
   }

   @Override
   public boolean canRefresh() {
      return false;
   }

   /**
    * Cleans up state associated with this view.
    */
   @Override
   protected void dispose() {
      // Removes both listeners added in the constructor before the base cleanup runs.
      eventSource.removeListener(this);
      rootStore.getListeners().removeListener(this);
      super.dispose();
   }

   @Override
   public String getUrl() {
      return UrlBuilder.build(getKind(), null, (byte) 0);
   }

   public FriendsHomeContainer getFriendsContainer() {
      return friendsContainer;
   }

   @Override
   public Perspective getFileSource() {
      return Perspective.FRIENDS;
   }

   @Override
   public ViewType getKind() {
      return ViewType.FRIENDS_HOME;
   }

   @Override
   public SortKey getSortOrder() {
      return SortKey.NAME;
   }

   @Override
   public void onSyncStart() {
      if (getListener() != null) {
         getListener().accept(this);
      }
   }

   @Override
   public void onSyncResult(ElementKey id, Relation r) {
   }

   @Override
   public ContainerProvider getSource() {
      return getFriendsContainer();
   }

   @Override
   public ViewSnapshotBase getNodeInfo() {
      // Each call returns a new factory titled with the friends perspective name.
      return createFactory(); 
   }

}
