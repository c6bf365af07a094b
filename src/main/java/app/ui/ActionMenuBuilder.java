/*
 * Fills SWT menus with actions from an ActionSet. Each populate method wraps its Menu in a
 * MenuBuilder and adds push, check and radio items, submenu entries and separators in a fixed
 * order. What gets added depends on two edition flags read once from PlatformInfo, on whether a
 * UserDirectory is online, and on the ViewState given. The context menu is built differently:
 * createMenu attaches a MenuShownListener, which empties and rebuilds the pop-up through
 * buildContextMenu each time it opens. populateContextMenu runs the same logic through a secondary
 * ContextMenuWrapper, and private helpers split the work by selection, perspective and wrapper
 * kind.
 */
package app.ui;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.MenuItem;
import org.eclipse.swt.widgets.Shell;

public class ActionMenuBuilder {

  /**
   * Both flags are computed once, when the class loads, from PlatformInfo's version number.
   * Version 1 sets this flag and version 0 sets isTeamEdition, so at most one is true and any
   * other version leaves both false. A version change after class loading is not reflected.
   */
  private static boolean isSingleUserEdition = ServiceLocator.getService(PlatformInfo.class).getVersion() == 1;
  private static boolean isTeamEdition = ServiceLocator.getService(PlatformInfo.class).getVersion() == 0;
  /**
   * Source of every action and submenu placed in the menus. Each getter receives the ViewState the
   * menu is built for, or null.
   */
  private final ActionSet actionLibrary;


  public ActionMenuBuilder(final ActionSet actions) {
    actionLibrary = actions;
  }

  /**
   * Builds the File menu top to bottom. Some entries are shared with the Edit menu by opposite
   * edition tests. Edit details appears here only in the team edition (version 0) and in the Edit
   * menu otherwise. Delete appears here in either edition and in the Edit menu only when neither
   * flag is set, so with version 2, for example, delete moves to the Edit menu.
   */
  public void populateFileMenu(final Menu menu, final ViewState state) {
    final MenuBuilder builder = new MenuBuilder(menu);
    builder.addPushEntry(actionLibrary.getEditSubmenu(state));
    builder.addPushItem(actionLibrary.getFileOpenAction(state));
    // Open-with is offered only when a UserDirectory service is registered and reports itself
    // online. The null test comes first, so an absent service just hides the entry.
    if (ServiceLocator.getService(UserDirectory.class) != null && ServiceLocator.getService(UserDirectory.class).isOnline()) {
      builder.addPushEntry(actionLibrary.getFileOpenWithAction(state));
    }

    builder.addPushEntry(actionLibrary.getFileOpenVersionSubmenu(state));
    builder.addPushItem(actionLibrary.getFileOpenEnclosingFolder(state));

    if (isSingleUserEdition) {
      builder.addPushItem(actionLibrary.getShowPackageContentsAction(state));
    }
    builder.addPushItem(actionLibrary.getFileGotoUrlAction(state));
    builder.addPushItem(actionLibrary.getFileExportToAction(state));
    builder.addSeparator();

    builder.addPushItem(actionLibrary.getFileShareAction(state));
    builder.addSeparator();

    builder.addPushItem(actionLibrary.getFileAddFolderAction(state));
    builder.addPushItem(actionLibrary.getFileAddAction(state));
    builder.addPushItem(actionLibrary.getFileSynchronizeLanladexFolderAction(state));
    builder.addSeparator();

    if (isTeamEdition) {
      builder.addPushItem(actionLibrary.getFileEditDetailsAction(state));
    }

    if (isTeamEdition || isSingleUserEdition) {
      builder.addPushItem(actionLibrary.getFileDeleteAction(state));
    }

    builder.addPushItem(actionLibrary.getFileRestoreAction(state));
    builder.addPushItem(actionLibrary.getFileClearTrashAction(state));
    // Find-friends and group search sit here in every case except the team edition, where
    // populateToolsMenu adds them instead.
    if (!isTeamEdition) {
      builder.addSeparator();
      builder.addPushItem(actionLibrary.getUserFindFriendsAction(state));
      builder.addPushItem(actionLibrary.getGroupSearchGroupAction(state));
    }

    builder.addSeparator();
    builder.addPushItem(actionLibrary.getUserInviteFriendAction(state));
    builder.addPushItem(actionLibrary.getUserAddToFriendsAction(state));
    builder.addPushItem(actionLibrary.getFileRemoveFriendAction(state));
    builder.addPushItem(actionLibrary.getUserJoinGroupHeaderAction(state));
    builder.addSeparator();

    builder.addPushItem(actionLibrary.getManageGroupAction(state));
    builder.addPushItem(actionLibrary.getFilePropertiesAction(state));
    builder.addSeparator();

    builder.addPushItem(actionLibrary.getUserSignInOutAction(state));
    // Exit and its separator are left out in the single-user edition. populateExitMenu adds the
    // exit action on its own in every edition.
    if (!isSingleUserEdition) {
      builder.addSeparator();
      builder.addPushItem(actionLibrary.getUserExitAction(state));
    }
  }

