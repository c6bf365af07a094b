package app.ui;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Layout;

/**
 * Shows one child of a composite, filling it; the other children are hidden. setControl picks
 * the child (null hides all).
 */
public class SingleControlLayout extends Layout {

    private Control control;

    public void setControl(Control control) {
        this.control = control;
    }

    public Control getControl() {
        return control;
    }

    private Control shown(Composite composite) {
        return control != null && !control.isDisposed() && control.getParent() == composite ? control : null;
    }

    @Override
    protected Point computeSize(Composite composite, int wHint, int hHint, boolean flushCache) {
        Control c = shown(composite);
        Point size = c == null ? new Point(0, 0) : c.computeSize(wHint, hHint, flushCache);
        return new Point(wHint == SWT.DEFAULT ? size.x : wHint, hHint == SWT.DEFAULT ? size.y : hHint);
    }

    @Override
    protected void layout(Composite composite, boolean flushCache) {
        Control c = shown(composite);
        Rectangle area = composite.getClientArea();
        for (Control child : composite.getChildren()) {
            boolean visible = child == c;
            if (visible) {
                child.setBounds(area);
            }
            if (child.getVisible() != visible) {
                child.setVisible(visible);
            }
        }
    }
}
