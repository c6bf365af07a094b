/*
 * Dialog that shows a folder's password web link, offers a copy button and, when the folder is not
 * yet published, lets the user edit the link key before applying the share. After the base class
 * builds the widgets, the constructor calls refresh, which picks one of three states from the
 * FolderLinkAccess: public, already shared with a password link, or editable. The first two states
 * hide the change section, show the change button, remove the cancel button and clear editable, so
 * OK only closes the shell. In every state refresh rebuilds the link text from shareKey, and when
 * reading the share throws, it schedules another attempt on a timer. beforeExecute either closes
 * the shell or disables OK and schedules a SyncShareTask with a modal progress shell.
 */
package app.ui;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;

/** Dialog to share a folder on the web */
public class ShareOnWebDialog extends AbstractDialog<ShareOnWebDialogFacade> {
    /**
     * Key the link URL is built from. It is null for a public folder and the existing key for a
     * folder already shared with a password link. Otherwise it is a key created on the first
     * refresh and reused by later ones.
     */
    Password shareKey;

    /**
     * Shows the web link of the folder.
     */
    Text linkText;

    private Label statusLabel;

    /**
     * Collapsible section holding the key field; hidden and excluded from layout in both
     * non-editable states.
     */
    private ExpandableSection2 changeSection;

    /**
     * Accepts the key of the web link.
     */
    Text keyText;

    /**
     * Cleared by refresh once the folder is public or already shared; from then on beforeExecute
     * only closes the shell.
     */
    private boolean editable = true;

    /**
     * Starts hidden and excluded from layout; refresh shows it only in the non-editable states.
     */
    private Button changeButton;
    
    final MainFacade mainFacade;

    /**
     * Creates a dialog to share a single folder on the web.
     */
    public ShareOnWebDialog(Shell parentShell, FolderLinkAccess share, MainFacade mainFacade) {
        super(parentShell, new ShareOnWebDialogFacade(share));
        this.mainFacade = mainFacade;
        // refresh reads the widgets made in createBody.
        refresh();
    }

    /**
     * Minimum shell width is 60 average characters plus 20 pixels, so 7-pixel characters give 60 *
     * 7 + 20 = 440. The minimum height is a fixed 280. The GC is only used to read font metrics
     * and is disposed at once.
     */
    protected Shell createShell(Shell mainWindow, ShareOnWebDialogFacade context, int flags) {
        Shell shell = super.createShell(mainWindow, context, flags);
        GC dummy = new GC(shell);
        int buttonWidth = dummy.getFontMetrics().getAverageCharWidth() * 60 + 20;
        dummy.dispose();
        shell.setMinimumSize(buttonWidth, 280);
        return shell;
    }

    /**
     * Uses ShareOnWebButtonBar so cancel and OK reach this dialog's beforeAction and
     * beforeExecute; the bar fills its cell without grabbing extra space.
     */
    @Override
    protected ButtonPanel createButtonPanel(Shell shell, FooterPane contextComposite) {
        OptionalCheckPanel p = new ShareOnWebButtonBar(this, shell, contextComposite);
        p.setLayoutData(new GridData(SWT.FILL, SWT.FILL, false, false));
        return p;
    }

