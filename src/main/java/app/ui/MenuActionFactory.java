/*
 * Supplies the menu and context-menu actions that ActionSet declares, every one bound to a single
 * MainFacade. For most actions the getter returns a shared instance built up front when the
 * ViewState argument is null. For any other view state it constructs a new action on every call,
 * so two calls with the same view state yield two distinct objects. Flags.restoreMode is read in
 * the constructor and again in getFilePropertiesAction, and decides whether the full set of shared
 * instances exists or only a handful. The selection queries read either the given view state or,
 * for null, the session facade's table model.
 */
package app.ui;

import java.util.ArrayList;

/**
 * Each getter here overrides an ActionSet method. The view state argument only chooses between the
 * shared instance and a freshly built one; the facade passed in is always the one held in
 * mainFacade.
 */
public class MenuActionFactory extends app.ui.ActionSet {
   /**
    * Set once by the constructor and never reassigned in this class. It is the first argument to
    * every action factory call below, and getMainFacade returns it, so all actions from one
    * factory act on the same facade.
    */
   private final MainFacade mainFacade;
   /**
    * Shared instances bound to this facade with no view state. They are handed out when a getter
    * receives a null ViewState, and many stay null under restoreMode.
    */
   private app.ui.Action2 userSignInOutAction;
   private app.ui.Action2 userExitAction;
   private app.ui.Action2 userManageAccountAction;
   private app.ui.Action2 userEditMyProfileAction;
   private app.ui.Action2 userAddToFriendsAction;
   private app.ui.Action2 userInviteFriendsAction;
   private app.ui.Action2 userFindFriendsAction;
   private app.ui.Action2 fileRemoveFriendAction;
   private app.ui.Action2 userLeaveGroupHeaderAction;
   private app.ui.Action2 windowCloseAction;
   /**
    * Fields typed AdminAction are filled by createSubmenu rather than initFacadeOnly, and the
    * matching getters declare AdminAction as their return type.
    */
   private app.ui.AdminAction userSetFriendCategorySubmenu;
   private app.ui.Action2 groupSearchGroupAction;
   /**
    * Holds the GroupsViewCondition built in init. getGroupJoinAction is the getter that returns it
    * for a null view state.
    */
   private app.ui.Action2 userBlockAction;
   private app.ui.Action2 groupCreateGroupAction;
   /**
    * A second create-group action, built from CreateGroupAction2 rather than the CreateGroupAction
    * held in groupCreateGroupAction. getUserCreateGroupContextAction returns it.
    */
   private app.ui.Action2 userCreateGroupContextAction;
   private app.ui.Action2 userJoinGroupAction;
   private app.ui.AdminAction userInviteToGroupDetailsAction;
   private app.ui.Action2 groupRemoveGroupAction;
   private app.ui.Action2 groupManageAction;
   private app.ui.AdminAction groupSetMemberTypeSubmenu;
   private app.ui.Action2 fileNewWindowAction;
   private app.ui.Action2 fileOpenAction;
   private app.ui.Action2 fileOpenEnclosingFolder;
   private app.ui.Action2 fileSynchronizeBackupAction;
   private app.ui.Action2 fileShowPackageContents;
   private app.ui.Action2 fileGotoUrlAction;
   private app.ui.AdminAction fileOpenWithAction;
   /**
    * Holds a FileOpenVersionSubmenu and is returned by getFileOpenVersionSubmenu for a null view
    * state.
    */
   private app.ui.AdminAction fileTimeTravelSubmenu;
   /**
    * Built from DownloadToCacheAction in init. The export getter uses the separate
    * fileExportToAction field, which holds a DownloadAction instead.
    */
   private app.ui.Action2 fileDownloadAction;
   private app.ui.Action2 fileUploadAction;
   private app.ui.Action2 fileAbortDownloadAction;
   private app.ui.Action2 fileAddAction;
   private app.ui.Action2 fileAddFolderAction;
   private app.ui.Action2 fileAddBackupFolderAction;
   private app.ui.Action2 fileExportToAction;
   private app.ui.AdminAction fileAddToFavoritesAction;
   private app.ui.Action2 fileEditDetailsAction;
   private app.ui.Action2 fileAddCommentAction;
   private app.ui.Action2 fileDeleteAction;
   private app.ui.Action2 fileClearTrashAction;
   private app.ui.Action2 fileRestoreAction;
   private app.ui.Action2 takeOwnerShipAction;
   private app.ui.Action2 fileCreateFolderAction;
   private app.ui.AdminAction filePostToGroupSubmenu;
   private app.ui.Action2 filePropertiesAction;
   private app.ui.Action2 fileBackupPropertiesAction;
   private app.ui.Action2 fileCloseWindowAction;
   private app.ui.Action2 fileRemoveNotificationsAction;
   private app.ui.Action2 fileMarkAsSpamAction;
   /**
    * This field and the next two are returned by getFileMarkAsRestrictedAction,
    * getFileRemoveBlockAction and getFileMarkAsUnrestrictedAction respectively when the view state
    * is null.
    */
   private app.ui.Action2 restricted;
   private app.ui.Action2 unblock;
   private app.ui.Action2 unrestricted;
   private app.ui.Action2 fileUseAsFolderThumbAction;
   private app.ui.Action2 fileAddSynchronizationAction;
   /**
    * Holds a FileSynchronizeRemoteFolderAction, returned by getFileSynchronizeLanladexFolderAction
    * for a null view state.
    */
   private app.ui.Action2 fileSynchronizeLanladexFolderAction;
   /**
    * The cut, copy-link, paste and paste-to-folder fields are typed StatefulAction, which is what
    * lets refreshEditActions call refresh on them. The plain copy action below is only an Action2.
    */
   private app.ui.StatefulAction editCutAction;
   private app.ui.StatefulAction editCopyLinkAction;
   private app.ui.Action2 editCopyAction;
   private app.ui.StatefulAction editPasteAction;
   private app.ui.StatefulAction editPasteToFolderAction;
   private app.ui.Action2 editSelectAllAction;
   /**
    * Returned by getViewThumbnailsAction for every view state, so one object serves all callers,
    * as with viewDetailAction.
    */
   private app.ui.Action2 viewThumbnailsAction;
   private app.ui.Action2 viewDetailAction;
   private app.ui.Action2 viewTimeMachineAction;
   private app.ui.Action2 viewDownloadsAction;
   private app.ui.Action2 viewUploadsAction;
   private app.ui.Action2 viewRefreshAction;
   private app.ui.Action2 viewToggleDetailsAction;
   private app.ui.AdminAction viewSortBySubMenu;
   private app.ui.AdminAction viewGroupInvitationSubMenu;
   /**
    * Holds an OpenTrashAction; getViewZoomAction returns it for a null view state.
    */
   private app.ui.Action2 fileSearchAction;
   /**
    * Holds an OpenTimeMachineAction; getEditUndoAction returns it for a null view state.
    */
   private app.ui.Action2 fileFilterAction;
   private app.ui.AdminAction navigationGoToSubMenu;
   private app.ui.Action2 navigationForwardAction;
   private app.ui.Action2 navigationBackwardAction;
   private app.ui.Action2 navigationParentAction;
   private app.ui.AdminAction toolsSearchSubmenu;
   private app.ui.AdminAction toolsLanguagesSubmenu;
   private app.ui.AdminAction toolsContactSubmenu;
   private app.ui.Action2 toolsOptionsAction;
   private app.ui.Action2 toolsFilterAction;
   private app.ui.Action2 windowMinimizeAction;
   private app.ui.Action2 windowZoomAction;
   private app.ui.Action2 helpTutorialAction;
   private app.ui.Action2 helpWebsiteAction;
   private app.ui.Action2 helpAboutAction;
   private app.ui.Action2 fileRemoveAllNotificationsAction;
   /**
    * Built with createItemFor and a false flag, unlike the other plain actions built by
    * initFacadeOnly.
    */
   private app.ui.Action2 fileShareAction;
   /**
    * These three fields are assigned only in the restoreMode branch of the constructor.
    */
   private app.ui.Action2 cloudBoxHomeAction;
   private app.ui.Action2 cloudBoxHelpAction;
   private app.ui.Action2 cloudBoxExportAction;
   /**
    * Not part of the restoreMode group above. init fills it from CreateMenuAction.createSubmenu,
    * and getEditSubmenu returns it for a null view state.
    */
   private app.ui.AdminAction timeMachineSubmenu;

