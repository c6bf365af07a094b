package app.ui;

import java.io.PrintWriter;
import java.io.StringWriter;

import org.eclipse.swt.widgets.Shell;

/**
 * Model of the error report dialog (ErrorDialog3): it shows an error, lets the user describe what
 * happened and choose whether to send the log along, and sends the report on OK. open() shows the
 * dialog over the shell given at construction.
 */
public class ErrorDialog {

    private final Shell shell;
    private final ErrorEvent error;
    private final Transport transport;
    private boolean submitted;
    private boolean finished;
    private String email;

    public ErrorDialog(Shell shell, ErrorEvent error) {
        this.shell = shell;
        this.error = error;
        this.transport = null;
    }

    public ErrorDialog(Shell shell, InfoErrorDialog info) {
        this(shell, info.getError());
    }

    /** A report model without a shell of its own; the transport carries the report. */
    public ErrorDialog(ErrorEvent error, Transport transport) {
        this.shell = null;
        this.error = error;
        this.transport = transport;
    }

    public ErrorEvent getError() {
        return error;
    }

    /** Shows the report dialog for this error. */
    public void open() {
        new ErrorDialog3(shell, this).open();
    }

    public String getTitle() {
        String title = error.getTitle();
        return title == null ? Messages2.getString("ErrorDialog.Title") : title;
    }

    public String getPrimaryMessage() {
        String text = error.getLocalizedMessage();
        return text == null ? getTitle() : text;
    }

    public String getErrorSubtitle() {
        return Messages2.getString("ErrorDialog.Subtitle");
    }

    /** Text of the check box that adds the log to the report. */
    public String getActionText() {
        return Messages2.getString("ErrorDialog.SendLog");
    }

    /** The log goes along by default while a user is logged in. */
    public boolean isLoggedIn() {
        return App.getStore().isLoggedIn();
    }

    /** The technical text of the error: its stack trace. */
    public String getMessage() {
        StringWriter text = new StringWriter();
        error.printStackTrace(new PrintWriter(text));
        return text.toString();
    }

    public FooterPane getButtonBar() {
        return new FooterPane(Messages2.getString("ErrorDialog.Send"), null);
    }

    /** The prompt for the address that answers to the report go to; it shows the last one given. */
    public TextInputDialog getEmailInput() {
        return new TextInputDialog(getTitle(), Messages2.getString("ErrorDialog.Email"), email);
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public boolean isEmailValid() {
        return email != null && Formatter.isValidEmail(email);
    }

    /**
     * Sends the report as the user's: the user's description, and the trace when withLog is set.
     * Its recipient (the address answers go to, empty when none valid was given) marks it as asked
     * for by the user, so the sender's limit on automatic reports does not hold it back.
     */
    public void submit(String details, boolean withLog) {
        if (submitted) {
            return;
        }
        submitted = true;
        String trace = (details == null ? "" : details) + (withLog ? "\n\n" + getMessage() : "");
        ErrorModel report = new ErrorModel(getTitle(), trace);
        report.setRecipient(isEmailValid() ? email : "");
        ErrorReporter2 reporter = transport == null ? new ErrorReporter2() : new ErrorReporter2(transport);
        reporter.report(report);
    }

    /** Called once when the dialog closes. */
    public void finish() {
        if (!finished) {
            finished = true;
            onFinish();
        }
    }

    /** Hook for subclasses, run when the dialog has closed. */
    public void onFinish() {
    }
}
