/*
 * Declares, as abstract getters, the menu and context actions the UI asks for, most of them built
 * from a ViewState, and holds the localized menu titles those actions display as static constants.
 * The titles are computed once, in declaration order, while the class is initialized. Each reads a
 * message through Messages2.getString, and most append shortcut text from a ShortcutKeys service
 * that getShortcutKeys looks up through ServiceLocator on first use and then caches. Because every
 * title is static final, later changes to language, shortcuts or Flags.restoreMode never reach
 * them. A null ShortcutKeys or PlatformInfo service throws during this phase, and that fails
 * initialization of the whole class.
 */
package app.ui;

import static app.ui.Messages2.getString;

/** 
 * Provides the application's actions and their menu titles.
 */
public abstract class ActionSet {
    
    /**
     * This field must stay declared above the title constants. Static initializers run in textual
     * order, so this explicit null assignment runs first, and the service cached by the constants
     * below survives. If it were declared after them, the assignment would reset the cache to null
     * once the titles were built.
     */
    private static ShortcutKeys shortcutKeys = null;
    
    /**
     * Only the static title initializers call this, and they run once under class initialization,
     * so the lookup and the cache write happen on one thread. If ServiceLocator returns null,
     * nothing is cached and the lookup repeats on every call. The caller's method call on that
     * null then throws NullPointerException, which fails class initialization.
     */
    private static ShortcutKeys getShortcutKeys() {
        if (shortcutKeys == null)
            shortcutKeys = ServiceLocator.getService(ShortcutKeys.class);
        return shortcutKeys;
    }
    
