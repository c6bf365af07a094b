/*
 * Dialog that lists new synchronizations, one bordered group per entry. Each group holds a
 * checkbox, a read-only local path, a folder chooser button and a hint area with a message label
 * and a merge checkbox. createBody builds the groups inside a vertically scrolling composite,
 * records each row's controls in entryRows and attaches per-row listeners that call back into the
 * dialog. onChanged walks entryRows, rewrites each checkbox and path from its SyncEntry, asks the
 * context to check every checked entry, and shows or hides the hint controls according to the
 * result. It then resizes the content and refreshes the button panel, and setControlShown keeps
 * visibility and layout exclusion in step so hidden controls take no space.
 */
package app.ui;

import java.util.ArrayList;
import java.util.Iterator;

import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.ScrolledComposite;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.DirectoryDialog;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;

public class SynchronizeFoldersDialog extends AbstractDialog<NewSynchronizationsFacade> {

    /**
     * One RowControls per entry, in entry order. It is rebuilt by createBody and walked by
     * onChanged.
     */
    private ArrayList entryRows;

    /**
     * Scrolled content. Its size is set by hand, because the scrolled composite only expands it
     * horizontally.
     */
    private Composite contentComposite;

    public SynchronizeFoldersDialog(Shell mainWindow, NewSynchronizationsFacade newSynchronizationsFacade) {
        super(mainWindow, newSynchronizationsFacade);
    }

    /**
     * The minimum size is 400 by 420 pixels, and the height matches the body's height hint.
     */
    protected Shell createShell(Shell mainWindow, NewSynchronizationsFacade newSynchronizationsFacade, int flags) {
        Shell shell = super.createShell(mainWindow, newSynchronizationsFacade, flags);
        int maxHeight = 420;
        shell.setMinimumSize(400, maxHeight);
        return shell;
    }

