/*
 * Lists the kinds of home container a view can show, each with a localized display name.
 */
package app.ui;

public enum HomeContainerType {
    FRIENDS_HOME2, GROUPS_HOME, NO_FILES_USER, NO_FILES_FRIEND, POSTED_GROUP_ROOT, POSTED_GROUP_ITEMS,
    UNKNOWN_GROUP, UNKNOWN_GROUP_FOLDER, OWN_FOLDER, UNKNOWN_FRIEND, JOINED_GROUP_WITH_INVITE_AND_ADD_RIGHTS,
    MYSELF, GROUP_FOLDER_WITH_WRITE_ACCESS, BACKUP_FOLDER, BACKUP_BASE_FOLDER, BACKUP_HOME, SYNC_HOME, CLOUDBOX_HOME; 
    /**
     * Each constant maps to the Messages2 key formed from "ViewMessage." followed by the
     * constant's own name. Adding a constant therefore needs both a new case and a matching
     * message key. Since every current constant has its own case, the default branch and its empty
     * string are reached only by a constant added without one.
     */
    public String getName() {
        switch (this) {
        case FRIENDS_HOME2: return Messages2.getString("ViewMessage.FRIENDS_HOME2");
        case GROUPS_HOME: return Messages2.getString("ViewMessage.GROUPS_HOME");
        case NO_FILES_USER: return Messages2.getString("ViewMessage.NO_FILES_USER");
        case NO_FILES_FRIEND: return Messages2.getString("ViewMessage.NO_FILES_FRIEND");
        case POSTED_GROUP_ROOT: return Messages2.getString("ViewMessage.POSTED_GROUP_ROOT");
        case POSTED_GROUP_ITEMS: return Messages2.getString("ViewMessage.POSTED_GROUP_ITEMS");
        case UNKNOWN_GROUP: return Messages2.getString("ViewMessage.UNKNOWN_GROUP");
        case UNKNOWN_GROUP_FOLDER: return Messages2.getString("ViewMessage.UNKNOWN_GROUP_FOLDER");
        case OWN_FOLDER: return Messages2.getString("ViewMessage.OWN_FOLDER");
        case UNKNOWN_FRIEND: return Messages2.getString("ViewMessage.UNKNOWN_FRIEND");
        case JOINED_GROUP_WITH_INVITE_AND_ADD_RIGHTS: return Messages2.getString("ViewMessage.JOINED_GROUP_WITH_INVITE_AND_ADD_RIGHTS");
        case MYSELF:return Messages2.getString("ViewMessage.MYSELF");
        case GROUP_FOLDER_WITH_WRITE_ACCESS: return Messages2.getString("ViewMessage.GROUP_FOLDER_WITH_WRITE_ACCESS");
        case BACKUP_FOLDER: return Messages2.getString("ViewMessage.BACKUP_FOLDER");
        case BACKUP_BASE_FOLDER: return Messages2.getString("ViewMessage.BACKUP_BASE_FOLDER");
        case BACKUP_HOME: return Messages2.getString("ViewMessage.BACKUP_HOME");
        case SYNC_HOME: return Messages2.getString("ViewMessage.SYNC_HOME");
        case CLOUDBOX_HOME: return Messages2.getString("ViewMessage.CLOUDBOX_HOME");
        default: return "";
        }
     }
}
