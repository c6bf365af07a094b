/*
 * Decides whether the view item under the pointer can take the current drop, and carries the drop
 * out. The drag is read once from DragSupport.getInstance when the object is built; null means no
 * in-application drag is active, and then the dropped data is file paths or text. setCurrent
 * changes the target while the drag stays fixed.
 */
package app.ui;

import java.io.IOException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class DropSupport {
	private static final Logger log = LoggerFactory.getLogger(DropSupport.class);

	private ViewItem2 current;
	private DragSupport drag;

	public DropSupport(ViewItem2 current) {
		this.current = current;
		this.drag = DragSupport.getInstance();
	}

	public void setCurrent(ViewItem2 current) {
		this.current = current;
	}

	public boolean canMove() {
		try {
			// The early checks stop on a missing target or drag, a selection that cannot be moved,
			// a UserRoot target, or a missing MOVE right. An empty selection is never movable, so
			// getOwner below is only reached for a non-empty selection.
			if (current == null || drag == null || current.getEntity() == null
					|| !drag.isMovable() || (current.getEntity() instanceof UserRoot)
					|| !current.getEffectiveRights().allows(Permission.MOVE)) {
				return false;
			}
			// A move inside the same owner is allowed at once. For any other owner, the target
			// chain must end in a GroupFolder.
			if (drag.getOwner().equals(current.getEntity().getOwnerId())) {
				return true;
			}

			// follow remote folders down to the folder they point at
			AbstractItemNode node = current.getEntity();
			// Each getAccessInfo step leaves a RemoteFolder; the loop ends at the first node that
			// is not one.
			while (node instanceof RemoteFolder) {
				node = node.getAccessInfo();
			}
			return node instanceof GroupFolder;

		} catch (ItemException e) {
			return false;
		}
	}

	public boolean canDropFiles() {
		try {
			// The target must also accept links for the whole dragged selection; a thrown
			// ItemException counts as refusal.
			if (current == null || current.getEntity() instanceof UserRoot || drag == null
					|| !drag.isDraggable() || !current.canAddLinks(drag.getSelection())) {
				return false;
			}

			return true;
		} catch (ItemException e) {
			return false;
		}
	}

	public boolean canAddData() {
		try {
			if (drag != null && !drag.isCopyable()) {
				return false;
			}
			// Only an active drag made up entirely of links needs ADD_LINKS. For example, dragging
			// two links asks for ADD_LINKS, while dragging one file, or a drop from outside with
			// no drag, asks for ADD_FILES.
			Permission minimum = drag != null && !drag.hasFiles() ? Permission.ADD_LINKS
					: Permission.ADD_FILES;

			return current != null && !(current.getEntity() instanceof UserRoot)
					&& current.getEffectiveRights().allows(minimum);
		} catch (ItemException e) {
			return false;
		}
	}

	public void drop(Object data, DropType type) {
		if (drag == null) {
			// Dropped paths are first tried through pasteWithProgress. Only when that throws
			// FsiException are they sent to transferFiles with the drop type, and each failure
			// there is logged or reported separately.
			if (data instanceof String[]) {
				try {
					try {
						current.pasteWithProgress((String[]) data);
					} catch (FsiException fe) {
						try {
							current.transferFiles((String[]) data, type);
						} catch (InvalidFileNameException npe) {
							log.error("Dropping files from fsi to lanladex failed.", npe);
							current.getFacade().getMainFacade().reportError(
									new ErrorEvent(Messages2
											.getString("Error.FSIDropFilesFailed.internalError"),
											npe));
						} catch (FsiIoException fe2) {
							log.error("Dropping files from fsi to lanladex failed.", fe2);
							current.getFacade().getMainFacade().reportError(
									new ErrorEvent(Messages2
											.getString("Error.FSIDropFilesFailed.internalError"),
											fe2));
						} catch (InterruptedException e) {
							Thread.currentThread().interrupt();
						} catch (IOException eio) {
							current.getFacade().getMainFacade().reportError(
									new ErrorEvent(Messages2
											.getString("Error.FSIDropFilesFailed"), eio));
						}
					}
				} catch (ItemException e) {
					current.getFacade().getMainFacade().reportError(
							new ErrorEvent(Messages2.getString("Error.FSIDropFilesFailed"),
									e));
				} catch (NoMatchException e) {
					current.getFacade().getMainFacade().reportError(
							new ErrorEvent(Messages2.getString("Error.FSIDropFilesFailed"),
									e));
				}
			} else if (data instanceof String) {
				try {

					// TaskAbortException is swallowed and raises no error; an ErrorEvent thrown by
					// pasteText is reported as it is.
					current.pasteText((String) data);
				} catch (InterruptedException e) {
					Thread.currentThread().interrupt();
				} catch (TaskAbortException e) {
					// ok, ignore
				} catch (ErrorEvent fe) {
					current.getFacade().getMainFacade().reportError(fe);
				}
			} else {
				log.error("Received unknown drop data: " + data);
			}
		} else {
			try {
				// With an in-application drag, the dropped data object is not used; the items come
				// from the DragSupport selection.
				current.transferItems(drag.getItems(), type);
			} catch (ItemException failure) {
				log.error("Transferring dragged items failed.", failure);
				current.getFacade().getMainFacade().reportError(
						new ErrorEvent(Messages2.getString("Error.FSIDropFilesFailed"),
								failure));
			}
		}
	}

	public String getDescription() throws ItemException {
		// Gives "???" without a target; otherwise the target's reason for ADD_FILES when no drag
		// is active, and for ADD_LINKS when one is.
		return current == null ? "???" : current.getDisabledReason(drag == null ? Permission.ADD_FILES: Permission.ADD_LINKS);
	}

	@Override
	public String toString() {
		return new StringBuilder("DropSupport [current=").append(current)
				.append(", drag=").append(drag).append("]").toString();
	}
}
