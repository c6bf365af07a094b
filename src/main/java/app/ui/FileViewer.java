/*
 * Opens a managed file for the user, on a thread of its own, through an external program, a
 * TextStore handler or the platform. open checks executables and load state, then starts run,
 * which may ask for a program suggestion and then either opens an existing local copy, streams and
 * opens it with a progress dialog, or downloads a copy first. The running flag is shared between
 * the calling thread and the worker and backs isFinished. Every actual open goes through execute,
 * which hands an OpenFileTask to ServiceLocator.asyncExec.
 */
package app.ui;

import java.io.File;
import java.io.IOException;
import java.util.List;

import org.eclipse.swt.widgets.Control;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class FileViewer implements Runnable {
	private static final Logger log = LoggerFactory.getLogger(FileViewer.class);

	ManagedFile file;
	ItemStatus context;
	private CachedFileContent fileContent;
	/**
	 * Starts as the file's URL path; findLocalPath fills it with the default path when still null.
	 */
	private Path tempPath;
	/**
	 * Set before the worker starts and cleared in run's finally block.
	 */
	private boolean running;
	TextStore handler;
	/**
	 * True only when no handler was given and the external browser handles the file's extension.
	 */
	private boolean useAssociation;

	/**
	 * Creates a new FileViewer object.
	 * 
	 * @param context associated view
	 * @param file information object
	 */
	public FileViewer(ManagedFile file, CachedFileContent reader, ItemStatus context, TextStore handler) throws ItemException {
		assert file != null;
		assert reader != null;
		assert context != null;
		
		this.file = file;
		this.context = context;
		this.fileContent = reader;
		this.handler = handler;
		this.useAssociation = (handler == null) &&
				ServiceLocator.getService(ExternalBrowser.class).handlesExtension(file.getNameObject().getExtension());
		try {
			this.tempPath = file.getUrlPath();
		} catch (ItemException e) {
			//just don't have it
		}
	}

	/**
	 * Indicates whether the opening thread has finished.
	 * 
	 * @return true if no opening is in progress
	 */
	public boolean isFinished() {
		return !running;
	}

	/**
	 * Checks flags and opens the file.
	 */
	public void open() throws ErrorEvent {
		try {
			// Executable files need confirmation; declining returns without starting the worker.
			if (FileTypes.isExecutable(file.getNameObject().getName())
						&& !ServiceLocator.getUi().confirm(context.getOwner().getWindowControl(), Messages2.getString("FileOpener.title"), Messages2.getString("FileOpener.question.name", file.getNameObject()))) { //$NON-NLS-1$
				return;
			}

			// Opening is refused only when the status check fails and the content is also not
			// fully loaded.
			if (!fileContent.checkStatus(false) && !fileContent.isFullyLoaded()) {
				throw new ErrorEvent(Messages2.getString("Error.ViewFile.33"), false); //$NON-NLS-1$
			}

			// Set before start so isFinished is already false when open returns.
			running = true;
			new Thread(this).start();
		} catch (ItemException checkError) {
			throw new ErrorEvent(Messages2.getString("Error.ViewFile.35")); //$NON-NLS-1$
		}
	}

	/**
	 * Opens the file.
	 */
	public void run() {
		try {
			// A declined program suggestion ends run without opening anything.
			if (checkProgramAssociation()) {
				context.setMessage(Messages2.getString("ViewFile.28")); //$NON-NLS-1$
				try {
					ReadStream reader = fileContent.openAtNow();
					try {
						// For a system handler no local path is used, which forces the fetch
						// route.
						String path = isSystemHandler() ? null : findLocalPath();
						if (path == null) {
							if (reader != null) {
								reader.requestStart(Clock.now());
							}
							fetchAndOpen(fileContent);
						} else {
							openWithStreaming(reader, path);
						}
					} finally {
						// Changes are flushed whether opening succeeded or threw.
						fileContent.flushChanges();
					}
				} catch (UnavailableException openException) {
					// If the stream is unavailable, an existing local copy is opened directly
					// unless a system handler applies; otherwise the file is fetched.
					String localPath = findLocalPath();
					if (localPath != null && !isSystemHandler()) {
						openFile(localPath);
					} else {
						fetchAndOpen(fileContent);
					}
				} catch (ConcurrencyLimitException openError) {
					// Thrown inside the outer try, so it is caught by the ErrorEvent handler below
					// and reported.
					throw new ErrorEvent(Messages2.getString("Error.FileOpener.CouldNotOpen", file.getNameText()), openError, false); //$NON-NLS-1$
				}
			}
		} catch (TaskAbortException openError) {
		} catch (ErrorEvent handled) {
			((ItemModel) context.getOwner().getFacade()).getMainFacade().reportError(handled);
		} catch (WaitTimeoutException error) {
			((ItemModel) context.getOwner().getFacade()).getMainFacade().reportError(
					new ErrorEvent(Messages2.getString("Error.FileOpener.CouldNotOpen", file.getNameText()), error, false)); //$NON-NLS-1$
		} catch (ItemException error) {
			((ItemModel) context.getOwner().getFacade()).getMainFacade().reportError(
					new ErrorEvent(Messages2.getString("Error.ViewFile.27"), error)); //$NON-NLS-1$
		} catch (IOException readError) {
			((ItemModel) context.getOwner().getFacade()).getMainFacade().reportError(
					new ErrorEvent(Messages2.getString("Error.FileOpener.CouldNotOpen", file.getNameText()), readError, true)); //$NON-NLS-1$
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
		} finally {
			// Runs on every exit path: the viewer reports finished and a null message is passed to
			// showMessageAsync with 2000.
			running = false;
			context.showMessageAsync(null, 2000);
		}
	}

	/**
	 * True when the file is not current for this content; on platform version 1 the answer depends
	 * on the file name's external type; otherwise false.
	 */
	private boolean isSystemHandler() throws WaitTimeoutException, ItemException {
		if (!file.isCurrent(fileContent)) {
			return true;
		}
		else if (ServiceLocator.getService(PlatformInfo.class).getVersion() == 1) {
			return FileTypes.isExternalType(file.getNameObject().getName());
		}
		return false;
	}

	/*
	 * Opens a file that has a local path, showing progress while its content is being streamed.
	 */
	private void openWithStreaming(ReadStream reader, String localPath) throws InterruptedException, ErrorEvent, ItemException, TaskAbortException {
		// Block-cache content opens at once; previewable files get a streaming dialog; other files
		// wait for the reader before opening.
		if (file.obtainStream().getDelegate() instanceof BlockCacheContent) {
			openFile(localPath);
		} else if (file.isPreviewable()) {
			ProgressTask task = new ProgressTask(
					Messages2.getString("ViewFile.Streaming.1"),  //$NON-NLS-1$
					Messages2.getString("ViewFile.Streaming.2", file.getNameText()),  //$NON-NLS-1$
					Messages2.getString("ViewFile.Streaming.3")); //$NON-NLS-1$
			// The previewable dialog starts with a fixed amount of 1300.
			task.addProgress(1300);
			try {
				ServiceLocator.getUi().showProgress(context.getOwner().getWindowControl(), task);
				if (reader != null) {
					context.setMessage(Messages2.getString("ViewFile.prep")); //$NON-NLS-1$
					reader.onProgress(2*1000, task);
				}
				context.setMessage(Messages2.getString("ViewFile.29")); //$NON-NLS-1$
				task.warn(Messages2.getString("ViewFile.Streaming.4")); //$NON-NLS-1$
				openFile(localPath);
				// After opening, the dialog is kept up for about 3 seconds (30 passes of 100 ms)
				// before done.
				for (int i = 0; i < 30; i++) {
					Thread.sleep(100);
					task.setTotal(10);
				}
			} finally {
				task.done();
			}
		} else {
			if (reader != null) {
				reader.requestStart(Clock.now());
				ProgressTask task = new ProgressTask(
						Messages2.getString("ViewFile.Open.1"),  //$NON-NLS-1$
						Messages2.getString("ViewFile.Streaming.2", file.getNameText()),  //$NON-NLS-1$
						Messages2.getString("ViewFile.Open.3")); //$NON-NLS-1$
				// For a non-folder of size 700 the task gets 100 plus 700, that is 800; a folder
				// gets only size/7.
				task.addProgress(file.getSize()/7);
				if (!file.isFolder()) {
					task.addProgress(file.getSize());
				}
				try {
					ServiceLocator.getUi().showProgress(context.getOwner().getWindowControl(), task);

					context.setMessage(Messages2.getString("ViewFile.30")); //$NON-NLS-1$
					try {
						Folder2 directoryNode = file.getAccessInfo();
						directoryNode.getChildAt(0);
						// Resolves each child of the access folder before waiting; item errors
						// here are ignored so the wait still happens.
						for (Item fileItem : directoryNode.getChildren(false)) {
							fileItem.resolveNode();
						}
					} catch (ItemException e){
					}
					// Blocks until the reader reports completion against the task.
					reader.awaitCompletion(task);
				} finally {
					task.done();
				}
			}
			context.showMessageDefault(Messages2.getString("ViewFile.29"));
			// Reached with or without a reader.
			openFile(localPath);
		}
	}

	private void fetchAndOpen(CachedFileContent contentReader) throws IOException, InterruptedException, TaskAbortException, ErrorEvent, ItemException {
		context.setMessage(Messages2.getString("ViewFile.32")); //$NON-NLS-1$
		downloadFile(contentReader);
		// After the download starts opening, moveToTrashNow is called on the managed file.
		file.moveToTrashNow();
	}
	
	private boolean checkProgramAssociation() throws ItemException {
		Name name = file.getNameObject();
		// The suggestion dialog is shown only when useAssociation is set and the file kind is 1;
		// in every other case run proceeds.
		if (useAssociation && file.getKind() == 1) {
			assert context != null;
			assert context.getOwner() != null;
			ProgramSuggestion checkSuggestion = new ProgramSuggestion(name.getName(), file.getKind());
			// If getWindowControl throws NullPointerException, the dialog is shown with a null parent.
			Control shell = null;
			try {
				shell = context.getOwner().getWindowControl();
			} catch (NullPointerException nullPointer) {
				//just in case the shell cannot be obtained
				log.error("checkProgramAssociation", nullPointer);
			}
			ServiceLocator.getUi().showProgramSuggestion(shell, checkSuggestion);
			// The user's answer in the dialog decides whether run continues.
			return checkSuggestion.getResult();
		}
		return true;
	}

	/*
	 * Returns the local path of the file if that file exists, otherwise null.
	 */
	private String findLocalPath() throws InterruptedException {
		try {
			if (tempPath == null) {
				tempPath = file.getDefaultPath();
			}
			// Maps the stored path to a local path, returned only if a file exists there; lookup
			// failures give null.
			String privatePath = ServiceLocator.getAppInfo().query(tempPath);
			return new File(privatePath).exists() ? privatePath : null;
		} catch (LoadException e) {
			return null;
		} catch (ItemException e) {
			return null;
		}
	}

	private void openFile(String path) {
		context.setMessage(Messages2.getString("ViewFile.29")); //$NON-NLS-1$
		execute(path);
	}

	/*
	 * Opens the cached copy if possible, otherwise saves a read-only copy into the download directory and opens it.
	 */
	private void downloadFile(CachedFileContent reader) throws IOException, InterruptedException, TaskAbortException, ErrorEvent, ItemException {
		// The cached copy's path is looked up relative to the temp directory and may be null.
		String localPath = reader.getMetadata(Settings2.get().getIndex().getTempDir().getAbsolutePath());
		if (canOpenDirectly(localPath)) {
			execute(localPath);
		} else {
			String name = Messages2.getString("ViewFile.4"); //$NON-NLS-1$
			File downloadDir = Settings2.get().getIndex().getDownloadDir();

			ProgressTask task = new ProgressTask(Messages2.getString("ViewFile.5"), name);
			task.addProgress(reader.length());
			try {
				ServiceLocator.getUi().showProgress(context.getOwner().getWindowControl(), task);
				File target = downloadTo(reader, downloadDir, file.getNameObject(), task);
				// The downloaded copy is made read-only before it is opened.
				target.setReadOnly();
				execute(target.getAbsolutePath());
			} finally {
				task.done();
			}
		}
	}

	/**
	 * On FileException the save is retried under fileName.nextCopy(), recursing until a save
	 * succeeds or another exception escapes.
	 */
	private File downloadTo(CachedFileContent contentStream, File path, Name fileName, ProgressTask progress) throws IOException, InterruptedException, TaskAbortException, ErrorEvent {
		try {
			return contentStream.saveTo(path, fileName, false, progress);
		} catch (FileException copyError) {
			return downloadTo(contentStream, path, fileName.nextCopy(), progress);
		}
	}

	/**
	 * Null never opens; a previewable file opens even without checking that the path exists;
	 * otherwise the path must exist and end with the file's extension.
	 */
	private boolean canOpenDirectly(String localPath) throws ItemException {
		if (localPath == null) {
			return false;
		} else if (file.isPreviewable()) {
			return true;
		} else if (new File(localPath).exists() && localPath.endsWith(file.getNameObject().getExtension())) {
			return true;
		} else {
			return false;
		}
	}

	/*
	 * Opens the given path asynchronously.
	 */
	private void execute(String name) {
		// Opening is posted through ServiceLocator.asyncExec rather than run on the worker thread.
		ServiceLocator.asyncExec(new OpenFileTask(this, name));
	}
}
