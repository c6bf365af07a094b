/*
 * Backs a create-folder dialog for one parent folder. The UI stores the typed name through
 * setName, and the footer validator calls validateName to decide whether the dialog may close.
 * getNewFolderResult turns the stored name into a RootName. Validation runs a fixed chain of
 * checks and returns the first failure, or null when the name passes or cannot be checked.
 */
package app.ui;

public class CreateFolderAction3 extends DialogFacade {
	private final Folder2 folder;
	private final String folderName;
	
	/**
	 * Package-visible so CreateFolderValidator can tell whether any name has been entered; it
	 * stays null until setName is called.
	 */
	String newName;
	
    public CreateFolderAction3(Folder2 folder) throws ItemException {
    	this.folder = folder;
    	// The parent's name is read once here for the header text, and a failure to read it ends
    	// the constructor with ItemException.
    	this.folderName = folder.getFileName().getName();
    	
    }

	@Override
	public FooterPane createFooter() {
		return new CreateFolderValidator(this);
	}
    
	@Override
	public FacadeHeader createHeader() {
		return new FacadeHeader(Messages2.getString("FileCreateFolderAction.1"),
						        Messages2.getString("FileCreateFolderAction.2", folderName));
	}
	
	@Override
	public String getTitle() {
		return Messages2.getString("FileCreateFolderAction.1");
	}
	
	public void setName(String text) {
		newName = text;
	}
	
	public RootName getNewFolderResult() {
		return RootName.of(newName);
	}
	
	/**
	 * Falls back to a localized placeholder when the root name cannot be read.
	 */
	public String getParentName() {
		try {
			return folder.getRootName();
		} catch (ItemException e) {
			return Messages2.getString("MParent.9");
		}
	}
	
	/**
	 * The checks run in this order: null gives no failure, then empty, leading or trailing space,
	 * trailing dot, more than 1024 characters, unsafe characters, and last an existing child with
	 * that name. For example, "docs." fails at the trailing-dot check before length is looked at.
	 * An ItemException during the child lookup counts as no failure, while an
	 * InvalidFileNameException is rethrown unchecked.
	 */
	private FailureInfo checkName(Folder2 current, String text) {
		if (text == null) {
			return null;
		}
		
		if (text.length() == 0) {
			return new FailureInfo(MessageType.ERROR, Messages2.getString("CreateSynchronizationDialog.LanladexFolderEmpty"));
		}

		if (text.startsWith(" ") || text.endsWith(" ")) {
			return new FailureInfo(MessageType.ERROR, Messages2.getString("CreateSynchronizationDialog.LanladexFolderHasEnclosingWhitespaces"));
		}
		if (text.endsWith(".")) {
			return new FailureInfo(MessageType.ERROR,
			        Messages2.getString("CreateSynchronizationDialog.LanladexFolderHasEndingDot"));
		}
		
		if (text.length() > 1024) {
			return new FailureInfo(MessageType.ERROR, Messages2.getString("CreateSynchronizationDialog.LanladexFolderTooLong", String.valueOf(1024)));
		}
		if (!Name.isSafeName(text)) {
			return new FailureInfo(MessageType.ERROR, Messages2.getString(
			        "CreateSynchronizationDialog.FolderNameInvalid", text, Name.describeIllegalChars(text)));
		}
		
		try {
			if (current.hasChild(Name.of(text))) {
				String format = Messages2.getString("CreateSynchronizationDialog.LanladexFolderExisting", text);
				return new FailureInfo(MessageType.ERROR, format);
			}
			return null;
		} catch (ItemException e) {
			return null;
		} catch (InvalidFileNameException e) {
			throw new RuntimeException(e);
		}
	}
	
	public FailureInfo validateName() {
		return checkName(folder, newName);
	}
}
