package app.ui;

import java.io.File;
import java.util.List;

import org.eclipse.swt.widgets.Control;

/**
 * Copies local files and folders into the item's folder, off the display thread, reporting into
 * the progress dialog. Each path is imported on its own, so one failing path does not stop the
 * others; every failure is shown in the dialog, which is finished at the end.
 */
class FileImportTask implements Runnable {
	final ViewItem2 owner;
	private final ProgressTask dialog;
	private final String[] paths;
	private final Control shell;

	FileImportTask(ViewItem2 owner, ProgressTask dialog, String[] paths, Control shell) {
		this.owner = owner;
		this.dialog = dialog;
		this.paths = paths;
		this.shell = shell;
	}

	public void run() {
		try {
			if (!(owner.getEntity() instanceof Folder2)) {
				dialog.exception(new ErrorEvent(Messages2.getString("Error.EditPasteAction.paste.error", paths[0]), false));
				return;
			}
			Folder2 folder = (Folder2) owner.getEntity();
			DefaultConflictHandler conflicts = new FileInsertTask(shell, paths.length > 1);
			for (String path : paths) {
				try {
				FileTargetFactory files = new FileTargetFactory(null, dialog);
				// the file inserter asks the same handler as the folder inserter: replace, keep both or skip
				files.factory = conflicts;
				FileImporter importer = new FileImporter(files,
						new TransferFactory(dialog, conflicts), dialog);
				List errors = importer.importFiles(folder, new File(path));
				for (Object error : errors) {
					dialog.exception(error instanceof Throwable ? (Throwable) error : new ErrorEvent(String.valueOf(error), false));
				}
				} catch (CacheException | CacheFullException2 e) {
					dialog.exception(e);
				}
			}
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
		} catch (TaskAbortException e) {
			// cancelled in the dialog
		} catch (ItemException e) {
			dialog.exception(e);
		} finally {
			dialog.done();
		}
	}
}
