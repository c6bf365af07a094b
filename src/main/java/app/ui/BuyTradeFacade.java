/*
 * Dialog model that holds a page title, a header title and subtitle, and an info text. The header
 * uses the title and subtitle, and the footer is built from a close label, no message and a help
 * URL. Three icons are loaded on first request through ImageHandle.ensure and cached in fields.
 * disposeIcons releases them together with the base class icons.
 */
package app.ui;

import org.eclipse.swt.graphics.Image;

public class BuyTradeFacade extends DialogFacade {

	private ImageHandle driveIcon;
	private ImageHandle cartIcon;
	private ImageHandle groupIcon;

	private String pageTitle = ""; //$NON-NLS-1$
	private String title = ""; //$NON-NLS-1$
	private String subtitle = ""; //$NON-NLS-1$
	private String infoText = ""; //$NON-NLS-1$

	public BuyTradeFacade(final String pageTitle, final String title, final String subtitle,
			final String infoText) {
		super(new FooterPane(Messages2.getString("BuyTradeFacade.Button.Close"),
				null, AppUrls.faqAnchor15Url()));

		this.pageTitle = pageTitle;
		this.title = title;
		this.subtitle = subtitle;
		this.infoText = infoText;
	}

	@Override
	public FacadeHeader createHeader() {
		return new FacadeHeader(title, subtitle);
	}

	@Override
	public String getTitle() {
		return pageTitle;
	}

	public String getInfo() {
		return infoText;
	}

	/**
	 * @return an icon, caller mustn't dispose
	 */
	public Image getDriveIcon() {
		// The result of ensure is stored back, so later calls pass the current handle in again
		// instead of starting from null.
		driveIcon = ImageHandle.ensure(driveIcon, "preferences/drive.png"); //$NON-NLS-1$
		return driveIcon.getImage();
	}

	/**
	 * @return an icon, caller mustn't dispose
	 */
	public ImageHandle getCartIcon() {
		cartIcon = ImageHandle.ensure(cartIcon, "preferences/cart.png"); //$NON-NLS-1$
		return cartIcon;
	}

	/**
	 * @return an icon, caller mustn't dispose
	 */
	public ImageHandle getGroupIcon() {
		groupIcon = ImageHandle.ensure(groupIcon, "buy_trade/group_add.png"); //$NON-NLS-1$
		return groupIcon;
	}

	@Override
	public void disposeIcons() {
		// Base icons are released first. Each field is nulled after dispose, so a later getter
		// obtains a fresh handle and a second disposeIcons call does nothing.
		super.disposeIcons();
		if (driveIcon != null) {
			driveIcon.dispose();
			driveIcon = null;
		}
		if (cartIcon != null) {
			cartIcon.dispose();
			cartIcon = null;
		}
		if (groupIcon != null) {
			groupIcon.dispose();
			groupIcon = null;
		}
	}
}