   /**
    * Which set of shared fields exists is fixed here for the life of the object. No later method
    * assigns them, so a change to Flags.restoreMode after construction does not fill in the
    * instances the chosen branch skipped.
    */
   public MenuActionFactory(MainFacade mainFacade) {
      // Assigned before either branch. init also receives the facade as a parameter, but every
      // getter that builds a per-view action reads this field.
      this.mainFacade = mainFacade;
      // Under restoreMode only the nine actions below are built and init is never called. Every
      // other shared field stays null, so any getter that falls back to its field for a null
      // ViewState returns null in this mode. Getters that build per view state still work.
      if (Flags.restoreMode) {
         // Each restoreMode action gets a null ViewState, the same way init builds its shared
         // instances, so these serve the null branch of their getters.
         this.userExitAction = new ExitAction().initFacadeOnly(mainFacade, (ViewState)null);
         // The three cloudBox actions are created only in this branch. ExportAction,
         // HelpWebsiteAction2 and WebsiteHomeAction back getCloudBoxExport, getCloudBoxHelpAction
         // and getCloudBoxHomeAction.
         this.cloudBoxExportAction = new ExportAction().initFacadeOnly(mainFacade, (ViewState)null);
         this.cloudBoxHelpAction = new HelpWebsiteAction2().initFacadeOnly(mainFacade, (ViewState)null);
         this.cloudBoxHomeAction = new WebsiteHomeAction().initFacadeOnly(mainFacade, (ViewState)null);
         this.helpAboutAction = new HelpAboutAction().initFacadeOnly(mainFacade, (ViewState)null);
         this.navigationForwardAction = new NavigationForwardAction().initFacadeOnly(mainFacade, (ViewState)null);
         this.navigationBackwardAction = new NavigationBackwardAction().initFacadeOnly(mainFacade, (ViewState)null);
         this.navigationParentAction = new NavigationParentAction().initFacadeOnly(mainFacade, (ViewState)null);
         // Uses PropertiesAction where init uses FilePropertiesAction. getFilePropertiesAction
         // repeats this split for non-null view states so both paths agree on the type.
         this.filePropertiesAction = new PropertiesAction().initFacadeOnly(mainFacade, (ViewState)null);
      } else {
         // init also builds userExitAction, helpAboutAction and the three navigation actions, so
         // these five are non-null in both modes. filePropertiesAction is set in both modes too,
         // but with a different type in each.
         this.init(mainFacade);
      }

   }

