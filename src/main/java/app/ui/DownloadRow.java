package app.ui;

import java.util.HashMap;
import java.util.Map;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableItem;

/**
 * A table row bound to one transfer model. The model is given this row so that its changes can
 * call onChanged.
 */
public class DownloadRow implements DownloadWindow {

	private TransferItemFacade model;

	private TableItem item;

	private final Table table;

	private final Map<Integer, Image> scaledImages = new HashMap<Integer, Image>();

	private final Map<Integer, ImageDisposer2> scaledDisposers = new HashMap<Integer, ImageDisposer2>();

	public DownloadRow(final Table table, final TransferItemFacade model) {
		this.table = table;
		this.model = model;
		// The model's previous row is cleared before this row is registered and before the first
		// onChanged reads the row values.
		this.model.clearListener();
		this.model.setListener(this);
		item = new TableItem(table, SWT.NONE);
		item.setData(model);
		onChanged();
	}

	public boolean isDisposed() {
		return item.isDisposed();
	}

	public void onChanged() {
		// Updates that arrive after the item or the model is disposed are dropped.
		if (isDisposed() || model.isDisposed())
			return;
		final Object[] elements = model.getValues();
		for (int i = 0; i < elements.length; i++) {
			final Object element = elements[i];

			if (element instanceof String) {

				// the status column of an upload may show the maintenance notice instead
				if (i == 3 && model instanceof UploadItemFacade) {
					final UploadItemFacade uploadModel = (UploadItemFacade) model;
					if (uploadModel.isHidden() && !uploadModel.isStopped())
						item.setText(i, Messages2.getString("upload.window.maintenance.running"));
					else
						item.setText(i, (String) element);
				} else
					item.setText(i, (String) element);

			} else if (element instanceof Image) {
				Image img = (Image) element;
				final Rectangle bounds = img.getBounds();
				ImageDisposer2 disposer = null;
				// rescale to 16x16 unless the image already has that size or is too small
				if ((bounds.height != 16 || bounds.width != 16) && bounds.width > 2 && bounds.height > 2) {
					img = new Image(img.getDevice(), 16, 16);
					GC gc = new GC(img);
					float bigValue = Math.max(Math.max(bounds.height / 16f, bounds.width / 16f), 1f);
					int outW = (int) (bounds.width / bigValue);
					int outH = (int) (bounds.height / bigValue);
					int xOff = (16 - outW) / 2;
					int yOff = (16 - outH) / 2;
					gc.drawImage((Image) element, bounds.x, bounds.y, bounds.width, bounds.height, xOff, yOff, outW, outH);
					gc.dispose();
					// The scaled copy belongs to this row and is disposed when replaced or with the
					// table item. The source image is not disposed here.
					disposer = new ImageDisposer2(this, img);
					item.addDisposeListener(disposer);
				}
				item.setImage(i, img);
				final Image previous = scaledImages.remove(i);
				final ImageDisposer2 previousDisposer = scaledDisposers.remove(i);
				if (previous != null) {
					item.removeDisposeListener(previousDisposer);
					previous.dispose();
				}
				if (disposer != null) {
					scaledImages.put(i, img);
					scaledDisposers.put(i, disposer);
				}

			}
		}
	}

	public Control getControl() {
		return table;
	}

}
