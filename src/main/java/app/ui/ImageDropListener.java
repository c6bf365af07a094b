package app.ui;

import org.eclipse.swt.dnd.DND;
import org.eclipse.swt.dnd.DropTarget;
import org.eclipse.swt.dnd.DropTargetAdapter;
import org.eclipse.swt.dnd.DropTargetEvent;
import org.eclipse.swt.dnd.FileTransfer;
import org.eclipse.swt.dnd.ImageTransfer;
import org.eclipse.swt.dnd.Transfer;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.ImageData;
import org.eclipse.swt.widgets.Composite;

/**
 * Lets the user drop a picture, or a picture file, on the icon editor's picture area; it becomes
 * the icon's source. A picture that cannot be used is reported in the dialog's error area.
 */
class ImageDropListener extends DropTargetAdapter {

    private final ImageGrabPanel panel;
    private final CreateIconFacade model;

    ImageDropListener(ImageGrabPanel panel, CreateIconFacade model) {
        this.panel = panel;
        this.model = model;
        Composite canvas = panel.getCanvas();
        DropTarget target = new DropTarget(canvas, DND.DROP_COPY | DND.DROP_DEFAULT);
        target.setTransfer(new Transfer[] { ImageTransfer.getInstance(), FileTransfer.getInstance() });
        target.addDropListener(this);
    }

    @Override
    public void dragEnter(DropTargetEvent e) {
        e.detail = (e.operations & DND.DROP_COPY) != 0 ? DND.DROP_COPY : DND.DROP_NONE;
    }

    @Override
    public void drop(DropTargetEvent e) {
        try {
            if (ImageTransfer.getInstance().isSupportedType(e.currentDataType) && e.data instanceof ImageData) {
                Image image = new Image(panel.getCanvas().getDisplay(), (ImageData) e.data);
                try {
                    model.setImage(image);
                } finally {
                    image.dispose();
                }
            } else if (FileTransfer.getInstance().isSupportedType(e.currentDataType) && e.data instanceof String[]
                    && ((String[]) e.data).length > 0) {
                model.loadFile(((String[]) e.data)[0]);
            }
        } catch (ErrorEvent error) {
            ServiceLocator.getUi().showError(error);
        }
    }
}
