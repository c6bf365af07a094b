/*
 * Paints the details table's cells by hand, choosing the drawing from row data keys and from the
 * column that getColumnId reports for the event index. Group rows get a two-pass gradient band and
 * a bold name, with an optional right-aligned link text whose drawn bounds are stored under
 * "link". Other rows draw, in the name column, a thumbnail, a sync overlay, an archive or link
 * icon and the text. In the upload and download columns they draw a progress bar or a tick or
 * text. The GC's colors and font are put back after each change.
 */
package app.ui;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.TableItem;

class ItemPaintListener implements Listener
{
	final DetailsView owner;
	private final Color gradientTop;
	private final Color gradientBottom;
	private final Color dimColor;

	ItemPaintListener(final DetailsView aOwner, final Color first, final Color second, final Color third)
	{
		owner = aOwner;
		gradientTop = first;
		gradientBottom = second;
		dimColor = third;
	}

	public void handleEvent(Event e)
	{
		TableItem row = (TableItem)e.item;
		final ItemField m = owner.getColumnId(e.index);
		final GC gc = e.gc;
		if (Boolean.TRUE.equals(row.getData("isGroup")))
		{
			// The band spans the wider of the table's bounds and its preferred width, so it covers
			// columns scrolled past the visible area.
			Rectangle rect = row.getParent().getBounds();
			Point size = row.getParent().computeSize(SWT.DEFAULT, SWT.DEFAULT);
			rect.width = Math.max(rect.width, size.x);

			final Color oldBackground = gc.getBackground();
			final Color oldForeground = gc.getForeground();
			boolean selected = ((e.detail & SWT.SELECTED) == SWT.SELECTED);

			Color startColor = gradientTop;
			Color endColor = selected ? gradientBottom : dimColor;
			// When the platform version is 1, the gradient runs in the opposite direction.
			if (ServiceLocator.getService(PlatformInfo.class).getVersion() == 1)
			{
				Color color = startColor;
				startColor = endColor;
				endColor = color;
			}

			gc.setForeground(startColor);
			gc.setBackground(endColor);
			gc.fillGradientRectangle(rect.x, e.y, rect.width, e.height, true);

			gc.setForeground(endColor);
			gc.setBackground(startColor);
			// The second pass repaints the upper half, plus one pixel, with the colors reversed
			// over the full-height first pass.
			gc.fillGradientRectangle(rect.x, e.y, rect.width, (e.height / 2) + 1, true);

			if (ServiceLocator.getService(PlatformInfo.class).getVersion() != 1)
			{
				gc.setForeground(owner.table.getDisplay().getSystemColor(SWT.COLOR_WIDGET_NORMAL_SHADOW));
				gc.drawLine(rect.x, e.y, rect.x + rect.width, e.y);
				gc.drawLine(rect.x, e.y + e.height - 1, rect.x + rect.width, e.y + e.height - 1);
			}

			gc.setBackground(oldBackground);
			gc.setForeground(oldForeground);

			if (m == ItemField.NAME)
			{
				TreeNode treeNode = (TreeNode)row.getData("group");
				final Color linkColor = owner.table.getDisplay().getSystemColor(SWT.COLOR_WIDGET_FOREGROUND);
				Color currColor = gc.getForeground();
				gc.setForeground(linkColor);

				Font oldFont = gc.getFont();
				// The bold font is built from the first FontData's name and height on every paint,
				// and disposed after drawing.
				Font linkFont = new Font(owner.table.getDisplay(), oldFont.getFontData()[0].getName(),
						oldFont.getFontData()[0].getHeight(), SWT.BOLD);
				gc.setFont(linkFont);

				final int startOffset = 10;
				String groupName = row.getText(e.index);
				String linkText = null;
				Point groupNameSize = null;
				Point linkTextSize = null;
				final int linkIndent = 10;
				if (treeNode.getSeparatorText() != null)
				{
					groupNameSize = gc.stringExtent(groupName);
					linkText = treeNode.getSeparatorText();
					linkTextSize = gc.stringExtent(linkText);

					// shorten the link text first, then the group name, until both fit
					while (2 * startOffset + groupNameSize.x + linkTextSize.x > row.getBounds(e.index).width - 16)
					{
						if (linkText.length() > 6)
						{
							linkText = linkText.substring(0, linkText.length() - 4) + "...";
							linkTextSize = gc.stringExtent(linkText);
						}
						else if (groupName.length() > 6)
						{
							groupName = groupName.substring(0, groupName.length() - 4) + "...";
							groupNameSize = gc.stringExtent(groupName);
						}
						else
						{
							linkText = "";
							break;
						}
					}

					// Right-aligns the link 10 pixels in from a 16-pixel margin at the column's
					// right edge.
					int linkIndentX = row.getBounds(e.index).width - linkIndent - linkTextSize.x - 16;

					gc.drawText(groupName, e.x + startOffset, e.y + (e.height - groupNameSize.y) / 2, true);

					gc.setForeground(owner.theme.getSystemPainter().getLinkColor());
					gc.drawText(linkText, e.x + linkIndentX, e.y + (e.height - linkTextSize.y) / 2, true);

					// The stored rectangle is relative to the cell: x from the column's left edge
					// and y from the row top. Platform version 2 shifts x by 16.
					row.setData("link", new Rectangle(linkIndentX + (ServiceLocator.getService(PlatformInfo.class).getVersion() == 2 ? 16 : 0), (e.height - linkTextSize.y) / 2, linkTextSize.x, linkTextSize.y));
				}
				else
				{
					groupNameSize = gc.stringExtent(groupName);
					gc.drawText(groupName, e.x + startOffset, e.y + (e.height - groupNameSize.y) / 2, true);
					// Clears any link rectangle left from an earlier paint of this row.
					row.setData("link", null);
				}

				gc.setFont(oldFont);
				gc.setForeground(currColor);
				linkFont.dispose();
			}
		}
		else if (m == ItemField.NAME)
		{
			Image icon = owner.getThumbnail(row);
			Rectangle size = new Rectangle(0, 0, 0, 0);
			if (icon != null && !icon.isDisposed())
			{
				size = icon.getBounds();
				// Centres the icon in a 16-pixel slot: a 12-pixel icon gets indent 2 and is drawn
				// at e.x + 7.
				int indent = (16 - size.width) / 2;
				gc.drawImage(icon, e.x + 5 + indent, e.y + (e.height - size.height) / 2);
			}
			if (row.getData("fileStatus") != null)
			{
				SyncStatus status = (SyncStatus)row.getData("fileStatus");

				switch (status)
				{
				case BACKED:
				case SYNCHRONIZED:
					{
						Image upToDateIcon = owner.upToDateIcon.getImage();
						// Sync overlays are drawn 2 pixels from the cell edge, below the 16-pixel
						// icon slot. Statuses without a case draw nothing.
						gc.drawImage(upToDateIcon, e.x + 5 - 3, e.y + 16 + DetailsView.rowHeightOffset);
					}
					break;
				case MODIFIED_SYNC :
				case MODIFIED_BACKUP :
						gc.drawImage(owner.modifiedIcon.getImage(), e.x + 5 - 3, e.y + 16 + DetailsView.rowHeightOffset);
					break;
				case IN_PROGRESS_SYNC	:
				case IN_PROGRESS_BACKUP :
						gc.drawImage(owner.progressIcon.getImage(), e.x + 5 - 3, e.y + 16 + DetailsView.rowHeightOffset);
					break;
				}
			}

			// Text starts after a 10-pixel gap plus the 16-pixel icon slot.
			final int startOffset = 10 + 16;
			if (row.getData("status") != null)
			{
				ItemStatus status = (ItemStatus)row.getData("status");
				// The trash icon wins over the link icon. It shows for archived items unless the
				// restriction flag is set and the context group is not a LocalSearchContext.
				if (status.isArchived() && (!Flags.archiveIconRestricted || owner.context.getGroup() instanceof LocalSearchContext))
				{
					Image trash = owner.trashIcon.getImage();
					Rectangle bounds = trash.getBounds();
					gc.drawImage(trash, e.x + 5 + bounds.width / 2, e.y + (e.height - bounds.height) / 2 + 2);
				}
				else if (status.getOwner().getItem().isLinkOnly())
					gc.drawImage(owner.linkIcon.getImage(), e.x + startOffset - 5 - 16 - 2, e.y + e.height - 10);
			}

			String text = row.getText(e.index);
			gc.drawText(text, e.x + startOffset, e.y + (e.height - gc.stringExtent(text).y) / 2, true);
		}
		else if (m == ItemField.UPLOAD)
		{
			if (row.getData("status") != null)
			{
				ItemStatus status = (ItemStatus)row.getData("status");
				// The upload bar is drawn only when the status has a value and its error flag is
				// set.
				if (status.hasStatus() && status.hasErrorFlag())
				{
					int leftOffset = e.x + 5;
					final int barHeight = 4;
					int barTopOffset = e.y + e.height - barHeight - 3;
					// The bar is the narrower of the column and progressWidth, less 5. With column
					// 120 and progressWidth 100 it is 95 pixels, so status 40 fills 40 * 95 / 100
					// = 38 pixels. The status is truncated to an int before scaling.
					int barWidth = Math.min(row.getBounds(e.index).width, owner.progressWidth) - 5;
					int samples = ((int)status.getStatus()) * barWidth / 100;

					Color prevColor = gc.getBackground();
					// The frame is a bottom line and two side lines, with no top edge.
					gc.drawLine(leftOffset - 1, barTopOffset + barHeight, leftOffset + barWidth, barTopOffset + barHeight);
					gc.drawLine(leftOffset - 1, barTopOffset - 1, leftOffset - 1, barTopOffset + barHeight + 1);
					gc.drawLine(leftOffset + barWidth, barTopOffset - 1, leftOffset + barWidth, barTopOffset + barHeight + 1);

					gc.setBackground(owner.theme.getDimmedGray());
					gc.fillRectangle(leftOffset, barTopOffset, samples, barHeight);

					String progressString = Messages2.getString("DetailsView.UpProgress", status.getStatus());
					Point textBounds = gc.stringExtent(progressString);
					// The label is centred over the bar and raised 2 pixels above the row's
					// vertical centre.
					gc.drawText(progressString, leftOffset + (barWidth - textBounds.x) / 2, e.y + (e.height - textBounds.y) / 2 - 2, true);

					gc.setBackground(prevColor);
				}
				else
				{
					FileRow handler = (FileRow)row.getData("file");
					try
					{
						if (handler.getEntity() instanceof ManagedFile)
						{
							int leftOffset = e.x + 5;
							// Navigable managed files show a tick. Others show the waiting text.
							if (handler.isNavigable())
							{
								Image tickImage = owner.tickIcon.getImage();
								Rectangle bounds = tickImage.getBounds();
								gc.drawImage(tickImage, leftOffset, e.y + (e.height - bounds.height) / 2);
								leftOffset += bounds.width + 5;
							}
							else
							{
								String waitingString = Messages2.getString("DetailsView.UpWaiting");
								Point textBounds = gc.stringExtent(waitingString);
								gc.drawText(waitingString, leftOffset, e.y + (e.height - gc.stringExtent(waitingString).y) / 2, true);

								leftOffset += textBounds.x + 5;
							}
						}
					}
					catch (ItemException err)
					{
					}
				}
			}
		}
		else if (m == ItemField.DOWNLOAD)
		{
			if (row.getData("status") != null)
			{
				ItemStatus status = (ItemStatus)row.getData("status");
				// The download bar is drawn only when the status has a value and its error flag is
				// clear. Its frame's right edge sits one pixel further out than the upload bar's.
				if (status.hasStatus() && !status.hasErrorFlag())
				{
					int leftOffset = e.x + 5;
					final int barHeight = 4;
					int barTopOffset = e.y + e.height - barHeight - 3;
					int barWidth = Math.min(row.getBounds(e.index).width, owner.progressWidth) - 5;
					int samples = ((int)status.getStatus()) * barWidth / 100;

					Color prevColor = gc.getBackground();
					gc.drawLine(leftOffset - 1, barTopOffset + barHeight, leftOffset + barWidth + 1, barTopOffset + barHeight);
					gc.drawLine(leftOffset - 1, barTopOffset - 1, leftOffset - 1, barTopOffset + barHeight + 1);
					gc.drawLine(leftOffset + barWidth + 1, barTopOffset - 1, leftOffset + barWidth + 1, barTopOffset + barHeight + 1);

					gc.setBackground(owner.theme.getDimmedGray());
					gc.fillRectangle(leftOffset, barTopOffset, samples, barHeight);

					String progressString = Messages2.getString("DetailsView.DownProgress", status.getStatus());
					Point textBounds = gc.stringExtent(progressString);
					gc.drawText(progressString, leftOffset + (barWidth - textBounds.x) / 2, e.y + (e.height - textBounds.y) / 2 - 2, true);

					gc.setBackground(prevColor);
				}
				else
				{
					FileRow handler = (FileRow)row.getData("file");
					try
					{
						if (handler.getEntity() instanceof ManagedFile)
						{
							int leftOffset = e.x + 5;
							// A fully cached managed file shows a tick. Otherwise the entity's
							// subtitle is shown if it has one.
							if (((ManagedFile) handler.getEntity()).isFullyCached())
							{
								Image tickImage = owner.tickIcon.getImage();
								Rectangle bounds = tickImage.getBounds();
								gc.drawImage(tickImage, leftOffset, e.y + (e.height - bounds.height) / 2);
								leftOffset += bounds.width + 5;
							}
							else
							{
								String waitingString = handler.getEntity().getSubtitle();
								if (waitingString != null)
									gc.drawText(waitingString, leftOffset, e.y + (e.height - gc.stringExtent(waitingString).y) / 2, true);
							}
						}
					}
					catch (ItemException err) {}
				}
			}
		}
	}
}
