/*
 * Builds and runs a standalone error-report window around an ErrorDialog info object. The
 * constructor creates the shell and then stacks, from top to bottom, a separator, the content
 * area, a second separator and an ErrorDialogButtons panel. It registers
 * ErrorDialogDisposeListener last. The fields are package-visible because helper listeners use
 * them: ErrorDialogButtons submits detailsText and proxyCheckbox, ProxyToggleListener drives
 * proxyCheckbox, SupportLinkListener uses shell, and the dispose listener frees boldFont. Callers
 * open the window and can then pump events with runEventLoop until the window is disposed.
 */
package app.ui;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Link;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ErrorDialog3 {
    
    private static final Logger log = LoggerFactory.getLogger(ErrorDialog3.class);
    final ErrorDialog info;
    Shell shell;
    final ButtonPanel buttons;
    Text detailsText;
    Button proxyCheckbox;
    /**
     * Created in fillContent and disposed by ErrorDialogDisposeListener. SWT fonts hold native
     * resources that are not freed together with the widget.
     */
    Font boldFont;
    
    public ErrorDialog3(final Shell shell, ErrorDialog info) {
        this.info = info;
        // createShell also assigns this.shell itself, so the field is set before any later step of
        // this constructor uses it.
        this.shell = createShell(shell,info,getStyle() );
        Checks.setDefaultImage(this.shell);
        final Label trimmer = WidgetFactory.createLabel(this.shell, SWT.SEPARATOR | SWT.HORIZONTAL);
        trimmer.setLayoutData(new GridData(SWT.FILL, SWT.TOP, true, false));
        createContent(this.shell);
        final Label trimmer2 = WidgetFactory.createLabel(this.shell, SWT.SEPARATOR | SWT.HORIZONTAL);
        trimmer2.setLayoutData(new GridData(SWT.FILL, SWT.TOP, true, false));
        // Created after the content so that the buttons land below it in the one-column shell
        // layout.
        buttons = createButtonPanel(this.shell, info.getButtonBar());
        // Registered last because the cleanup uses buttons and boldFont, and both are assigned
        // only by the steps above.
        this.shell.addDisposeListener(new ErrorDialogDisposeListener(this, info));
       
    }
    
    private int getStyle() {
        // DIALOG_TRIM gives a title bar and a close box, and RESIZE adds a resizable frame.
        return SWT.DIALOG_TRIM | SWT.RESIZE;
    }
    
    private Shell createShell(final Shell shell, ErrorDialog info, int style) {
        this.shell = new Shell(shell,style);
        GridLayout shellGridLayout = new GridLayout(1, false);
        // Zero margins and spacing let the separators run the full width of the shell with no
        // gaps.
        shellGridLayout.marginHeight = 0;
        shellGridLayout.marginWidth = 0;
        shellGridLayout.verticalSpacing = 0;
        this.shell.setLayout(shellGridLayout );
        this.shell.setText(info.getTitle());
        return this.shell;
    }
    
    private Composite createContent(final Shell shell) {
        final Composite composite = new Composite(shell, SWT.NONE);
        composite.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));
        GridData composGridData = ((GridData) composite.getLayoutData());
        // Sets the preferred width to 450 pixels. The height comes from the children.
        composGridData.widthHint = 450;
        fillContent(composite);
        return composite;
    }
    
    private ButtonPanel createButtonPanel(final Shell shell, FooterPane fp) {
        final ButtonPanel buttons = new ErrorDialogButtons(this,shell,fp);
        buttons.setLayoutData(new GridData(SWT.FILL, SWT.FILL, false, false));
        return buttons;
    }
    
    public void open() {
        // pack runs first so that the shell has its final size before centerShell is called.
        shell.pack();
        WidgetFactory.centerShell(shell);
        shell.open();
    }
    
    public void runEventLoop() {
        // Dispatches one event at a time and sleeps while the queue is empty. The loop exits once
        // the shell is disposed.
        while (!shell.isDisposed()) {
            try {
                if (!shell.getDisplay().readAndDispatch()) {
                    shell.getDisplay().sleep();
                }
            } catch (Throwable e) {
                // The stack trace is rendered to a string so that it can be searched and also
                // logged.
                ByteArrayOutputStream bos = new ByteArrayOutputStream();
                PrintStream ps = new PrintStream(bos);
                e.printStackTrace(ps);
                ps.flush();
                String exceptionMessage = new String(bos.toByteArray());
                // If the printed trace passes through RunnableLock.run, the throwable is logged and
                // the loop goes on. Any other throwable is logged and closes the dialog.
                if (exceptionMessage.contains("RunnableLock.run")) {
                    log.error("Exception in runnable while showing error dialog: " + exceptionMessage, e);
                    continue;
                }
                log.error("Exception while showing error dialog: " + exceptionMessage, e);
                // Disposing the shell ends the loop at the next check and fires the dispose
                // listener.
                shell.dispose();
            }
        }
    }
    
    private void fillContent(Composite control) {
        final GridLayout layout = new GridLayout(1, false);
        layout.marginTop = 14;
        layout.marginWidth = 14;
        control.setLayout(layout);
        Composite labelComposite = new Composite(control, SWT.NONE);
        // Two columns: the warning icon, with the primary message beside it.
        GridLayout labelLayout = new GridLayout(2, false);
        labelLayout.marginWidth = 0;
        labelLayout.marginHeight = 0;
        labelComposite.setLayout(labelLayout);
        labelComposite.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, false));
        final Label iconLabel = WidgetFactory.createLabel(labelComposite, SWT.NONE);
        iconLabel.setImage(labelComposite.getDisplay().getSystemImage(SWT.ICON_WARNING));
        GridData labelGridData = new GridData(SWT.CENTER, SWT.CENTER, false, false);
        iconLabel.setLayoutData(labelGridData);
        final Label mainInfo = WidgetFactory.createLabel(labelComposite, SWT.WRAP);
        mainInfo.setText(info.getPrimaryMessage());
        GridData mainInfoGridData = new GridData(SWT.FILL, SWT.TOP, true, false);
        // Caps the wrapping primary message at about 400 pixels wide.
        mainInfoGridData.widthHint = 400;
        mainInfo.setLayoutData(mainInfoGridData);
        // The bold font is derived from the label's own font, and the dispose listener is
        // responsible for releasing it.
        boldFont = WidgetFactory.createFont(mainInfo, 0, SWT.BOLD);
        mainInfo.setFont(boldFont);
        final Label subText = WidgetFactory.createLabel(control, SWT.WRAP);
        subText.setText(info.getErrorSubtitle());
        GridData subTextGridData = new GridData(SWT.FILL, SWT.FILL, true, false);
        subTextGridData.verticalIndent = 5;
        subText.setLayoutData(subTextGridData);
        // This box is editable, unlike the message box below it. ErrorDialogButtons submits its
        // text.
        detailsText = WidgetFactory.createText(control, SWT.BORDER | SWT.MULTI | SWT.WRAP | SWT.V_SCROLL);
        GridData detailsTextGridData = new GridData(SWT.FILL, SWT.FILL, true, false);
        // Five text lines tall, for example 75 pixels at a line height of 15 pixels.
        detailsTextGridData.heightHint = 5 * detailsText.getLineHeight();
        detailsTextGridData.verticalIndent = 5;
        detailsText.setLayoutData(detailsTextGridData);
        proxyCheckbox = WidgetFactory.createButton(control, SWT.CHECK | SWT.LEFT);
        GridData proxyCheckboxGridData = new GridData(SWT.FILL, SWT.CENTER, true, false);
        proxyCheckbox.setText(info.getActionText());
        // Starts checked when info reports a logged-in state. ProxyToggleListener handles any
        // later checking.
        proxyCheckbox.setSelection(info.isLoggedIn());
        final SelectionListener servicePickerListener = new ProxyToggleListener(this);
        proxyCheckbox.addSelectionListener(servicePickerListener);
        final Text message = WidgetFactory.createText(control, SWT.BORDER | SWT.READ_ONLY | SWT.MULTI | SWT.WRAP | SWT.V_SCROLL);
        GridData messageGridData = new GridData(SWT.FILL, SWT.FILL, true, false);
        // Six lines tall and the only child that grabs extra vertical space, so enlarging the
        // shell enlarges this box.
        messageGridData.heightHint = 6 * message.getLineHeight();
        messageGridData.grabExcessVerticalSpace = true;
        messageGridData.verticalIndent = 5;
        message.setLayoutData(messageGridData);
        message.setText(info.getMessage());
        Link link = WidgetFactory.createLink(control, SWT.NONE);
        // Flags.restoreMode chooses between the support link and the FAQ link. Both texts are
        // passed through markExternalLinks.
        if (Flags.restoreMode) {
            link.setText(Messages2.markExternalLinks(Messages2.getString("ErrorDialog.SupportLink", Messages2
                    .createLink(LinkType.EXTERNAL, AppUrls.cloudboxHelpUrl()))));
        } else {
            link.setText(Messages2.markExternalLinks(Messages2.getString("ErrorDialog.FaqLink", Messages2.createLink(
                    LinkType.EXTERNAL, AppUrls.faqAnchor22Url()))));
        }
        
        // Clicking a link opens its target in an external browser.
        link.addSelectionListener(new SupportLinkListener(this));
        
    }
}
