package app.ui;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.DisposeEvent;
import org.eclipse.swt.events.DisposeListener;
import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.events.MouseListener;
import org.eclipse.swt.events.MouseMoveListener;
import org.eclipse.swt.events.PaintEvent;
import org.eclipse.swt.events.PaintListener;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Composite;

/**
 * A fixed-width (96 pixel) cell that paints its own thumbnail. It listens to its own paint, mouse
 * and dispose events, and disposes the image handles it holds when the widget is disposed.
 */
public class ThumbnailComposite extends Composite implements DisposeListener, MouseListener, MouseMoveListener, PaintListener {

	private ImageHandle fThumbnail;
	private ImageHandle fOverlay;
	private ImageHandle fCornerBadge;
	private SecuredEntry group;
	private Rectangle currentIconRect;
	private ImageHandle fSecondaryThumbnail;
	private Image fImage;
	private boolean fullSize;
	private boolean selected;
	private final int width;
	private final int height;
	private int offset;
	private final ColorTheme theme;

	/** @return false only when the thumbnail is a plain icon that is not shown in full size */
	private boolean isIconView() {
		if (fullSize || fThumbnail == null || !fThumbnail.isIcon())
			return true;
		else
			return false;
	}

	public ThumbnailComposite(Composite parent, ColorTheme colorScheme, final int height) {
		super(parent, SWT.NONE);
		selected = false;
		this.addMouseListener(this);
		this.addMouseMoveListener(this);
		// The layout hints add room around the picture. A width of 96 gives a width hint of 116,
		// because painting starts at x 10 and the selected frames reach further right.
		this.width = 96;
		this.height = height;
		theme = colorScheme;
		GridData gd = new GridData(SWT.CENTER, SWT.BEGINNING, false, false);
		gd.widthHint = width + 20;
		gd.heightHint = height + 10;
		setLayoutData(gd);
		addDisposeListener(this);
		addPaintListener(this);
	}

	/** Sets the bounds of the composite. The given y is kept as the paint offset; the composite
	    itself is placed at y 0 and made taller by that offset. */
	@Override
	public void setBounds(int x, int diamondOffset, int size, int delta) {
		offset = diamondOffset;
		// The composite always starts at y 0, so the paint code adds offset to its y coordinates
		// to put the content back at the requested height.
		super.setBounds(x, 0, size, delta + diamondOffset);
	}

