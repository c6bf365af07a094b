/*
 * Copies the model's current state into the status bar on the UI thread: status link, connection
 * light, info text, user name and the owner, folder and item path. It does nothing once the bar is
 * disposed, since a scheduled run can arrive afterwards. To hide a widget it sets
 * GridData.exclude, which frees its layout space, and calls setVisible(false), which stops it
 * being drawn; the final layout() call applies both.
 */
package app.ui;

import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;

class StatusBarRefresher implements Runnable
{
	final StatusBar statusBar;
	StatusBarRefresher(StatusBar statusBar) { this.statusBar = statusBar; }

	public void run()
	{
		if(!statusBar.isDisposed())
		{
			String statusLinkText = statusBar.model.getStatusText();
			// Empty status text takes the link out of the speed bar's grid and cuts the columns
			// from 8 to 7, so the seven children left keep one cell each.
			if("".equals(statusLinkText))
			{
				((GridData)statusBar.statusLink.getLayoutData()).exclude = true;
				((GridLayout)statusBar.statusLink.getParent().getLayout()).numColumns = 7;
			}
			else
			{
				((GridData)statusBar.statusLink.getLayoutData()).exclude = false;
				((GridLayout)statusBar.statusLink.getParent().getLayout()).numColumns = 8;
			}
			statusBar.statusLink.setText(statusLinkText);
			
			updateLightIcon();
	
			String info = statusBar.model.getInfo();
			
			// With no info, the more link and its separator are hidden and the text is blanked;
			// any non-null info, even an empty one, shows them.
			if(info == null)
			{
				statusBar.moreLink.setVisible(false);
				statusBar.infoSeparator.setVisible(false);
				statusBar.infoLabel.setText("");
			}
			else
			{
				statusBar.moreLink.setVisible(true);
				statusBar.infoSeparator.setVisible(true);
				statusBar.infoLabel.setText(info);
			}
			
			statusBar.lockLabel.setText(WidgetFactory.escapeMnemonics(statusBar.model.getUser()));
	
			updateLabels();
	
			statusBar.layout();
		}
	}

	/**
	 * CONNECTING and SERVER_ONLY both show yellow, ONLINE shows green and OFFLINE red, each with a
	 * matching tooltip; a state not listed leaves the previous icon.
	 */
	private void updateLightIcon()
	{
		switch(statusBar.model.getConnectionState())
		{
		case CONNECTING:
		case SERVER_ONLY:
			// The returned handle replaces statusImage, which the dispose listener frees at the
			// end.
			statusBar.statusImage = ImageHandle.update(statusBar.statusImage, new ImageLoader("statusbar/light_yellow.png"));
			statusBar.lightLabel.setImage(statusBar.statusImage.getImage());
			statusBar.lightLabel.setToolTipText(Messages2.getString("OnlineStatus.Connecting"));
			break;
		case ONLINE:
			statusBar.statusImage = ImageHandle.update(statusBar.statusImage, new ImageLoader("statusbar/light_green.png"));
			statusBar.lightLabel.setImage(statusBar.statusImage.getImage());
			statusBar.lightLabel.setToolTipText(Messages2.getString("OnlineStatus.Online"));
			break;
		case OFFLINE:
			statusBar.statusImage = ImageHandle.update(statusBar.statusImage, new ImageLoader("statusbar/light_red.png"));
			statusBar.lightLabel.setImage(statusBar.statusImage.getImage());
			statusBar.lightLabel.setToolTipText(Messages2.getString("OnlineStatus.Offline"));
			break;
		}
	}

	private void updateLabels()
	{
		SelectionSummaryFacade selection = statusBar.model.getToolbar();
		statusBar.ownerLink.setText(selection.getOwnerName());
		// The owner arrow and link show only when there is an owner and something follows it; for
		// example owner "a" with folder "" and item "x" shows "a >", while owner "a" alone hides
		// both.
		if(selection.getOwnerName().length()>0 && (selection.getFolderName().length()>0 || selection.getItemLabel().length()>0))
		{
			statusBar.ownerArrow.setText(">");
			((GridData)statusBar.ownerArrow.getLayoutData()).exclude = false;
			((GridData)statusBar.ownerLink.getLabel().getLayoutData()).exclude = false;
			statusBar.ownerArrow.setVisible(true);
			statusBar.ownerLink.getLabel().setVisible(true);
		}
		else
		{
			statusBar.ownerArrow.setText("");
			((GridData)statusBar.ownerArrow.getLayoutData()).exclude = true;
			((GridData)statusBar.ownerLink.getLabel().getLayoutData()).exclude = true;
			statusBar.ownerArrow.setVisible(false);
			statusBar.ownerLink.getLabel().setVisible(false);
		}

		statusBar.folderLink.setText(selection.getFolderName());
		// The folder arrow and link need both a folder name and an item label.
		if(selection.getFolderName().length()>0 && selection.getItemLabel().length()>0)
		{
			statusBar.folderArrow.setText(">");
			((GridData)statusBar.folderArrow.getLayoutData()).exclude = false;
			((GridData)statusBar.folderLink.getLabel().getLayoutData()).exclude = false;
			statusBar.folderArrow.setVisible(true);
			statusBar.folderLink.getLabel().setVisible(true);
		}
		else
		{
			statusBar.folderArrow.setText("");
			((GridData)statusBar.folderArrow.getLayoutData()).exclude = true;
			((GridData)statusBar.folderLink.getLabel().getLayoutData()).exclude = true;
			statusBar.folderArrow.setVisible(false);
			statusBar.folderLink.getLabel().setVisible(false);
		}

		// A single item gets its own clickable label with the details in sizeLabel; otherwise the
		// item label and the details are joined by a space in sizeLabel.
		if(selection.isSingleItem())
		{
			((GridData)statusBar.actionLabel.getLayoutData()).exclude = false;
			statusBar.actionLabel.setVisible(true);
			statusBar.actionLabel.setText(WidgetFactory.escapeMnemonics(selection.getItemLabel()));
			statusBar.sizeLabel.setText(selection.getDetailsText());
		}
		else
		{
			((GridData)statusBar.actionLabel.getLayoutData()).exclude = true;
			statusBar.actionLabel.setVisible(false);
			statusBar.sizeLabel.setText(WidgetFactory.escapeMnemonics(selection.getItemLabel())+" "+selection.getDetailsText());
		}
		
		// sizeLabel's parent is the whole owner, folder and item container, so any status text
		// hides the path and leaves the space to the status link.
		if(statusBar.model.getStatusText().length()>0)
		{
			((GridData)statusBar.sizeLabel.getParent().getLayoutData()).exclude = true;
			statusBar.sizeLabel.getParent().setVisible(false);
		}
		else
		{
			((GridData)statusBar.sizeLabel.getParent().getLayoutData()).exclude = false;
			statusBar.sizeLabel.getParent().setVisible(true);
		}
	}
}
