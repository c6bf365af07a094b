/*
 * Dialog model for picking an icon from a directory resolved from the icon type. listIcons creates
 * that directory if needed and wraps each file ending in _medium.jpg as a Thumbnail2. The choice
 * is recorded through setSelectedIcon, and deleteIconFiles removes the large, medium and tiny
 * files that share a base name.
 */
package app.ui;

import java.io.File;
import java.util.ArrayList;

@LocalizationKeys({
	"ChooseIconDialogFacade.0",                          // ChooseIconFacade
	"ChooseIconDialogFacade.1",                          // ChooseIconFacade
	"ChooseIconDialogFacade.2"                           // ChooseIconFacade
})
public class ChooseIconFacade extends DialogFacade {
	// getDefaultAvatarPath and isUserIcon treat 5 as a user icon and 6 as a group icon. Any other
	// value makes getDefaultAvatarPath throw StoreException2.
	private byte iconType;
	// Set by setSelectedIcon even when the icon passed is null, so hasSelectedIcon reports that a
	// choice was made, not that an icon exists.
	private boolean iconChosen = false;
	private Thumbnail2 selectedIcon = null;
	private String iconDir = null;
	
	public ChooseIconFacade(SettingsStore settingsStore, byte iconType) throws ItemException, PayloadException {
		this.iconDir = settingsStore.resolveName(iconType);
		this.iconType = iconType;
	}
	
	@Override
	public FacadeHeader createHeader() {
		return new FacadeHeader(Messages2.getString("ChooseIconDialogFacade.0"),
				Messages2.getString("ChooseIconDialogFacade.1"));
	}
	
	@Override
	public String getTitle() {
		return Messages2.getString("ChooseIconDialogFacade.2");
	}
	
	public ArrayList listIcons() {
		String dirPath = iconDir;
		File dirFile = new File(dirPath);
		// With mkdirs, a new directory gives an empty listing rather than a failure. listFiles can
		// still return null on an I/O error, and that case yields an empty list.
		dirFile.mkdirs();

		MediumIconFilter fileFilter = new MediumIconFilter(this);
		ArrayList iconList = new ArrayList();
		File[] files = dirFile.listFiles(fileFilter);
		
		if (files != null) {
			for (File file : files) {
				if (file.exists()) {
					iconList.add(new Thumbnail2(file));
				}
			}
		}
		
		return iconList;
	}
	
	public void setSelectedIcon(Thumbnail2 selectedIcon) {
		this.selectedIcon = selectedIcon;
		iconChosen = true;
	}
	
	public Thumbnail2 getSelectedIcon() {
		return selectedIcon;
	}
	
	public boolean hasSelectedIcon() {
		return iconChosen;
	}

	// For base name a, this tries a_large.jpg, a_medium.jpg and a_tiny.jpg, all three whatever the
	// earlier results. It returns true if at least one file was removed.
	public boolean deleteIconFiles(String selectedIcon) {
		boolean largeIconDeleted = false;
		boolean mediumIconDeleted = false;
		boolean smallIconDeleted = false;
		
		File largeIcon = new File(iconDir, selectedIcon + "_large.jpg");
		File mediumIcon = new File(iconDir, selectedIcon + "_medium.jpg");
		File smallIcon = new File(iconDir, selectedIcon + "_tiny.jpg");
		
		largeIconDeleted = largeIcon.delete();
		mediumIconDeleted = mediumIcon.delete();
		smallIconDeleted = smallIcon.delete();
		
		if (largeIconDeleted || mediumIconDeleted || smallIconDeleted) {
			return true;
		} else {
			return false;
		}
	}
	
	public String getDefaultAvatarPath() {
		switch (iconType) {
		case 5:
			return "avatars/user.png";
		case 6:
			return "avatars/group.png";
		default:
			throw new StoreException2();
		}
	}
	
	public boolean isUserIcon() {
		if (iconType == 5)
			return true;
		else
			return false;
	}
	
}
