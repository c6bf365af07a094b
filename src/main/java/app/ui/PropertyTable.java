package app.ui;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Text;

/**
 * A two-column panel of properties: each name, then its value in a read-only field that can be
 * selected and copied.
 */
public class PropertyTable {

    private final Composite panel;

    public PropertyTable(PropertyEntry[] properties, Composite parent) {
        panel = new Composite(parent, SWT.NONE);
        GridLayout layout = new GridLayout(2, false);
        layout.horizontalSpacing = 10;
        panel.setLayout(layout);
        panel.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));
        for (PropertyEntry entry : properties) {
            Label name = new Label(panel, SWT.NONE);
            name.setText(WidgetFactory.escapeMnemonics(entry.getName()));
            name.setFont(FontCache.getInstance().getBoldFont());
            name.setLayoutData(new GridData(SWT.BEGINNING, SWT.TOP, false, false));
            Text value = new Text(panel, SWT.READ_ONLY | SWT.WRAP);
            value.setText(entry.getValue() == null ? "" : entry.getValue());
            value.setLayoutData(new GridData(SWT.FILL, SWT.TOP, true, false));
        }
    }

    public Composite getPanel() {
        return panel;
    }
}
