/*
 * Edits a NotificationGroupPreference as a checkbox plus a link. Each click is written to the
 * setting at once by BooleanToggleListener, and the link opens a target chooser through
 * ValueEditLinkListener; both then call refresh.
 */
package app.ui;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Link;

public class BooleanSettingEditor implements SettingEditor {

    final Button checkBox;
    private final NotificationGroupPreference setting;
    private final Link link;

    public BooleanSettingEditor(Composite composite, NotificationGroupPreference setting) {
        this.setting = setting;
        checkBox = WidgetFactory.createButton(composite, SWT.CHECK);
        checkBox.addSelectionListener(new BooleanToggleListener(this, setting));
        // refresh can run before the label is set because it needs only checkBox and setting,
        // which are both assigned by now.
        refresh();
        checkBox.setText(setting.getName());
        ((GridData) checkBox.getLayoutData()).horizontalSpan = 3;
        link = WidgetFactory.createLink(composite, setting.getLinkText());
        link.addSelectionListener(new ValueEditLinkListener(this, setting, composite));
    }

    public GridData getGridData() {
        return null;
    }

    /**
     * Left empty because BooleanToggleListener has already stored every click by the time a commit
     * could happen.
     */
    public void commit() {
    }

    public void refresh() {
        // an unset value shows as a grayed, checked box
        Boolean value = (Boolean) setting.getValue();
        checkBox.setGrayed(value == null);
        checkBox.setSelection(value == null || value);
    }
}
