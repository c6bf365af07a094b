/*
 * Footer pane that lets its dialog close only while the dialog's validation reports no problem.
 */
package app.ui;

class CheckedFooterPane extends FooterPane {

	final CreateGroupDialogFacade checker;
	
	CheckedFooterPane(CreateGroupDialogFacade dialog, String title, String pattern, String subtitle) {
		super(title, pattern, subtitle);
		this.checker = dialog;
	}
	
	@Override
	public boolean isCloseable() {
		// A null result from validate means no problem was found; both cancelable arguments are
		// passed as null.
		return checker.validate((Cancelable) null, (Cancelable) null) == null;
	}
}
