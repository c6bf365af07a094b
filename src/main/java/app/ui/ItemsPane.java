/*
 * Shows the items of a GroupTreeView in a scrollable, double-buffered SWT composite and turns
 * mouse, key, scroll and resize input into calls on a ThumbnailPanel that does the layout,
 * selection and painting. The scroll bar selections give the origin of the visible area through
 * getVisibleBounds, and hit tests pass that area to the panel so it can turn viewport coordinates
 * into content coordinates. The constructor creates the panel before initialize, which stacks it
 * between the drag selection layers, and sizes the scroll bars, reset to the start, before asking
 * the panel to reveal the selection.
 */
package app.ui;

import org.eclipse.swt.SWT;
import org.eclipse.swt.SWTError;
import org.eclipse.swt.dnd.DragSourceEffect;
import org.eclipse.swt.events.DisposeEvent;
import org.eclipse.swt.events.DisposeListener;
import org.eclipse.swt.events.KeyEvent;
import org.eclipse.swt.events.KeyListener;
import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.events.MouseListener;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.ScrollBar;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Scrollable widget that shows the items of a view.
 */
public class ItemsPane extends Composite implements DisposeListener, KeyListener, MouseListener {

	private static final Logger log = LoggerFactory.getLogger(ItemsPane.class);

	GroupTreeView model;

	final LayerList layers = new LayerList();
	private DragSourceEffect dragEffect;
	DragSelection dragSelection;
	ThumbnailPanel itemsLayout;
	
	/**
	 * True from a left press until the matching left release or a left double-click; mouseUp uses
	 * it to decide whether a left release runs click selection.
	 */
	boolean dragging = false;
	
	private Action2 backAction;
	private Action2 forwardAction;
	MainFacade mainFacade;
	
