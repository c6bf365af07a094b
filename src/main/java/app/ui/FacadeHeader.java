/*
 * Mutable title, subtitle and style for a dialog header, plus an icon drawn from a CellValue
 * source. The one- and two-argument constructors default the source to a bundled 48-pixel logo.
 * getImage turns the source into an ImageHandle on demand and caches it until dispose.
 */
package app.ui;

import org.eclipse.swt.graphics.Image;

public class FacadeHeader {

	private String title;
	private String subtitle;
	private CellValue iconSource;
	private ImageHandle imageHolder;
	private ImageHandle secondaryImage;
	/**
	 * Stays -1 until setStyle is called; this class gives the value no further meaning.
	 */
	private int style = -1;

	public FacadeHeader(String title, String subtitle, CellValue iconSource) {
		this.title = title;
		this.subtitle = subtitle;
		this.iconSource = iconSource;
	}

	public FacadeHeader(String title, String subtitle) {
		// Flags.restoreMode selects which bundled 48-pixel icon is used.
		this(title, subtitle, new ImageLoader(getIconPath()));
	}

	private static String getIconPath() {
		return (Flags.restoreMode ? "cloudbox/CloudboxIcon_48.png" : "logo/lanladex_48.png"); //$NON-NLS-1$ //$NON-NLS-2$
	}

	public FacadeHeader(String title) {
		this(title, ""); //$NON-NLS-1$
	}

	public String getSubtitle() {
		return subtitle;
	}

	public String getTitle() {
		return title;
	}

	public Image getImage() {
		// Stored back so the next call passes the cached handle to update. If update yields null,
		// getImage returns null.
		imageHolder = ImageHandle.update(imageHolder, iconSource);
		return (imageHolder == null) ? null : imageHolder.getImage();
	}

	public void setImageSource(CellValue iconSource) {
		// The source may only be replaced before getImage has created a handle.
		assert imageHolder == null;
		this.iconSource = iconSource;
	}

	public void setSubtitle(String subtitle) {
		this.subtitle = subtitle;
	}

	public void setStyle(int style) {
		this.style = style;
	}

	public int getStyle() {
		return style;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public void dispose() {
		if (imageHolder != null) {
			imageHolder.dispose();
			imageHolder = null;
		}
		if (secondaryImage != null) {
			secondaryImage.dispose();
			secondaryImage = null;
		}
	}

}
