/*
 * Footer that lets the create-folder dialog close only after a name has been entered and
 * validation reports no ERROR failure.
 */
package app.ui;

class CreateFolderValidator extends FooterPane {
	final CreateFolderAction3 action;

	CreateFolderValidator(CreateFolderAction3 action) {
	    this.action = action;
    }

	public boolean isCloseable() {
		FailureInfo failure = action.validateName();
		// A null name blocks closing even though checkName returns no failure for null.
		if (action.newName == null) {
			return false;
		}
		if (failure != null) {
			if (failure.getSource() == MessageType.ERROR) {
				return false;
			}
		}
		return true;
	}
}
