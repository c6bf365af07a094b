/*
 * Supplies menu entries, most of them DisabledAction or EmptySubmenu placeholders that keep their
 * menu names but never run. A few entries are working actions: sign in and out, exit, new window,
 * options, about, the tutorial and the website helps. Several getters return null instead. Every
 * entry is built with a null facade, so it finds its shell and reports errors through
 * ServiceLocator's global UI. The selection helpers read the view state's comments state directly.
 */
package app.ui;

/**
 * Getters return a disabled placeholder, a working action or null, so a caller gets no object at
 * all for the null entries.
 */
public class ActionFactory extends ActionSet {

	@Override
	public Action2[] getAdminActions(ViewState viewState) {
		// Null, not the empty array that getWindowActivateActions returns.
		return null;
	}
	
	@Override
	public Perspective getPerspective(ViewState viewState) {
		// MY_FILES whatever the view state.
		return Perspective.MY_FILES;
	}
	
	@Override
	public Action2 getUserEditMyProfileAction(ViewState viewState) {
		// The name constant still goes through setName, so an '@' accelerator in it shows in the
		// menu text and sets the key code. checkEnabled is false, so performAction only logs an
		// error.
		return new DisabledAction().initFacade(null, USER_EDIT_MY_PROFILE, viewState);
	}
	@Override
	public Action2 getUserManageAccountAction(ViewState viewState) {
		return new DisabledAction().initFacade(null, USER_MANAGE_ACCOUNT, viewState);
	}
	/**
	 * A fresh placeholder is built on every call, so two calls give two distinct objects.
	 */
	public Action2 getFileRemoveBlockAction(ViewState viewState) {
	    return new DisabledAction().initFacade(null, FILE_REMOVE_BLOCK_ACTION, viewState);
	}
    @Override
    public AdminAction getToolsContactSubmenu(ViewState viewState) {
        // An EmptySubmenu is disabled and lists no children.
        return new EmptySubmenu().initSubmenu(null, TOOLS_CONTACT, viewState);
    }
    @Override
    public Action2 getUserFindFriendsAction(ViewState viewState) {
        return new DisabledAction().initFacade(null, USER_FIND_FRIENDS, viewState);
    }
    @Override
    public Action2 getUserInviteFriendAction(ViewState viewState) {
        return new DisabledAction().initFacade(null, USER_INVITE_FRIEND, viewState);
    }

    @Override
    public Action2 getFileRemoveFriendAction(ViewState viewState) 
    {
        // No entry: null.
        return null;
    }
	@Override
	public Action2 getGroupSearchGroupAction(ViewState viewState) {
		return new DisabledAction().initFacade(null, GROUP_SEARCH_GROUP, viewState);
	}
	@Override
	public Action2 getGroupJoinAction(ViewState viewState) {
		return new DisabledAction().initFacade(null, GROUP_SEARCH_GROUP, viewState);
	}
	@Override
	public Action2 getGroupCreateGroupAction(ViewState viewState) {
		return new DisabledAction().initFacade(null, GROUP_CREATE_GROUP, viewState);
	}
	@Override
	public Action2 getUserSignInOutAction(ViewState viewState) {
		// A working action; initFacadeOnly leaves its name and label untouched, unlike the
		// placeholders' initFacade.
		return new SignInOutAction().initFacadeOnly(null, viewState);
	}
	@Override
	public Action2 getUserExitAction(ViewState viewState) {
		// With no facade its getDisplay is null, so executeInBackground decides by whether the
		// current thread owns a Display.
		return new ExitAction().initFacadeOnly(null, viewState);
	}
	@Override
	public Action2 getFileNewWindowAction(ViewState viewState) {
		// Opening a new window stays available as a working action.
		return new FileNewWindowAction().initFacadeOnly(null, viewState);
	}
	@Override
	public Action2 getFileOpenAction(ViewState viewState) {
		// Open is shown but disabled.
		return new DisabledAction().initFacade(null, FILE_OPEN, viewState);
	}
	@Override
	public Action2 getFileRestoreAction(ViewState viewState) {
		// No restore entry: null.
		return null;
	}
	@Override
	public AdminAction getFileOpenWithAction(ViewState viewState) {
		// Open With appears as a submenu that opens to nothing.
		return new EmptySubmenu().initSubmenu(null, FILE_OPEN_WITH, viewState);
	}
	@Override
	public Action2 getFileAbortDownloadAction(ViewState viewState) {
		// No abort-download entry: null.
		return null;
	}
	@Override
	public Action2 getFileExportToAction(ViewState viewState) {
		// Export is shown under the FILE_DOWNLOAD_TO name from ActionSet.
		return new DisabledAction().initFacade(null, ActionSet.FILE_DOWNLOAD_TO, viewState);
	}
	@Override
	public Action2 getFileCloseWindowAction(ViewState viewState) {
		return new DisabledAction().initFacade(null, FILE_CLOSE_WINDOW, viewState);

	}
	@Override
	public Action2 getFileAddAction(ViewState viewState) {
		return new DisabledAction().initFacade(null, FILE_ADD, viewState);
	}
	@Override
	public Action2 getFileAddFolderAction(ViewState viewState) {
		return new DisabledAction().initFacade(null, FILE_ADD_FOLDER, viewState);

	}
    @Override
    public Action2 getFileAddBackupFolderAction(ViewState viewState) {
        return new DisabledAction().initFacade(null, FILE_ADD_BACKUP_FOLDER, viewState);
    
    }
	@Override
	public Action2 getFileCreateFolderAction(ViewState viewState) {
		return new DisabledAction().initFacade(null, FILE_CREATE_FOLDER, viewState);
	}
	@Override
	public Action2 getFileEditDetailsAction(ViewState viewState) {
		return new DisabledAction().initFacade(null, FILE_EDIT_DETAILS, viewState);
	}
	@Override
	public Action2 getFileUseAsFolderThumbAction(ViewState viewState) {
		return new DisabledAction().initFacade(null, FILE_USE_AS_FOLDER_THUMB, viewState);
	}
	@Override
	public Action2 getFileDeleteAction(ViewState viewState) {
		return new DisabledAction().initFacade(null, FILE_DELETE, viewState);
	}

