package app.ui;

import org.eclipse.swt.widgets.Control;

/**
 * Tooltips for the items of a control; subclasses find the item and cell under a point.
 */
public abstract class EntryPropertiesPanel extends EntryRendererBase {

    protected EntryPropertiesPanel(Control control) {
        super(control);
    }

    /** The item and cell at the point, or null when the point shows none. */
    public abstract ObjectPair getTooltipAt(int x, int y);

    @Override
    public ObjectPair itemAt(int x, int y) {
        return getTooltipAt(x, y);
    }
}
