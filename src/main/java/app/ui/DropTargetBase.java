package app.ui;

import org.eclipse.swt.dnd.DND;
import org.eclipse.swt.dnd.DropTarget;
import org.eclipse.swt.dnd.DropTargetAdapter;
import org.eclipse.swt.dnd.DropTargetEvent;
import org.eclipse.swt.dnd.FileTransfer;
import org.eclipse.swt.dnd.ImageTransfer;
import org.eclipse.swt.dnd.TextTransfer;
import org.eclipse.swt.dnd.Transfer;
import org.eclipse.swt.graphics.ImageData;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.widgets.Control;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Makes a control accept drops: the program's own items (moved, copied or linked), files and
 * folders from the desktop (uploaded), text and pictures. Subclasses say which item receives a
 * drop at a point (createDropItem; null refuses it) and clear the feedback they draw.
 */
public abstract class DropTargetBase extends DropTargetAdapter {

    private static final Logger log = LoggerFactory.getLogger(DropTargetBase.class);

    protected final Control control;
    /** True when a drop between items goes into the viewed folder rather than onto an item. */
    protected final boolean insertion;

    protected DropTargetBase(Control control) {
        this(control, false);
    }

    protected DropTargetBase(Control control, boolean insertion) {
        this.control = control;
        this.insertion = insertion;
        DropTarget target = new DropTarget(control, DND.DROP_DEFAULT | DND.DROP_COPY | DND.DROP_MOVE | DND.DROP_LINK);
        target.setTransfer(new Transfer[] { LanladexFileTransfer.getInstance(), FileTransfer.getInstance(),
                ImageTransfer.getInstance(), TextTransfer.getInstance() });
        target.addDropListener(this);
    }

    /** The item that receives a drop at the point (control coordinates), or null. */
    protected abstract ViewItem2 createDropItem(DropTargetEvent e, Point point);

    /** Removes the drop feedback the target draws. */
    protected abstract void clearFeedback();

    protected void redraw() {
        if (!control.isDisposed()) {
            control.redraw();
        }
    }

    private ViewItem2 itemAt(DropTargetEvent e) {
        return createDropItem(e, control.toControl(e.x, e.y));
    }

    @Override
    public void dragEnter(DropTargetEvent e) {
        if (e.detail == DND.DROP_DEFAULT) {
            // Files from outside are copied unless the user asks otherwise.
            e.detail = (e.operations & DND.DROP_COPY) != 0 ? DND.DROP_COPY : DND.DROP_NONE;
        }
    }

    @Override
    public void dragOver(DropTargetEvent e) {
        if (itemAt(e) == null) {
            e.detail = DND.DROP_NONE;
        } else if (e.detail == DND.DROP_NONE || e.detail == DND.DROP_DEFAULT) {
            e.detail = (e.operations & DND.DROP_COPY) != 0 ? DND.DROP_COPY : e.operations & DND.DROP_MOVE;
        }
        redraw();
    }

    @Override
    public void dragLeave(DropTargetEvent e) {
        clearFeedback();
        redraw();
    }

    @Override
    public void drop(DropTargetEvent e) {
        clearFeedback();
        ViewItem2 item = itemAt(e);
        if (item == null || e.data == null) {
            e.detail = DND.DROP_NONE;
            return;
        }
        try {
            if (LanladexFileTransfer.getInstance().isSupportedType(e.currentDataType)) {
                item.transferItems((Item[]) e.data, dropType(e.detail));
            } else if (FileTransfer.getInstance().isSupportedType(e.currentDataType)) {
                item.pasteWithProgress((String[]) e.data);
            } else if (ImageTransfer.getInstance().isSupportedType(e.currentDataType)) {
                item.pasteImage((ImageData) e.data);
            } else if (TextTransfer.getInstance().isSupportedType(e.currentDataType)) {
                item.pasteText((String) e.data);
            }
        } catch (ErrorEvent ex) {
            ServiceLocator.getUi().showError(ex);
        } catch (Exception ex) {
            log.warn("Drop failed", ex);
            ServiceLocator.getUi().showError(new ErrorEvent(ex));
        }
        redraw();
    }

    private static DropType dropType(int detail) {
        if ((detail & DND.DROP_MOVE) != 0) {
            return DropType.MOVE;
        }
        if ((detail & DND.DROP_LINK) != 0) {
            return DropType.LINK;
        }
        return DropType.COPY;
    }
}
