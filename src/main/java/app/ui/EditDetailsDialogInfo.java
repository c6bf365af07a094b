package app.ui;

/**
 * The edit details info implements the meta data for the EditDetails dialog.
 */
class EditDetailsDialogInfo extends DialogFacade {

    /**
     * Empty constructor.
     */
    public EditDetailsDialogInfo() {
        // empty
    }

    /**
     * Returns the title of the dialog.
     * 
     * @return the title of the dialog
     */
    @Override
    public String getTitle() {
        return Messages2.getString("EditDetailsDialog.Title");
    }

    /**
     * Returns the help page for the dialog.
     * 
     * @return always null, the dialog has no help page
     */
    @Override
    public FacadeHeader createHeader() {
        return null;
    }
}
