/*
 * Mac bindings for the ShortcutKeys contract, returned as fixed strings. Each bound value is '@'
 * followed by '+'-joined modifiers and a key, and an empty string marks an action with no shortcut
 * on this platform. No state is held, so every call returns the same constant.
 */
package app.ui;

/**
 * Keyboard shortcuts for Mac.
 */
public class MacShortcutKeys implements ShortcutKeys {

    public String getNewShortcut() {
        return "@Command+N";
    }

    public String getOpenShortcut() {
        return "@Command+O";
    }

    public String getOpenWithShortcut() {
        // Empty: Open With has no key binding here.
        return "";
    }

    public String getLocationShortcut() {
        return "@Command+L";
    }

    public String getDuplicateShortcut() {
        return "@Command+D";
    }

    public String getEditShortcut() {
        return "@Command+E";
    }

    public String getPrintShortcut() {
        return "";
    }

    public String getMoveShortcut() {
        return "";
    }

    public String getDeleteShortcut() {
        // Delete is bound to Command with Backspace, not a separate Delete key.
        return "@Command+Backspace";
    }

    public String getNewFolderShortcut() {
        // Shift bindings write Shift before Command, as Copy Link, Bookmark and Go To also do.
        return "@Shift+Command+N";
    }

    public String getInfoShortcut() {
        return "@Command+I";
    }

    public String getCloseShortcut() {
        // Same binding as getCloseWindowShortcut, so both actions share Command+W.
        return "@Command+W";
    }

    public String getLockShortcut() {
        return "";
    }

    public String getCutShortcut() {
        // Cut, Copy and Paste use Command with X, C and V.
        return "@Command+X";
    }

    public String getCopyShortcut() {
        return "@Command+C";
    }

    public String getCopyLinkShortcut() {
        return "@Shift+Command+C";
    }

    public String getPasteShortcut() {
        return "@Command+V";
    }

    public String getPasteSpecialShortcut() {
        // Lists Command before Shift, the reverse of the other Shift bindings here; the string is
        // returned exactly as written.
        return "@Command+Shift+V";
    }

    public String getSelectAllShortcut() {
        return "@Command+A";
    }

    public String getBackShortcut() {
        return "";
    }

    public String getForwardShortcut() {
        return "";
    }

    public String getUpShortcut() {
        return "";
    }

    public String getRefreshShortcut() {
        return "@Command+R";
    }

    public String getBookmarkShortcut() {
        return "@Shift+Command+B";
    }

    public String getGoToShortcut() {
        return "@Shift+Command+G";
    }

    public String getRestoreShortcut() {
        return "";
    }

    public String getShareShortcut() {
        return "";
    }

    public String getPublishShortcut() {
        return "";
    }

    public String getHistoryShortcut() {
        return "";
    }

    public String getSyncShortcut() {
        return "";
    }

    public String getBackupShortcut() {
        return "";
    }

    public String getPreferencesShortcut() {
        // The key after '+' is the comma character itself.
        return "@Command+,";
    }

    public String getMinimizeShortcut() {
        return "@Command+M";
    }

    public String getMaximizeShortcut() {
        return "";
    }

    public String getHelpShortcut() {
        // The key here is the question-mark character.
        return "@Command+?";
    }

    public String getAboutShortcut() {
        return "";
    }

    public String getUpdateShortcut() {
        return "";
    }

    public String getExecuteShortcut() {
        // Enter is spelled out as a key name, like Backspace and the function keys F6 and F8.
        return "@Command+Enter";
    }

    public String getFeedbackShortcut() {
        return "";
    }

    public String getLogoutShortcut() {
        return "";
    }

    public String getShowFilesShortcut() {
        return "@Command+F8";
    }

    public String getFocusShortcut() {
        return "@Command+F6";
    }

    /**
     * Duplicates getCloseShortcut's Command+W.
     */
    public String getCloseWindowShortcut() {
        return "@Command+W";
    }

    public String getQuitShortcut() {
        return "@Command+Q";
    }

    public String getOpenEnclosingFolderShortcut() {
        // From here on every getter returns an empty string, so none of these download, view or
        // file-group actions has a binding.
        return "";
    }

    public String getDownloadShortcut() {
        return "";
    }

    public String getDownloadToCacheShortcut() {
        return "";
    }

    public String getAbortDownloadShortcut() {
        return "";
    }

    public String getNewSubmenuShortcut() {
        return "";
    }

    public String getToggleDetailsShortcut() {
        return "";
    }

    public String getDownloadsShortcut() {
        return "";
    }

    public String getUploadsShortcut() {
        return "";
    }

    public String getSyncOverviewShortcut() {
        return "";
    }

    public String getBackupOverviewShortcut() {
        return "";
    }

    public String getRemoveAllNotificationsShortcut() {
        return "";
    }

    public String getTutorialShortcut() {
        return "";
    }

    public String getAddShortcut() {
        return "";
    }

    public String getDetailsViewShortcut() {
        return "";
    }

    public String getThumbnailsViewShortcut() {
        return "";
    }

    public String getMyFilesShortcut() {
        return "";
    }

    public String getGroupsFilesShortcut() {
        return "";
    }

    public String getFriendsFilesShortcut() {
        return "";
    }
}