  public void populateEditMenu(final Menu menu, final ViewState state) {
    final MenuBuilder builder = new MenuBuilder(menu);

    builder.addPushItem(actionLibrary.getEditCutAction(state));
    builder.addPushItem(actionLibrary.getEditCopyLinkAction(state));
    builder.addPushItem(actionLibrary.getEditCopyAction(state));
    builder.addPushItem(actionLibrary.getEditPasteAction(state));

    // Paste-to-folder is asked for its enabled state once, at build time. If it is disabled then,
    // it is left out rather than shown, and it stays absent until the menu is built again.
    final Action2 pasteToFolder = actionLibrary.getEditPasteToFolderAction(state);
    if (pasteToFolder.isEnabled()) {
      builder.addPushItem(pasteToFolder);
    }
    builder.addSeparator();

    builder.addPushItem(actionLibrary.getEditSelectAllAction(state));
    builder.addSeparator();
    if (!isTeamEdition) {
      builder.addPushItem(actionLibrary.getFileEditDetailsAction(state));
    }

    // This condition is the exact complement of the delete test in populateFileMenu, so delete
    // appears in one of the two menus for any version. The same holds for edit details above,
    // which is tested against isTeamEdition alone.
    if (!isTeamEdition && !isSingleUserEdition) {
      builder.addPushItem(actionLibrary.getFileDeleteAction(state));
    }

    builder.addSeparator();
    builder.addPushEntry(actionLibrary.getToolsSearchSubmenu(state));
    // Languages and options are added here only when neither flag is set. populateToolsMenu adds
    // them in every case.
    if (!isSingleUserEdition && !isTeamEdition) {
      builder.addSeparator();
      builder.addCheckEntry(actionLibrary.getToolsLanguagesSubmenu(state));
      builder.addPushItem(actionLibrary.getToolsOptionsAction(state));
    }
  }

  public void populateViewMenu(final Menu menu, final ViewState state) {
    final MenuBuilder builder = new MenuBuilder(menu);

    // Window commands are skipped in the single-user edition. Because the nested test runs inside
    // this one, the transfer views, zoom and undo are added only when neither flag is set.
    if (!isSingleUserEdition) {
      builder.addPushItem(actionLibrary.getFileNewWindowAction(state));
      builder.addPushItem(actionLibrary.getWindowCloseAction(state));
      builder.addSeparator();
      
      if (!isTeamEdition) {
        builder.addCheckItem(actionLibrary.getViewDownloadsAction(state));
        builder.addCheckItem(actionLibrary.getViewUploadsAction(state));
        builder.addSeparator();
        builder.addPushItem(actionLibrary.getViewZoomAction(state));
        builder.addPushItem(actionLibrary.getEditUndoAction(state));
        builder.addSeparator();
      }
    }

    builder.addCheckItem(actionLibrary.getViewToggleDetailsAction(state));
    builder.addCheckItem(actionLibrary.getViewTimeMachineAction(state));
    builder.addSeparator();

    builder.addRadioItem(actionLibrary.getViewThumbnailsAction(state));
    builder.addRadioItem(actionLibrary.getViewDetailsAction(state));
    builder.addSeparator();

    builder.addRadioEntry(actionLibrary.getViewSortBySubMenu(state));
    builder.addSeparator();

    builder.addRadioEntry(actionLibrary.getNavigationGoToSubMenu(state));
    builder.addPushItem(actionLibrary.getViewRefreshAction(state));
  }

  public void populateHelpMenu(final Menu menu, final ViewState state) {
    final MenuBuilder builder = new MenuBuilder(menu);
    builder.addPushItem(actionLibrary.getTutorialHelpAction(state));
    builder.addPushItem(actionLibrary.getHelpWebsiteAction(state));
    if (!isSingleUserEdition) {
      builder.addSeparator();
      builder.addPushItem(actionLibrary.getHelpAboutAction(state));
    }
  }

