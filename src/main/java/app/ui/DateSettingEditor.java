/*
 * Edits a DateProperty with a drop-down date picker labelled by the setting name and spanning
 * three columns. refresh loads the picker from the setting. On focus loss DateFocusListener calls
 * commit, which writes the picked date back and then reloads it, so the widget shows what the
 * setting kept.
 */
package app.ui;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.DateTime;

public class DateSettingEditor implements SettingEditor {
    private DateTime dateTime;
    private DateProperty setting;

    public DateSettingEditor(Composite composite, DateProperty setting) {
        this.setting = setting;
        WidgetFactory.createLabel(composite, setting.getName());
        dateTime = WidgetFactory.createDateTime(composite, SWT.MEDIUM | SWT.DATE | SWT.DROP_DOWN | setting.getFlags());
        GridData data = new GridData(SWT.FILL, SWT.CENTER, true, false, 3, 1);
        dateTime.setLayoutData(data);
        dateTime.addFocusListener(new DateFocusListener(this));
        if (setting.hasDescription()) {
            dateTime.setToolTipText(setting.getDescription());
        }
        // Runs last, once dateTime exists and has its listener and tooltip.
        refresh();
    }

    public GridData getGridData() {
        return (GridData) dateTime.getLayoutData();
    }

    public void commit() {
        // Years before 1752 are raised to 1752 before storing, so 1600-03-05 is saved as
        // 1752-03-05.
        if (dateTime.getYear() < 1752) {
            dateTime.setYear(1752);
        }
        // The month is passed as SWT reports it, zero-based with 0 for January.
        setting.setDate(dateTime.getYear(), dateTime.getMonth(), dateTime.getDay());
        refresh();
    }

    public void refresh() {
        dateTime.setDate(setting.getYear(), setting.getMonth(), setting.getDay());
    }
}