	/** Draws the scaled image with its frame, the overlay and the badges. */
	@Override
	public void paintControl(PaintEvent e) {
		if (fImage == null || fImage.isDisposed())
			return;
		// The image is scaled down, never up, to fit a square of this side, keeping its aspect
		// ratio. With width 96, size is 90, and a 180x120 image becomes 90x60.
		final int size = width - 6;
		Rectangle r = fImage.getBounds();
		int restWidth = r.width;
		int restHeight = r.height;
		if (restWidth > size) {
			restHeight = Math.round((float) size * restHeight / restWidth);
			restWidth = size;
		}
		// A second pass handles images that are still too tall. For example, 60x200 becomes
		// round(90*60/200) = 27 wide and 90 high.
		if (restHeight > size) {
			restWidth = Math.round((float) size * restWidth / restHeight);
			restHeight = size;
		}
		assert restWidth <= size && restHeight <= size;
		int x = 10;
		int y = offset;
		int dw = size;
		// The target box is size wide and height - 6 tall. A smaller image is centred in it; a
		// larger one is cropped from the source instead.
		int dh = height - 6;
		if (restWidth < dw) {
			x += (dw - restWidth) / 2;
			dw = restWidth;
		} else {
			// restWidth never exceeds size (= dw), so this branch runs only when they are equal,
			// and cropWidth is then 0.
			int cropWidth = (restWidth - dw) * r.width / restWidth;
			r.x = cropWidth / 2;
			r.width -= cropWidth;
		}
		if (restHeight < dh) {
			y = (dh - restHeight) / 2 + offset;
			dh = restHeight;
		} else {
			// The cut is measured in source pixels and split evenly between top and bottom. For
			// example, with height 60, dh is 54; a 90-high result from a 200-high source gives
			// (90-54)*200/90 = 80, so source y is 40 and source height is 120.
			int cropHeight = (restHeight - dh) * r.height / restHeight;
			r.y = cropHeight / 2;
			r.height -= cropHeight;
		}

		e.gc.setBackground(theme.getScheme().getSystemBackground());
		// Selected cells draw two more frames, shifted 6 and 3 pixels up and right, as a stack.
		// The farthest is drawn first so that each nearer frame covers the one behind it.
		if (selected) {
			if (isIconView()) {
				final int X = x;
				// Here the image is pinned near the top instead of being centred vertically.
				y = 10 + offset;
				final int Y = y;
				e.gc.fillRectangle(x + 5, y - 5, dw + 6 - 1, dh + 6 - 2);
				e.gc.setForeground(theme.getScheme().getBorderGray());
				e.gc.drawRoundRectangle(x + 6, y - 6, dw + 6 - 1, dh + 6 - 1, 3, 3);
				e.gc.fillRectangle(x + 2, y - 2, dw + 6, dh + 6 - 2);
				e.gc.setForeground(theme.getScheme().getBorderGray());
				e.gc.drawRoundRectangle(x + 3, y - 3, dw + 6 - 1, dh + 6 - 1, 3, 3);
				e.gc.fillRectangle(x + 1, y + 1, dw + 6 - 2, dh + 6 - 2);
				e.gc.drawImage(fImage, r.x, r.y, r.width, r.height, 3 + x, 3 + y, dw, dh);
				e.gc.setForeground(theme.getScheme().getBorderGray());
				e.gc.drawRoundRectangle(X, Y, dw + 6 - 1, dh + 6 - 1, 3, 3);
			} else {
				final int frameX = 10;
				final int frameY = 10 + offset;
				e.gc.fillRectangle(frameX + 5 + 2, frameY - 5, width - 2, height - 2);
				e.gc.setForeground(theme.getScheme().getBorderGray());
				e.gc.drawRoundRectangle(frameX + 5 + 1, frameY - 6, width - 1, height - 1, 3, 3);
				e.gc.fillRectangle(frameX + 2 + 2, frameY - 2, width - 2, height - 2);
				e.gc.setForeground(theme.getScheme().getBorderGray());
				e.gc.drawRoundRectangle(frameX + 2 + 1, frameY - 3, width - 1, height - 1, 3, 3);
				e.gc.fillRectangle(frameX + 1, frameY + 1, width - 2, height - 2);
				if (fOverlay != null)
					e.gc.drawImage(fOverlay.getImage(), x - 4, y + 6);
				e.gc.drawImage(fImage, r.x, r.y, r.width, r.height, 3 + x, frameY - offset + 3 + y, dw, dh);
				e.gc.setForeground(theme.getScheme().getBorderGray());
				e.gc.drawRoundRectangle(frameX, frameY, width - 1, height - 1, 3, 3);
			}
		} else {
			if (isIconView()) {
				final int X = x;
				final int Y = y;
				e.gc.fillRectangle(x + 1, y + 1, dw + 6 - 2, dh + 6 - 2);
				e.gc.drawImage(fImage, r.x, r.y, r.width, r.height, 3 + x, 3 + y, dw, dh);
				e.gc.setForeground(theme.getScheme().getBorderGray());
				e.gc.drawRoundRectangle(X, Y, dw + 6 - 1, dh + 6 - 1, 3, 3);
			} else {
				final int frameX = 10;
				e.gc.fillRectangle(frameX + 1, offset + 1, width - 2, height - 2);
				if (fOverlay != null)
					e.gc.drawImage(fOverlay.getImage(), x - 4, y - 4);
				e.gc.drawImage(fImage, r.x, r.y, r.width, r.height, 3 + x, 3 + y, dw, dh);
				e.gc.setForeground(theme.getScheme().getBorderGray());
				e.gc.drawRoundRectangle(frameX, offset, width - 1, height - 1, 3, 3);
			}
		}
		// Only this paint step sets currentIconRect, and the mouse handlers hit-test against it.
		// Before the first paint it is null, so clicks and hovering do nothing. The icon overhangs
		// the frame by 3 pixels: with a 16-pixel icon, x is 10 + 96 - 16 + 3 = 93.
		if (fSecondaryThumbnail != null) {
			final Image thumbnailImage = fSecondaryThumbnail.getImage();
			currentIconRect = thumbnailImage.getBounds();
			currentIconRect.x = 10 + width - currentIconRect.width + 3;
			currentIconRect.y = offset + height - currentIconRect.height + 3;
			e.gc.drawImage(thumbnailImage, currentIconRect.x, currentIconRect.y);
		}
		if (fCornerBadge != null) {
			// the badge is drawn square, at most 24 pixels wide
			final Image thumb = fCornerBadge.getImage();
			final Rectangle bounds = thumb.getBounds();
			final int badgeSize = 24;
			final int destWidth = Math.min(bounds.width, badgeSize);
			// The badge sits at the lower left and overhangs the frame. With height 100 and a
			// 24-pixel badge, its top is at offset + 78.
			e.gc.drawImage(thumb, 0, 0, bounds.width, bounds.height, x - 8, offset + height - destWidth + 8 - 6, destWidth, destWidth);
		}
	}