   /**
    * Builds the shared instance of each action, passing a null ViewState. It never assigns the
    * three cloudBox fields, so those stay null outside restoreMode. Each type and factory method
    * here must match the non-null branch of its getter. Otherwise a menu built without a view
    * state would behave differently from one built with it.
    */
   private void init(MainFacade facade) {
      // No assignment here depends on another. Each expression uses only the facade and a null
      // view state, so the lines can be reordered without changing the result.
      this.userSignInOutAction = new SignInOutAction().initFacadeOnly(facade, (ViewState)null);
      this.userExitAction = new ExitAction().initFacadeOnly(facade, (ViewState)null);
      this.userEditMyProfileAction = new EditProfileAction().initFacadeOnly(facade, (ViewState)null);
      this.userManageAccountAction = new ManageAccountAction().initFacadeOnly(facade, (ViewState)null);
      this.userAddToFriendsAction = new AddToFriendsAction().initFacadeOnly(facade, (ViewState)null);
      this.userInviteFriendsAction = new InviteAction().initFacadeOnly(facade, (ViewState)null);
      this.userFindFriendsAction = new FindFriendsAction().initFacadeOnly(facade, (ViewState)null);
      this.fileRemoveFriendAction = new RemoveFriendAction().initFacadeOnly(facade, (ViewState)null);
      this.userJoinGroupAction = new JoinGroupAction().initFacadeOnly(facade, (ViewState)null);
      this.userLeaveGroupHeaderAction = new LeaveGroupAction().initFacadeOnly(facade, (ViewState)null);
      this.groupSearchGroupAction = new SearchGroupAction().initFacadeOnly(facade, (ViewState)null);
      // GroupsViewCondition goes into userBlockAction. getGroupJoinAction builds the same type for
      // a non-null view state, so the shared and per-view instances match.
      this.userBlockAction = new GroupsViewCondition().initFacadeOnly(facade, (ViewState)null);
      this.groupCreateGroupAction = new CreateGroupAction().initFacadeOnly(facade, (ViewState)null);
      this.userCreateGroupContextAction = new CreateGroupAction2().initFacadeOnly(facade, (ViewState)null);
      this.windowCloseAction = new WindowCloseAction().initFacadeOnly(facade, (ViewState)null);
      // Submenus are made by createSubmenu and stored in AdminAction fields. Their getters call
      // the same method on a new instance of the same class when given a real view state.
      this.userInviteToGroupDetailsAction = new InviteUsersMenu().createSubmenu(facade, (ViewState)null);
      this.groupRemoveGroupAction = new RemoveGroupAction().initFacadeOnly(facade, (ViewState)null);
      this.groupManageAction = new ManageGroupAction().initFacadeOnly(facade, (ViewState)null);
      this.groupSetMemberTypeSubmenu = new SetMemberTypeMenu().createSubmenu(facade, (ViewState)null);
      this.userSetFriendCategorySubmenu = new UserSetFriendCategorySubmenu().createSubmenu(facade, (ViewState)null);
      // getFileShareAction passes the same trailing false to createItemFor, so the shared and
      // per-view share items are configured alike.
      this.fileShareAction = new ShareAccessAction().createItemFor(facade, (ViewState)null, false);
      this.fileNewWindowAction = new FileNewWindowAction().initFacadeOnly(facade, (ViewState)null);
      this.fileOpenAction = new FileOpenAction().initFacadeOnly(facade, (ViewState)null);
      this.fileOpenEnclosingFolder = new OpenEnclosingFolderAction().initFacadeOnly(facade, (ViewState)null);
      this.fileSynchronizeBackupAction = new FileSynchronizeBackupAction().initFacadeOnly(facade, (ViewState)null);
      this.fileShowPackageContents = new ShowPackageContentsAction().initFacadeOnly(facade, (ViewState)null);
      this.fileGotoUrlAction = new GotoUrlAction().initFacadeOnly(facade, (ViewState)null);
      this.fileOpenWithAction = new OpenWithSubmenu().createSubmenu(facade, (ViewState)null);
      // This CreateMenuAction submenu is what getEditSubmenu hands out for a null view state.
      this.timeMachineSubmenu = new CreateMenuAction().createSubmenu(facade, (ViewState)null);
      this.fileTimeTravelSubmenu = new FileOpenVersionSubmenu().createSubmenu(facade, (ViewState)null);
      this.fileDownloadAction = new DownloadToCacheAction().initFacadeOnly(facade, (ViewState)null);
      this.fileUploadAction = new FileUploadAction().initFacadeOnly(facade, (ViewState)null);
      this.fileAbortDownloadAction = new FileAbortDownloadAction().initFacadeOnly(facade, (ViewState)null);
      this.fileAddAction = new FileAddAction().initFacadeOnly(facade, (ViewState)null);
      this.fileAddFolderAction = new FileAddFolderAction().initFacadeOnly(facade, (ViewState)null);
      this.fileAddBackupFolderAction = new FileAddBackupFolderAction().initFacadeOnly(facade, (ViewState)null);
      // The export field gets a DownloadAction, while fileDownloadAction above gets a
      // DownloadToCacheAction. getFileExportToAction builds DownloadAction per view.
      this.fileExportToAction = new DownloadAction().initFacadeOnly(facade, (ViewState)null);
      this.fileAddToFavoritesAction = new AddToFavoritesSubmenuAction().createSubmenu(facade, (ViewState)null);
      this.fileEditDetailsAction = new EditDetailsAction().initFacadeOnly(facade, (ViewState)null);
      this.fileAddCommentAction = new FileAddCommentAction().initFacadeOnly(facade, (ViewState)null);
      this.fileDeleteAction = new DeleteAction().initFacadeOnly(facade, (ViewState)null);
      this.fileClearTrashAction = new FileClearTrashAction().initFacadeOnly(facade, (ViewState)null);
      this.fileRestoreAction = new FileRestoreAction().initFacadeOnly(facade, (ViewState)null);
      this.fileCreateFolderAction = new FileCreateFolderAction().initFacadeOnly(facade, (ViewState)null);
      this.filePostToGroupSubmenu = new PostToGroupAction().createSubmenu(facade, (ViewState)null);
      this.filePropertiesAction = new FilePropertiesAction().initFacadeOnly(facade, (ViewState)null);
      this.fileBackupPropertiesAction = new FileBackupPropertiesAction().initFacadeOnly(facade, (ViewState)null);
      this.fileCloseWindowAction = new FileCloseWindowAction().initFacadeOnly(facade, (ViewState)null);
      this.fileRemoveNotificationsAction = new RemoveNotificationsAction().initFacadeOnly(facade, (ViewState)null);
      this.fileMarkAsSpamAction = new MarkAsSpamAction().initFacadeOnly(facade, (ViewState)null);
      // restricted, unrestricted and unblock hold MarkRestrictedAction, MarkUnrestrictedAction and
      // FileRemoveBlockAction. Their getters build the same three types for non-null view states.
      this.restricted = new MarkRestrictedAction().initFacadeOnly(facade, (ViewState)null);
      this.unrestricted = new MarkUnrestrictedAction().initFacadeOnly(facade, (ViewState)null);
      this.unblock = new FileRemoveBlockAction().initFacadeOnly(facade, (ViewState)null);
      this.fileRemoveAllNotificationsAction = new RemoveAllNotificationsAction().initFacadeOnly(facade, (ViewState)null);
      this.fileUseAsFolderThumbAction = new FileUseAsFolderThumbAction().initFacadeOnly(facade, (ViewState)null);
      this.fileAddSynchronizationAction = new FileAddSynchronizationAction().initFacadeOnly(facade, (ViewState)null);
      this.fileSynchronizeLanladexFolderAction = new FileSynchronizeRemoteFolderAction().initFacadeOnly(facade, (ViewState)null);
      this.takeOwnerShipAction = new TakeOwnershipAction().initFacadeOnly(facade, (ViewState)null);
      // Cut, copy-link, paste and paste-to-folder each come from their own factory method
      // returning a StatefulAction. The non-null branch of each getter calls the same method on a
      // new instance.
      this.editCutAction = new CutAction().cutWith(facade, (ViewState)null);
      this.editCopyLinkAction = new CopyAction2().copyLink(facade, (ViewState)null);
      this.editCopyAction = new CopyFileAction().initFacadeOnly(facade, (ViewState)null);
      this.editPasteAction = new PasteAction().pasteWith(facade, (ViewState)null);
      this.editPasteToFolderAction = new PasteToFolderAction().createPasteAction(facade, (ViewState)null);
      this.editSelectAllAction = (new SelectAllAction()).initFacadeOnly(facade, (ViewState)null);
      // The thumbnail and detail view actions built here are the only instances their getters ever
      // return, since those getters ignore the view state.
      this.viewThumbnailsAction = new ThumbnailsViewAction().initFacadeOnly(facade, (ViewState)null);
      this.viewDetailAction = new ViewDetailsAction().initFacadeOnly(facade, (ViewState)null);
      this.viewToggleDetailsAction = new ToggleDetailsAction().initFacadeOnly(facade, (ViewState)null);
      this.viewTimeMachineAction = new TimeMachineAction().initFacadeOnly(facade, (ViewState)null);
      this.viewDownloadsAction = new DownloadsView().initFacadeOnly(facade, (ViewState)null);
      this.viewUploadsAction = new UploadsAction().initFacadeOnly(facade, (ViewState)null);
      this.viewRefreshAction = new RefreshViewAction().initFacadeOnly(facade, (ViewState)null);
      this.viewSortBySubMenu = new SortByMenu().createSubmenu(facade, (ViewState)null);
      this.viewGroupInvitationSubMenu = (new GroupInviteView()).createSubmenu(facade, (ViewState)null);
      // fileSearchAction holds an OpenTrashAction and fileFilterAction an OpenTimeMachineAction.
      // getViewZoomAction and getEditUndoAction return them for a null view state.
      this.fileSearchAction = new OpenTrashAction().initFacadeOnly(facade, (ViewState)null);
      this.fileFilterAction = new OpenTimeMachineAction().initFacadeOnly(facade, (ViewState)null);
      // These three navigation assignments overwrite nothing, because the restoreMode branch that
      // also builds them never runs together with init.
      this.navigationForwardAction = new NavigationForwardAction().initFacadeOnly(facade, (ViewState)null);
      this.navigationBackwardAction = new NavigationBackwardAction().initFacadeOnly(facade, (ViewState)null);
      this.navigationParentAction = new NavigationParentAction().initFacadeOnly(facade, (ViewState)null);
      this.navigationGoToSubMenu = new NavigationHistoryMenu().createSubmenu(facade, (ViewState)null);
      this.toolsSearchSubmenu = new ToolsSearchSubmenu().createSubmenu(facade, (ViewState)null);
      this.toolsLanguagesSubmenu = new LanguageMenuAction().createSubmenu(facade, (ViewState)null);
      this.toolsContactSubmenu = (new ContactMenu()).createSubmenu(facade, (ViewState)null);
      this.toolsOptionsAction = new ToolsOptionsAction().initFacadeOnly(facade, (ViewState)null);
      this.toolsFilterAction = new FilterSettingsAction().initFacadeOnly(facade, (ViewState)null);
      this.windowMinimizeAction = new WindowMinimizeAction().initFacadeOnly(facade, (ViewState)null);
      this.windowZoomAction = new WindowZoomAction().initFacadeOnly(facade, (ViewState)null);
      this.helpTutorialAction = new HelpTutorialAction().initFacadeOnly(facade, (ViewState)null);
      this.helpWebsiteAction = new HelpWebsiteAction().initFacadeOnly(facade, (ViewState)null);
      this.helpAboutAction = new HelpAboutAction().initFacadeOnly(facade, (ViewState)null);
   }

