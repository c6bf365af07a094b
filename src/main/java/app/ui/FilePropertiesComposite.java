/*
 * Builds the contents of a file properties dialog in one of two layouts, chosen once from
 * UserServices.sessionActive. With a session, a tab folder shows attributes, details and, for file
 * items only, security tables, over a row of Blocks, link and OK buttons whose listeners keep this
 * composite and the facade. Without one, only the attributes section is shown, with a single OK
 * button. The constructor is private, so the static open method is the only way in: it creates the
 * dialog shell, fills it, titles it, sizes it to fit, centers it and opens it.
 */
package app.ui;

import java.util.Map;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.TabFolder;
import org.eclipse.swt.widgets.TabItem;

/**
 * Composite for the file properties.
 * 
 */
public class FilePropertiesComposite extends Composite {

    private final boolean tabbed;

    private final FilePropertiesFacade fileProperties;

    private FilePropertiesComposite(Composite parent, FilePropertiesFacade fileProperties) throws ItemException, ElementException, InterruptedException {
        super(parent, SWT.NONE);
        this.fileProperties = fileProperties;
        // Read once here; a later change to the session flag does not rebuild an open dialog.
        tabbed = UserServices.sessionActive;
        setLayout(new GridLayout(1, true));
        if (tabbed) {
            TabFolder tabFolder = new TabFolder(this, SWT.NONE);
            TabItem attribuesItem = new TabItem(tabFolder, SWT.NONE);
            attribuesItem.setText(fileProperties.getAttributeTitle());
            attribuesItem.setControl(createPropertiesTable(tabFolder, fileProperties.getProperties(), true));
            TabItem detailsItem = new TabItem(tabFolder, SWT.NONE);
            detailsItem.setText(fileProperties.getDetailsHint());
            detailsItem.setControl(createTable(tabFolder, fileProperties.getDebugInfo()));
            // The security tab exists only for file items, the same condition that enables the
            // link button below.
            if (fileProperties.isFileItem()) {
                TabItem securityItem = new TabItem(tabFolder, SWT.NONE);
                securityItem.setText(fileProperties.getSecurityHint());
                securityItem.setControl(createTable(tabFolder, fileProperties.getDetailedInfo()));
            }
            Composite buttonPanel = createGroup(this, 3, SWT.END);
            // Blocks needs a file backing and the link button a file item; the buttons are still
            // created when disabled, so the row keeps all three columns.
            WidgetFactory.createButton(buttonPanel, "Blocks", new BlocksListener(this, fileProperties))
                .setEnabled(fileProperties.isFileBacked());
            WidgetFactory.createButton(buttonPanel, Messages2.getString("FilePropertiesComposite.1"), new OpenLinkListener2( //$NON-NLS-1$
                this, fileProperties)).setEnabled(fileProperties.isFileItem());
            Button okButton = WidgetFactory.createButton(buttonPanel,
                Messages2.getString("FilePropertiesComposite.2"), new OkButtonListener3(this)); //$NON-NLS-1$
            // As the default button, OK is pressed when the user hits Enter.
            getShell().setDefaultButton(okButton);
        } else {
            // The attributes flag is false here and true in the tabbed layout.
            Composite attributesPanel = createPropertiesTable(this, fileProperties.getProperties(), false);
            WidgetFactory.fillContainer(attributesPanel);
            // This OK button uses CancelButtonListener, which closes the shell just as
            // OkButtonListener3 does in the tabbed layout.
            Button okButton = WidgetFactory.createButton(this, Messages2.getString("FilePropertiesComposite.2"), SWT.END, //$NON-NLS-1$
                new CancelButtonListener(this));
            getShell().setDefaultButton(okButton);
        }
    }

    /**
     * Wraps the entries in a PropertyTable and returns its panel, used as a tab's control.
     */
    private Composite createTable(Composite parent, PropertyEntry[] properties) {
        PropertyTable propTable = new PropertyTable(properties, parent);
        return propTable.getPanel();
    }

    /**
     * Returns the FileInfoSection's composite; the attributes flag is passed through unchanged.
     */
    private Composite createPropertiesTable(Composite parent, Map properties, boolean attributes) throws ItemException {
        FileInfoSection section = new FileInfoSection(properties, parent, fileProperties, attributes);
        return section.getComposite();
    }

    /**
     * Opens a dialog showing the file properties.
     * 
     * @param parentShell
     *            parent shell
     * @param fileProperties
     *            the FilePropertiesFacade to display in the dialog
     * @return dialog shell
     */
    public static Shell open(Shell parentShell, FilePropertiesFacade fileProperties) throws ItemException, ElementException, InterruptedException {
        // DIALOG_TRIM gives the shell a title bar and close box; FillLayout lets the single
        // composite fill it.
        Shell shell = new Shell(parentShell, SWT.DIALOG_TRIM);
        shell.setLayout(new FillLayout());
        @SuppressWarnings("unused")
        FilePropertiesComposite root = new FilePropertiesComposite(shell, fileProperties);
        shell.setText(fileProperties.getTitle());
        // Packing after the contents exist sizes the shell to them, so centering uses the final
        // size.
        shell.pack();
        WidgetFactory.centerShell(shell);
        shell.open();
        return shell;
    }

    /**
     * Creates a panel with n columns of unequal width, placed horizontally by alignment and
     * centered vertically; with SWT.END the button row sits at the trailing edge.
     */
    private Composite createGroup(Composite parent, int n, int alignment) {
        Composite buttonPanel = new Composite(parent, SWT.NONE);
        buttonPanel.setLayout(new GridLayout(n, false));
        buttonPanel.setLayoutData(new GridData(alignment, SWT.CENTER, true, true));
        return buttonPanel;
    }
}
