/*
 * Shows up to 15 contact images in a row of labels and opens a clicked contact according to its
 * type. show fetches the user's items, and fillThumbnails clears every slot before packing images
 * into the leftmost slots. Each label keeps its contact as widget data, which the per-slot mouse
 * and tooltip listeners read back by index. The content provider supplies images and email sending
 * and is disposed with the strip.
 */
package app.ui;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.DisposeEvent;
import org.eclipse.swt.events.DisposeListener;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;

public class ThumbnailStrip extends Composite implements DisposeListener {
	
	private ContactFacade contentProvider;
	Label[] thumbnails;
	
	public ThumbnailStrip (Composite parent, ContactFacade contentProvider) {
		super(parent, SWT.NONE);
		setLayout(new GridLayout(16, false));
		
		GridLayout gl = (GridLayout)getLayout();
		
		gl.marginWidth = 0;
		gl.marginHeight = 0;
		gl.horizontalSpacing = 4;
		gl.verticalSpacing = 4;
		
		addDisposeListener(this);
		
		this.contentProvider = contentProvider;
		// The fifteen slots are created once and reused, and each listener captures its slot index
		// rather than a contact.
		this.thumbnails = new Label[15];
		
		for (int i = 0; i < thumbnails.length; i++) {
			final int j = i;

			thumbnails[i] = WidgetFactory.createLabel(this, SWT.NONE);
			
			thumbnails[i].addMouseListener(new ThumbnailMouseListener(this, j, parent));
			
			thumbnails[i].addListener(SWT.MouseEnter, new ThumbnailTooltipListener(this, j));
		}
	
		layout();
	}
	
	public void show (RemoteUser user, Reloadable monitor) {
		
		showItems(user, monitor);
	}
	
	/**
	 * Dispatches on contact type. Other types open their URL, and nothing happens when it is
	 * empty. A blank slot holds no contact and opens nothing.
	 */
	final void openItem (Contact item) throws ItemException {
		
		if (item == null) {
			return;
		}
		
		if (item instanceof EmailContact) {
			
			contentProvider.sendEmail(item);
		}
		else if (item instanceof LinkedInContact) {
			
			openProfileDialog(item);
		}
		else if (item instanceof FacebookContact) {
			
			String uri = "http://www.new.facebook.com/friends/#/profile.php?id=" + item.getIdentifier();
			
			ServiceLocator.getService(ExternalBrowser.class).openLocation(getDisplay(), uri, false);
		}
		else if (item instanceof TwitterAccount) {
			
			openProfileDialog(item);
		}
		else if (item instanceof PluginNode) {
			
			openProfileDialog(item);
		}
		else if (item instanceof VoxAccount) {
			
			openProfileDialog(item);
		} else if (item instanceof JabberAccount) {
			openProfileDialog(item);
		}
		else {
			String uri = item.getUrl();
			
			if (uri.length() > 0) {
				ExternalBrowser browser = ServiceLocator.getService(ExternalBrowser.class);
				browser.openLocation(getDisplay(), uri, false);
			}
		}
	}
	
	/**
	 * Each dialog gets its own facade, which LinkProfileDialog disposes when its widget is
	 * disposed.
	 */
	private void openProfileDialog (Contact profile) {
		
		LinkProfileFacade profileProvider = new LinkProfileFacade();
		Shell parentShell = null;

		LinkProfileDialog profileDialog = 
			new LinkProfileDialog(this.getShell(), profileProvider, profile);

		profileDialog.open();
		profileDialog.onFinish();
	}
	
	private void showItems (RemoteUser user, Reloadable monitor) {
		
		try {
			fillThumbnails(user.getItems(), monitor);
		}
		catch (ItemException e) {
			// If the items cannot be fetched, every slot is left empty rather than keeping the
			// previous contacts.
			fillThumbnails(new Contact[]{}, monitor);
		}
	}

	private void fillThumbnails (Contact[] items, Reloadable monitor) {
		
		int j = 0;

		// Resetting all slots first means slots past the new item count do not keep old images,
		// contacts or hand cursors.
		for (Label label : thumbnails) {
			label.setImage(null);
			label.setData(null);
			label.setCursor(null);
		}
		
		for (Contact item : items) {
			
			Image itemImage = contentProvider.getImage(item, monitor);
			
			// Items without an image use no slot, so the filled slots stay contiguous. For
			// example, with items A, B and C where B has no image, A and C land in slots 0 and 1,
			// and only those get the hand cursor.
			if (itemImage != null && j < thumbnails.length) {
				
				thumbnails[j].setData(item);
				thumbnails[j].setImage(itemImage);
				thumbnails[j].setCursor(
						thumbnails[j].getDisplay().getSystemCursor(SWT.CURSOR_HAND));
				
				j++;
			}
		}
		layout();
	}
	
	public void widgetDisposed(DisposeEvent e) {
		contentProvider.dispose();
	}
}