   /**
    * Shows the pattern most getters here follow. A null view state returns the shared field filled
    * at construction. Any other view state gets a new OpenWithSubmenu on every call, and that
    * submenu is not cached. Under restoreMode the null branch returns null, because init never set
    * the field.
    */
   @Override
   public app.ui.AdminAction getFileOpenWithAction(ViewState viewState) {
      return viewState == null ? this.fileOpenWithAction : (new OpenWithSubmenu()).createSubmenu(this.mainFacade, viewState);
   }

   @Override
   public app.ui.Action2 getUserSignInOutAction(ViewState viewState) {
      return viewState == null ? this.userSignInOutAction : (new SignInOutAction()).initFacadeOnly(this.mainFacade, viewState);
   }

   /**
    * Both constructor branches set userExitAction, so this getter returns a non-null shared
    * instance even under restoreMode.
    */
   @Override
   public app.ui.Action2 getUserExitAction(ViewState viewState) {
      return viewState == null ? this.userExitAction : (new ExitAction()).initFacadeOnly(this.mainFacade, viewState);
   }

   @Override
   public app.ui.Action2 getFileCreateFolderAction(ViewState viewState) {
      return viewState == null ? this.fileCreateFolderAction : (new FileCreateFolderAction()).initFacadeOnly(this.mainFacade, viewState);
   }

   @Override
   public app.ui.Action2 getFileUploadAction(ViewState viewState) {
      return viewState == null ? this.fileUploadAction : (new FileUploadAction()).initFacadeOnly(this.mainFacade, viewState);
   }

   /**
    * The shared instance lives in fileTimeTravelSubmenu. Both branches use FileOpenVersionSubmenu,
    * so the only difference is whether a view state is bound.
    */
   @Override
   public app.ui.AdminAction getFileOpenVersionSubmenu(ViewState viewState) {
      return viewState == null ? this.fileTimeTravelSubmenu : (new FileOpenVersionSubmenu()).createSubmenu(this.mainFacade, viewState);
   }

   @Override
   public app.ui.AdminAction getViewSortBySubMenu(ViewState viewState) {
      return viewState == null ? this.viewSortBySubMenu : (new SortByMenu()).createSubmenu(this.mainFacade, viewState);
   }

   @Override
   public app.ui.AdminAction getGroupInvitationSubmenu(ViewState viewState) {
      return viewState == null ? this.viewGroupInvitationSubMenu : (new GroupInviteView()).createSubmenu(this.mainFacade, viewState);
   }

   @Override
   public app.ui.Action2 getViewTimeMachineAction(ViewState viewState) {
      return viewState == null ? this.viewTimeMachineAction : (new TimeMachineAction()).initFacadeOnly(this.mainFacade, viewState);
   }

   @Override
   public app.ui.Action2 getTutorialHelpAction(ViewState viewState) {
      return viewState == null ? this.helpTutorialAction : (new HelpTutorialAction()).initFacadeOnly(this.mainFacade, viewState);
   }

   @Override
   public app.ui.Action2 getHelpWebsiteAction(ViewState viewState) {
      return viewState == null ? this.helpWebsiteAction : (new HelpWebsiteAction()).initFacadeOnly(this.mainFacade, viewState);
   }

   /**
    * createItemFor receives the same false as in init. Changing it in one place alone would make
    * shared and per-view share items differ.
    */
   @Override
   public app.ui.Action2 getFileShareAction(ViewState viewState) {
      return viewState == null ? this.fileShareAction : (new ShareAccessAction()).createItemFor(this.mainFacade, viewState, false);
   }

