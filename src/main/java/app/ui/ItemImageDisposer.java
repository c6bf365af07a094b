package app.ui;

import org.eclipse.swt.events.DisposeEvent;
import org.eclipse.swt.events.DisposeListener;
import org.eclipse.swt.widgets.TableItem;

/**
 * Disposes of the table item's image when the widget is disposed.
 */
class ItemImageDisposer
implements DisposeListener {
	/** The enclosing instance serving as data source. */
	final ItemListPanel panel;

	/** The table item to act upon. */
	private final TableItem item;

	/**
	 * Creates a new listener for the given panel and item.
	 * @param context the enclosing instance to use as data source
	 * @param item the item
	 */
	ItemImageDisposer(ItemListPanel context, TableItem item) {
		this.panel = context;
		this.item = item;
	}


	/**
	 * Called by the event dispatcher when the widget is disposed with this listener attached.
	 * <p>This implementation disposes of the image of the table item.</p>
	 * @param e the dispose event details
	 */
	public void widgetDisposed(DisposeEvent e) {
		// SWT images hold native resources that are not freed with the widget. The item is
		// expected to carry an image, because null is not checked.
		item.getImage().dispose();
	}
}