    /**
     * Builds, top to bottom, a wrapping status label, a row with the link text and the copy
     * button, the collapsed change section holding the key field, and the hidden change button.
     */
    protected void createBody(Composite contentArea, ShareOnWebDialogFacade context) {
        contentArea.setLayout(new GridLayout(1, false));

        statusLabel = WidgetFactory.createLabel(contentArea, SWT.WRAP);
        GridData data = new GridData(SWT.FILL, SWT.CENTER, true, false);
        // A width hint of 60 average characters keeps the wrapping label at a fixed width, so long
        // status text wraps instead of widening the shell.
        GC fontMetricsGC = new GC(statusLabel);
        int statusWidth = 60 * fontMetricsGC.getFontMetrics().getAverageCharWidth();
        fontMetricsGC.dispose();

        data.widthHint = statusWidth;
        statusLabel.setLayoutData(data);

        Button buttonSet;
        {
            // Two-column row: the link area on the left takes the spare width and the copy button
            // sits on the right. Zero margins line it up with the status label.
            Composite stuff = new Composite(contentArea, SWT.NONE);
            GridData stuffLayout = new GridData(SWT.FILL, SWT.FILL, true, false);
            stuffLayout.verticalIndent = 10;
            stuff.setLayoutData(stuffLayout);
            GridLayout stuffGridLayout = new GridLayout(2, false);
            stuffGridLayout.marginWidth = 0;
            stuffGridLayout.marginHeight = 0;
            stuff.setLayout(stuffGridLayout);

            {
                Composite weblinkStuff = new Composite(stuff, SWT.NONE);
                weblinkStuff.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));
                GridLayout weblinkLayout = new GridLayout(2, false);
                weblinkLayout.marginWidth = 0;
                weblinkLayout.marginHeight = 0;
                weblinkStuff.setLayout(weblinkLayout);
                Label weblinkLabel = WidgetFactory.createLabel(weblinkStuff, 0);
                weblinkLabel.setLayoutData(new GridData(SWT.FILL, SWT.TOP, false, false));
                weblinkLabel.setText(Messages2.getString("ShareOnWebDialog.Weblink"));

                // Show the full web link
                linkText = WidgetFactory.createText(weblinkStuff, SWT.WRAP | SWT.READ_ONLY);
                // The link text gets the same 60-character width hint, so a long URL wraps onto
                // several lines while staying read-only.
                GridData linkTextData = new GridData(SWT.FILL, SWT.TOP, true, false);
                fontMetricsGC = new GC(linkText);
                statusWidth = 60 * fontMetricsGC.getFontMetrics().getAverageCharWidth();
                fontMetricsGC.dispose();

                linkTextData.widthHint = statusWidth;
                linkText.setLayoutData(linkTextData);
            }
            // Copy link button
            {
                buttonSet = WidgetFactory.createButton(stuff, SWT.FLAT);
                buttonSet.setText(Messages2.getString("ShareOnWebDialog.Button.Copy"));
                GridData layoutData = new GridData(SWT.RIGHT, SWT.TOP, false, false);
                GC dummy = new GC(buttonSet);

                // The button is as wide as its label but at least 76 pixels, so a label 50 pixels
                // wide still gives 76 and one 90 pixels wide gives 90.
                int buttonWidth = Math.max(76, dummy.stringExtent(buttonSet.getText()).x);
                dummy.dispose();

                layoutData.widthHint = buttonWidth;
                buttonSet.setLayoutData(layoutData);
                buttonSet.addSelectionListener(new CopyLinkSelectionListener(this));
            }
        }

        // add section with share options

        final ColorPalette resources = ColorPalette.getInstance(getDisplay());
        // Ties disposal of the palette to the content area through DisplayResourceDisposeListener.
        contentArea.addDisposeListener(new DisplayResourceDisposeListener(this, resources));

        changeSection = new ExpandableSection2(contentArea, resources, true);
        changeSection.setTitle(Messages2.getString("ShareOnWebDialog.Change"));
        changeSection.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, false));
        final Composite body = new Composite(changeSection, SWT.NONE);
        changeSection.setContent(body);
        changeSection.setExpanded(false);
        // The section starts collapsed, and on expand ShellLayoutListener lays out the whole shell
        // again so it can grow to fit the key field.
        changeSection.addListener(SWT.Expand, new ShellLayoutListener(this));

        GridLayout layoutBody = new GridLayout(2, false);
        layoutBody.marginWidth = 0;
        layoutBody.marginHeight = 0;
        body.setLayout(layoutBody);
        {
            // Key field
            Label keyLabel = WidgetFactory.createLabel(body, 0);
            keyLabel.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, false, false));
            keyLabel.setText(Messages2.getString("ShareOnWebDialog.Key"));

            // Input for the key
            keyText = WidgetFactory.createText(body, SWT.BORDER);
            GridData keyTextData = new GridData(SWT.LEAD, SWT.CENTER, false, false);
            fontMetricsGC = new GC(keyText);
            // The key field is 18 average characters wide, and every edit goes to
            // SharePasswordListener.
            statusWidth = 18 * fontMetricsGC.getFontMetrics().getAverageCharWidth();
            fontMetricsGC.dispose();

            keyTextData.widthHint = statusWidth;
            keyText.setLayoutData(keyTextData);
            keyText.addModifyListener(new SharePasswordListener(this));

        }
        changeButton = WidgetFactory.createButton(contentArea, SWT.FLAT);
        changeButton.setText(Messages2.getString("ShareOnWebDialog.ChangeButton"));
        // Hidden and excluded from layout until refresh enters a non-editable state, so in the
        // editable state it takes no space.
        changeButton.setVisible(false);
        GridData buttonData = new GridData(SWT.RIGHT, SWT.CENTER, true, false);
        buttonData.verticalIndent = 10;
        buttonData.exclude = true;
        // The text extent is measured with a GC on the copy button, and the same 76-pixel floor
        // applies.
        GC dummy = new GC(buttonSet);

        int buttonWidth = Math.max(76, dummy.stringExtent(changeButton.getText()).x);
        dummy.dispose();

        buttonData.widthHint = buttonWidth;
        changeButton.setLayoutData(buttonData);
        changeButton.addSelectionListener(new ShareConfirmListener(this));
    }

    /** Update the display. Do not fail */
    final void refresh() {
        // States are tested in order: public folder first, then an active share whose folder has a
        // password link, and otherwise the editable state. An ItemException or
        // InterruptedException is not propagated; it schedules RefreshRunnable8 300 ms later
        // instead.
        try {
            FolderLinkAccess sharing = getContext().getShare();
            if (sharing.getFolder().isPublic()) {
                statusLabel.setText(Messages2.getString("ShareOnWebDialog.Public", sharing
                        .getOwnerName()));
                changeSection.setVisible(false);
                ((GridData)changeSection.getLayoutData()).exclude = true;
                // Hiding the section and excluding it from layout, then laying out the parent,
                // takes back the space the section used.
                changeSection.getParent().layout();
                // A public folder's link is built from a null key below.
                shareKey = null;
                // From here on OK only closes the shell, as handled in beforeExecute.
                editable = false;
                ((GridData)changeButton.getLayoutData()).exclude = false;
                changeButton.setVisible(true);
                // remove the cancel button
                removeCancelButton();
            } else if (sharing.isShared() && sharing.getFolder().hasPasswordLink()) {
                statusLabel.setText(Messages2.getString("ShareOnWebDialog.AlreadyShared",
                    sharing.getOwnerName()));
                changeSection.setVisible(false);
                ((GridData)changeSection.getLayoutData()).exclude = true;
                changeSection.getParent().layout();
                // Keeps the existing share's key, so the link shown matches the live share.
                shareKey = sharing.getLinkKey();
                editable = false;
                ((GridData)changeButton.getLayoutData()).exclude = false;
                changeButton.setVisible(true);
                removeCancelButton();
            } else {
                // An active share without a password link on this folder gets its own status text;
                // anything else gets the plain shared text.
                if (sharing.isShared() && sharing.getFolder().hasPasswordLink() == false) {
                    statusLabel.setText(Messages2.getString("ShareOnWebDialog.SharedParent",
                        sharing.getOwnerName()));
                } else {
                    statusLabel.setText(Messages2.getString("ShareOnWebDialog.Shared", sharing
                            .getOwnerName()));
                }
                // A key is created only once, and later refreshes, including timer reruns, reuse
                // it.
                if (shareKey == null) {
                    shareKey = new Password();
                }
                // The caret is saved before setText and restored clamped to the new length, so a
                // caret at 10 with an 8-character key ends at 8.
                int caret = keyText.getCaretPosition();
                keyText.setText(shareKey.getPassword());
                keyText.setSelection(Math.min(caret, keyText.getText().length()));

            }
            // The link is rebuilt in every state from the current shareKey.
            String link = sharing.getFolder().buildPasswordUrl(shareKey);
            linkText.setText(link);
        } catch (ItemException | InterruptedException e) {
            // retry later
            getDisplay().timerExec(300, new RefreshRunnable8(this));
        }
    }

    @Override
    protected void beforeExecute() {
        // In the non-editable states OK just closes the dialog.
        if (!editable) {
            getShell().close();
            return;
        }
        // Start to change the share
        getButtonPanel().getOkButton().setEnabled(false);
        // OK is disabled first so a second click cannot start another change. The work runs
        // through OverdueWatcher's default scheduling, behind an application-modal progress shell.
        ProgressShell progress = new ProgressShell(getShell(), new ImageLoader(
            "statusbar/lock.png"), Messages2.getString("ShareDialog.ChangingAccessright"),
            SWT.APPLICATION_MODAL);
        OverdueWatcher.INSTANCE.scheduleDefault(new SyncShareTask(this, progress));
    }

    /** Takes the cancel button out, once: a later refresh finds it disposed already. */
    private void removeCancelButton() {
        Button cancel = getButtonPanel().getCancelButton();
        if (!cancel.isDisposed()) {
            Composite p = cancel.getParent();
            // The parent is laid out again so the remaining buttons close the gap.
            cancel.dispose();
            p.layout();
        }
    }
}