   /**
    * The field is a StatefulAction but is returned through the Action2 return type. The per-view
    * instance built here is not stored, so refreshEditActions never reaches it.
    */
   @Override
   public app.ui.Action2 getEditCutAction(ViewState viewState) {
      return viewState == null ? this.editCutAction : (new CutAction()).cutWith(this.mainFacade, viewState);
   }

   @Override
   public app.ui.Action2 getEditPasteAction(ViewState viewState) {
      return viewState == null ? this.editPasteAction : (new PasteAction()).pasteWith(this.mainFacade, viewState);
   }

   @Override
   public app.ui.Action2 getEditPasteToFolderAction(ViewState viewState) {
      return viewState == null ? this.editPasteToFolderAction : (new PasteToFolderAction()).createPasteAction(this.mainFacade, viewState);
   }

   @Override
   public app.ui.Action2 getEditSelectAllAction(ViewState viewState) {
      return viewState == null ? this.editSelectAllAction : (new SelectAllAction()).initFacadeOnly(this.mainFacade, viewState);
   }

   /**
    * The shared instance is held in timeMachineSubmenu and the per-view one is a new
    * CreateMenuAction submenu.
    */
   @Override
   public app.ui.AdminAction getEditSubmenu(ViewState viewState) {
      return viewState == null ? this.timeMachineSubmenu : (new CreateMenuAction()).createSubmenu(this.mainFacade, viewState);
   }

   @Override
   public app.ui.Action2 getFileAddAction(ViewState viewState) {
      return viewState == null ? this.fileAddAction : (new FileAddAction()).initFacadeOnly(this.mainFacade, viewState);
   }

   @Override
   public app.ui.Action2 getFileAddFolderAction(ViewState viewState) {
      return viewState == null ? this.fileAddFolderAction : (new FileAddFolderAction()).initFacadeOnly(this.mainFacade, viewState);
   }

   @Override
   public app.ui.Action2 getFileAddBackupFolderAction(ViewState viewState) {
      return viewState == null ? this.fileAddBackupFolderAction : (new FileAddBackupFolderAction()).initFacadeOnly(this.mainFacade, viewState);
   }

   @Override
   public app.ui.Action2 getFileDeleteAction(ViewState viewState) {
      return viewState == null ? this.fileDeleteAction : (new DeleteAction()).initFacadeOnly(this.mainFacade, viewState);
   }

   @Override
   public app.ui.Action2 getFileClearTrashAction(ViewState viewState) {
      return viewState == null ? this.fileClearTrashAction : (new FileClearTrashAction()).initFacadeOnly(this.mainFacade, viewState);
   }

   @Override
   public app.ui.Action2 getFileRestoreAction(ViewState viewState) {
      return viewState == null ? this.fileRestoreAction : (new FileRestoreAction()).initFacadeOnly(this.mainFacade, viewState);
   }

   @Override
   public app.ui.Action2 getFileEditDetailsAction(ViewState viewState) {
      return viewState == null ? this.fileEditDetailsAction : (new EditDetailsAction()).initFacadeOnly(this.mainFacade, viewState);
   }

   @Override
   public app.ui.Action2 getFileAddCommentAction(ViewState viewState) {
      return viewState == null ? this.fileAddCommentAction : (new FileAddCommentAction()).initFacadeOnly(this.mainFacade, viewState);
   }

   @Override
   public app.ui.Action2 getFileNewWindowAction(ViewState viewState) {
      return viewState == null ? this.fileNewWindowAction : (new FileNewWindowAction()).initFacadeOnly(this.mainFacade, viewState);
   }

   @Override
   public app.ui.Action2 getFileSynchronizeBackupAction(ViewState viewState) {
      return viewState == null ? this.fileSynchronizeBackupAction : (new FileSynchronizeBackupAction()).initFacadeOnly(this.mainFacade, viewState);
   }

   @Override
   public app.ui.Action2 getFileOpenAction(ViewState viewState) {
      return viewState == null ? this.fileOpenAction : (new FileOpenAction()).initFacadeOnly(this.mainFacade, viewState);
   }

   @Override
   public app.ui.Action2 getFileOpenEnclosingFolder(ViewState viewState) {
      return viewState == null ? this.fileOpenEnclosingFolder : (new OpenEnclosingFolderAction()).initFacadeOnly(this.mainFacade, viewState);
   }

   @Override
   public app.ui.Action2 getFileGotoUrlAction(ViewState viewState) {
      return viewState == null ? this.fileGotoUrlAction : (new GotoUrlAction()).initFacadeOnly(this.mainFacade, viewState);
   }

   @Override
   public app.ui.Action2 getTakeOwnerShipAction(ViewState viewState) {
      return viewState == null ? this.takeOwnerShipAction : (new TakeOwnershipAction()).initFacadeOnly(this.mainFacade, viewState);
   }

   @Override
   public app.ui.AdminAction getFilePostToGroupSubmenu(ViewState viewState) {
      return viewState == null ? this.filePostToGroupSubmenu : (new PostToGroupAction()).createSubmenu(this.mainFacade, viewState);
   }

   @Override
   public app.ui.Action2 getFileExportToAction(ViewState viewState) {
      return viewState == null ? this.fileExportToAction : (new DownloadAction()).initFacadeOnly(this.mainFacade, viewState);
   }

   @Override
   public app.ui.Action2 getFileRemoveNotificationsAction(ViewState viewState) {
      return viewState == null ? this.fileRemoveNotificationsAction : (new RemoveNotificationsAction()).initFacadeOnly(this.mainFacade, viewState);
   }

   @Override
   public app.ui.Action2 getFileMarkAsSpamAction(ViewState viewState) {
      return viewState == null ? this.fileMarkAsSpamAction : (new MarkAsSpamAction()).initFacadeOnly(this.mainFacade, viewState);
   }

   /**
    * The shared instance is the field named restricted, built from MarkRestrictedAction in init.
    */
   @Override
   public app.ui.Action2 getFileMarkAsRestrictedAction(ViewState viewState) {
      return viewState == null ? this.restricted : (new MarkRestrictedAction()).initFacadeOnly(this.mainFacade, viewState);
   }

   @Override
   public app.ui.Action2 getFileMarkAsUnrestrictedAction(ViewState viewState) {
      return viewState == null ? this.unrestricted : (new MarkUnrestrictedAction()).initFacadeOnly(this.mainFacade, viewState);
   }

