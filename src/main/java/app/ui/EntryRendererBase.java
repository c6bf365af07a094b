package app.ui;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.DisposeEvent;
import org.eclipse.swt.events.DisposeListener;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Listener;

/**
 * Shows a tooltip window for the item under the mouse in a control (see TooltipHandler): itemAt
 * names the item and the cell at a point, fillTooltip puts the item's name and description in
 * the window, and the labels follow changes of the item while the window is open.
 */
public abstract class EntryRendererBase {

    protected final Control control;

    protected EntryRendererBase(Control control) {
        this.control = control;
        final TooltipHandler handler = new TooltipHandler(this, control, new Listener() {
            public void handleEvent(Event event) {
                // Leaving or clicking the tooltip closes it, like leaving the control.
                Event close = new Event();
                close.type = SWT.MouseExit;
                close.widget = event.widget;
                closeTip(close);
            }
        });
        this.closer = handler;
        int[] events = { SWT.Dispose, SWT.MouseExit, SWT.MouseDown, SWT.KeyDown, SWT.MouseMove, SWT.MouseWheel,
                SWT.MouseHover };
        for (int type : events) {
            control.addListener(type, handler);
        }
    }

    private final TooltipHandler closer;

    private void closeTip(Event event) {
        closer.handleEvent(event);
    }

    /** The item (first) and the column or field (second) at the point, or null for none. */
    public abstract ObjectPair itemAt(int x, int y);

    /** The stored item behind a tooltip item: the node itself or a row's entity (tree nodes are rows too). */
    protected AbstractItemNode nodeOf(Object item) {
        if (item instanceof AbstractItemNode) {
            return (AbstractItemNode) item;
        }
        if (item instanceof ViewItem) {
            try {
                return ((ViewItem) item).getEntity();
            } catch (ItemException e) {
                return null; // shown like an item without a node
            }
        }
        return null;
    }

    /** Puts the item's name and, below it, its description into the tooltip. */
    public void fillTooltip(Composite tip, ObjectPair item) {
        GridLayout layout = new GridLayout(1, false);
        layout.marginWidth = 6;
        layout.marginHeight = 4;
        tip.setLayout(layout);
        final AbstractItemNode node = nodeOf(item.first);
        final Label title = new Label(tip, SWT.NONE);
        title.setFont(FontCache.getInstance().getBoldFont());
        if (node == null) {
            title.setText(WidgetFactory.escapeMnemonics(String.valueOf(item.first)));
            return;
        }
        renderLabel(title, node);
        final Label description = new Label(tip, SWT.WRAP);
        GridData data = new GridData(SWT.FILL, SWT.TOP, true, false);
        data.widthHint = 300;
        description.setLayoutData(data);
        renderComposite(description, tip, node);
        // The labels follow the item while the tooltip is open.
        final ResultCallback3 titleUpdater = new LabelUpdateHandler(this, title, node);
        final ResultCallback3 descriptionUpdater = new LabelCompositeHandler(this, description, tip, node);
        node.getListeners().addListener(titleUpdater);
        node.getListeners().addListener(descriptionUpdater);
        tip.addDisposeListener(new DisposeListener() {
            public void widgetDisposed(DisposeEvent e) {
                node.getListeners().removeListener(titleUpdater);
                node.getListeners().removeListener(descriptionUpdater);
            }
        });
    }

    /** Shows the item's name on the label. */
    void renderLabel(Label label, AbstractItemNode node) {
        label.setText(WidgetFactory.escapeMnemonics(node.getNameText()));
    }

    /** Shows the item's name again after it changed. */
    void updateLabel(Label label, AbstractItemNode node) {
        renderLabel(label, node);
    }

    /** Shows the item's description on the label; without one the label takes no room. */
    void renderComposite(Label label, Composite composite, AbstractItemNode node) {
        String text = node.getDescription();
        boolean shown = text != null && text.length() > 0;
        label.setText(shown ? WidgetFactory.escapeMnemonics(text) : "");
        ((GridData) label.getLayoutData()).exclude = !shown;
        label.setVisible(shown);
    }
}