  /**
   * After the fixed window, transfer and zoom items, adds one radio item per action returned by
   * getWindowActivateActions, in that order. Nothing follows the last separator when that
   * collection is empty.
   */
  public void populateWindowMenu(final Menu menu, final ViewState state) {
    final MenuBuilder builder = new MenuBuilder(menu);
    builder.addPushItem(actionLibrary.getFileNewWindowAction(state));
    builder.addPushItem(actionLibrary.getFileCloseWindowAction(state));
    builder.addSeparator();
    
    builder.addCheckItem(actionLibrary.getWindowMinimizeAction(state));
    builder.addCheckItem(actionLibrary.getWindowZoomAction(state));
    builder.addSeparator();
    builder.addCheckItem(actionLibrary.getViewDownloadsAction(state));
    builder.addCheckItem(actionLibrary.getViewUploadsAction(state));
    builder.addSeparator();
    builder.addPushItem(actionLibrary.getViewZoomAction(state));
    builder.addPushItem(actionLibrary.getEditUndoAction(state));

    builder.addSeparator();
    for (final Action2 item : actionLibrary.getWindowActivateActions(state)) {
      builder.addRadioItem(item);
    }
  }

  /**
   * Find-friends and group search are added here only in the team edition. This mirrors
   * populateFileMenu, which adds them in all other cases.
   */
  public void populateToolsMenu(final Menu menu, final ViewState state) {
    final MenuBuilder builder = new MenuBuilder(menu);

    builder.addCheckItem(actionLibrary.getViewDownloadsAction(state));
    builder.addCheckItem(actionLibrary.getViewUploadsAction(state));
    builder.addSeparator();
    
    builder.addPushItem(actionLibrary.getViewZoomAction(state));
    builder.addPushItem(actionLibrary.getEditUndoAction(state));

    if (isTeamEdition) {
      builder.addSeparator();
      builder.addPushItem(actionLibrary.getUserFindFriendsAction(state));
      builder.addPushItem(actionLibrary.getGroupSearchGroupAction(state));
    }

    builder.addSeparator();
    builder.addCheckEntry(actionLibrary.getToolsLanguagesSubmenu(state));
    builder.addPushItem(actionLibrary.getToolsOptionsAction(state));
  }

  public void populateExitMenu(final Menu menu, final ViewState state) {
    final MenuBuilder builder = new MenuBuilder(menu);
    builder.addPushItem(actionLibrary.getUserExitAction(state));
  }

  public void populateCloudBoxHelpMenu(final Menu menu, final ViewState state) {
    final MenuBuilder builder = new MenuBuilder(menu);
    builder.addPushItem(actionLibrary.getCloudBoxHelpAction(state));
    builder.addPushItem(actionLibrary.getCloudBoxHomeAction(state));
    if (!isSingleUserEdition) {
      builder.addSeparator();
      builder.addPushItem(actionLibrary.getHelpAboutAction(state));
    }
  }

  /**
   * Creates an empty pop-up menu on the shell. Its items are not built here. The attached
   * MenuShownListener disposes the old items and calls buildContextMenu with a null ViewState each
   * time the menu is shown.
   */
  public final Menu createMenu(final Shell shell) {
    final Menu menu = new Menu(shell, SWT.POP_UP);
    menu.addMenuListener(new MenuShownListener(this, menu));
    return menu;
  }

  /**
   * Disposes every item currently in the menu, so a rebuild starts from an empty menu instead of
   * appending after old items. The loop walks the array that getItems returned before any item was
   * disposed.
   */
  public final void disposeMenuItems(final Menu menu) {
    for (final MenuItem item : menu.getItems()) {
      item.dispose();
    }
  }

  /**
   * Runs the shared context-menu logic on the given menu through the wrapper from
   * ContextMenuWrapper.createSecondary. The helpers test isSecondary on that wrapper to decide on
   * open, add-comment, the details toggle and the view-mode items.
   */
  public void populateContextMenu(final Menu menu, final ViewState state) {
    buildContextMenu(ContextMenuWrapper.createSecondary(menu), state);
  }