    /**
     * Each getter receives the ViewState the UI is acting on, so an implementation can base the
     * returned action on it. These declarations add no behaviour, and each subclass must supply
     * all of them.
     */
    public abstract Action2 getFileShareAction(ViewState selected);
    public abstract Action2 getUserEditMyProfileAction(ViewState selected);
    /**
     * This is the same type as the plain Action2 used elsewhere. The qualified name resolves
     * identically because this class is itself in package app.ui.
     */
    public abstract app.ui.Action2 getUserManageAccountAction(ViewState selected);
    /**
     * Submenu getters return AdminAction instead of Action2. So do a few other entries, such as
     * open-with, add-to-favorites and invite-users-details.
     */
    public abstract AdminAction getToolsContactSubmenu(ViewState selected);
    public abstract Action2 getUserFindFriendsAction(ViewState selected);
    public abstract Action2 getUserInviteFriendAction(ViewState selected);
    public abstract Action2 getFileRemoveFriendAction(ViewState selected);
    public abstract Action2 getGroupSearchGroupAction(ViewState selected);
    public abstract Action2 getGroupJoinAction(ViewState selected);
    public abstract Action2 getGroupCreateGroupAction(ViewState selected);
    public abstract Action2 getUserSignInOutAction(ViewState selected);
    public abstract Action2 getUserExitAction(ViewState selected);
    public abstract Action2 getFileNewWindowAction(ViewState selected);
    public abstract Action2 getFileSynchronizeBackupAction(ViewState selected);
    public abstract Action2 getFileOpenAction(ViewState selected);
    public abstract Action2 getFileOpenEnclosingFolder(ViewState selected);
    public abstract Action2 getFileGotoUrlAction(ViewState selected);
    public abstract Action2 getTakeOwnerShipAction(ViewState selected);
    public abstract AdminAction getFileOpenWithAction(ViewState selected);
    public abstract Action2 getFileUploadAction(ViewState selected);
    public abstract Action2 getFileAbortDownloadAction(ViewState selected);
    public abstract Action2 getFileExportToAction(ViewState selected);
    public abstract Action2 getFileCloseWindowAction(ViewState selected);
    public abstract Action2 getFileAddAction(ViewState selected);
    public abstract Action2 getFileAddFolderAction(ViewState selected);
    public abstract Action2 getFileAddBackupFolderAction(ViewState selected);
    public abstract Action2 getFileCreateFolderAction(ViewState selected);
    public abstract Action2 getFileEditDetailsAction(ViewState selected);
    public abstract Action2 getFileUseAsFolderThumbAction(ViewState selected);
    public abstract Action2 getFileDeleteAction(ViewState selected);
    public abstract Action2 getFileClearTrashAction(ViewState selected);
    public abstract Action2 getFileRestoreAction(ViewState selected);
    public abstract AdminAction getFileAddToFavoritesAction(ViewState selected);
    public abstract AdminAction getFilePostToGroupSubmenu(ViewState selected);
    public abstract Action2 getFilePropertiesAction(ViewState selected);
    public abstract Action2 getFileBackupPropertiesAction(ViewState selected);
    public abstract Action2 getEditCutAction(ViewState selected);
    public abstract Action2 getEditCopyLinkAction(ViewState selected);
    public abstract Action2 getEditCopyAction(ViewState selected);
    public abstract Action2 getEditPasteAction(ViewState selected);
    public abstract Action2 getEditPasteToFolderAction(ViewState selected);
    public abstract Action2 getEditSelectAllAction(ViewState selected);
    public abstract AdminAction getEditSubmenu(ViewState selected);
    public abstract AdminAction getFileOpenVersionSubmenu(ViewState selected);
    public abstract Action2 getViewTimeMachineAction(ViewState selected);
    public abstract AdminAction getViewSortBySubMenu(ViewState selected);
    public abstract AdminAction getNavigationGoToSubMenu(ViewState selected);
    public abstract Action2 getViewRefreshAction(ViewState selected);
    public abstract Action2 getViewZoomAction(ViewState selected);
    public abstract Action2 getEditUndoAction(ViewState selected);
    public abstract AdminAction getToolsSearchSubmenu(ViewState selected);
    public abstract Action2 getTutorialHelpAction(ViewState selected);
    public abstract Action2 getHelpWebsiteAction(ViewState selected);
    public abstract Action2 getWindowMinimizeAction(ViewState selected);
    public abstract Action2 getWindowZoomAction(ViewState selected);
    public abstract Action2 getViewDownloadsAction(ViewState selected);
    public abstract Action2 getViewUploadsAction(ViewState selected);
    /**
     * This is one of four members that return a property of the selection instead of an action.
     * This one, isIdentitySelection and isMultiSelection are boolean tests, and getPerspective
     * returns a Perspective.
     */
    public abstract boolean isEmptySelection(ViewState selected);
    public abstract Action2 getUserCreateGroupContextAction(ViewState selection);
    public abstract Action2 getFileRemoveAllNotificationsAction(ViewState selection);
    public abstract Action2 getFileAddCommentAction(ViewState selection);
    public abstract AdminAction getGroupInviteUsersDetailsAction(ViewState selection);
    public abstract Action2 getUserAddToFriendsAction(ViewState selection);
    public abstract AdminAction getGroupSetMemberTypeSubmenu(ViewState selection);
    public abstract AdminAction getUserSetFriendCategorySubmenu(ViewState selection);
    public abstract AdminAction getGroupInvitationSubmenu(ViewState selection);
    public abstract Action2 getGroupExpelMembersAction(ViewState selection);
    public abstract Action2 getUserLeaveGroupHeaderAction(ViewState selection);
    public abstract Action2 getUserJoinGroupHeaderAction(ViewState selection);
    public abstract Action2 getGroupRemoveAction(ViewState selection);    
    public abstract Action2 getFileRemoveNotificationsAction(ViewState selection);
    public abstract Action2 getFileMarkAsSpamAction(ViewState selection);
    public abstract Action2 getFileMarkAsRestrictedAction(ViewState selection);
	public abstract Action2 getFileMarkAsUnrestrictedAction(ViewState selection);
	public abstract Action2 getManageGroupAction(ViewState selection);
	public abstract Action2 getNotificationSettingsAction(ViewState selection);
	/**
	 * This and getWindowActivateActions are the only getters that return an array of actions
	 * instead of a single one.
	 */
	public abstract Action2[] getAdminActions(ViewState selection);
	public abstract Action2 getWindowCloseAction(ViewState selection);
	public abstract AdminAction getToolsLanguagesSubmenu(ViewState selection);
	public abstract Action2 getToolsOptionsAction(ViewState selection);
    public abstract Action2 getHelpAboutAction(ViewState selection);
    public abstract Action2 getCloudBoxExport(ViewState selection);
    public abstract Action2 getCloudBoxHelpAction(ViewState selection);
    public abstract Action2 getCloudBoxHomeAction(ViewState selection);
    public abstract Action2[] getWindowActivateActions(ViewState selection);
    
