/*
 * SWT listener that shows and hides a hover tooltip for the items of the owning renderer's
 * control. On MouseHover it builds a tool shell for the item under the pointer, lets the owner
 * fill it, and places it near the pointer. The shell's data holds that item, so later events can
 * tell whether the pointer is still over it. Dispose, mouse exit, click, key and wheel events
 * close any open tip, and MouseMove closes it once the pointer leaves the shown item.
 */
package app.ui;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Shell;

class TooltipHandler implements Listener {
	/**
	 * Current tooltip shell, or null when none is shown.
	 */
	Shell tip;

	Composite tipComposite;

	Display display;

	final EntryRendererBase owner;

	private final Control control;

	private final Listener listener;

	TooltipHandler(EntryRendererBase owner, final Control control, Listener listener) {
		super();
		
		this.owner = owner;
		this.control = control;
		this.listener = listener;
		
		this.tip = null;
		this.tipComposite = null;
		this.display = control.getDisplay();
	}

	public void handleEvent(Event event) {
		switch (event.type) {
			// Dispose, MouseExit, MouseDown, KeyDown and MouseWheel all close any
			// open tooltip.
			case SWT.Dispose :
				if (this.tip == null) {
					break;
				}
				this.tip.dispose();
				this.tip = null;
				this.tipComposite = null;
				break;
			case SWT.MouseExit :
				if (this.tip == null) {
					break;
				}
				this.tip.dispose();
				this.tip = null;
				this.tipComposite = null;
				break;
			case SWT.MouseDown :
				if (this.tip == null) {
					break;
				}
				this.tip.dispose();
				this.tip = null;
				this.tipComposite = null;
				break;
			case SWT.KeyDown :
				if (this.tip == null) {
					break;
				}
				this.tip.dispose();
				this.tip = null;
				this.tipComposite = null;
				break;
			case SWT.MouseMove :
				if (this.tip == null) {
					break;
				}
				// The tip survives the move only while the pointer is over the same item it was
				// built for and the shell is still live.
				ObjectPair item = this.owner.itemAt(event.x, event.y);
				if (item != null && !this.tip.isDisposed() && item.equals(this.tip.getData())) {
					break;
				}
				this.tip.dispose();
				this.tip = null;
				this.tipComposite = null;
				break;
			case SWT.MouseWheel :
				if (this.tip == null) {
					break;
				}
				this.tip.dispose();
				this.tip = null;
				this.tipComposite = null;
				break;
			case SWT.MouseHover :
				item = this.owner.itemAt(event.x, event.y);
				// Skips when there is no item here, or when the live tip already shows this item,
				// so repeated hovers do not rebuild it.
				if ((this.tip != null && !this.tip.isDisposed() && item != null && item
						.equals(this.tip.getData())) || item == null) {
					break;
				}
				if (this.tip != null && !this.tip.isDisposed()) {
					this.tip.dispose();
				}
				// ON_TOP and NO_FOCUS keep the tip above the control without taking keyboard focus
				// away from it.
				this.tip = new Shell(this.control.getShell(), SWT.ON_TOP | SWT.NO_FOCUS | SWT.TOOL);
				this.tip.setBackground(this.display.getSystemColor(SWT.COLOR_INFO_BACKGROUND));
				this.tip.setBackgroundMode(SWT.INHERIT_FORCE);
				FillLayout layout = new FillLayout();
				this.tip.setLayout(layout);
				this.tipComposite = new Composite(this.tip, SWT.NONE);
				this.owner.fillTooltip(this.tipComposite, item);
				// An owner that adds no children means this item gets no tooltip, so the empty
				// shell is disposed before it is ever shown.
				if (this.tipComposite.getChildren().length == 0) {
					this.tip.dispose();
					return;
				}
				this.tip.setData(item);
				// Leaving or clicking the tip itself notifies the supplied listener.
				this.tipComposite.addListener(SWT.MouseExit, this.listener);
				this.tipComposite.addListener(SWT.MouseDown, this.listener);
				Point size = this.tip.computeSize(SWT.DEFAULT, SWT.DEFAULT);
				// The tip is placed 10 pixels right of and below the pointer, then clamped so it
				// fits on the display. With a 1920-wide display, a 300-wide tip and origin x 1800,
				// left becomes min(1800, 1620) = 1620. A tip wider than the display is pinned to
				// 0.
				Point origin = this.control.toDisplay(event.x + 10, event.y + 10);
				Rectangle bounds = this.control.getDisplay().getBounds();
				int left = Math.min(origin.x, Math.max(bounds.width - size.x, 0));
				int top = Math.min(origin.y, Math.max(bounds.height - size.y, 0));

				this.tip.setBounds(left, top, size.x, size.y);
				this.tip.setVisible(true);
		}
	}
}