  /**
   * Package-visible so MenuShownListener can call it. With Flags.cloudBoxOnly set, the menu holds
   * just export and properties. Otherwise the add-items helpers build separator-divided groups in
   * a fixed order. The view-mode radios and sort-by submenu are added only for a non-secondary
   * builder with an empty selection.
   */
  final void buildContextMenu(final MenuBuilder2 contextBuilder, final ViewState state) {
    if (Flags.cloudBoxOnly) {
      contextBuilder.addItem(actionLibrary.getCloudBoxExport(state));
      contextBuilder.addItem(actionLibrary.getFilePropertiesAction(state));
    }
    else {
      addOpenItems(contextBuilder, state);
      contextBuilder.addSeparator();

      addPerspectiveItems(contextBuilder, state);
      contextBuilder.addSeparator();

      contextBuilder.addEntry(actionLibrary.getFileAddToFavoritesAction(state));
      contextBuilder.addEntry(actionLibrary.getFilePostToGroupSubmenu(state));
      contextBuilder.addSeparator();

      contextBuilder.addEntry(new FileShareSubmenuAction().createSubmenu(actionLibrary.getMainFacade(), state));
      contextBuilder.addSeparator();

      addClipboardItems(contextBuilder, state);
      contextBuilder.addSeparator();

      addFileItems(contextBuilder, state);
      // Friend items go either here or in addOpenItems, which adds them when the selection is an
      // identity. The two tests are opposite, so one build never lists them twice.
      if (!actionLibrary.isIdentitySelection(state)) {
        addFriendItems(contextBuilder, state);
      }
      contextBuilder.addSeparator();

      addMarkingItems(contextBuilder, state);
      contextBuilder.addSeparator();

      addNotificationItems(contextBuilder, state);
      contextBuilder.addSeparator();

      // This block and the next test the same condition, so the view-mode radios and the sort-by
      // submenu appear together or not at all.
      if (!contextBuilder.isSecondary() && actionLibrary.isEmptySelection(state)) {
        contextBuilder.addRadioItem(actionLibrary.getViewThumbnailsAction(state));
        contextBuilder.addRadioItem(actionLibrary.getViewDetailsAction(state));
        contextBuilder.addSeparator();
      }

      if (!contextBuilder.isSecondary() && actionLibrary.isEmptySelection(state)) {
        contextBuilder.addItem(actionLibrary.getViewSortBySubMenu(state));
        contextBuilder.addSeparator();
      }

      addPropertyItems(contextBuilder, state);
      addAdminItems(contextBuilder, state);
    }
  }

  /**
   * The whole marking group is added only when the selection is non-empty.
   */
  private void addMarkingItems(final MenuBuilder2 contextBuilder, final ViewState state) {
    if (!actionLibrary.isEmptySelection(state)) {
      contextBuilder.addItem(actionLibrary.getFileMarkAsRestrictedAction(state));// +Marking
      contextBuilder.addItem(actionLibrary.getFileMarkAsUnrestrictedAction(state));// -Marking
      contextBuilder.addItem(actionLibrary.getFileMarkAsSpamAction(state));
      contextBuilder.addItem(actionLibrary.getFileRemoveBlockAction(state));
    }
  }

  /**
   * Create-folder and add are always added. The perspective-specific actions after them, with
   * their leading separator, are added only if the builder reports isAvailable, the selection is
   * empty, or the builder is secondary. Each test compares getPerspective's result by identity, so
   * at most one perspective block adds items.
   */
  private void addPerspectiveItems(final MenuBuilder2 contextBuilder, final ViewState state) {
    contextBuilder.addItem(actionLibrary.getFileCreateFolderAction(state));
     contextBuilder.addItem(actionLibrary.getFileAddAction(state));
    if (contextBuilder.isAvailable() || actionLibrary.isEmptySelection(state) || contextBuilder.isSecondary()) {
      contextBuilder.addSeparator();

      if (Perspective.FRIENDS == actionLibrary.getPerspective(state)) {
        contextBuilder.addItem(actionLibrary.getUserFindFriendsAction(state));
        contextBuilder.addItem(actionLibrary.getUserInviteFriendAction(state));
      }

      if (Perspective.GROUPS == actionLibrary.getPerspective(state)) {
        contextBuilder.addItem(actionLibrary.getUserCreateGroupContextAction(state));
        contextBuilder.addItem(actionLibrary.getGroupJoinAction(state));
      }

      if (Perspective.NEWS == actionLibrary.getPerspective(state)) {
        contextBuilder.addItem(actionLibrary.getFileRemoveAllNotificationsAction(state));
      }

      if (Perspective.MY_FILES == actionLibrary.getPerspective(state) && actionLibrary.isIdentitySelection(state)) {
        contextBuilder.addItem(actionLibrary.getUserEditMyProfileAction(state));
      }

      if (Perspective.CLOUDBOX == actionLibrary.getPerspective(state)) {
        // With a null ViewState, as when the pop-up rebuilds itself through MenuShownListener, the
        // single entry is read from the session facade's table model rather than from the state.
        // The link action is offered when that entry is a UserRoot.
        boolean isUserRoot = (state == null)
            ? actionLibrary.getMainFacade().getSessionFacade().getTableModel().getCommentsState().getSingleEntry() instanceof UserRoot
            : state.getCommentsState().getSingleEntry() instanceof UserRoot;

        if (isUserRoot) {
          contextBuilder.addItem(new LinkAction2().initFacadeOnly(actionLibrary.getMainFacade(), state));
        }
        
        // The same lookup is repeated for the unlink action, offered when the single entry is a
        // CloudBox. The two tests are independent, so an entry that is neither type gets no
        // action.
        boolean isCatalog = (state == null)
            ? actionLibrary.getMainFacade().getSessionFacade().getTableModel().getCommentsState().getSingleEntry() instanceof CloudBox
                : state.getCommentsState().getSingleEntry() instanceof CloudBox;
        
        if (isCatalog) {
          contextBuilder.addItem(new UnlinkAction().initFacadeOnly(actionLibrary.getMainFacade(), state));
        }

      }

    }
  }