	public ItemsPane(Composite parent, ColorPalette palette, ActionMenuBuilder menuBuilder, GroupTreeView model) {
		super(parent, SWT.H_SCROLL | SWT.V_SCROLL | SWT.DOUBLE_BUFFERED);

			setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));

			setMenu(menuBuilder.createMenu(getShell()));
		
			this.setBackgroundMode(SWT.INHERIT_FORCE);
			this.addKeyListener(this);

		setBackground(palette.getSystemShadow());
		setForeground(palette.getSystemHighlight());
			
			this.model = model;
			mainFacade = model.getMainFacade();
		
			// The panel is built from the current size and must exist before initialize, which
			// adds it as a layer.
			itemsLayout = new ThumbnailPanel(this, model, getSize());				
			itemsLayout.init(mainFacade);
		
			initialize();
			initDragAndDrop();
			
			refresh();						
			
			// Passing true sets both bars to the start before the panel reveals the selection.
			updateScrollBars(true);		
			itemsLayout.revealSelection();
			
		backAction = mainFacade.getActionLibrary().getNavigationBackwardAction(null);
		forwardAction = mainFacade.getActionLibrary().getNavigationForwardAction(null);
			addDisposeListener(this);
			
			new ItemsPaneHoverProvider(this, this);
			new ItemsPaneDropdown(this, this, 32, model);
		}
		
	/**
	 * itemsLayout is null until the constructor assigns it, so a layout call before that does
	 * nothing; every layout overload below routes here and ignores its arguments.
	 */
	@Override
	public void layout() {
		if(itemsLayout != null)
			itemsLayout.layout();
	}
	
	@Override
	public void layout(boolean changed) {
			layout();
	}
	
	@Override
	public void layout(boolean changed, boolean all) {
			layout();
	}
	
	@Override
	public void layout(Control[] children) {
			layout();
	}
		
	/**
	 * Returns the element at a position relative to the visible area, or null.
	 */
	private ItemWidget findItemAtPoint(int x, int y) {
			Rectangle r = getVisibleBounds();
			return itemsLayout.itemAtOffset(r.x + x, r.y + y);
		}

	final boolean hasItemAt(int x, int y) {
			ItemWidget element = findItemAtPoint(x, y);
		if (element != null)
				return true;
		return false;
	}

	public ThumbnailPanel getItemsLayout() {
			return itemsLayout;
	}

	/**
	 * Snaps each scroll offset to the nearest multiple of the cell size when the layout has an
	 * alignment grid. With cell width 100, an offset of 130 gives remx (130+50)%100 = 80 and
	 * becomes 130+50-80 = 100, while 160 gives remx 10 and becomes 200; an exact half, 150, rounds
	 * up to 200. The width and height are the pane's full size, not reduced by the scroll bars.
	 */
	public Rectangle getVisibleBounds() {
		int offx = getHorizontalBar().getSelection();
		int offy = getVerticalBar().getSelection();
		Point cellSize = itemsLayout.getLayoutInfo().getCellSize();
		if (cellSize != null) {
			// snap the offset to the nearest cell of the alignment grid
			int remx = (offx + cellSize.x / 2) % cellSize.x;
			offx += cellSize.x / 2 - remx;
			int remy = (offy + cellSize.y / 2) % cellSize.y;
			offy += cellSize.y / 2 - remy;
		}
		Point s = getSize();
		return new Rectangle(offx, offy, s.x, s.y);
	}
		
	private void initialize() {

		// create layers
		
		dragSelection = new DragSelection(getDisplay());
		// The drag selection is registered at positions 0 and 2 with the items panel at 1, so it
		// sits on both sides of the items in the layer list.
		layers.addLayer(dragSelection, 0);
		layers.addLayer(dragSelection, 2);
		layers.addLayer(itemsLayout, 1);
		
		// register listeners
		
		addControlListener(new ItemsPaneResizeListener(this));
		
		// One listener serves both bars.
		RedrawSelectionListener scrollListener = new RedrawSelectionListener(this);
		
		getVerticalBar().addSelectionListener(scrollListener);
		getHorizontalBar().addSelectionListener(scrollListener);

		addFocusListener(new FocusRefreshListener(this));
		
		addPaintListener(new PaintOverlayListener(this));
		
		addMouseMoveListener(new HoverCursorListener(this));
		addMouseListener(this);
			
	}
		
	/**
	 * A left double-click clears dragging, so a later left release skips click handling unless a
	 * drag selection is active, and asks the panel to activate the item at the point.
	 */
	public void mouseDoubleClick(MouseEvent e) {
		if (e.button == 1) {
			dragging = false;
			itemsLayout.activateAt(e.x, e.y, getVisibleBounds());
		}
	}
		
	public void mouseDown(MouseEvent ev) {

		forceFocus();

		// MOD1 is SWT's primary modifier, Ctrl on most platforms and Command on macOS.
		boolean ctrl = (ev.stateMask & SWT.MOD1) != 0; 
		boolean shift = (ev.stateMask & SWT.SHIFT) != 0;
		
		// When not in restore mode and the component from getVisibleComponent is hidden, a left
		// press inside a small handle at the right edge toggles the details view and returns
		// before any selection change.
		if(!Flags.restoreMode && !mainFacade.getVisibleComponent().isVisible() && ev.button == 1) {
			Rectangle bounds = getBounds();
			int scrollBarWidth = 0;
			if(getVerticalBar().isVisible()) {
				scrollBarWidth = getVerticalBar().getSize().x;
				if(ServiceLocator.getService(PlatformInfo.class).getVersion() == 2)
					scrollBarWidth += 3;
			}
			// The handle's centre sits at the left edge of the vertical scroll bar, or at the
			// pane's right edge when the bar is hidden, halfway down; platform version 2 moves it
			// 3 more pixels left.
			int x = bounds.width - scrollBarWidth;
			int y = bounds.height / 2;
			
			// The handle spans 8 by 31 pixels from x-7 and y-15; with width 500, a 15 pixel bar
			// and height 400 it covers x 478 to 485 and y 185 to 215.
			if(new Rectangle(x-7,y-15,8,31).contains(ev.x, ev.y)) {
				new ToggleDetailsAction().initFacadeOnly(mainFacade, null).execute();
				return;
			}

		}
		// Selection is updated for every button before the button-specific branch; when it reports
		// false for a left press on a selectable model, a rubber-band drag selection starts at the
		// press point.
		boolean hasState = itemsLayout.selectWithModifiers(ev.x, ev.y, getVisibleBounds(), ctrl, shift);

		// A left press arms dragging; buttons 4 and 5 run back and forward navigation when
		// enabled, passing the modifier state; any other button selects at the point using only
		// the Ctrl state.
		if (ev.button == 1) {
			dragging = true;
			if(!hasState && model.isSelectable())
				dragSelection.activate(ev.x, ev.y);
		} else if (ev.button == 4) {
			if(backAction.isEnabled())
				backAction.performAction(ev.stateMask);
		} else if (ev.button == 5) {
			if(forwardAction.isEnabled())
				forwardAction.performAction(ev.stateMask);
		} else {
			itemsLayout.selectAt(ev.x, ev.y, getVisibleBounds(), ctrl);				
		}
	}
		
	public void mouseUp(MouseEvent ev) {
		boolean ctrl = (ev.stateMask & SWT.MOD1) != 0;
		boolean shift = (ev.stateMask & SWT.SHIFT) != 0;
		// A left release either commits an active rubber-band selection or, when a left press
		// armed dragging, runs click selection; releases of other buttons always run click
		// selection and open the pane's menu when it returns true.
		if (ev.button == 1) {
			if (dragSelection != null && dragSelection.isActive()) {
				// complete dragSelection
				dragSelection.deactivate();
				itemsLayout.commitMarks(ctrl);
				redraw();					
			} else if (dragging) {
				dragging = false;
				itemsLayout.handleSelectClick(ev.x, ev.y, getVisibleBounds(), ctrl, shift, ev.button);
				// Redraws only if the pane still exists after the click handling.
				if (!isDisposed())
					redraw();
			}
		} else {
			if (itemsLayout.handleSelectClick(ev.x, ev.y, getVisibleBounds(), ctrl, shift, ev.button))
				getMenu().setVisible(true);
			if (!isDisposed())
				redraw();
		}
	}
		
	/**
	 * Must be called on disposal of the widget.
	 * 
	 * @see org.eclipse.swt.events.DisposeListener#widgetDisposed(org.eclipse.swt.events.DisposeEvent)
	 */
	public void widgetDisposed(DisposeEvent e) {
		// Runs through the dispose listener added in the constructor, disposing the panel and the
		// drag selection along with the pane.
		itemsLayout.dispose();
		dragSelection.dispose();
	}
	
	/**
	 * A failure while setting up drag and drop is logged and shown in an error dialog, and the
	 * constructor carries on; dragEffect stays null if the effect itself could not be created.
	 */
	private void initDragAndDrop() {
		try {
			dragEffect = new DragImageEffect(this);
			new ItemsDragSource(this);
			new ItemsDropTarget(this);
		} catch (SWTError e) {
			log.error("", e); //$NON-NLS-1$
			new ErrorMessageDialog(getShell(), new ErrorEvent(Messages2.getString("Error.ItemsPane.DragDrop"))).open();
		}
	}
		
	public void refresh() {
		if (!isDisposed()) {
			redraw();
		}
	}
		
	/**
	 * Shows and configures a bar only when the content exceeds the view; otherwise the bar is
	 * reset to 0, hidden and disabled. The thumb equals the view size, the page step is the view
	 * rounded down to a multiple of the scroll increment (view 450, increment 100 gives 400), and
	 * the line step ends at a fifth of the increment, here 20.
	 */
	private void updateScrollBar(ScrollBar bar, int pixelView, int pixelContainer, int pageIncrement, boolean force) {
		if (pixelView < pixelContainer) {
			// The position as a fraction of the old maximum is taken before the maximum changes,
			// so without force the same fraction is kept: selection 200 of 1000 becomes 400 when
			// the content grows to 2000.
			float selectionQuot = ((float) bar.getSelection()) / bar.getMaximum();
			bar.setVisible(true);
			bar.setEnabled(true);
			bar.setMinimum(0);
			bar.setThumb(pixelView);
			bar.setPageIncrement(pixelView / pageIncrement * pageIncrement);
			bar.setMaximum(pixelContainer);
			bar.setIncrement(1);
			bar.setIncrement((int) (0.2 * pageIncrement));
			if(force) {
				bar.setSelection(0);
			} else {
				int correctSelection = (int) (selectionQuot * bar.getMaximum());
				bar.setSelection(correctSelection);
			}
		} else {
			bar.setSelection(0);
			bar.setVisible(false);
			bar.setEnabled(false);
			return;
		}
	}
		
	/**
	 * Takes the content size and scroll increments from the panel's layout and updates each bar
	 * against the pane's own size.
	 */
	public void updateScrollBars(boolean forceSelection2Start) {
		if (!isDisposed()) {
			Point size = getSize();
			ItemLayout layout = itemsLayout.getLayoutInfo();
			
			Point containerSize = layout.getSize();
			Point scrollIncrement = layout.getScrollIncrement();
		
			updateScrollBar(getHorizontalBar(), size.x, containerSize.x, scrollIncrement.x, forceSelection2Start);
			updateScrollBar(getVerticalBar(), size.y, containerSize.y, scrollIncrement.y, forceSelection2Start);
		}
	}
		
	public void scrollToTop() {
		if (getVerticalBar().isVisible()) {
			getVerticalBar().setSelection(getVerticalBar().getMinimum());
			refresh();
		}
	}
		
	public void scrollToBottom() {
		if (getVerticalBar().isVisible()) {
			getVerticalBar().setSelection(getVerticalBar().getMaximum());
			refresh();
		}
	}
	
	public ViewItem2 itemAt(Point p) {
		return itemsLayout.selectAtPoint(p, getVisibleBounds());
	}
	
	public Composite asComposite() {
		return this;
	}
	
	/**
	 * Scrolls by the smallest amount that brings the given content rectangle into view, checking
	 * the left and top edges first. An item above the view lands 8 pixels below the top: visible y
	 * 300 and item y 250 give dy = -58, while an item at y 380 with height 60 under a 400 pixel
	 * view at y 0 gives dy = 40. Returns whether either bar moved.
	 */
	public boolean scrollToReveal(Rectangle bounds) {
		Rectangle visibleBounds = getVisibleBounds();
		
		int dx = 0, dy = 0;

		if(visibleBounds.x > bounds.x){
			dx = bounds.x - visibleBounds.x;
		} else if(visibleBounds.x+visibleBounds.width < bounds.x+bounds.width){
			dx = bounds.x+bounds.width - visibleBounds.x - visibleBounds.width;
		}
		if(visibleBounds.y > bounds.y){
			dy = bounds.y - visibleBounds.y - 8;
		} else if(visibleBounds.y+visibleBounds.height < bounds.y+bounds.height){
			dy = bounds.y+bounds.height - visibleBounds.y - visibleBounds.height;
		}
		
		if(dx != 0) {
			int selection = getHorizontalBar().getSelection();
			getHorizontalBar().setSelection(selection+dx);
		}
		if(dy != 0) {
			int selection = getVerticalBar().getSelection();
			getVerticalBar().setSelection(selection+dy);
		}
		
		boolean didScroll = ((dx != 0) || (dy != 0));
		if(didScroll)
			refresh();
		return didScroll;
	}
	
	/**
	 * The coordinates are viewport-relative; the panel gets the visible bounds to place them in
	 * the content.
	 */
	public ViewItem[] getItemsAt(int x, int y) {
		return getItemsLayout().selectionAt(x, y, getVisibleBounds());
	}
	
	public DragItem[] getItemArray() {
		return getItemsLayout().getSelectedThumbs();
	}
	
	public DragSourceEffect getDragSourceEffect() {
		return dragEffect;
	}

	/**
	 * Backspace runs the parent navigation action, Enter syncs the selection state, arrow and
	 * paging keys move the selection, Shift+Delete runs the delete action, and a letter or digit
	 * starts a search with that single character.
	 */
	public void keyPressed(KeyEvent e) {
		switch(e.keyCode) {
			case SWT.BS: {
				Action2 action = mainFacade.getActionLibrary().getNavigationParentAction(null);
				if(action.isEnabled())
					action.execute();
				break;
			}
			case SWT.KEYPAD_CR:
			case SWT.CR:
				itemsLayout.syncSelectionStatus();
				break;
			case SWT.ARROW_LEFT:
			case SWT.ARROW_RIGHT:
			case SWT.ARROW_UP:
				// Alt+arrow navigates, except on platform type 1; otherwise the key moves the selection
				if((e.stateMask & SWT.ALT) == SWT.ALT && ServiceLocator.getService(PlatformInfo.class).getVersion() != 1) {
						if(e.keyCode == SWT.ARROW_LEFT) {
							Action2 action = mainFacade.getActionLibrary().getNavigationBackwardAction(null);
							if(action.isEnabled())
								action.execute();
						} else if(e.keyCode == SWT.ARROW_RIGHT) {
							Action2 action = mainFacade.getActionLibrary().getNavigationForwardAction(null);
							if(action.isEnabled())
								action.execute();
						} else if(e.keyCode == SWT.ARROW_UP) {
							Action2 action = mainFacade.getActionLibrary().getNavigationParentAction(null);
							if(action.isEnabled())
								action.execute();
						}
						break;	
				}
			case SWT.ARROW_DOWN:
			case SWT.PAGE_UP:
			case SWT.PAGE_DOWN:
			case SWT.HOME:
			case SWT.END:
				boolean shift = (e.stateMask & SWT.SHIFT) != 0;
				itemsLayout.navigateKey(e.keyCode, shift);
				break;
			// Without Shift, Delete falls through to the default case, where a search starts only
			// if the character is a letter or digit.
			case SWT.DEL:
				if((e.stateMask & SWT.SHIFT) != 0) {
					Action2 action = new DeleteAction().initFacadeOnly(mainFacade, null);
					if(action.isEnabled())
						action.performAction(e.stateMask);
					break;
				}
			default:
				if(Character.isLetter(e.character) || Character.isDigit(e.character)) {
					model.startSearch(new String(new char[]{e.character}));
				}
				break;
		}
	}
	
	public void keyReleased(KeyEvent e) {
		
	}
		
}
