package app.ui;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Event;

/**
 * A row of clickable labels of which one is selected (shown bold); choosing one sends an
 * SWT.Selection event whose index is the label's position.
 */
public class TabBar extends Composite {

    private final List<SelectableLabel> tabs = new ArrayList<SelectableLabel>();
    private int selection = -1;

    public TabBar(Composite parent) {
        super(parent, SWT.NONE);
        GridLayout layout = new GridLayout(0, false);
        layout.marginWidth = 0;
        layout.marginHeight = 0;
        setLayout(layout);
    }

    /** Adds a label at the end; the first one added is selected. */
    public void addTab(String text) {
        ((GridLayout) getLayout()).numColumns++;
        tabs.add(new SelectableLabel(this, this, text, tabs.size()));
        if (selection < 0) {
            select(0);
        }
    }

    public int getSelectionIndex() {
        return selection;
    }

    public void select(int index) {
        if (index < 0 || index >= tabs.size() || index == selection) {
            return;
        }
        if (selection >= 0) {
            tabs.get(selection).setSelected(false);
        }
        selection = index;
        tabs.get(index).setSelected(true);
        layout(true);
        Event event = new Event();
        event.index = index;
        notifyListeners(SWT.Selection, event);
    }
}