    public abstract Perspective getPerspective(ViewState selection);
    /**
     * This is the only abstract member that takes no argument and returns nothing, so it works on
     * whatever state the implementation holds, not on a ViewState.
     */
    public abstract void refreshEditActions();
    public abstract Action2 getNavigationBackwardAction(ViewState selection);
    public abstract Action2 getNavigationForwardAction(ViewState selection);
    public abstract Action2 getNavigationParentAction(ViewState selection);
    public abstract Action2 getFileRemoveBlockAction(ViewState selection);
    public abstract boolean isIdentitySelection(ViewState selection);
    public abstract boolean isMultiSelection(ViewState selection);
    public abstract Action2 getShowPackageContentsAction(ViewState selection);
    public abstract Action2 getViewToggleDetailsAction(ViewState selection);
    public abstract Action2 getViewDetailsAction(ViewState selection);
    public abstract Action2 getViewThumbnailsAction(ViewState selection);
    public abstract Action2 getFileAddSynchronizationAction(ViewState selection);
    public abstract Action2 getFileSynchronizeLanladexFolderAction(ViewState selection);
    /**
     * This also takes no ViewState and returns the implementation's MainFacade.
     */
    public abstract MainFacade getMainFacade();
    
   
    /**
     * The title constants start here. The first one to run triggers the ShortcutKeys lookup.
     * Unlike most titles, this one puts a tab between the message and the shortcut text. It shares
     * the copy shortcut with EDIT_COPY_TEXT.
     */
    public static final String EDIT_COPY_FILE = getString("EditCopyFileAction.0") + "\t" + getShortcutKeys().getCopyShortcut();
    public static final String USER_EDIT_MY_PROFILE = getString("UserEditMyProfileAction.0");
    public static final String USER_MANAGE_ACCOUNT = getString("UserManageAccountAction.0");
    public static final String FILE_REMOVE_FRIEND = getString("FileRemoveFriendAction.0");
    public static final String GROUP_SEARCH_GROUP = getString("GroupSearchGroupAction.link");
    public static final String GROUP_CREATE_GROUP = getString("GroupCreateGroupAction.title");
    /**
     * From here on, most titles join the shortcut text directly to the message with no separator.
     * The result is the message immediately followed by whatever the ShortcutKeys getter returns.
     */
    public static final String FILE_NEW_WINDOW = getString("FileNewWindowAction.0") + getShortcutKeys().getNewShortcut();
    public static final String FILE_OPEN = getString("FileOpenAction.0") + getShortcutKeys().getOpenShortcut();
    public static final String FILE_OPEN_ENCLOSING_FOLDER = getString("FileOpenEnclosingFolderAction.Name") + getShortcutKeys().getOpenEnclosingFolderShortcut();
    /**
     * Outside restore mode, FILE_DOWNLOAD and FILE_DOWNLOAD_TO show the same getDownloadShortcut
     * text. Only their messages differ.
     */
    public static final String FILE_DOWNLOAD = getString("FileDownloadAction.0") + getShortcutKeys().getDownloadShortcut();
    /**
     * When Flags.restoreMode is set, the title is the fixed literal "Restore..." with no
     * localization and no shortcut. Otherwise it uses the download-to message with the same
     * shortcut as FILE_DOWNLOAD.
     */
    public static final String FILE_DOWNLOAD_TO = Flags.restoreMode?"Restore...":(getString("FileDownloadAction.DownloadTo") + getShortcutKeys().getDownloadShortcut());
    /**
     * Caching has its own getDownloadToCacheShortcut, separate from the plain download shortcut.
     */
    public static final String FILE_DOWNLOAD_TO_CACHE = getString("FileDownloadToCacheAction.Title") + getShortcutKeys().getDownloadToCacheShortcut();
    public static final String FILE_ABORT_DOWNLOAD = getString("FileAbortDownloadAction.0") + getShortcutKeys().getAbortDownloadShortcut();
    public static final String FILE_CLOSE_WINDOW = getString("FileCloseWindowAction.0") + getShortcutKeys().getCloseWindowShortcut();
    public static final String FILE_ADD_FOLDER = getString("FileAddFolderAction.0");
    public static final String FILE_ADD_BACKUP_FOLDER = getString("FileAddBackupFolderAction.name");
    public static final String FILE_CREATE_FOLDER = getString("FileCreateFolderAction.0") + getShortcutKeys().getNewFolderShortcut();
    /**
     * FILE_EDIT_DETAILS and FILE_EDIT_GROUP_DETAILS both append getEditShortcut. They differ only
     * in message key, with suffix .0 here and .1 on the next line.
     */
    public static final String FILE_EDIT_DETAILS = getString("FileEditDetailsAction.0") + getShortcutKeys().getEditShortcut();
    public static final String FILE_EDIT_GROUP_DETAILS = getString("FileEditDetailsAction.1") + getShortcutKeys().getEditShortcut();
    public static final String FILE_USE_AS_FOLDER_THUMB = getString("FileUseAsFolderThumbAction.name");
    public static final String FILE_DELETE = getString("FileDeleteAction.0") + getShortcutKeys().getDeleteShortcut();
    public static final String FILE_PROPERTIES = getString("FilePropertiesAction.0") + getShortcutKeys().getInfoShortcut();
    public static final String NEW_SUBMENU = getString("NewSubmenu.New") + getShortcutKeys().getNewSubmenuShortcut();
    public static final String EDIT_CUT = getString("EditCutAction.0") + getShortcutKeys().getCutShortcut();
    /**
     * This is built like EDIT_COPY_FILE: a tab, then the same getCopyShortcut text, with only the
     * message key differing.
     */
    public static final String EDIT_COPY_TEXT = getString("EditCopyAction.0") + "\t" + getShortcutKeys().getCopyShortcut();
    public static final String EDIT_COPY_LINK = getString("EditCopyLinkAction.0") + getShortcutKeys().getCopyLinkShortcut();
    public static final String EDIT_PASTE = getString("EditPasteAction.0") + getShortcutKeys().getPasteShortcut();
    public static final String EDIT_PASTE_TO_FOLDER = getString("EditPasteToFolderAction.0") + getShortcutKeys().getPasteSpecialShortcut();
    public static final String EDIT_SELECT_ALL = getString("EditSelectAllAction.0") + getShortcutKeys().getSelectAllShortcut();
    public static final String VIEW_TOGGLE_DETAILS = getString("ViewToggleDetailsAction.0") + getShortcutKeys().getToggleDetailsShortcut();
    public static final String NAVIGATION_GO_TO_SUB_MENU = getString("NavigationGoToSubMenu.0");
    public static final String VIEW_REFRESH = getString("ViewRefreshAction.0") + getShortcutKeys().getRefreshShortcut();
    public static final String HELP_WEBSITE = getString("HelpWebsiteAction.0") + getShortcutKeys().getHelpShortcut();
    public static final String WINDOW_MINIMIZE = getString("WindowMinimizeAction.0") + getShortcutKeys().getMinimizeShortcut();
    public static final String WINDOW_ZOOM = getString("WindowZoomAction.0") + getShortcutKeys().getMaximizeShortcut();
    public static final String VIEW_DOWNLOADS = getString("ViewDownloadsAction.0") + getShortcutKeys().getDownloadsShortcut();
    public static final String VIEW_UPLOADS = getString("ViewUploadsAction.0") + getShortcutKeys().getUploadsShortcut();
    
