/*
 * Assembles the dialog-display group from ten properties, added in the order shown, all with flag
 * value 2048. Three are bound to the ViewerSettings argument (show titles, smooth scaling and
 * use-default-directory), and the other seven are bound to the FileFilterSettings argument. The
 * constructors that take two message strings receive a second text besides the label.
 */
package app.ui;

public class ShowDialogPropertiesFacade extends PropertyGroup {

	public ShowDialogPropertiesFacade(FileFilterSettings fileFilterSettings, ViewerSettings viewerSettings) {
		super(Messages2.getString("ShowDialogPropertiesFacade.0")); //$NON-NLS-1$
		addProperty(new ShowDialogDetailProperty(this, Messages2.getString("ShowDialogPropertiesFacade.1"), 2048, viewerSettings)); //$NON-NLS-1$

		addProperty(new ShowDownloadsProperty(this, Messages2.getString("ShowDialogPropertiesFacade.showDownloads"), 2048, //$NON-NLS-1$
				viewerSettings));

		addProperty(new AddressBarProperty(this, Messages2.getString("ShowDialogPropertiesFacade.address"), 2048, //$NON-NLS-1$
				fileFilterSettings));

		addProperty(new BooleanOptionItem(this, Messages2.getString("ShowDialogPropertiesFacade.QuickAccess"), 2048, //$NON-NLS-1$
				fileFilterSettings));

		addProperty(new BooleanOptionWithHelpItem(this, Messages2.getString("ShowDialogPropertiesFacade.ShowFolderThumbs"), Messages2.getString("ShowDialogPropertiesFacade.FolderThumbTooltip"), //$NON-NLS-1$ //$NON-NLS-2$
				2048, fileFilterSettings));

		addProperty(new BooleanOptionWithTipItem(this, Messages2.getString("ShowDialogPropertiesFacade.ShowRecentlyViewed.MyFiles"), Messages2.getString("ShowDialogPropertiesFacade.ShowRecentlyMyFiles.AddOrRemove"), 2048, fileFilterSettings)); //$NON-NLS-1$ //$NON-NLS-2$

		addProperty(new BooleanOptionWithLabelItem(this, Messages2.getString("ShowDialogPropertiesFacade.ShowRecentlyViewed.MyGroups"), Messages2.getString("ShowDialogPropertiesFacade.ShowRecentlyMyGroup.AddOrRemove"), 2048, fileFilterSettings)); //$NON-NLS-1$ //$NON-NLS-2$

		addProperty(new BooleanOptionSwitchItem(this, Messages2.getString("ShowDialogPropertiesFacade.ShowFriendsOfFriends"), 2048, fileFilterSettings)); //$NON-NLS-1$

		addProperty(new BooleanOptionFlagItem(this, Messages2.getString("ShowDialogPropertiesFacade.ShowGroupsOfFriends"), 2048, fileFilterSettings)); //$NON-NLS-1$

		// This constructor takes a title plus a message instead of a single label, and it is the
		// third property on viewerSettings.
		addProperty(new ChooseDownloadFolderProperty(this, Messages2.getString("ShowDialogPropertiesFacade.ChooseDownloadFolder"), Messages2.getString("ShowDialogPropertiesFacade.ChooseDownloadFolder.AddOrRemove"), 2048, viewerSettings)); //$NON-NLS-1$ //$NON-NLS-2$

	}

}