	/** Replaces the thumbnail by the one for the given value and repaints, when it changed.
	    @param value: the displayed value */
	public void setItem(CellValue value) {
		ImageHandle handle = ImageHandle.update(fThumbnail, value);
		// The comparison is by identity. Only a different handle is stored and repainted.
		if (handle != fThumbnail) {
			fThumbnail = handle;
			updateImage(fThumbnail);
		}
	}

	/** Takes the image of the given handle and repaints. */
	private void updateImage(ImageHandle thumbnail) {
		fImage = thumbnail == null ? null : thumbnail.getImage();
		// This may be called after disposal, and redraw is skipped then.
		if (!isDisposed())
			redraw();
	}

	/**
	 * Releases every owned handle and clears it. fImage is kept, so paintControl checks isDisposed
	 * before using it.
	 */
	@Override
	public void widgetDisposed(DisposeEvent e) {
		if (fThumbnail != null) {
			fThumbnail.dispose();
			fThumbnail = null;
		}
		if (fSecondaryThumbnail != null) {
			fSecondaryThumbnail.dispose();
			fSecondaryThumbnail = null;
		}

		if (fOverlay != null) {
			fOverlay.dispose();
			fOverlay = null;
		}

		if (fCornerBadge != null) {
			fCornerBadge.dispose();
			fCornerBadge = null;
		}
	}

	@Override
	public void mouseDoubleClick(MouseEvent e) {
	}

	/** Clicking on the group icon opens a chat with a member or lets the user join the group.
	    @param e: details about the mouse click event
	    @return true, when the click hit the group icon */
	private boolean handleGroupClick(MouseEvent e) {
		// Only the first mouse button acts.
		if (e.button == 1) {
			// A local copy keeps the same object through the checks and the casts below.
			SecuredEntry group = this.group;
			if (group != null && currentIconRect != null && currentIconRect.contains(e.x, e.y)) {
				try {
					try {
						// Access is required before any action. If it is denied, nothing happens,
						// but the click still counts as a hit.
						ServiceLocator.getUi().requireAccess(getShell());
						// Anything that is not a RemoteUser is cast to GroupFolder; any other type
						// throws ClassCastException, which is not caught here.
						if (group instanceof RemoteUser) {
							AddFriendDialogFacade action = new AddFriendDialogFacade(null, (RemoteUser) group);
							ServiceLocator.getUi().showAction(getShell(), action);
						} else if (((GroupFolder) group).isInvitable()) {
							if (ServiceLocator.getUi().confirm(getShell(), Messages2.getString("ThumbnailComposite.Group"),
									Messages2.getString("ThumbnailComposite.Group.Join", group.getNameString()))) {
								((GroupFolder) group).joinGroup(null, null);
								ServiceLocator.getUi().showSuccess(getShell(), Messages2.getString("ViewFileStatus.JoinGroup.Titel"),
										Messages2.getString("ViewFileStatus.JoinGroupWithoutRequest", ((GroupFolder) group).getNameString()));
								ServiceLocator.getUi().getMainFacade().getSessionFacade().openItem((GroupFolder) group);
							}
						} else {
							String reason = ServiceLocator.getUi().promptText(getShell(), Messages2.getString("GroupJoinGroupHeaderAction.1",
									((GroupFolder) group).getNameString()), Messages2.getString("GroupJoinGroupHeaderAction.why", group.getNameString()), "");
							((GroupFolder) group).joinGroup(null, reason);
							ServiceLocator.getUi().showSuccess(getShell(), Messages2.getString("ViewFileStatus.JoinGroup.Titel"),
									Messages2.getString("ViewFileStatus.JoinGroupWithRequest", ((GroupFolder) group).getNameString()));
							ServiceLocator.getUi().getMainFacade().getSessionFacade().openItem((GroupFolder) group);
						}
					} catch (ItemException ex) {
						// Rethrown as ErrorEvent so that the outer catch shows it in a
						// dialog.
						throw new ErrorEvent(ex);
					} catch (AccessDeniedException ex) {
						// no access granted, nothing to do
					}
				} catch (TaskAbortException ex) {
					// aborted by the user
				} catch (ErrorEvent ex) {
					new ErrorMessageDialog(getShell(), ex).open();
				}
				// Returns true even when the action was aborted or denied, because the click hit
				// the icon.
				return true;
			}
		}
		return false;
	}

	@Override
	public void mouseDown(MouseEvent e) {
		handleGroupClick(e);
	}

	@Override
	public void mouseUp(MouseEvent e) {}

	/** Shows a hand cursor while the mouse is over the group icon. */
	@Override
	public void mouseMove(MouseEvent e) {
		// Uses the same hit test as handleGroupClick, so the hand cursor appears exactly where
		// clicks act.
		if (group != null && currentIconRect != null && currentIconRect.contains(e.x, e.y))
			setCursor(getDisplay().getSystemCursor(SWT.CURSOR_HAND));
		else
			setCursor(null); // revert to standard cursor shape
	}

}