    public static final String SYNC_OVERVIEW_ACTION = getString("ShowSyncOverviewAction.Name") + getShortcutKeys().getSyncOverviewShortcut();
    public static final String BACKUP_OVERVIEW_ACTION = getString("ShowBackupOverviewAction.Name") + getShortcutKeys().getBackupOverviewShortcut();
    
    /**
     * This reads the same Systray.allseen message as FILE_REMOVE_NOTIFICATIONS. Only this one
     * appends a shortcut, so the two titles differ by exactly that suffix.
     */
    public static final String FILE_REMOVE_ALL_NOTIFICATIONS = getString("Systray.allseen") + getShortcutKeys().getRemoveAllNotificationsShortcut();
    public static final String FILE_ADD_COMMENT = getString("FileAddCommentAction.link");
    public static final String USER_SET_FRIEND_CATEGORY = getString("FriendListMenu.Name");
    public static final String USER_LEAVE_GROUP_HEADER = getString("UserLeaveGroupHeaderAction.0");
    /**
     * This is the shortcut-free variant of FILE_REMOVE_ALL_NOTIFICATIONS's message.
     */
    public static final String FILE_REMOVE_NOTIFICATIONS = getString("Systray.allseen"); 
    public static final String FILE_MARK_AS_SPAM = getString("FileMarkAsSpamAction.0");
    /**
     * WINDOW_CLOSE uses getCloseShortcut, while FILE_CLOSE_WINDOW uses getCloseWindowShortcut. The
     * two close titles can therefore show different key hints.
     */
    public static final String WINDOW_CLOSE = getString("UserCloseAction.exit") + getShortcutKeys().getCloseShortcut();
    /**
     * The message key depends on whether the PlatformInfo service reports version 2. That service is
     * looked up here directly rather than cached like the shortcut service. A null result also
     * fails class initialization.
     */
    public static final String TOOLS_OPTIONS = ((ServiceLocator.getService(PlatformInfo.class).getVersion() == 2) ? getString("ToolsOptionsAction.1") : getString("ToolsOptionsAction.0")) + getShortcutKeys().getPreferencesShortcut();
    /**
     * The parentheses make the about shortcut apply to both branches. Without them, + binds
     * tighter than ?: and only the non-restoreMode title would get the shortcut.
     */
    public static final String HELP_ABOUT = (Flags.restoreMode ? getString("CloudBox.About") : (getString("HelpAboutAction.0"))) + getShortcutKeys().getAboutShortcut();
    public static final String USER_FIND_FRIENDS = getString("UserFindFriendsAction");
    public static final String USER_INVITE_FRIEND = getString("UserInviteFriendsAction");
    public static final String USER_SIGN_IN_OUT = getString("UserSignOutAction.0");
    /**
     * The quit title draws its text from a Systray message key and appends getQuitShortcut.
     */
    public static final String USER_EXIT = getString("Systray.14") + getShortcutKeys().getQuitShortcut();
    public static final String FILE_OPEN_WITH = getString("ActionUtil.0");
    public static final String FILE_ADD = getString("FileAddAction.0") + getShortcutKeys().getAddShortcut();
    public static final String FILE_ADD_TO_FAVORITES = getString("FileAddToFavoritesAction.1");
    public static final String FILE_POST_TO_GROUP = getString("FilePostToGroupSubmenu.0");
    public static final String VIEW_SORT_BY = getString("ViewSortBySubMenu.0");
    public static final String VIEW_GROUP_INVITATION = getString("ViewGroupInvitationSubmenu");