   /**
    * The shared instance is the field named unblock, which holds a FileRemoveBlockAction.
    */
   @Override
   public app.ui.Action2 getFileRemoveBlockAction(ViewState viewState) {
      return viewState == null ? this.unblock : (new FileRemoveBlockAction()).initFacadeOnly(this.mainFacade, viewState);
   }

   @Override
   public app.ui.Action2 getFileUseAsFolderThumbAction(ViewState viewState) {
      return viewState == null ? this.fileUseAsFolderThumbAction : (new FileUseAsFolderThumbAction()).initFacadeOnly(this.mainFacade, viewState);
   }

   @Override
   public app.ui.Action2 getHelpAboutAction(ViewState viewState) {
      return viewState == null ? this.helpAboutAction : (new HelpAboutAction()).initFacadeOnly(this.mainFacade, viewState);
   }

   @Override
   public app.ui.Action2 getWindowCloseAction(ViewState viewState) {
      return viewState == null ? this.windowCloseAction : (new WindowCloseAction()).initFacadeOnly(this.mainFacade, viewState);
   }

   @Override
   public app.ui.Action2 getGroupCreateGroupAction(ViewState viewState) {
      return viewState == null ? this.groupCreateGroupAction : (new CreateGroupAction()).initFacadeOnly(this.mainFacade, viewState);
   }

   @Override
   public app.ui.Action2 getUserEditMyProfileAction(ViewState viewState) {
      return viewState == null ? this.userEditMyProfileAction : (new EditProfileAction()).initFacadeOnly(this.mainFacade, viewState);
   }

   @Override
   public app.ui.Action2 getUserManageAccountAction(ViewState viewState) {
      return viewState == null ? this.userManageAccountAction : (new ManageAccountAction()).initFacadeOnly(this.mainFacade, viewState);
   }

   @Override
   public app.ui.Action2 getUserInviteFriendAction(ViewState viewState) {
      return viewState == null ? this.userInviteFriendsAction : (new InviteAction()).initFacadeOnly(this.mainFacade, viewState);
   }

   @Override
   public app.ui.Action2 getGroupSearchGroupAction(ViewState viewState) {
      return viewState == null ? this.groupSearchGroupAction : (new SearchGroupAction()).initFacadeOnly(this.mainFacade, viewState);
   }

   /**
    * For a null view state this returns userBlockAction, which holds a GroupsViewCondition, and
    * otherwise a new GroupsViewCondition. getUserJoinGroupHeaderAction uses JoinGroupAction
    * instead.
    */
   @Override
   public app.ui.Action2 getGroupJoinAction(ViewState viewState) {
      return viewState == null ? this.userBlockAction : (new GroupsViewCondition()).initFacadeOnly(this.mainFacade, viewState);
   }

   /**
    * Ignores the view state and always returns the shared instance, so every window shares one
    * object. It is null under restoreMode.
    */
   @Override
   public app.ui.Action2 getViewDetailsAction(ViewState viewState) {
      return this.viewDetailAction;
   }

   @Override
   public app.ui.Action2 getViewDownloadsAction(ViewState viewState) {
      return viewState == null ? this.viewDownloadsAction : (new DownloadsView()).initFacadeOnly(this.mainFacade, viewState);
   }

   /**
    * Like getViewDetailsAction, this ignores the view state and returns the single shared
    * instance, which is null under restoreMode.
    */
   @Override
   public app.ui.Action2 getViewThumbnailsAction(ViewState viewState) {
      return this.viewThumbnailsAction;
   }

   @Override
   public app.ui.AdminAction getToolsLanguagesSubmenu(ViewState viewState) {
      return viewState == null ? this.toolsLanguagesSubmenu : (new LanguageMenuAction()).createSubmenu(this.mainFacade, viewState);
   }

   @Override
   public app.ui.AdminAction getToolsContactSubmenu(ViewState viewState) {
      return viewState == null ? this.toolsContactSubmenu : (new ContactMenu()).createSubmenu(this.mainFacade, viewState);
   }

   @Override
   public app.ui.Action2 getViewUploadsAction(ViewState viewState) {
      return viewState == null ? this.viewUploadsAction : (new UploadsAction()).initFacadeOnly(this.mainFacade, viewState);
   }

   @Override
   public app.ui.Action2 getViewRefreshAction(ViewState viewState) {
      return viewState == null ? this.viewRefreshAction : (new RefreshViewAction()).initFacadeOnly(this.mainFacade, viewState);
   }

   @Override
   public app.ui.Action2 getNavigationBackwardAction(ViewState viewState) {
      return viewState == null ? this.navigationBackwardAction : (new NavigationBackwardAction()).initFacadeOnly(this.mainFacade, viewState);
   }

   @Override
   public app.ui.Action2 getNavigationParentAction(ViewState viewState) {
      return viewState == null ? this.navigationParentAction : (new NavigationParentAction()).initFacadeOnly(this.mainFacade, viewState);
   }

   @Override
   public app.ui.Action2 getNavigationForwardAction(ViewState viewState) {
      return viewState == null ? this.navigationForwardAction : (new NavigationForwardAction()).initFacadeOnly(this.mainFacade, viewState);
   }

   @Override
   public app.ui.AdminAction getNavigationGoToSubMenu(ViewState viewState) {
      return viewState == null ? this.navigationGoToSubMenu : (new NavigationHistoryMenu()).createSubmenu(this.mainFacade, viewState);
   }

   @Override
   public app.ui.Action2 getToolsOptionsAction(ViewState viewState) {
      return viewState == null ? this.toolsOptionsAction : (new ToolsOptionsAction()).initFacadeOnly(this.mainFacade, viewState);
   }

   /**
    * There is no shared field for this action. Every call builds a new NotificationSettingsAction
    * and passes the view state through, null included.
    */
   @Override
   public app.ui.Action2 getNotificationSettingsAction(ViewState viewState) {
      return (new NotificationSettingsAction()).initFacadeOnly(this.mainFacade, viewState);
   }

   @Override
   public app.ui.AdminAction getFileAddToFavoritesAction(ViewState viewState) {
      return viewState == null ? this.fileAddToFavoritesAction : (new AddToFavoritesSubmenuAction()).createSubmenu(this.mainFacade, viewState);
   }

   @Override
   public app.ui.Action2 getFileRemoveFriendAction(ViewState viewState) {
      return viewState == null ? this.fileRemoveFriendAction : (new RemoveFriendAction()).initFacadeOnly(this.mainFacade, viewState);
   }

   @Override
   public app.ui.Action2 getUserAddToFriendsAction(ViewState viewState) {
      return viewState == null ? this.userAddToFriendsAction : (new AddToFriendsAction()).initFacadeOnly(this.mainFacade, viewState);
   }