  /**
   * Open is left out of secondary menus, and open-with again needs an online UserDirectory. For an
   * identity selection, the friend actions are inserted here after a separator, ahead of
   * take-ownership, instead of in the file group.
   */
  private void addOpenItems(final MenuBuilder2 contextBuilder, final ViewState state) {
    if (!contextBuilder.isSecondary()) {
      contextBuilder.addItem(actionLibrary.getFileOpenAction(state));
    }

    if (ServiceLocator.getService(UserDirectory.class) != null && ServiceLocator.getService(UserDirectory.class).isOnline()) {
      contextBuilder.addEntry(actionLibrary.getFileOpenWithAction(state));
    }

    contextBuilder.addItem(actionLibrary.getFileOpenEnclosingFolder(state));
    contextBuilder.addItem(actionLibrary.getFileExportToAction(state));
    contextBuilder.addItem(actionLibrary.getFileAbortDownloadAction(state));
    contextBuilder.addItem(actionLibrary.getFileUploadAction(state));

    contextBuilder.addItem(actionLibrary.getFileSynchronizeBackupAction(state));
    if (actionLibrary.isIdentitySelection(state)) {
      contextBuilder.addSeparator();
      addFriendItems(contextBuilder, state);
    }

    contextBuilder.addItem(actionLibrary.getTakeOwnerShipAction(state));
  }

  private void addClipboardItems(final MenuBuilder2 contextBuilder, final ViewState state) {
    contextBuilder.addItem(actionLibrary.getEditCutAction(state));
    contextBuilder.addItem(actionLibrary.getEditCopyLinkAction(state));
    contextBuilder.addItem(actionLibrary.getEditCopyAction(state));
    contextBuilder.addItem(actionLibrary.getEditPasteAction(state));
    contextBuilder.addItem(actionLibrary.getEditPasteToFolderAction(state));
  }

  /**
   * The details toggle is offered only for a single selected item in a non-secondary menu. With an
   * empty selection, addNotificationItems adds it instead, so one build shows it at most once.
   * Clear-trash goes through addIfEnabledPushItem rather than addItem.
   */
  private void addFileItems(final MenuBuilder2 contextBuilder, final ViewState state) {
    if (!actionLibrary.isEmptySelection(state) && !contextBuilder.isSecondary() && !actionLibrary.isMultiSelection(state)) {
      contextBuilder.addCheckItem(actionLibrary.getViewToggleDetailsAction(state));
    }

    contextBuilder.addItem(actionLibrary.getFileEditDetailsAction(state));
    contextBuilder.addItem(actionLibrary.getFileDeleteAction(state));
    contextBuilder.addIfEnabledPushItem(actionLibrary.getFileClearTrashAction(state));

    contextBuilder.addEntry(actionLibrary.getFileOpenVersionSubmenu(state));
    contextBuilder.addItem(actionLibrary.getFileRestoreAction(state));
    contextBuilder.addSeparator();

    // Add-comment needs a non-empty selection and a non-secondary menu. Use-as-folder-thumb below
    // is added regardless.
    if (!actionLibrary.isEmptySelection(state) && !contextBuilder.isSecondary()) {
      contextBuilder.addItem(actionLibrary.getFileAddCommentAction(state));
    }
    contextBuilder.addItem(actionLibrary.getFileUseAsFolderThumbAction(state));

  }

