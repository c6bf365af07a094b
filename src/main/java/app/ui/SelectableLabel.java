/*
 * Clickable tab label for a TabBar: a mouse down reports its index to the bar's select method, and
 * setSelected switches between bold dark gray text and the system font with the default color. The
 * width hint is measured with the bold font, so the label keeps its size when selected.
 */
package app.ui;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.events.MouseListener;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;

public class SelectableLabel implements MouseListener {

	private TabBar selectionHandler;
	private Label label;
	private int index;
	
	public SelectableLabel(Composite parent, TabBar sel, String text, int index) {
		this.selectionHandler = sel;
		this.index = index;
		
		label = WidgetFactory.createLabel(parent, SWT.CENTER);
		label.setText(text);
		label.setCursor(parent.getDisplay().getSystemCursor(SWT.CURSOR_HAND));
		GridData gd = new GridData(SWT.CENTER, SWT.CENTER, false, false);
		// The GC is used only to measure the text and is disposed at once.
		GC g = new GC(label);
		g.setFont(FontCache.getInstance().getBoldFont());
		Point extent = g.stringExtent(text);
		g.dispose();
		// Example: bold text 50 pixels wide gives a width hint of 54.
		gd.widthHint = extent.x + 4;
		label.setLayoutData(gd);

		label.addMouseListener(this);
	}

	public void setSelected(boolean selected) {
		if (selected) {
			label.setForeground(label.getDisplay().getSystemColor(SWT.COLOR_DARK_GRAY));
			label.setFont(FontCache.getInstance().getBoldFont());
		} else {
			// A null foreground restores the label's default color.
			label.setForeground(null);
			label.setFont(FontCache.getInstance().getSystemFont());
		}
	}
	
	public void mouseDoubleClick(MouseEvent e) {
	}

	/**
	 * Any mouse button selects on press, not on release.
	 */
	public void mouseDown(MouseEvent e) {
		selectionHandler.select(index);
	}

	public void mouseUp(MouseEvent e) {
	}

}
