/*
 * Supplies the connect dialog's window title and its header title and subtitle, all from localized
 * message keys.
 */
package app.ui;

class ConnectCloudBoxDialogInfo extends DialogFacade {
    @Override
    public String getTitle() {
	return Messages2.getString("ConnectCloudBoxDialog.ShellTitle");
    }

    @Override
    public FacadeHeader createHeader() {
	return new FacadeHeader(Messages2.getString("ConnectCloudBoxDialog.Title"), Messages2.getString("ConnectCloudBoxDialog.SubTitle"));
    }
}