    protected void createBody(Composite parent, NewSynchronizationsFacade newSynchronizationsFacade) {
        entryRows = new ArrayList();

        parent.setLayout(new GridLayout(1, false));
        GridData data_root = new GridData(SWT.FILL, SWT.FILL, true, true);
        // The body asks for 420 pixels of height, so long entry lists scroll inside the scrolled
        // composite rather than stretching the body.
        data_root.heightHint = 420;
        parent.setLayoutData(data_root);

        Label labeltext = WidgetFactory.createLabel(parent, SWT.WRAP);
        // The title message receives the number of entries as its argument.
        labeltext.setText(Messages2.getString("NewSynchronizationsDialog.Title", Integer.valueOf(newSynchronizationsFacade.getEntries()
            .size())));
        GridData layoutData = new GridData(SWT.FILL, SWT.CENTER, true, false, 1, 1);
        // fixed width so that the label text wraps
        layoutData.widthHint = 400;
        labeltext.setLayoutData(layoutData);
        ScrolledComposite scrolledComposite = new ScrolledComposite(parent, SWT.V_SCROLL);

        scrolledComposite.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));
        scrolledComposite.setExpandHorizontal(true);
        // Each scroll arrow step moves 100 pixels.
        scrolledComposite.getVerticalBar().setIncrement(100);
        contentComposite = new Composite(scrolledComposite, SWT.NONE);
        contentComposite.setLayout(new GridLayout());

        // Each entry is stored as data on its sync checkbox and path text, so onChanged can read
        // it back from the row.
        for (Iterator it = newSynchronizationsFacade.getEntries().iterator(); it.hasNext();) {
            SyncEntry entry = (SyncEntry) it.next();

            Group outerGroup = new Group(contentComposite, SWT.SHADOW_ETCHED_IN);
            outerGroup.setLayout(new GridLayout());
            outerGroup.setLayoutData(new GridData(SWT.FILL, SWT.TOP, true, false));

            Button sync_checkbox = WidgetFactory.createButton(outerGroup, SWT.CHECK);
            sync_checkbox.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));
            sync_checkbox.setText(WidgetFactory.escapeMnemonics(entry.getShortDescription()));
            sync_checkbox.setData(entry);

            final Composite file_composite = new Composite(outerGroup, SWT.NONE);
            GridLayout composite_layout = new GridLayout(2, false);
            composite_layout.marginLeft = 10;
            file_composite.setLayout(composite_layout);
            file_composite.setLayoutData(new GridData(SWT.FILL, SWT.TOP, true, false));

            final Text path_text = WidgetFactory.createText(file_composite, SWT.BORDER | SWT.READ_ONLY);
            path_text.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));
            path_text.setText(entry.getLocalPath());
            path_text.setData(entry);
            // The path text and folder button start disabled, and both are handed to
            // CheckboxEnablerListener together with the sync checkbox.
            path_text.setEnabled(false);

            final Button button_select_folder = WidgetFactory.createButton(file_composite, SWT.NONE);
            button_select_folder.setText(Messages2.getString("SynchronizeLanladexFolderDialog.SelectFolder"));
            GridData buttondata = new GridData(SWT.FILL, SWT.CENTER, false, false);
            buttondata.widthHint = WidgetFactory.getButtonWidth(button_select_folder);
            button_select_folder.setLayoutData(buttondata);
            button_select_folder.setEnabled(false);

            // The hint area spans both columns and uses the system info colours. INHERIT_FORCE
            // pushes its background onto its children. It starts excluded from layout, so it takes
            // no space until onChanged shows it.
            final Composite hint_composite = new Composite(file_composite, SWT.BORDER);
            hint_composite.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, false));
            final Color errorbackground = hint_composite.getDisplay().getSystemColor(SWT.COLOR_INFO_BACKGROUND);
            hint_composite.setBackground(errorbackground);
            final Color errorforeground = hint_composite.getDisplay().getSystemColor(SWT.COLOR_INFO_FOREGROUND);
            hint_composite.setForeground(errorforeground);
            hint_composite.setBackgroundMode(SWT.INHERIT_FORCE);
            GridData hintlayout = new GridData(SWT.FILL, SWT.CENTER, true, false, 2, 1);
            hintlayout.exclude = true;
            hint_composite.setLayoutData(hintlayout);
            hint_composite.setLayout(new GridLayout());

            final Label checkmessage = WidgetFactory.createLabel(hint_composite, SWT.WRAP);
            // The foreground is copied by hand, because the background mode passes on only the
            // background.
            checkmessage.setForeground(hint_composite.getForeground());
            checkmessage.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, false));

            // The merge checkbox starts excluded, disabled and unchecked, and its toggles go to
            // CheckboxToggleListener together with the message label.
            final Button checkbox = WidgetFactory.createButton(hint_composite, SWT.CHECK);
            GridData checkboxlayout = new GridData(SWT.FILL, SWT.CENTER, true, false, 2, 1);
            checkboxlayout.exclude = true;
            checkbox.setLayoutData(checkboxlayout);
            checkbox.setText(Messages2.getString("NewSynchronizationsDialog.merge"));
            checkbox.setEnabled(false);
            checkbox.setSelection(false);
            checkbox.addSelectionListener(new CheckboxToggleListener(this, checkmessage, checkbox, entry));

            button_select_folder.addSelectionListener(new TextChangeListener(this, entry));
            sync_checkbox.addSelectionListener(new CheckboxEnablerListener(this, checkbox, sync_checkbox, path_text, button_select_folder, entry));

            // The row records the sync checkbox, path text, message label and merge checkbox, in
            // that order.
            entryRows.add(new RowControls(this, sync_checkbox, path_text, checkmessage, checkbox));
        }

        // The content size is computed only after every group exists, and it is set before the
        // content goes to the scrolled composite, which does not size it vertically.
        Point newSize = contentComposite.computeSize(SWT.DEFAULT, SWT.DEFAULT);
        contentComposite.setSize(newSize.x, newSize.y);
        scrolledComposite.setContent(contentComposite);
    }

    /**
     * Opens a native directory chooser starting at the entry's current path. It returns the chosen
     * path, or null when the user cancels.
     */
    String chooseFolder(SyncEntry entry) {
        DirectoryDialog ddiag = new DirectoryDialog(getShell());
        ddiag.setFilterPath(FileUtil.toFilterPath(entry.getLocalPath()));
        ddiag.setText(Messages2.getString("NewSynchronizationsDialog.SelectFolderTitle"));
        ddiag.setMessage(Messages2.getString("NewSynchronizationsDialog.SelectFolderMessage"));
        return ddiag.open();
    }

    @Override
    public void onChanged() {
        for (Iterator it = entryRows.iterator(); it.hasNext();) {
            RowControls row = (RowControls) it.next();
            // The entry is read back from the checkbox's data rather than kept in the row.
            SyncEntry entry = (SyncEntry) row.getCheckbox().getData();
            row.getCheckbox().setText(WidgetFactory.escapeMnemonics(entry.getShortDescription()));
            row.getText().setText(entry.getLocalPath());

            // Only checked entries are validated; an unchecked entry's hint area is hidden
            // whatever its state.
            if (row.getCheckbox().getSelection()) {
                FailureInfo failureInfo = getContext().checkFolder(entry);
                // No failure hides the hint area and the row's button. WARNING shows the message
                // and the button, and ERROR shows the message but hides the button. Any other
                // source leaves the row as it was.
                if (failureInfo == null) {
                    setControlShown(row.getLabel().getParent(), false);
                    setControlShown(row.getButton(), false);
                } else if (failureInfo.getSource() == MessageType.WARNING) {
                    setControlShown(row.getLabel().getParent(), true);
                    setControlShown(row.getLabel(), true);
                    row.getLabel().setText(failureInfo.getMessage());
                    setControlShown(row.getButton(), true);
                } else if (failureInfo.getSource() == MessageType.ERROR) {
                    setControlShown(row.getLabel().getParent(), true);
                    setControlShown(row.getLabel(), true);
                    row.getLabel().setText(failureInfo.getMessage());
                    setControlShown(row.getButton(), false);
                }
            } else {
                setControlShown(row.getLabel().getParent(), false);
            }
        }

        // The height is recomputed at the current width, since wrapped message text grows taller
        // as the width shrinks. layout(true) then drops cached sizes.
        contentComposite.setSize(contentComposite.computeSize(contentComposite.getSize().x, SWT.DEFAULT));
        contentComposite.layout(true);
        // The button panel is updated last, after every row reflects the new check results.
        getButtonPanel().refreshState();
    }

    void setControlShown(Control control, boolean isShown) {
        // Hidden controls must also be excluded, or GridLayout still reserves their space; the
        // exclusion takes effect at the next layout.
        control.setVisible(isShown);
        ((GridData) control.getLayoutData()).exclude = !isShown;
    }
}