  /**
   * Adds the friend, group-membership and invitation actions as one block. It is called from
   * addOpenItems or from buildContextMenu, depending on isIdentitySelection.
   */
  private void addFriendItems(final MenuBuilder2 contextBuilder, final ViewState state) {
    contextBuilder.addItem(actionLibrary.getUserAddToFriendsAction(state));
    contextBuilder.addItem(actionLibrary.getUserJoinGroupHeaderAction(state));
    contextBuilder.addEntry(actionLibrary.getToolsContactSubmenu(state));
    contextBuilder.addEntry(actionLibrary.getGroupInviteUsersDetailsAction(state));
    contextBuilder.addEntry(actionLibrary.getGroupInvitationSubmenu(state));
    contextBuilder.addEntry(actionLibrary.getGroupSetMemberTypeSubmenu(state));

    contextBuilder.addEntry(actionLibrary.getUserSetFriendCategorySubmenu(state));
    contextBuilder.addItem(actionLibrary.getGroupExpelMembersAction(state));
    contextBuilder.addItem(actionLibrary.getFileRemoveFriendAction(state));
    contextBuilder.addItem(actionLibrary.getUserLeaveGroupHeaderAction(state));
    contextBuilder.addItem(actionLibrary.getGroupRemoveAction(state));
  }

  /**
   * Remove-notifications is always added. For an empty selection in a non-secondary menu, the
   * details and time-machine toggles follow with their own separator.
   */
  private void addNotificationItems(final MenuBuilder2 contextBuilder, final ViewState state) {
    contextBuilder.addItem(actionLibrary.getFileRemoveNotificationsAction(state));

    if (actionLibrary.isEmptySelection(state) && !contextBuilder.isSecondary()) {
      contextBuilder.addCheckItem(actionLibrary.getViewToggleDetailsAction(state));
      contextBuilder.addCheckItem(actionLibrary.getViewTimeMachineAction(state));
      contextBuilder.addSeparator();
    }
    
  }

  /**
   * Notification settings appear only in the NEWS perspective. Manage-group and both properties
   * actions are added in every perspective.
   */
  private void addPropertyItems(final MenuBuilder2 contextBuilder, final ViewState state) {
    if (Perspective.NEWS == actionLibrary.getPerspective(state)) {
      contextBuilder.addItem(actionLibrary.getNotificationSettingsAction(state));
    }

    contextBuilder.addItem(actionLibrary.getManageGroupAction(state));
    contextBuilder.addItem(actionLibrary.getFileBackupPropertiesAction(state));
    contextBuilder.addItem(actionLibrary.getFilePropertiesAction(state));
  }

  /**
   * Admin actions appear only while UserServices.sessionActive is set, after a separator.
   * AdminAction instances are added through addEntry and all other actions through addItem, in the
   * order getAdminActions returns them.
   */
  private void addAdminItems(final MenuBuilder2 contextBuilder, final ViewState state) {
    if (UserServices.sessionActive) {
      contextBuilder.addSeparator();
      for (final Action2 action : actionLibrary.getAdminActions(state)) {
        if (action instanceof AdminAction) {
          contextBuilder.addEntry((AdminAction)action);
        }
        else {
          contextBuilder.addItem(action);
        }
      }
    }
  }

  /**
   * Every getter here receives a null ViewState, so these actions are built without a current
   * view. The menu opens with a separator before its first item.
   */
  public void populateAccountMenu(final Menu menu) {
    final MenuBuilder builder = new MenuBuilder(menu);

    builder.addSeparator();
    builder.addPushItem(actionLibrary.getUserEditMyProfileAction(null));
    builder.addPushItem(actionLibrary.getUserManageAccountAction(null));

    builder.addSeparator();
    builder.addPushEntry(actionLibrary.getToolsContactSubmenu(null));

    builder.addSeparator();
    builder.addPushItem(actionLibrary.getUserFindFriendsAction(null));
    builder.addPushItem(actionLibrary.getUserInviteFriendAction(null));
    builder.addPushItem(actionLibrary.getUserAddToFriendsAction(null));

    builder.addSeparator();
    builder.addPushItem(actionLibrary.getUserJoinGroupHeaderAction(null));
    builder.addPushItem(actionLibrary.getGroupSearchGroupAction(null));
    builder.addPushItem(actionLibrary.getGroupCreateGroupAction(null));
    builder.addPushItem(actionLibrary.getManageGroupAction(null));

    builder.addSeparator();
    builder.addPushItem(actionLibrary.getUserSignInOutAction(null));
  }

}
