package app.ui;

import java.io.InputStream;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.DisposeEvent;
import org.eclipse.swt.events.DisposeListener;
import org.eclipse.swt.events.KeyAdapter;
import org.eclipse.swt.events.KeyEvent;
import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.events.MouseMoveListener;
import org.eclipse.swt.events.MouseTrackAdapter;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.ImageData;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Shows a preview image of a file in place, over a control: when the mouse rests on the control,
 * the preview of the file the subclass names (getPreviewData) is loaded in the background and
 * shown at the subclass's location, as wide as it says (at least MIN_WIDTH, at most MAX_WIDTH).
 * Moving the mouse, leaving the control or pressing a key hides it again.
 */
abstract class PreviewProviderBase {

	private static final Logger log = LoggerFactory.getLogger(PreviewProviderBase.class);

	static final int MIN_WIDTH = 64;

	static final int MAX_WIDTH = 256;

	protected final Control control;

	private Shell popup;

	private Image image;

	/** Counts the requests, so that a preview arriving late for an old request is dropped. */
	private int generation;

	protected PreviewProviderBase(Control control) {
		this.control = control;
		control.addMouseTrackListener(new MouseTrackAdapter() {
			@Override
			public void mouseHover(MouseEvent e) {
				show();
			}

			@Override
			public void mouseExit(MouseEvent e) {
				hide();
			}
		});
		control.addMouseMoveListener(new MouseMoveListener() {
			public void mouseMove(MouseEvent e) {
				hide();
			}
		});
		control.addKeyListener(new KeyAdapter() {
			@Override
			public void keyPressed(KeyEvent e) {
				hide();
			}
		});
		control.addDisposeListener(new DisposeListener() {
			public void widgetDisposed(DisposeEvent e) {
				hide();
			}
		});
	}

	/** The file to preview, or null for none. */
	protected abstract ManagedFile getPreviewData();

	/** Where the preview goes, relative to the control. */
	protected abstract Point getPreviewLocation();

	/** How wide the preview should be; 0 when it cannot be told. */
	protected abstract int getPreviewWidth();

	final void show() {
		hide();
		final ManagedFile file = getPreviewData();
		if (file == null) {
			return;
		}
		final Point at = control.toDisplay(getPreviewLocation());
		final int width = Math.max(MIN_WIDTH, Math.min(MAX_WIDTH, getPreviewWidth()));
		final int request = ++generation;
		Thread loader = new Thread(new Runnable() {
			public void run() {
				final ImageData data = load(file);
				if (data != null) {
					ServiceLocator.runAsyncIfAlive(control, new Runnable() {
						public void run() {
							if (request == generation) {
								open(data, at, width);
							}
						}
					});
				}
			}
		}, "Preview loader");
		loader.setDaemon(true);
		loader.start();
	}

	private static ImageData load(ManagedFile file) {
		try {
			PreviewResult preview = file.getPreview();
			if (preview == null || !preview.isImage()) {
				return null;
			}
			InputStream in = preview.getStream();
			try {
				return new ImageData(in);
			} finally {
				in.close();
			}
		} catch (Exception e) {
			log.debug("No preview for " + file, e);
			return null;
		}
	}

	private void open(ImageData data, Point at, int width) {
		if (control.isDisposed()) {
			return;
		}
		if (data.width > width) {
			int height = Math.max(1, data.height * width / data.width);
			data = data.scaledTo(width, height);
		}
		image = new Image(control.getDisplay(), data);
		popup = new Shell(control.getShell(), SWT.ON_TOP | SWT.TOOL | SWT.NO_FOCUS);
		popup.setLayout(new FillLayout());
		Label label = new Label(popup, SWT.BORDER);
		label.setImage(image);
		popup.pack();
		popup.setLocation(at);
		popup.setVisible(true);
	}

	final void hide() {
		generation++;
		if (popup != null) {
			if (!popup.isDisposed()) {
				popup.dispose();
			}
			popup = null;
		}
		if (image != null) {
			image.dispose();
			image = null;
		}
	}
}
