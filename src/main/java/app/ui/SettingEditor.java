/*
 * Editor contract: commit writes the widget's value to its setting, and refresh reloads it.
 */
package app.ui;

import org.eclipse.swt.layout.GridData;

public interface SettingEditor {
    GridData getGridData();

    void commit();

    void refresh();
}
