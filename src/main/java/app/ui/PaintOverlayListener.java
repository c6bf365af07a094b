package app.ui;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.PaintEvent;
import org.eclipse.swt.events.PaintListener;
import org.eclipse.swt.graphics.Rectangle;

class PaintOverlayListener implements PaintListener {
	final ItemsPane view;
	PaintOverlayListener(ItemsPane p){
		view = p;
	}
	@Override
	public void paintControl(PaintEvent e) {
		Rectangle r = view.getVisibleBounds();
		view.layers.paint(e.gc, e.x, e.y, r);
		// The arrow is drawn only outside restoreMode mode and while the side panel is hidden.
		if (!Flags.restoreMode && !view.mainFacade.getVisibleComponent().isVisible()) {
			Rectangle clientRect = view.getBounds();
			int width = 0;
			// Without a vertical scrollbar, width stays 0; in version 2, 3 px are added to the
			// scrollbar width.
			if (view.getVerticalBar().isVisible()) {
				width = view.getVerticalBar().getSize().x + (ServiceLocator
						.getService(PlatformInfo.class).getVersion() == 2 ? 3
						: 0);
			}
			// The right edge minus the scrollbar, e.g. width 400, bar 17 gives dropx 383; the
			// arrow is drawn at 376 and 15 px above the vertical center.
			int dropx = clientRect.width - width;
			int dropy = clientRect.height / 2;
			WidgetFactory.drawArrow(e.gc, dropx - 7, dropy - 15, SWT.LEFT);
		}
	}
}
