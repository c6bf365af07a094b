package app.ui;

import org.eclipse.swt.SWT;
import org.eclipse.swt.SWTException;
import org.eclipse.swt.dnd.Clipboard;
import org.eclipse.swt.dnd.FileTransfer;
import org.eclipse.swt.dnd.ImageTransfer;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.ImageData;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Scale;
import org.eclipse.swt.widgets.Shell;

/**
 * A dialog to create an icon from an image, with a grab panel to choose the
 * icon's area and a slider to set the zoom.
 */
public class CreateIconDialog
extends AbstractDialog {
	/**
	 * Creates a new dialog for the given parent shell.
	 * @param parent the parent shell
	 * @param model the dialog model
	 */
	public CreateIconDialog(Shell parent, CreateIconFacade model) {
		// grabPanel is assigned only in buildContent, so the content must already be built when
		// super returns, before the drop listener below is attached.
		super(parent, model);
		/*
		 * Add drop support for the grab panel.
		 */
		new ImageDropListener(grabPanel, model);
		// Starts from the folder that BrowseListener2 keeps in this system property; the value is
		// null until a file has been chosen in this JVM.
		filterPath = System.getProperty("Lanladex.CreateIconDialog.FilterPath");
	}

	/**
	 * Creates the dialog shell with a sensible minimum size.
	 * @param shell the parent shell
	 * @param model the associated model
	 * @param style the shell style
	 * @return the newly created shell
	 */
	protected Shell createShell(Shell shell, final CreateIconFacade model, int style) {
		shell = super.createShell(shell, model, style);
		shell.setMinimumSize(400, 420);
		return shell;
	}

	/**
	 * Build the dialog contents.
	 * @param composite the composite to build into
	 * @param model the context model
	 */
	protected void buildContent(Composite composite, final CreateIconFacade model) {
		/*
		 * Initialize the dialog layout, contents and listeners.
		 */
		GridLayout layout = new GridLayout(3, false);
		((GridData) composite.getLayoutData()).minimumHeight = 430 - 130;
		((GridData) composite.getLayoutData()).heightHint = 500;
		((GridData) composite.getLayoutData()).widthHint = 520;
		// Three columns: browse takes one and paste spans two. Below them, the grab canvas spans
		// two columns and the zoom slider one.
		composite.setLayout(layout);
		Button browse = WidgetFactory.createButton(composite, SWT.NONE);
		browse.setLayoutData(new GridData(SWT.BEGINNING, SWT.CENTER, false, false, 1, 1));
		browse.setText(Messages2.getString("CreateIconDialog.0")); //$NON-NLS-1$
		browse.addSelectionListener(new BrowseListener2(this, composite));
		/*
		 * Configuring the dialog defaults.
		 */
		composite.getShell().setDefaultButton(browse);
		/*
		 * Configuring the Ctrl-V listener and its removal.
		 */
		Listener filter = new PasteKeyListener(this);
		// A display filter sees KeyDown in every widget, not just in this dialog, so it is removed
		// again when the composite is disposed.
		getDisplay().addFilter(SWT.KeyDown, filter);
		composite.addDisposeListener(new FilterRemovalListener(this, filter));
		/*
		 * Building the paste button.
		 */
		Button paste = WidgetFactory.createButton(composite, SWT.NONE);
		paste.setLayoutData(new GridData(SWT.BEGINNING, SWT.CENTER, false, false, 2, 1));
		paste.setText(Messages2.getString("CreateIconDialog.2")); //$NON-NLS-1$
		paste.addSelectionListener(new PasteButtonListener(this));
		/*
		 * Initialize the grab panel and the zoom slider.
		 */
		grabPanel = new ImageGrabPanel(composite, model, 96);
		zoomScale = new Scale(composite, SWT.VERTICAL);
		GridData layoutData = new GridData(SWT.CENTER, SWT.FILL, false, false, 1, 1);
		zoomScale.setLayoutData(layoutData);
		// The range 0..400 must match the divisor in zoomFor. The slider stays disabled until an
		// image is loaded.
		zoomScale.setMinimum(0);
		zoomScale.setMaximum(400);
		zoomScale.setEnabled(false);
		zoomScale.addSelectionListener(new ZoomSelectionListener(this));
		zoomScale.addListener(SWT.MouseWheel, new ZoomEventListener(this));
		onChanged();
		composite.layout();
	}

	ImageGrabPanel grabPanel;

	Scale zoomScale;
	
	private double minZoom = 1d;
	private double maxZoom = 100d;

	/**
	 * Maps the slider linearly onto minZoom..maxZoom: 0 gives minZoom and 400 gives maxZoom. With
	 * 0.5 and 3, position 100 gives 0.25 * 2.5 + 0.5 = 1.125.
	 */
	final double zoomFor(int selection) {
		return (selection / 400d) * (maxZoom - minZoom) + minZoom;
	}

	@Override
	public void onChanged() {
		Image largeIcon;
		largeIcon = ((CreateIconFacade) getContext()).getLargeIcon();
		Image smallIcon;
		smallIcon = ((CreateIconFacade) getContext()).getSmallIcon();
		// Without a small icon nothing is changed, not even the enabled state of the controls.
		if (smallIcon == null) return;
		if (largeIcon == null) {
			grabPanel.clear();
			zoomScale.setEnabled(false);
			getButtonPanel().getOkButton().setEnabled(false);
		} else {
			Rectangle rect = smallIcon.getBounds();
			// Bounds come from the small icon, which is the image the grab panel zooms. For
			// 192x128, minZoom = min(1, 96/192) = 0.5, so the longer side can shrink to the
			// 96-pixel grab area. maxZoom = max(3, 288/128) = 3.
			minZoom = Math.min(1d, 96d / Math.max(rect.width, rect.height));
			maxZoom = Math.max(3d, 288d / Math.min(rect.width, rect.height));
			if (grabPanel != null) {
				// Every new image resets the slider to 100 and the zoom to zoomFor(100).
				zoomScale.setSelection(100);
				grabPanel.setImages(smallIcon, largeIcon, zoomFor(100));
				zoomScale.setEnabled(true);
				zoomScale.setFocus();
				getButtonPanel().refreshState();
			}
		}
	}

	@Override
	protected void beforeExecute() throws ErrorEvent {
		((CreateIconFacade) getContext()).regenerate();
	}

	/** The remembered filter path. */
	String filterPath;

	/** 
	 * Retrieves an image from the clipboard and sets it as source.
	 */
	final void pasteImage() {
		// A ErrorEvent from the model is shown to the user, not thrown.
		ImageData data = clipboardImage();
		if (data != null) {
			Image image = new Image(getDisplay(), data);
			try {
				((CreateIconFacade) getContext()).setImage(image);
			} catch (ErrorEvent e) {
				showError(e);
			} finally {
				image.dispose();
			}
		}
	}

	/** 
	 * Retrieves an image from the clipboard.
	 * @return the image found or {@code null}
	 */
	private ImageData clipboardImage() {
		// Image data is preferred; otherwise the first file name on the clipboard is loaded. An
		// SWTException, for example from an unreadable file, yields null. The clipboard is always
		// disposed because it holds native resources.
		Clipboard clipboard = new Clipboard(getDisplay());
		try {
			ImageData data = (ImageData) clipboard.getContents(ImageTransfer.getInstance());
			if (data != null) return data;
			String[] filenames = (String[]) clipboard.getContents(FileTransfer.getInstance());
			if (filenames != null && filenames.length > 0) return new ImageData(filenames[0]);
			return null;
		} catch (SWTException e) {
			return null;
		} finally {
			clipboard.dispose();
		}
	}

	/*
	 * Converting DialogFacade to specific type.
	 * @param shell {@inheritDoc}
	 * @param model {@inheritDoc}
	 * @param style {@inheritDoc}
	 * @return {@inheritDoc}
	 */
	@Override
	protected Shell createShell(Shell shell, final DialogFacade model, int style) {
		// The cast throws ClassCastException for any DialogFacade that is not a CreateIconFacade.
		return createShell(shell, (CreateIconFacade) model, style);
	}

	/*
	 * Converting DialogFacade to specific type.
	 * @param composite {@inheritDoc}
	 * @param model {@inheritDoc}
	 */
	@Override
	protected void createBody(Composite composite, final DialogFacade model) {
		buildContent(composite, (CreateIconFacade) model);
	}
}
