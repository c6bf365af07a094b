/*
 * Keeps the widgets of one layout pass in insertion order and runs painting, hit tests and
 * disposal over them. Every added widget goes into allElements, which drives painting and the
 * general hit tests. Drag items are also kept in their own list for index and view-item lookups,
 * and extra items in theirs. View items passed to addDisposable are retained on add and released
 * by dispose, which also disposes each widget and drops the lists, so the registry must not be
 * used afterwards.
 */
package app.ui;

import java.util.ArrayList;
import java.util.Iterator;

import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Composite;

public class ItemRegistry {
	private ArrayList/*ItemWidget*/ allElements;
	private ArrayList/*DragItem*/ itemElements;
	private ArrayList/*ExtraItem*/ extraElements;
	private ArrayList/*ViewItem*/ disposables;
	
	public ItemRegistry() {
		allElements = new ArrayList/*ItemWidget*/();
		itemElements = new ArrayList/*DragItem*/();
		extraElements = new ArrayList/*ExtraItem*/();
		disposables = new ArrayList/*ViewItem*/();
	}

	/**
	 * Presizes the lists from an expected count, e.g. capacity 4 reserves 44 slots for all widgets
	 * and 40 for drag items.
	 */
	public ItemRegistry(int capacity) {
		allElements = new ArrayList/*ItemWidget*/(capacity * 11);
		itemElements = new ArrayList/*DragItem*/(capacity * 10);
		extraElements = new ArrayList/*ExtraItem*/();
		disposables = new ArrayList/*ViewItem*/();
	}

	public void addExtraItem(ExtraItem a) {
		assert !a.isDisposed();
		allElements.add(a);
		extraElements.add(a);
	}
	
	public void addItem(DragItem a) {
		assert !a.isDisposed();
		allElements.add(a);
		itemElements.add(a);
	}
	
	public void addDecoration(Decoration a) {
		assert !a.isDisposed();
		allElements.add(a);
	}

	/**
	 * Paints in insertion order, so widgets added later are drawn over earlier ones.
	 */
	public void paint(Composite e, GC gc, Rectangle r, boolean b) {
		Iterator elements = allElements.iterator();
		while (elements.hasNext()) {
			ItemWidget element = (ItemWidget) elements.next();
			element.paint(e, gc, r, b);
		}
	}

	public void dispose() {
		Iterator allIt = allElements.iterator();
		while (allIt.hasNext()) {
			ItemWidget element = (ItemWidget) allIt.next();
			element.dispose();
		}
		Iterator disposeIt = disposables.iterator();
		while (disposeIt.hasNext()) {
			ViewItem vi = (ViewItem) disposeIt.next();
			vi.release();
		}
		// After these assignments, any method that reaches one of these lists throws
		// NullPointerException.
		allElements = null;
		itemElements = null;
		disposables = null;
	}

	/**
	 * Returns the first widget in insertion order whose containsPoint accepts the point, or null
	 * when none does.
	 */
	public ItemWidget findElementAt(int x, int y) {
		Iterator it = allElements.iterator();
		while (it.hasNext()) {
			ItemWidget e = (ItemWidget) it.next();
			if (e.containsPoint(x, y))
				return e;
		}
		return null;
	}

	public DragItem findItemAt(int x, int y) {
		Iterator it = itemElements.iterator();
		while (it.hasNext()) {
			DragItem item = (DragItem) it.next();
			if (item.isItemHit(x, y))
				return item;
		}
		return null;
	}

	/**
	 * Returns the internal list itself, so changes made through it change the registry.
	 */
	public ArrayList getAllElements() {
		return allElements;
	}

	public void check() {
		Iterator elements = allElements.iterator();
		while (elements.hasNext()) {
			ItemWidget element = (ItemWidget) elements.next();
			assert !element.isDisposed();
		}
	}

	/**
	 * Matches the view item by identity, not by equals.
	 */
	public DragItem findItemFor(ViewItem i) {
		Iterator it = itemElements.iterator();
		while (it.hasNext()) {
			DragItem item = (DragItem) it.next();
			if (item.getViewItem() == i)
				return item;
		}
		return null;
	}

	public DragItem getItem(int i) {
		return (DragItem) itemElements.get(i);
	}

	public int indexOfItem(DragItem item) {
		return itemElements.indexOf(item);
	}

	public boolean hasItems() {
		return !itemElements.isEmpty();
	}

	public int countItems() {
		return itemElements.size();
	}

	public ArrayList getItems() {
		return itemElements;
	}

	public ItemWidget findSelectableAt(int x, int y) {
		Iterator it = allElements.iterator();
		while (it.hasNext()) {
			ItemWidget e = (ItemWidget) it.next();
			if (e.consumesClick(x, y))
				return e;
		}
		return null;
	}

	/**
	 * Retains the view item here so that the release in dispose balances it.
	 */
	public void addDisposable(ViewItem decoration) {
		decoration.retain();
		disposables.add(decoration);
	}
}
