package app.ui;

/**
 * Model of the error message dialog (ErrorMessageDialog): the error, its message, a footer that
 * offers to hide this kind of message, and the report and proxy settings reached from its links.
 */
public class InfoErrorDialog extends DialogFacade {

    private ErrorEvent error;

    public InfoErrorDialog(ErrorEvent error) {
        this.error = error;
    }

    public ErrorEvent getError() {
        return error;
    }

    /** Shows another error in the open dialog. */
    public void replaceError(ErrorEvent error) {
        this.error = error;
        requestRefresh();
    }

    public String getMessage() {
        return error.getLocalizedMessage();
    }

    @Override
    public String getTitle() {
        return error.getTitle();
    }

    @Override
    public FacadeHeader createHeader() {
        return new FacadeHeader(getTitle());
    }

    @Override
    public FooterPane createFooter() {
        return new AgainFooter(DialogMessages.getOkLabel(), null, null);
    }

    /** Marks the error as one the user no longer wants to be told about. */
    public void setIgnored(boolean ignored) {
        if (ignored) {
            error.ignore();
        }
    }

    /** The model of the report dialog for this error. */
    public ErrorDialog getReportFacade() {
        return new ErrorDialog(error, null);
    }

    /** The model of the proxy settings dialog, for errors that a proxy may cause. */
    public InternetProxyPropertiesPage getStackView() {
        return new InternetProxyPropertiesPage(new ProxySettings(AppContext.applicationInfo));
    }
}
