package app.ui;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableColumn;
import org.eclipse.swt.widgets.TableItem;

/**
 * Window listing where the pieces of a file are stored: per piece its place, whether it was
 * found there and whether the server holds it, with a summary line and a button to check again.
 */
public class FragmentStatusComposite extends Composite implements ControlListener2 {

    private final FragmentFacadeList list;
    private final Table table;
    private final Label stats;

    /** Opens the window for the pieces of a file; the pieces can only be checked while online. */
    public static void show(FragmentFacadeList list) throws NotConnectedException {
        if (!App.getStore().isOnline()) {
            throw new NotConnectedException();
        }
        Display display = CellValue.currentDisplay();
        Shell shell = new Shell(display, SWT.SHELL_TRIM);
        shell.setText(list.getTitle());
        shell.setLayout(new GridLayout(1, false));
        Checks.setDefaultImage(shell);
        FragmentStatusComposite content = new FragmentStatusComposite(shell, list);
        content.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));
        shell.setSize(700, 400);
        WidgetFactory.centerShell(shell);
        shell.open();
    }

    public FragmentStatusComposite(Composite parent, FragmentFacadeList list) {
        super(parent, SWT.NONE);
        this.list = list;
        setLayout(new GridLayout(2, false));
        table = new Table(this, SWT.BORDER | SWT.FULL_SELECTION);
        table.setHeaderVisible(true);
        table.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true, 2, 1));
        String[] headers = { "", Messages2.getString("FragmentStatusComposite.Id"),
                Messages2.getString("FragmentStatusComposite.Status"),
                Messages2.getString("FragmentStatusComposite.Server"),
                Messages2.getString("FragmentStatusComposite.Address"),
                Messages2.getString("FragmentStatusComposite.Country") };
        int[] widths = { 24, 90, 120, 120, 180, 90 };
        for (int i = 0; i < headers.length; i++) {
            TableColumn column = new TableColumn(table, SWT.LEFT);
            column.setText(headers[i]);
            column.setWidth(widths[i]);
        }
        stats = new Label(this, SWT.NONE);
        stats.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));
        Button refresh = WidgetFactory.createButton(this, Messages2.getString("FragmentStatusComposite.Refresh"), SWT.PUSH);
        refresh.addSelectionListener(new SelectionAdapter() {
            @Override
            public void widgetSelected(SelectionEvent e) {
                FragmentStatusComposite.this.list.refreshAll();
            }
        });
        list.setListener(this);
        addDisposeListener(e -> this.list.clearListener());
        onChanged();
        list.refreshAll();
    }

    public void onChanged() {
        if (isDisposed()) {
            return;
        }
        FragmentFacade[] facades = list.getFacades();
        table.setItemCount(facades.length);
        for (int i = 0; i < facades.length; i++) {
            FragmentFacade f = facades[i];
            TableItem item = table.getItem(i);
            item.setImage(0, f.getIcon());
            item.setText(new String[] { "", f.getShortId(), f.getStatusText(), f.getServerStatusText(),
                    f.getAddressLabel(), f.getCountry() });
        }
        stats.setText(list.getStats());
        layout(true);
    }

    public Control getControl() {
        return this;
    }
}