    public static final String TOOLS_SEARCH = getString("WinActionBundler.0");
    public static final String HELP_TUTORIAL = getString("HelpTutorialAction.0") + getShortcutKeys().getTutorialShortcut();
	
    /**
     * This has the same key as GROUP_CREATE_GROUP and no shortcut, so the two constants always
     * hold equal strings.
     */
    public static final String USER_CREATE_GROUP_CONTEXT = getString("GroupCreateGroupAction.title");
    public static final String GROUP_INVITE_USERS_DETAILS = getString("GroupInviteUsersDetailsAction.0");
    public static final String USER_ADD_TO_FRIENDS = getString("UserAddToFriendsAction.0");
    public static final String GROUP_INVITE_FRIENDS = getString("GroupInviteFriends.Name");
    public static final String GROUP_SET_MEMBER_TYPE = getString("GroupSetMemberTypeSubmenu.0");
    public static final String GROUP_EXPEL_MEMBERS = getString("GroupExpelMemberAction.6");
    public static final String USER_JOIN_GROUP_HEADER = getString("GroupJoinGroupHeaderAction.0");
    public static final String GROUP_REMOVE_GROUP = getString("GroupRemoveGroupAction.0");
    public static final String TOOLS_FILTER_SETTINGS = getString("ToolsFilterSettingsAction.link");
    public static final String FILE_MARK_AS_RESTRICTED = getString("FileMarkAsRestrictedAction.0");
    public static final String FILE_MARK_AS_UNRESTRICTED = getString("FileMarkAsUnrestrictedAction.0");
    public static final String GROUP_MANAGE_GROUP = getString("ManageGroup.action.name");
    public static final String TOOLS_NOTIFICATION_SETTINGS = getString("ToolsNotificationSettingsAction.link");
    /**
     * $NON-NLS-1$ is the Eclipse marker that tells its string-externalization check to ignore the
     * literal key on this line.
     */
    public static final String TOOLS_LANGUAGES = getString("ToolsLanguageSubmenu.0"); //$NON-NLS-1$

