package app.ui;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.StackLayout;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;

/**
 * Pages with a row of headers (TabCanvas) above them; one page is shown at a time. addTab adds a
 * page and gives its header, whose getPanel() is the page to fill.
 */
public class TabContainer extends Composite {

    private final Composite header;
    private final Composite pages;
    private final StackLayout stack = new StackLayout();
    private final List<TabCanvas> tabs = new ArrayList<TabCanvas>();
    private TabCanvas current;

    public TabContainer(Composite parent, int style) {
        super(parent, style);
        GridLayout layout = new GridLayout(1, false);
        layout.marginWidth = 0;
        layout.marginHeight = 0;
        layout.verticalSpacing = 0;
        setLayout(layout);
        header = new Composite(this, SWT.NONE);
        GridLayout headerLayout = new GridLayout(0, false);
        headerLayout.marginWidth = 0;
        headerLayout.marginHeight = 0;
        headerLayout.horizontalSpacing = 0;
        header.setLayout(headerLayout);
        header.setLayoutData(new GridData(SWT.FILL, SWT.TOP, true, false));
        pages = new Composite(this, SWT.NONE);
        pages.setLayout(stack);
        pages.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));
    }

    /** Adds a page at the end; the first page added is shown. */
    public TabCanvas addTab(String text) {
        ((GridLayout) header.getLayout()).numColumns++;
        TabCanvas tab = new TabCanvas(this, header, pages, text);
        tabs.add(tab);
        if (current == null) {
            show(tab);
        }
        layout(true, true);
        return tab;
    }

    public TabCanvas getCurrentTab() {
        return current;
    }

    /** Shows the page of the header. */
    public void show(TabCanvas tab) {
        if (tab == null || tab == current) {
            return;
        }
        TabCanvas old = current;
        current = tab;
        stack.topControl = tab.getPanel();
        pages.layout(true, true);
        if (old != null && !old.isDisposed()) {
            old.redraw();
        }
        tab.redraw();
    }

    /** The header before tab, the last one for the first. */
    public TabCanvas previousTab(TabCanvas tab) {
        int i = tabs.indexOf(tab);
        return tabs.get((i - 1 + tabs.size()) % tabs.size());
    }

    /** The header after tab, the first one for the last. */
    public TabCanvas nextTab(TabCanvas tab) {
        int i = tabs.indexOf(tab);
        return tabs.get((i + 1) % tabs.size());
    }

    public void selectPrevious() {
        if (current != null) {
            show(previousTab(current));
        }
    }

    public void selectNext() {
        if (current != null) {
            show(nextTab(current));
        }
    }
}
