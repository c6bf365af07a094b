package app.ui;

import org.eclipse.swt.dnd.DND;
import org.eclipse.swt.dnd.DragSource;
import org.eclipse.swt.dnd.DragSourceAdapter;
import org.eclipse.swt.dnd.DragSourceEffect;
import org.eclipse.swt.dnd.DragSourceEvent;
import org.eclipse.swt.dnd.FileTransfer;
import org.eclipse.swt.dnd.Transfer;
import org.eclipse.swt.widgets.Control;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Lets the user drag items out of a control: the program's own items (for drops inside the
 * program) and, where they have one, their paths in the mounted file system (for drops on the
 * desktop). Subclasses say which items a drag starting at a point takes; none cancels the drag.
 */
public abstract class DragSourceHandler extends DragSourceAdapter {

    private static final Logger log = LoggerFactory.getLogger(DragSourceHandler.class);

    protected final Control control;
    private ViewItem[] dragged;

    protected DragSourceHandler(Control control) {
        this(control, null);
    }

    protected DragSourceHandler(Control control, DragSourceEffect effect) {
        this.control = control;
        DragSource source = new DragSource(control, DND.DROP_COPY | DND.DROP_MOVE | DND.DROP_LINK);
        source.setTransfer(new Transfer[] { LanladexFileTransfer.getInstance(), FileTransfer.getInstance() });
        if (effect != null) {
            source.setDragSourceEffect(effect);
        }
        source.addDragListener(this);
    }

    /** The items a drag starting at the point (control coordinates) takes. */
    protected abstract ViewItem[] getDragItems(int x, int y);

    @Override
    public void dragStart(DragSourceEvent event) {
        dragged = getDragItems(event.x, event.y);
        event.doit = dragged != null && dragged.length > 0;
    }

    @Override
    public void dragSetData(DragSourceEvent event) {
        if (dragged == null) {
            return;
        }
        if (LanladexFileTransfer.getInstance().isSupportedType(event.dataType)) {
            event.data = LanladexFileTransfer.toFileItems(dragged);
        } else if (FileTransfer.getInstance().isSupportedType(event.dataType)) {
            try {
                String[] paths = new String[dragged.length];
                for (int i = 0; i < dragged.length; i++) {
                    paths[i] = dragged[i].getPath();
                }
                event.data = paths;
            } catch (Exception e) {
                // Items outside the mounted file system cannot be dropped on the desktop.
                log.debug("No paths for dragged items", e);
                event.doit = false;
            }
        }
    }

    @Override
    public void dragFinished(DragSourceEvent event) {
        dragged = null;
    }
}