    public static final String NAVIGATION_FORWARD = getString("NavigationFacade.1") + getShortcutKeys().getForwardShortcut();
	public static final String NAVIGATION_BACKWARD = getString("NavigationFacade.0") + getShortcutKeys().getBackShortcut();
	public static final String NAVIGATION_PARENT = getString("NavigationParentAction.0") + getShortcutKeys().getUpShortcut();
	
	public static final String TOOLS_CONTACT = getString("ToolsContactSubmenu.title2");
	
	/**
	 * Like most titles, the go-to-URL title appends its own getGoToShortcut text.
	 */
	public static final String FILE_GOTO_URL = getString("FileGotoUrlAction.name") + getShortcutKeys().getGoToShortcut();
	/**
	 * None of the share, remove-block or package-contents titles in this run append shortcut text.
	 */
	public final static String FILE_SHARE_ACTION = getString("FileShareAction.Share");
	public final static String FILE_SHARE_ACCESS = getString("FileShareAction.SharingAccess");
	public final static String FILE_SHARE_SUBMENU = getString("FileShareAction.ShareSubMenu");
	public final static String FILE_SHARE_ON_WEB = getString("FileShareAction.OnWeb");
	public final static String FILE_SHARE_WITH_FRIENDS = getString("FileShareAction.WithFriends");
	public final static String FILE_SHARE_MAKE_PRIVATE = getString("FileShareAction.MakePrivate");
	public final static String FILE_REMOVE_BLOCK_ACTION = getString("FileRemoveBlockAction.name");
	public final static String FILE_SHOW_PACKAGE_CONTENTS = getString("FileShowPackageContents.name");
    /**
     * Upload carries no shortcut, unlike FILE_ADD, which appends getAddShortcut.
     */
    public final static String FILE_UPLOAD = getString("FileUploadAction.name");
    public final static String FILE_BACKUP_PROPERTIES = getString("FileBackupProperties.name");
    public final static String FILE_SYNCHRONIZE_BACKUP = getString("FileSynchronizeBackup.name");
    /**
     * The time machine title appends getHistoryShortcut.
     */
    public final static String VIEW_TIME_MACHINE_ACTION = getString("ViewTimeMachine.action") + getShortcutKeys().getHistoryShortcut();
    public static final String FILE_RESTORE_ACTION = getString("FileRestore.name");
    public static final String FILE_CLEAR_TRASH_ACTION = getString("FileClearTrashAction.Name");

    /**
     * The details and thumbnails titles each take their own shortcut getter, separate from the
     * getToggleDetailsShortcut used by VIEW_TOGGLE_DETAILS.
     */
    public static final String VIEW_DETAILS_ACTION = getString("ViewDetailAction.0") + getShortcutKeys().getDetailsViewShortcut();
    public static final String VIEW_THUMBNAILS_ACTION = getString("ViewThumbnailsAction.0") + getShortcutKeys().getThumbnailsViewShortcut();
}
