/*
 * Dialog facade for sharing a folder on the web. The header names the owner and shows the subtitle
 * only while the share isn't shared yet.
 */
package app.ui;

public class ShareOnWebDialogFacade extends DialogFacade {
	private final FolderLinkAccess share;

	public ShareOnWebDialogFacade(FolderLinkAccess source) {
		share = source;
	}
	
	public FolderLinkAccess getShare() { return share;	}

	@Override
	public String getTitle() {
		return
			Messages2.getString("ShareOnWebDialog.ShellTitle");
	}
	
	@Override
	public FacadeHeader createHeader() {
		String info = Messages2.getString("ShareOnWebDialog.Subtitle");
		
		try {
			// If isShared throws ItemException, the header keeps the subtitle.
			if (share.isShared()) {
				info = "";
			}
		}
		catch (ItemException error) {
		}
		return new FacadeHeader(Messages2.getString("ShareOnWebDialog.Title", share.getOwnerName()),
			info
		);
	}
}