   @Override
   public app.ui.Action2 getUserFindFriendsAction(ViewState viewState) {
      return viewState == null ? this.userFindFriendsAction : (new FindFriendsAction()).initFacadeOnly(this.mainFacade, viewState);
   }

   /**
    * Backed by userJoinGroupAction and JoinGroupAction. This differs from getGroupJoinAction,
    * which uses GroupsViewCondition.
    */
   @Override
   public app.ui.Action2 getUserJoinGroupHeaderAction(ViewState viewState) {
      return viewState == null ? this.userJoinGroupAction : (new JoinGroupAction()).initFacadeOnly(this.mainFacade, viewState);
   }

   @Override
   public app.ui.Action2 getEditCopyLinkAction(ViewState viewState) {
      return viewState == null ? this.editCopyLinkAction : (new CopyAction2()).copyLink(this.mainFacade, viewState);
   }

   @Override
   public app.ui.Action2 getEditCopyAction(ViewState viewState) {
      return viewState == null ? this.editCopyAction : (new CopyFileAction()).initFacadeOnly(this.mainFacade, viewState);
   }

   @Override
   public app.ui.Action2 getFileAbortDownloadAction(ViewState viewState) {
      return viewState == null ? this.fileAbortDownloadAction : (new FileAbortDownloadAction()).initFacadeOnly(this.mainFacade, viewState);
   }

   /**
    * Follows the constructor's choice: PropertiesAction under restoreMode, FilePropertiesAction
    * otherwise. This keeps the shared and per-view instances of the same type. A change to one
    * branch must be made in the constructor too.
    */
   @Override
   public app.ui.Action2 getFilePropertiesAction(ViewState viewState) {
      // Flags.restoreMode is read on every call here rather than captured at construction. For a
      // non-null view state the built type follows the flag's value at call time.
      return viewState == null ? this.filePropertiesAction : (Flags.restoreMode ? (new PropertiesAction()).initFacadeOnly(this.mainFacade, viewState) : (new FilePropertiesAction()).initFacadeOnly(this.mainFacade, viewState));
   }

   @Override
   public app.ui.Action2 getFileBackupPropertiesAction(ViewState viewState) {
      return viewState == null ? this.fileBackupPropertiesAction : (new FileBackupPropertiesAction()).initFacadeOnly(this.mainFacade, viewState);
   }

   @Override
   public app.ui.Action2 getViewToggleDetailsAction(ViewState viewState) {
      return viewState == null ? this.viewToggleDetailsAction : (new ToggleDetailsAction()).initFacadeOnly(this.mainFacade, viewState);
   }

   @Override
   public app.ui.Action2 getFileAddSynchronizationAction(ViewState viewState) {
      return viewState == null ? this.fileAddSynchronizationAction : (new FileAddSynchronizationAction()).initFacadeOnly(this.mainFacade, viewState);
   }

   /**
    * Both branches use FileSynchronizeRemoteFolderAction; the shared one is stored under the field
    * name fileSynchronizeLanladexFolderAction.
    */
   @Override
   public app.ui.Action2 getFileSynchronizeLanladexFolderAction(ViewState viewState) {
      return viewState == null ? this.fileSynchronizeLanladexFolderAction : (new FileSynchronizeRemoteFolderAction()).initFacadeOnly(this.mainFacade, viewState);
   }

   /**
    * Both branches ask a comments state whether it is empty. With a null view state that state
    * comes from the table model reached through getSessionFacade; otherwise it comes from the view
    * state itself.
    */
   @Override
   public boolean isEmptySelection(ViewState viewState) {
      return viewState == null ? this.mainFacade.getSessionFacade().getTableModel().getCommentsState().isEmpty() : viewState.getCommentsState().isEmpty();
   }

   /**
    * Same fallback as isEmptySelection: a null view state reads getBrowserType from the session
    * facade's table model instead of from the view.
    */
   @Override
   public Perspective getPerspective(ViewState viewState) {
      return viewState == null ? this.mainFacade.getSessionFacade().getTableModel().getBrowserType() : viewState.getBrowserType();
   }

   @Override
   public app.ui.Action2 getUserLeaveGroupHeaderAction(ViewState viewState) {
      return viewState == null ? this.userLeaveGroupHeaderAction : (new LeaveGroupAction()).initFacadeOnly(this.mainFacade, viewState);
   }

   @Override
   public app.ui.AdminAction getGroupInviteUsersDetailsAction(ViewState viewState) {
      return viewState == null ? this.userInviteToGroupDetailsAction : (new InviteUsersMenu()).createSubmenu(this.mainFacade, viewState);
   }

   @Override
   public app.ui.AdminAction getGroupSetMemberTypeSubmenu(ViewState viewState) {
      return viewState == null ? this.groupSetMemberTypeSubmenu : (new SetMemberTypeMenu()).createSubmenu(this.mainFacade, viewState);
   }

   @Override
   public app.ui.AdminAction getUserSetFriendCategorySubmenu(ViewState viewState) {
      return viewState == null ? this.userSetFriendCategorySubmenu : (new UserSetFriendCategorySubmenu()).createSubmenu(this.mainFacade, viewState);
   }

   /**
    * Has no shared instance. Each call builds a new ExpelMembersAction, and a null view state is
    * passed on unchanged.
    */
   @Override
   public app.ui.Action2 getGroupExpelMembersAction(ViewState viewState) {
      return (new ExpelMembersAction()).initFacadeOnly(this.mainFacade, viewState);
   }

   @Override
   public app.ui.Action2 getGroupRemoveAction(ViewState viewState) {
      return viewState == null ? this.groupRemoveGroupAction : (new RemoveGroupAction()).initFacadeOnly(this.mainFacade, viewState);
   }

   @Override
   public app.ui.Action2 getWindowMinimizeAction(ViewState viewState) {
      return viewState == null ? this.windowMinimizeAction : (new WindowMinimizeAction()).initFacadeOnly(this.mainFacade, viewState);
   }

   @Override
   public app.ui.Action2 getWindowZoomAction(ViewState viewState) {
      return viewState == null ? this.windowZoomAction : (new WindowZoomAction()).initFacadeOnly(this.mainFacade, viewState);
   }

   @Override
   public app.ui.Action2 getFileCloseWindowAction(ViewState viewState) {
      return viewState == null ? this.fileCloseWindowAction : (new FileCloseWindowAction()).initFacadeOnly(this.mainFacade, viewState);
   }

