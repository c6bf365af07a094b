/*
 * Edits a ChoiceProperty with a read-only combo labelled by the setting name. The combo is written
 * back by commit, which ComboFocusListener calls on focus loss.
 */
package app.ui;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;

public class ComboSettingEditor implements SettingEditor {
    private Combo combo;
    private ChoiceProperty setting;

    public ComboSettingEditor(Composite composite, ChoiceProperty setting) {
        this.setting = setting;
        WidgetFactory.createLabel(composite, setting.getName());
        // The combo starts at the setting's selected index and spans three columns; READ_ONLY is
        // added to the setting's own flags, so only listed choices can be picked.
        combo = WidgetFactory.createCombo(composite, setting.getChoiceNames(), setting.getSelectedIndex(), 3, setting.getFlags() | SWT.READ_ONLY);
        GridData layoutData = (GridData) combo.getLayoutData();
        layoutData.widthHint = 80;
        layoutData.grabExcessHorizontalSpace = false;
        combo.setVisibleItemCount(40);
        combo.addFocusListener(new ComboFocusListener(this));
    }

    public GridData getGridData() {
        return (GridData) combo.getLayoutData();
    }

    public void commit() {
        try {
            setting.setSelectedIndex(combo.getSelectionIndex());
        } catch (ErrorEvent error) {
            // If the setting rejects the index, the combo is put back on the stored choice before
            // the error dialog opens.
            refresh();
            new ErrorDialog(combo.getShell(), error).open();
        }
    }

    public void refresh() {
        combo.select(setting.getSelectedIndex());
    }
}
