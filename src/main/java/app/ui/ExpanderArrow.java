/*
 * Canvas that draws a small triangle, pointing right when collapsed and down when expanded, and
 * acts as a button that toggles that state. EventDispatcher2 forwards the raw events. A left press
 * arms the arrow, and leaving it or losing focus disarms it. A left release inside, Enter or Space
 * calls fire, which flips the state and notifies Selection listeners. Painting picks a fill colour
 * from the enabled state, hover and the configured colours.
 */
package app.ui;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Canvas;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.TypedListener;

public class ExpanderArrow extends Canvas {
	/**
	 * Vertex coordinates as x,y pairs within a 9 by 9 box; paintArrow centres the box in the
	 * control.
	 */
	private static final int[] EXPANDED_POINTS =
			new int[] { 0, 2, 8, 2, 4, 6 };
	private static final int[] COLLAPSED_POINTS =
			new int[] { 2, -1, 2, 8, 6, 4 };

	private boolean armed;
	private boolean expanded;
	boolean hovered;
	private Color color, hoverColor;

	public ExpanderArrow(Composite parent, int style) {
		super(parent, style);

		final EventDispatcher2 dispatcher = new EventDispatcher2(this);
		addListener(SWT.MouseEnter, dispatcher);
		addListener(SWT.MouseExit, dispatcher);
		addListener(SWT.MouseDown, dispatcher);
		addListener(SWT.MouseUp, dispatcher);
		addListener(SWT.MouseMove, dispatcher);
		addListener(SWT.KeyDown, dispatcher);
		addListener(SWT.Paint, dispatcher);
		addListener(SWT.FocusIn, dispatcher);
		addListener(SWT.FocusOut, dispatcher);
		addListener(SWT.Traverse, dispatcher);
	}

	/**
	 * The same wrapper is registered for Selection and DefaultSelection; fire only ever sends
	 * Selection.
	 */
	public void addSelectionListener(SelectionListener listener) {
		TypedListener typedListener = new TypedListener(listener);
		addListener(SWT.Selection, typedListener);
		addListener(SWT.DefaultSelection, typedListener);
	}

	final void handleMouseMove(final Event e) {
		if (armed) {
			final Point size = getSize();
			// Armed stays true only while the pointer remains inside; re-entering does not re-arm.
			armed =
					e.x >= 0 && e.y >= 0 && e.x < size.x
							&& e.y < size.y;
		}
	}

	final void handleMouseUp(final Event e) {
		if (armed && e.button == 1) {
			final Point size = getSize();
			if (e.x >= 0 && e.y >= 0 && e.x < size.x && e.y < size.y)
				fire(e);
		}
	}

	final void handleMouseDown(final Event e) {
		if (e.button == 1)
			armed = true;
	}

	/**
	 * Keys fire without arming first, so the keyboard toggles directly.
	 */
	final void handleKeyDown(final Event e) {
		if (e.keyCode == SWT.KEYPAD_CR || e.keyCode == SWT.CR
				|| e.keyCode == SWT.SPACE)
			fire(e);
	}

	private void fire(final Event e) {
		armed = false;

		Event newEvent = new Event();
		newEvent.stateMask = e.stateMask;
		newEvent.time = e.time;
		newEvent.x = e.x;
		newEvent.y = e.y;
		// The state flips before notification, so listeners see the new value through isExpanded.
		setExpanded(!expanded);

		notifyListeners(SWT.Selection, newEvent);
	}

	public void setExpanded(boolean expanded) {
		this.expanded = expanded;
		redraw();
	}

	void disarm(final Event e) {
		armed = false;
		redraw();
	}

	void repaint(final Event e) {
		redraw();
	}

	final void paint(final Event e) {
		final GC gc = e.gc;
		paintArrow(gc);

		if (isFocusControl()) {
			Rectangle clientArea = getClientArea();
			gc.setForeground(getForeground());
			gc.drawFocus(0, 0, clientArea.width, clientArea.height);
		}
	}

	private void paintArrow(final GC gc) {
		Color fillStyle;
		// Fill precedence: a disabled arrow uses the system shadow colour, otherwise the hover
		// colour while hovered, then the set colour, then the widget foreground.
		if (!isEnabled())
			fillStyle = getDisplay().getSystemColor(SWT.COLOR_WIDGET_NORMAL_SHADOW);
		else
			if (hovered && getHoverColor() != null)
				fillStyle = getHoverColor();
			else
				if (getColor() != null)
					fillStyle = getColor();
				else
					fillStyle = getForeground();
		gc.setBackground(fillStyle);

		Point size = getSize();
		// At the default 11 by 11 size, x and y are 1, so the expanded triangle becomes (1,3),
		// (9,3), (5,7).
		final int x = (size.x - 9) / 2;
		final int y = (size.y - 9) / 2;

		int[] points;
		if (expanded)
			points = offsetPoints(EXPANDED_POINTS, x, y);
		else
			points = offsetPoints(COLLAPSED_POINTS, x, y);

		gc.fillPolygon(points);
		gc.setBackground(getBackground());
	}

	private int[] offsetPoints(int[] points, int x, int y) {
		int[] newPoints = new int[points.length];
		for (int i = 0; i < points.length; i += 2)
			newPoints[i] = points[i] + x;
		for (int i = 1; i < points.length; i += 2)
			newPoints[i] = points[i] + y;
		return newPoints;
	}

	public Color getColor() {
		return color;
	}

	public void setColor(Color color) {
		this.color = color;
	}

	public Color getHoverColor() {
		return hoverColor;
	}

	public void setHoverColor(Color hoverColor) {
		this.hoverColor = hoverColor;
	}

	@Override
	public Point computeSize(int wHint, int hHint, boolean changed) {
		// Hints are ignored; the result is the 9 pixel arrow box plus 2, which centring splits
		// into one pixel on each side.
		return new Point(9 + 2, 9 + 2);
	}

	public boolean isExpanded() {
		return expanded;
	}
}
