/*
 * Describes the current drag. The constructor inspects the selection once and fixes whether it can
 * be dragged, moved or copied, whether it has files, and which owner it belongs to. The newest
 * instance is held in a static field, so DropSupport can pick it up through getInstance until
 * dispose clears it. Path, link-text and item views of the selection are built on demand.
 */
package app.ui;

import java.util.Arrays;

import org.eclipse.swt.widgets.Shell;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class DragSupport {

	private static final Logger log = LoggerFactory.getLogger(DragSupport.class);
	private static DragSupport activeInstance;

	private ViewItem[] selection;
	private boolean hasFiles;
	private boolean draggable;
	private boolean movable;
	private boolean copyable;

	private ElementKey owner;
	private final Shell shell;

	public DragSupport(Shell shell, ViewItem[] selection) {
		this.selection = selection;
		this.hasFiles = false;
		this.shell = shell;

		// This replaces any earlier instance without disposing of it; a later dispose on any
		// instance clears the field.
		activeInstance = this;

		if (selection == null || selection.length == 0) {
			this.draggable = false;
			this.movable = false;
			this.copyable = false;
		} else {
			this.draggable = true;
			this.movable = true;
			this.copyable = true;

			// The owner comes from the first item. hasFiles becomes true as soon as one item is
			// not a link. movable needs canExpand on every item and copyable needs canCopy on
			// every item. For example, a link and a folder that cannot be copied give hasFiles
			// true and copyable false. An ItemException on any item turns off all three
			// capabilities.
			try {
				for (ViewItem viewItem : selection) {
					if (owner == null) {
						owner = viewItem.getItem().getOwnerId();
					}
					if (!hasFiles && !viewItem.isLink()) {
						hasFiles = true;
					}

					if (!viewItem.canExpand()) {
						movable = false;
					}
					if (!viewItem.canCopy()) {
						copyable = false;
					}
				}
			} catch (ItemException e) {
				this.draggable = false;
				this.movable = false;
				this.copyable = false;
			}
		}
	}

	public boolean isDraggable() {
		return draggable;
	}

	public boolean isCopyable() {
		return copyable;
	}

	public boolean isMovable() {
		return movable;
	}

	public ElementKey getOwner() {
		return owner;
	}

	/**
	 * Needs a non-null selection. On any failure it returns one "..." placeholder instead of a
	 * partial path array; only an ItemException also queues an error report on the shell.
	 */
	public String[] getDragData() {
		assert selection != null;
		String[] paths = new String[selection.length];
		for (int i = 0; i < paths.length; i++) {
			try {
				paths[i] = selection[i].getPath();
			} catch (ItemException e) {
				log.error("getDragData", e);
				MainFacade mainFacade = ((ItemModel) this
						.getSelection()[0].getFacade()).getMainFacade();
				ServiceLocator.runAsyncIfAlive(shell, new DragStartErrorTask(this, mainFacade,
						e));
				return new String[] { "..." };
			} catch (LoadException e) {
				log.error("getDragData", e);
				return new String[] { "..." };
			} catch (InterruptedException e) {
				Thread.currentThread().interrupt();
				return new String[] { "..." };
			}
		}
		return paths;
	}

	public void dispose() {
		activeInstance = null;
	}

	public static DragSupport getInstance() {
		return activeInstance;
	}

	/**
	 * Failures come back as text: a localized error message for ItemException, or "..." after the
	 * interrupt flag is restored.
	 */
	public String createLink() {
		try {
			return CopyAction2.textOf(selection);
		} catch (ItemException e) {
			return Messages2.getString("Error.DragSupport.CreateLink", e);
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
			return "...";
		}
	}

	public boolean hasFiles() {
		return hasFiles;
	}

	/**
	 * Needs a non-null selection; the result keeps the selection's order and length.
	 */
	public Item[] getItems() {
		Item[] items = new Item[selection.length];
		for (int i = 0; i < items.length; i++) {
			items[i] = selection[i].getItem();
		}
		return items;
	}

	public ViewItem[] getSelection() {
		return selection;
	}

	@Override
	public String toString() {
		return new StringBuilder("DragSupport [selection=").append(Arrays.toString(selection))
				.append(", hasFiles=").append(hasFiles).append(", copyable=").append(copyable)
				.append(", draggable=").append(draggable).append(", movable=").append(movable)
				.append(", owner=").append(owner).append("]").toString();
	}

}