    @Override
    public AdminAction getFileAddToFavoritesAction(ViewState viewState) {
        // Favorites is offered as an empty submenu rather than a single action.
        return new EmptySubmenu().initSubmenu(null, FILE_ADD_TO_FAVORITES, viewState);
    }
	@Override
	public AdminAction getFilePostToGroupSubmenu(ViewState viewState) {
		return new EmptySubmenu().initSubmenu(null, FILE_POST_TO_GROUP, viewState);
	}
	@Override
	public Action2 getFilePropertiesAction(ViewState viewState) {
		return new DisabledAction().initFacade(null, FILE_PROPERTIES, viewState);
	}
	@Override
	public Action2 getEditCutAction(ViewState viewState) {
		return new DisabledAction().initFacade(null, EDIT_CUT, viewState);
	}
	@Override
	public Action2 getEditCopyLinkAction(ViewState viewState) {
		return new DisabledAction().initFacade(null, EDIT_COPY_LINK, viewState);
	}
	@Override
	public Action2 getEditCopyAction(ViewState viewState) {
		return new DisabledAction().initFacade(null, EDIT_COPY_FILE, viewState);
	}
	@Override
	public Action2 getEditPasteAction(ViewState viewState) {
		return new DisabledAction().initFacade(null, EDIT_PASTE, viewState);
	}
	@Override
	public Action2 getEditPasteToFolderAction(ViewState viewState) {
		return new DisabledAction().initFacade(null, EDIT_PASTE_TO_FOLDER, viewState);
	}
	@Override
	public Action2 getEditSelectAllAction(ViewState viewState) {
		return new DisabledAction().initFacade(null, EDIT_SELECT_ALL, viewState);
	}
	@Override
	public AdminAction getEditSubmenu(ViewState viewState) {
		return new EmptySubmenu().initSubmenu(null, NEW_SUBMENU, viewState);
	}
	@Override
	public Action2 getViewToggleDetailsAction(ViewState viewState) {
		return new DisabledAction().initFacade(null, VIEW_TOGGLE_DETAILS, viewState);
	}
	@Override
	public AdminAction getViewSortBySubMenu(ViewState viewState) {
		return new EmptySubmenu().initSubmenu(null, VIEW_SORT_BY, viewState);
	}
	@Override
	public AdminAction getNavigationGoToSubMenu(ViewState viewState) {
		return new EmptySubmenu().initSubmenu(null, NAVIGATION_GO_TO_SUB_MENU, viewState);
	}
	@Override
	public Action2 getViewRefreshAction(ViewState viewState) {
		return new DisabledAction().initFacade(null, VIEW_REFRESH, viewState);
	}
	@Override
	public AdminAction getToolsSearchSubmenu(ViewState viewState) {
		return new EmptySubmenu().initSubmenu(null, TOOLS_SEARCH, viewState);
	}
	@Override
	public Action2 getTutorialHelpAction(ViewState viewState) {
		// The tutorial help is a working action.
		return new HelpTutorialAction().initFacadeOnly(null, viewState);
	}
    @Override
    public Action2 getHelpWebsiteAction(ViewState viewState) {
        return new HelpWebsiteAction().initFacadeOnly(null, viewState);
    }
	@Override
	public Action2 getWindowMinimizeAction(ViewState viewState) {
		return new DisabledAction().initFacade(null, WINDOW_MINIMIZE, viewState);
	}