   @Override
   public app.ui.Action2 getUserCreateGroupContextAction(ViewState viewState) {
      return viewState == null ? this.userCreateGroupContextAction : (new CreateGroupAction2()).initFacadeOnly(this.mainFacade, viewState);
   }

   /**
    * getAdminActions and getWindowActivateActions go through this getter, while the other builders
    * read the field directly. In this class both give the same object.
    */
   @Override
   public MainFacade getMainFacade() {
      return this.mainFacade;
   }

   /**
    * Always builds five new actions, even for a null view state, because none of them has a shared
    * field. The counter i fills slots 0 to 4 in order. Adding a sixth store without raising the
    * array size from 5 would throw ArrayIndexOutOfBoundsException.
    */
   @Override
   public app.ui.Action2[] getAdminActions(ViewState viewState) {
      app.ui.Action2[] actions = new app.ui.Action2[5];
      int i = 0;
      actions[i++] = (new BlockGroupAction()).initFacadeOnly(this.getMainFacade(), viewState);
      actions[i++] = (new ToggleFamilyFlagAction()).initFacadeOnly(this.getMainFacade(), viewState);
      actions[i++] = (new SetPrivateAction()).initFacadeOnly(this.getMainFacade(), viewState);
      actions[i++] = (new DeleteFileAdminAction()).initFacadeOnly(this.getMainFacade(), viewState);
      // The fifth slot holds a submenu from createSubmenu, stored in the same Action2 array as the
      // four initFacadeOnly actions.
      actions[i++] = (new SendAdminEmailAction()).createSubmenu(this.getMainFacade(), viewState);
      return actions;
   }

   @Override
   public app.ui.Action2 getShowPackageContentsAction(ViewState viewState) {
      return viewState == null ? this.fileShowPackageContents : (new ShowPackageContentsAction()).initFacadeOnly(this.mainFacade, viewState);
   }

   @Override
   public app.ui.Action2 getFileRemoveAllNotificationsAction(ViewState viewState) {
      return viewState == null ? this.fileRemoveAllNotificationsAction : (new RemoveAllNotificationsAction()).initFacadeOnly(this.mainFacade, viewState);
   }

   @Override
   public app.ui.AdminAction getToolsSearchSubmenu(ViewState viewState) {
      return viewState == null ? this.toolsSearchSubmenu : (new ToolsSearchSubmenu()).createSubmenu(this.mainFacade, viewState);
   }

   /**
    * Refreshes only the shared edit actions built in init. Instances handed out for a non-null
    * ViewState are not reached from here, and neither is the shared paste-to-folder action. The
    * three fields are assigned only by init, so this relies on the non-restoreMode path.
    */
   @Override
   public void refreshEditActions() {
      // The three refresh calls act on different shared objects and read nothing from one another.
      // Under restoreMode these fields are never assigned, so the method depends on the init path
      // having run.
      this.editCopyLinkAction.refresh();
      this.editCutAction.refresh();
      this.editPasteAction.refresh();
   }

   @Override
   public app.ui.Action2 getManageGroupAction(ViewState viewState) {
      return viewState == null ? this.groupManageAction : (new ManageGroupAction()).initFacadeOnly(this.mainFacade, viewState);
   }

   /**
    * Builds one WindowActivateAction per facade that the UI reports. Each is initialised with this
    * factory's facade, the given view state and the target facade at the same index. An empty list
    * gives a zero-length array; three facades give three actions in list order.
    */
   @Override
   public app.ui.Action2[] getWindowActivateActions(ViewState viewState) {
      // The list is raw, so each element is cast to MainFacade inside the loop. An element of
      // another type would throw ClassCastException there.
      ArrayList facades = ServiceLocator.getUi().getFacades();
      // The array length is taken from the list size at this moment, and the loop runs over the
      // array length, so exactly that many facades are read.
      app.ui.Action2[] actions = new app.ui.Action2[facades.size()];

      for(int i = 0; i < actions.length; ++i) {
         actions[i] = (new WindowActivateAction()).init(this.getMainFacade(), viewState, (MainFacade)facades.get(i));
      }

      return actions;
   }

   /**
    * Only the first entry of the comments state is tested. If getFirstEntry yields null,
    * instanceof gives false, so an empty state is not an identity selection.
    */
   @Override
   public boolean isIdentitySelection(ViewState viewState) {
      return viewState == null ? this.mainFacade.getSessionFacade().getTableModel().getCommentsState().getFirstEntry() instanceof SecuredEntry : viewState.getCommentsState().getFirstEntry() instanceof SecuredEntry;
   }

   /**
    * True only for more than one entry. A size of 2 gives true, while 1 or 0 gives false. The null
    * branch reads the table model's comments state, the other branch the view's own.
    */
   @Override
   public boolean isMultiSelection(ViewState viewState) {
      if (viewState == null) {
         return this.mainFacade.getSessionFacade().getTableModel().getCommentsState().size() > 1;
      } else {
         return viewState.getCommentsState().size() > 1;
      }
   }

   /**
    * Returns the field regardless of the view state. It is assigned only in the restoreMode branch
    * of the constructor, so it is null otherwise.
    */
   @Override
   public app.ui.Action2 getCloudBoxHelpAction(ViewState viewState) {
      return this.cloudBoxHelpAction;
   }

   /**
    * Same rule as getCloudBoxHelpAction: the field is set only under restoreMode and the view state
    * is ignored.
    */
   @Override
   public app.ui.Action2 getCloudBoxHomeAction(ViewState viewState) {
      return this.cloudBoxHomeAction;
   }

   /**
    * The non-null branch builds an ExportAction whatever the flag says. The null branch returns a
    * field that is set only under restoreMode.
    */
   @Override
   public app.ui.Action2 getCloudBoxExport(ViewState viewState) {
      return viewState == null ? this.cloudBoxExportAction : (new ExportAction()).initFacadeOnly(this.mainFacade, viewState);
   }

   /**
    * Backed by fileSearchAction for a null view state and a new OpenTrashAction otherwise, so both
    * branches return the OpenTrashAction type.
    */
   @Override
   public app.ui.Action2 getViewZoomAction(ViewState viewState) {
      return viewState == null ? this.fileSearchAction : (new OpenTrashAction()).initFacadeOnly(this.mainFacade, viewState);
   }

   /**
    * Backed by fileFilterAction for a null view state and a new OpenTimeMachineAction otherwise;
    * both branches use that one type.
    */
   @Override
   public app.ui.Action2 getEditUndoAction(ViewState viewState) {
      return viewState == null ? this.fileFilterAction : (new OpenTimeMachineAction()).initFacadeOnly(this.mainFacade, viewState);
   }
}
