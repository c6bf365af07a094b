package app.ui;

/**
 * Copies, moves or links items into the item's folder off the display thread. Progress and
 * failures go to the dialog when there is one (slot 0 of the array), otherwise failures go to
 * the main window; the dialog is finished at the end.
 */
class TransferTask implements Runnable {
	final ViewItem2 owner;
	private final ProgressTask[] dialogs;
	private final Item[] items;
	private final DropType type;

	TransferTask(ViewItem2 owner, ProgressTask[] dialogs, Item[] items, DropType type) {
		this.owner = owner;
		this.dialogs = dialogs;
		this.items = items;
		this.type = type;
	}

	public void run() {
		ProgressTask dialog = dialogs[0];
		try {
			Folder2 folder = (Folder2) owner.getEntity();
			DefaultConflictHandler conflicts = dialog != null ? new FileInsertTask(dialog, items.length > 1)
					: new FileInsertTask(owner.getWindowControl(), items.length > 1);
			folder.transferItems(conflicts, type, dialog, items);
		} catch (ErrorEvent e) {
			report(dialog, e);
		} catch (ItemException e) {
			report(dialog, new ErrorEvent(e));
		} catch (TaskAbortException e) {
			// cancelled in the dialog
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
		} catch (PurchaseException e) {
			report(dialog, new ErrorEvent(e));
		} finally {
			if (dialog != null) {
				dialog.done();
			}
		}
	}

	private void report(ProgressTask dialog, ErrorEvent e) {
		if (dialog == null) {
			owner.getFacade().getMainFacade().reportError(e);
		} else {
			dialog.exception(e);
		}
	}
}
