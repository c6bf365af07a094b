/*
 * Base dialog model built on ControlUpdater. Subclasses supply the title and header. The footer is
 * either given to the constructor or created once on first request. Info, error and warning icons
 * are loaded on first request and cached until disposeIcons. The listener must be a
 * HeaderListener, because setListener casts to that type.
 */
package app.ui;

import org.eclipse.swt.widgets.Control;

public abstract class DialogFacade extends ControlUpdater {

	private ImageHandle image;
	private ImageHandle infoIcon;
	private ImageHandle errorIcon;
	private ImageHandle warningIcon;
	private FooterPane footer;

	public DialogFacade() {
		this(null);
	}

	public DialogFacade(final FooterPane footer) {
		this.footer = footer;
	}

	/**
	 * Interaction callback.
	 */
	public void setMessageListener(final HeaderListener listener) {
		// Clearing first lets the base-class assertion accept a listener that differs from the
		// current one.
		super.setListener(null);
		super.setListener(listener);
	}

	public void disposeIcons() {
		if (image != null) {
			image.dispose();
			image = null;
		}
		if (infoIcon != null) {
			infoIcon.dispose();
			infoIcon = null;
		}
		if (errorIcon != null) {
			errorIcon.dispose();
			errorIcon = null;
		}
		if (warningIcon != null) {
			warningIcon.dispose();
			warningIcon = null;
		}
	}

	public abstract String getTitle();

	public abstract FacadeHeader createHeader();

	public final FooterPane getFooter() {
		// A subclass override of createFooter is consulted only when no footer was passed in, and
		// at most once.
		if (footer == null) {
			footer = createFooter();
			assert footer != null;
		}
		return footer;
	}

	public FooterPane createFooter() {
		return new FooterPane();
	}

	protected void showSuccess(final Control parent, final String msg) {
		showMessage(parent, Messages2.getString("Dialog.success"), msg); //$NON-NLS-1$
	}

	public void showMessage(final Control parent, final String title, final String msg) {
		assert title != null;
		assert msg != null;
		// The message is queued through ServiceLocator.runAsyncIfAlive rather than shown directly.
		// DialogMessageTask then passes parent, title and message to the UI's showSuccess.
		ServiceLocator.runAsyncIfAlive(parent,
				new DialogMessageTask(this, parent, title, msg));
	}

	public ImageHandle getErrorIcon() {
		if (errorIcon == null) {
			errorIcon = new ImageLoader("misc/error.png").load(); //$NON-NLS-1$
		}
		return errorIcon;
	}

	public ImageHandle getWarningIcon() {
		if (warningIcon == null) {
			warningIcon = new ImageLoader("misc/warning.png").load(); //$NON-NLS-1$
		}
		return warningIcon;
	}

	public ImageHandle getInfoIcon() {
		if (infoIcon == null) {
			infoIcon = new ImageLoader("dialog/information.png").load(); //$NON-NLS-1$
		}
		return infoIcon;
	}

	@Override
	public void setListener(ControlListener2 listener) {
		// A listener that is not a HeaderListener raises ClassCastException here.
		setMessageListener((HeaderListener) listener);
	}
}
