/*
 * Contract with one shortcut-string getter per user action, so UI code can ask a platform
 * implementation for each binding by name. Values are plain strings; MacShortcutKeys shows the
 * format, with an empty string for an unbound action.
 */
package app.ui;

public interface ShortcutKeys {

    /**
     * Adding a getter here means every implementation, including MacShortcutKeys, must add it too.
     */
    String getNewShortcut();
    String getOpenShortcut();
    String getOpenWithShortcut();
    String getDuplicateShortcut();
    String getEditShortcut();
    String getPrintShortcut();
    String getMoveShortcut();
    String getExecuteShortcut();
    String getDeleteShortcut();
    String getNewFolderShortcut();
    String getInfoShortcut();
    String getCloseShortcut();
    String getLockShortcut();
    String getCutShortcut();
    String getCopyLinkShortcut();
    String getCopyShortcut();
    String getPasteShortcut();
    String getPasteSpecialShortcut();
    String getSelectAllShortcut();
    String getBackShortcut();
    String getForwardShortcut();
    String getUpShortcut();
    String getRefreshShortcut();
    String getBookmarkShortcut();
    String getGoToShortcut();
    String getShareShortcut();
    String getPublishShortcut();
    String getRestoreShortcut();
    String getHistoryShortcut();
    String getSyncShortcut();
    String getBackupShortcut();
    String getPreferencesShortcut();
    String getMinimizeShortcut();
    String getMaximizeShortcut();
    String getHelpShortcut();
    String getAboutShortcut();
    String getUpdateShortcut();
    String getFeedbackShortcut();
    String getLogoutShortcut();
    String getShowFilesShortcut();
    String getFocusShortcut();
    /**
     * Close Window is separate from Close, though the Mac implementation binds both to Command+W.
     */
    String getCloseWindowShortcut();
    String getQuitShortcut();
    String getLocationShortcut();

    /**
     * Second block of download, view, notification and file-group actions, all returned empty by
     * MacShortcutKeys.
     */
    String getOpenEnclosingFolderShortcut();
    String getDownloadShortcut();
    String getDownloadToCacheShortcut();
    String getAbortDownloadShortcut();
    String getNewSubmenuShortcut();
    String getToggleDetailsShortcut();
    String getDownloadsShortcut();
    String getUploadsShortcut();
    String getSyncOverviewShortcut();
    String getBackupOverviewShortcut();
    String getRemoveAllNotificationsShortcut();
    String getTutorialShortcut();
    String getAddShortcut();
    String getDetailsViewShortcut();
    String getThumbnailsViewShortcut();
    String getMyFilesShortcut();
    String getGroupsFilesShortcut();
    String getFriendsFilesShortcut();

}