	@Override
	public Action2 getWindowZoomAction(ViewState viewState) {
		return new DisabledAction().initFacade(null, WINDOW_ZOOM, viewState);
	}
	@Override
	public Action2 getViewDownloadsAction(ViewState viewState) {
		return new DisabledAction().initFacade(null, VIEW_DOWNLOADS, viewState);
	}
	@Override
	public Action2 getViewUploadsAction(ViewState viewState) {
		return new DisabledAction().initFacade(null, VIEW_UPLOADS, viewState);
	}
	/**
	 * A missing view state counts as empty; otherwise the comments state decides.
	 */
	@Override
	public boolean isEmptySelection(ViewState viewState) {
		if (viewState == null)
			return true;
		return viewState.getCommentsState().isEmpty();
	}
	@Override
	public Action2 getUserCreateGroupContextAction(ViewState viewState) {
		return new DisabledAction().initFacade(null, USER_CREATE_GROUP_CONTEXT, viewState);
	}
	@Override
	public Action2 getFileRemoveAllNotificationsAction(ViewState viewState) {
		return new DisabledAction().initFacade(null, FILE_REMOVE_ALL_NOTIFICATIONS, viewState);
	}
	@Override
	public Action2 getFileAddCommentAction(ViewState viewState) {
		return new DisabledAction().initFacade(null, FILE_ADD_COMMENT, viewState);
	}
	@Override
	public AdminAction getGroupInviteUsersDetailsAction(ViewState viewState) {
		return new EmptySubmenu().initSubmenu(null, GROUP_INVITE_USERS_DETAILS, viewState);
	}
	@Override
	public Action2 getUserAddToFriendsAction(ViewState viewState) {
		return new DisabledAction().initFacade(null, USER_ADD_TO_FRIENDS, viewState);
	}
	@Override
	public AdminAction getGroupSetMemberTypeSubmenu(ViewState viewState) {
		return new EmptySubmenu().initSubmenu(null, GROUP_SET_MEMBER_TYPE, viewState);
	}
	@Override
	public AdminAction getUserSetFriendCategorySubmenu(ViewState viewState) {
		return new EmptySubmenu().initSubmenu(null, USER_SET_FRIEND_CATEGORY, viewState);
	}
	@Override
	public Action2 getGroupExpelMembersAction(ViewState viewState) {
		return new DisabledAction().initFacade(null, GROUP_EXPEL_MEMBERS, viewState);
	}
	@Override
	public Action2 getUserLeaveGroupHeaderAction(ViewState viewState) {
		return new DisabledAction().initFacade(null, USER_LEAVE_GROUP_HEADER, viewState);
	}
	@Override
	public Action2 getUserJoinGroupHeaderAction(ViewState viewState) {
		return new DisabledAction().initFacade(null, USER_JOIN_GROUP_HEADER, viewState);
	}
    @Override
    public Action2 getGroupRemoveAction(ViewState viewState) {
        return new DisabledAction().initFacade(null, GROUP_REMOVE_GROUP, viewState);
    }

	@Override
	public Action2 getFileRemoveNotificationsAction(ViewState viewState) {
		return new DisabledAction().initFacade(null, FILE_REMOVE_NOTIFICATIONS, viewState);
	}
	@Override
	public Action2 getFileMarkAsSpamAction(ViewState viewState) {
		return new DisabledAction().initFacade(null, FILE_MARK_AS_SPAM, viewState);
	}
	@Override
	public Action2 getFileMarkAsRestrictedAction(ViewState viewState) {
		return new DisabledAction().initFacade(null, FILE_MARK_AS_RESTRICTED, viewState);
	}
	@Override
	public Action2 getFileMarkAsUnrestrictedAction(ViewState viewState) {
		return new DisabledAction().initFacade(null, FILE_MARK_AS_UNRESTRICTED, viewState);
	}
    @Override
    public Action2 getManageGroupAction(ViewState viewState) {
        return new DisabledAction().initFacade(null, GROUP_MANAGE_GROUP, viewState);
    }
	@Override
	public Action2 getNotificationSettingsAction(ViewState viewState) {
		return new DisabledAction().initFacade(null, TOOLS_NOTIFICATION_SETTINGS, viewState);
	}

	@Override
	public Action2 getWindowCloseAction(ViewState viewState) {
		return new DisabledAction().initFacade(null, WINDOW_CLOSE, viewState);
	}
	@Override
	public AdminAction getToolsLanguagesSubmenu(ViewState viewState) {
		return new EmptySubmenu().initSubmenu(null, TOOLS_LANGUAGES, viewState);
	}
	@Override
	public Action2 getFileShareAction(ViewState viewState) {
		return new DisabledAction().initFacade(null, FILE_SHARE_ACTION, viewState);
	}
	@Override
	public Action2 getToolsOptionsAction(ViewState viewState) {
		// Options and About are working actions.
		return new ToolsOptionsAction().initFacadeOnly(null, viewState);
	}
	@Override
	public Action2 getHelpAboutAction(ViewState viewState) {
		return new HelpAboutAction().initFacadeOnly(null, viewState);
	}
    @Override
    public Action2 getFileGotoUrlAction(ViewState viewState) {
        return new DisabledAction().initFacade(null, FILE_GOTO_URL, viewState);
    }

