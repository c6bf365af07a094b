/*
 * Lists the kinds of view and maps each one to its Perspective, its trash view and its page.
 * getSection groups the types by perspective and throws StoreException2 for the rest. getTrashView
 * builds on getSection, and createPage picks a page class for each type.
 */
package app.ui;

public enum ViewType {
	MY_FILES_HOME,
	MY_FILES_FOLDER,
	MY_FILES_SEARCH,
	MY_FILES_TRASH,
	FRIENDS_HOME,
	FRIENDS_USER,
	FRIENDS_FOLDER,
	FRIENDS_SEARCH,
	GROUPS_HOME,
	GROUPS_GROUP,
	GROUPS_GROUP_ADMIN,
	GROUPS_FOLDER,
	GROUPS_TRASH,
	GROUPS_SEARCH,
	WORLD_HOME,
	WORLD_SEARCH,
	WORLD_USER,
	WORLD_FOLDER,
	WORLD_GROUP,
	WORLD_TOP,
	WORLD_RECENT,
	WORLD_FEATURED,
	WORLD_PEARLS,
	WORLD_TAG_CLOUD,
	WORLD_SPAM,
	NOTIFICATION_HOME,
	GROUPS_GROUP_MEMBERS,
	WORLD_GROUP_MEMBERS,
	MY_FILES_RECENT,
	FRIEND_RECENT,
	MY_GROUP_RECENT,
	WORLD_USER_RECENT,
	WORLD_GROUP_RECENT,
	WORLD_TRASH, 
	USAGE,
	BACKUPS_HOME,
	SYNC_HOME,
	CLOUDBOX_HOME,
	CLOUDBOX_SEARCH;

	/**
	 * @return the trash view of this view's section; my files' trash for all but groups
	 */
	public ViewType getTrashView() {
		// Because getSection throws for the types it does not list, this method throws for them
		// too. FRIENDS, NEWS and CLOUDBOX sections reach the default and get MY_FILES_TRASH.
		switch(getSection()) {
		case MY_FILES: return MY_FILES_TRASH;
		case GROUPS: return GROUPS_TRASH;
		default: return MY_FILES_TRASH;			
		}
	}
	/**
	 * @return the file source this view belongs to
	 * @throws StoreException2 for views without a supported section
	 */
	public Perspective getSection() {
		switch(this) {
		case MY_FILES_HOME:
		case MY_FILES_FOLDER:
		case MY_FILES_SEARCH:
		case MY_FILES_TRASH:
		case MY_FILES_RECENT:
		// USAGE, BACKUPS_HOME and SYNC_HOME count as My Files views.
		case USAGE:
		case BACKUPS_HOME:
		case SYNC_HOME:
			return Perspective.MY_FILES;
		case FRIENDS_HOME:
		case FRIENDS_USER:
		case FRIENDS_FOLDER:
		case FRIENDS_SEARCH:
		case FRIEND_RECENT:
			return Perspective.FRIENDS;
		case GROUPS_HOME:
		case GROUPS_GROUP:
		case GROUPS_FOLDER:
		case GROUPS_TRASH:
		case GROUPS_SEARCH:
		case GROUPS_GROUP_MEMBERS:
		case MY_GROUP_RECENT:
			return Perspective.GROUPS;
		case NOTIFICATION_HOME:
			return Perspective.NEWS;
		case CLOUDBOX_HOME:
		case CLOUDBOX_SEARCH:
			return Perspective.CLOUDBOX;
		// Reached by GROUPS_GROUP_ADMIN and by every WORLD_ type.
		default:
			throw new StoreException2();
		}
	}
	/**
	 * @return a new page item showing this view
	 * @throws StoreException2 for views without a page
	 */
	public FolderSource createPage(byte purposeFlags) throws AccessDeniedException, ItemException  {
		// Search types build a LocalSearchContext for their own section, so CLOUDBOX_SEARCH
		// searches CLOUDBOX. Types with no case here, including CLOUDBOX_HOME and each recent
		// view, throw StoreException2.
		switch(this) {
		case MY_FILES_HOME:
		case MY_FILES_FOLDER:
		case MY_FILES_TRASH:
			return new MyFilesPage();
		case MY_FILES_SEARCH:
		case FRIENDS_SEARCH:
		case GROUPS_SEARCH:
		case CLOUDBOX_SEARCH:
			return new LocalSearchContext(getSection(), purposeFlags);
		case FRIENDS_HOME:
		case FRIENDS_USER:
		case FRIENDS_FOLDER:
			return new FriendsHomePage();	
		case GROUPS_HOME:
		case GROUPS_GROUP:
		case GROUPS_FOLDER:
		case GROUPS_TRASH:
		case GROUPS_GROUP_MEMBERS:
			return new GroupsPage();
		case NOTIFICATION_HOME:
			return new NotificationsPage();
		default:
			throw new StoreException2();			
		}
	}
}
