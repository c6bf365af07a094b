/*
 * Handles a click that clears the section model's cache and then resets the section's size, status
 * and second text widgets, with a busy cursor shown while it works.
 */
package app.ui;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.widgets.Composite;

/**
 * Listener for click on Clear Cache button.
 * 
 */
class CacheClearListener extends SelectionAdapter {

    private final Composite parent;

    final FileInfoSection table;

    CacheClearListener(FileInfoSection table, Composite parent) {
        this.table = table;
        this.parent = parent;
    }

    /** {@inheritDoc} */
    public void widgetSelected(@SuppressWarnings("unused") SelectionEvent e) {
        WidgetFactory.showBusyCursor(parent.getShell());
        try {
            try {
                table.model.clearCache();
                // The size value is set to zero bytes without asking the model; only the status at
                // index 4 is read back from it.
                table.valueLabels[3].setText("0 B");
                table.valueLabels[4].setText(WidgetFactory.escapeMnemonics(table.model.getStatusText()));
                // The second text may be absent from the section, so it is cleared only when
                // present.
                if (table.secondText != null) {
                    table.secondText.setText("");
                }
                // Disabled after clearing, as the shown size is now zero.
                table.sizeOnDiskButton.setEnabled(false);
            } finally {
                // The finally restores the cursor even when clearCache or a widget update throws,
                // before any ErrorEvent reaches the dialog below.
                WidgetFactory.hideBusyCursor(parent.getShell());
            }
        } catch (ErrorEvent ex) {
            ErrorDialog dialog = new ErrorDialog(parent.getShell(), ex);
            dialog.open();
        }
    }

    /*
     * (non-Javadoc)
     * @see org.eclipse.swt.events.SelectionAdapter#widgetDefaultSelected(org.eclipse.swt.events.SelectionEvent)
     */
    public void widgetDefaultSelected(@SuppressWarnings("unused") SelectionEvent e) {
    }
}