    @Override
    public Action2[] getWindowActivateActions(ViewState viewState) {
        // An empty array, so callers can loop over it without a null check.
        return new Action2[0];
    }
    @Override
    public Action2 getNavigationBackwardAction(ViewState viewState) {
        return new DisabledAction().initFacade(null, NAVIGATION_BACKWARD, viewState);
    }

    @Override
    public Action2 getNavigationForwardAction(ViewState viewState) {
        return new DisabledAction().initFacade(null, NAVIGATION_FORWARD, viewState);
    }

    @Override
    public Action2 getNavigationParentAction(ViewState viewState) {
        return new DisabledAction().initFacade(null, NAVIGATION_PARENT, viewState);
    }
    @Override
    public Action2 getShowPackageContentsAction(ViewState viewState) {
        return new DisabledAction().initFacade(null, FILE_SHOW_PACKAGE_CONTENTS, viewState);
    }

    @Override
    public Action2 getFileUploadAction(ViewState viewState) {
        return new DisabledAction().initFacade(null, FILE_UPLOAD, viewState);
    }


    /**
     * No-op; the edit entries built here are disabled placeholders, and undo is null.
     */
    @Override
    public void refreshEditActions() 
    {

    }
	@Override
	public boolean isIdentitySelection(ViewState viewState) {
		// Never an identity selection.
		return false;
	}
	@Override
	public boolean isMultiSelection(ViewState viewState) {
		// A null view state is not a multi-selection; one selected item gives false, two or more
		// give true.
		if (viewState == null)
			return false;
		else
			if (viewState.getCommentsState().size() > 1)
				return true;
		return false;
	}

	public Action2 getFileBackupPropertiesAction(ViewState viewState) {
	    return new DisabledAction().initFacade(null, FILE_BACKUP_PROPERTIES, viewState);
	}
    @Override
    public Action2 getFileSynchronizeBackupAction(ViewState viewState) {
        return new DisabledAction().initFacade(null, FILE_SYNCHRONIZE_BACKUP, viewState);
    }
    public Action2 getViewTimeMachineAction(ViewState viewState) {
        return new DisabledAction().initFacade(null, VIEW_TIME_MACHINE_ACTION, viewState);
    }
    public Action2 getFileClearTrashAction(ViewState viewState) {
        // Clearing the trash has no entry: null.
        return null;
    }
    public AdminAction getFileOpenVersionSubmenu(ViewState viewState) {
        // No version submenu: null.
        return null;
    }
	@Override
	public AdminAction getGroupInvitationSubmenu(ViewState viewState) {
		return new EmptySubmenu().initSubmenu(null, VIEW_GROUP_INVITATION, viewState);
	}
    @Override
    public Action2 getFileOpenEnclosingFolder(ViewState viewState) {
        return new DisabledAction().initFacade(null, FILE_OPEN_ENCLOSING_FOLDER, viewState);
    }
    @Override
    public Action2 getViewDetailsAction(ViewState viewState) {
        return null;
    }
    @Override
    public Action2 getViewThumbnailsAction(ViewState viewState) {
        return null;
    }
    @Override
    public MainFacade getMainFacade() {
        // No facade, matching the null facade every entry here is built with.
        return null;
    }
    @Override
    public Action2 getFileAddSynchronizationAction(ViewState viewState) {
        // The synchronization entries here return null.
        return null;
    }
    @Override
    public Action2 getFileSynchronizeLanladexFolderAction(ViewState viewState) {
        return null;
    }

    public Action2 getCloudBoxHelpAction(ViewState viewState) {
        // The remaining working actions are the website help and home entries.
        return new HelpWebsiteAction2().initFacadeOnly(null, viewState);
    }
    @Override
    public Action2 getCloudBoxHomeAction(ViewState viewState) {
        return new WebsiteHomeAction().initFacadeOnly(null, viewState);
    }
    @Override
    public Action2 getCloudBoxExport(ViewState viewState) {
        // These last getters return null, so their entries are absent.
        return null;
    }
    @Override
    public Action2 getTakeOwnerShipAction(ViewState viewState) {
        return null;
    }
    @Override
    public Action2 getViewZoomAction(ViewState viewState) {
        return null;
    }

    @Override
    public Action2 getEditUndoAction(ViewState viewState) {
        return null;
    }
}
