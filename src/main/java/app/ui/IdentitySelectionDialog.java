/*
 * A dialog that lists a contact selection page's items and groups in a checkable, sortable table.
 * When the page does not allow selection, it adds a wrapped message and a button that starts a
 * task through the page's main facade. AbstractDialog's generic createShell and createBody hooks
 * cast the context to ContactSelectionPage and forward to the typed overloads. Before execution
 * the table is committed and then the page is validated. onChanged refreshes the table while the
 * dialog is still alive.
 */
package app.ui;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;

public class IdentitySelectionDialog extends AbstractDialog {

    /**
     * One width per table column, counting the leading empty check column; -1 marks a column that
     * shares the leftover width in SortableTable.resizeColumns. Platform version 1 hides the first
     * column with width 0, version 2 uses 24/24, and any other version uses 24/18. The value is
     * computed once, at class load.
     */
    private static final int[] DEFAULT_WIDTHS = ServiceLocator.getService(PlatformInfo.class).getVersion() ==
            1 ? new int[]{0, 24, -1, 80} :
            ServiceLocator.getService(PlatformInfo.class).getVersion() ==
            2 ? new int[] {24, 24, -1, 80} :
                    new int[] {24, 18, -1, 80};

    /**
     * Holds the image handles loaded for this dialog's widgets; it is recreated on each call to
     * createDialogArea.
     */
    List images;
    SortableTable identityTable;


    public IdentitySelectionDialog(Shell parent, ContactSelectionPage page) {
        super(parent, page);
    }


    protected Shell createShell(Shell parent, ContactSelectionPage page, int style) {
        Shell shell = super.createShell(parent, page, style);
        shell.setMinimumSize(400, 280);
        return shell;
    }

    protected void createDialogArea(Composite parent, ContactSelectionPage page) {
        parent.setLayout(new GridLayout(1, false));

        images = new ArrayList();

        parent.addDisposeListener(new DisposeCleanupListener(this));


        // The table gets the page's column titles and the platform-dependent widths above.
        identityTable = new SortableTable(parent, page.getColumnTitles(), DEFAULT_WIDTHS);

        GridData gd = new GridData(SWT.FILL, SWT.FILL, true, true);
        // Asks for enough height to show ten rows.
        gd.heightHint = identityTable.getTable().getItemHeight() * 10;
        identityTable.setLayoutData(gd);
        // Passing null turns on the header and column sorting with no outside callback;
        // SortColumnListener checks for null before notifying.
        identityTable.addSortListener(null);
        // setData copies, sorts and builds the rows, so it must come after the table exists.
        identityTable.setData(page.getItems(), page.getGroups());

        if (!page.isSelectionEnabled()) {
            //  show button to user on side
            Label label = WidgetFactory.createLabel(parent, SWT.WRAP);
            label.setText(Messages2.getString("IdentitySelectionDialog.GetMore")); //$NON-NLS$

            gd = new GridData(SWT.FILL, SWT.FILL, true, false);
            // A temporary GC measures the label font so the text wraps at roughly 60 average
            // characters. It is disposed right away because it holds a native resource.
            GC gc = new GC(label);
            gd.widthHint = gc.getFontMetrics().getAverageCharWidth() * 60;
            gd.verticalIndent = 10;
            gc.dispose();
            label.setLayoutData(gd);

            Composite buttons = new Composite(parent, SWT.NONE);
            GridLayout layout = new GridLayout(1, false);
            layout.marginWidth = 0;
            layout.marginHeight = 0;
            buttons.setLayout(layout);
            buttons.setLayoutData(new GridData(SWT.LEFT, SWT.FILL, false, false));

            Button b = WidgetFactory.createButton(buttons, SWT.PUSH);
            b.setText(Messages2.getString("IdentitySelectionDialog.Find")); //$NON-NLS$

            ImageLoader il = new ImageLoader("misc/friend.png");
            ImageHandle handle = il.load();
            // The handle is kept in images so its image outlives this method.
            images.add(handle);
            b.setImage(handle.getImage());

            gd = new GridData(SWT.FILL, SWT.CENTER, false, false);
            gd.widthHint = WidgetFactory.getButtonWidth(b);
            b.setLayoutData(gd);

            MainFacade mainFacade = page.getMainFacade();
            b.addSelectionListener(new TaskSelectionListener(this, mainFacade, page));
            // With no main facade the button is still created and wired, but it is disabled.
            b.setEnabled(mainFacade != null);
        }
    }


    @Override
    protected void beforeExecute() throws TaskAbortException, ErrorEvent {
        // Each row's model is validated before the page-level validation runs.
        identityTable.commit();
        ContactSelectionPage page = (ContactSelectionPage) getContext();
        page.validate();
    }

    @Override
    public void onChanged() {
        // The listener can fire after the dialog closes, and refreshing then would touch disposed
        // widgets.
        if (!isDisposed()) {
            identityTable.refresh();
        }
    }

    @Override
    protected Shell createShell(Shell parent, DialogFacade context, int style) {
        // Bridges the generic hook to the typed overload; the context must be a
        // ContactSelectionPage.
        return createShell(parent, (ContactSelectionPage) context, style);
    }

    @Override
    protected void createBody(Composite parent, DialogFacade context) {
        createDialogArea(parent, (ContactSelectionPage) context);
    }

}
