/*
 * Runs a daemon thread that mounts a FUSE drive again each time it goes away. Each pass unmounts
 * any old mount, requires an empty mount point, starts FuseMountTask and waits for the files
 * folder, then runs a one-shot callback. The single-permit mountSemaphore links the threads: the
 * loop takes it before mounting and FuseMountTask returns it when mounting ends. Subclasses supply
 * mount arguments, the unmount command and configuration.
 */
package app.ui;

import java.io.File;
import java.io.IOException;
import java.util.concurrent.Semaphore;

import org.slf4j.Logger;

public abstract class FuseLifecycle extends Thread {

	/** parent file system */
	private final FuseFileSystem owner;
	private boolean isInstalled;
	private String mountPoint;
	private boolean stopped;
	/** Semaphore for waiting for mounting finished state */
	final Semaphore mountSemaphore;
	private volatile Runnable onMounted;

	protected Logger log;

	public FuseLifecycle(final FuseFileSystem owner, final String fuseLocation, final String libLocation, final Logger log) {
		super("Fuse Lifecycle");
		setDaemon(true);
		this.log = log;
		this.owner = owner;
		this.isInstalled = false;
		this.stopped = false;

		// configure runs before mountSemaphore is assigned and before any subclass fields are
		// initialized, so it must not rely on either; the log line below shows the mount point as
		// configure left it.
		configure(fuseLocation, libLocation);
		this.mountSemaphore = new Semaphore(1);
		log.info("Filesystem init: done. Mount point=" + this.mountPoint);
	}

	protected abstract void configure(final String fuseLocation, final String libLocation);

	@Override
	public void run() {
		try {
			for (;;) {
				// The first acquire succeeds at once; later ones block until FuseMountTask
				// releases the permit after the previous mount ends.
				this.mountSemaphore.acquire();
				if (isStopped()) {
					break;
				}
				try {
					// unmount(false) also sets the stopped flag back to false.
					unmount(false);
					checkMountPoint();
					startMountThread();
					waitForMyFiles();
					if (new File(this.mountPoint, FolderType.MY_FILES.getFolder().toString()).exists()) {
						runOnMounted();
					} else {
						log.info("Files folder did not appear in mount point {}.", this.mountPoint);
					}
				} catch (IOException e) {
					e.printStackTrace();
					// A failure in checkMountPoint ends the loop for good, with no further mount
					// attempts.
					break;
				}
			}
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
		}
	}

	private synchronized boolean isStopped() {
		return this.stopped;
	}

	public void unmount(boolean setStopped) {
		unmountAt(new File(this.mountPoint), setStopped);
	}

	protected void unmountAt(final File mountPointFile, final boolean setStopped) {
		setStopped(setStopped);
		log.info("Umount examplebox drive at '" + mountPointFile + "'");
		try {
			String[] umountCommand = getUnmountCommand(mountPointFile);
			String answer = SystemUtil.executeIn(mountPointFile.getParentFile(), umountCommand);
			log.debug(answer);
			Thread.sleep(300);
			log.info("Umount examplebox drive at '" + mountPointFile + "' done.");
		} catch (InterruptedException ex) {
			Thread.currentThread().interrupt();
		} catch (IOException e) {
			// If the unmount command fails, the mount point is deleted instead, and only a failed
			// delete is logged.
			if (mountPointFile.exists()) {
				if (!mountPointFile.delete()) {
					log.info("Umount examplebox drive at '" + mountPointFile + "' failed: " + e.getMessage());
				}
			}
		}
	}

	protected abstract String[] getUnmountCommand(final File mountPointFile);

	private void checkMountPoint() throws IOException {
		File dir = new File(this.mountPoint);
		dir.mkdirs();
		String[] mountPointFileList = dir.list();
		if (mountPointFileList == null) {
			log.info("Could not create mount point {}.", this.mountPoint);
			throw new IOException("Could not create mount point " + this.mountPoint + ".");
		}
		if (mountPointFileList.length > 0) {
			log.info("Make sure the directory {} is empty and restart Examplebox to enable Filesystem Integration.",
					this.mountPoint);
			throw new IOException("Mount point " + this.mountPoint + " is not empty.");
		}
	}

	private void startMountThread() {
		Thread mountThread = new Thread(new FuseMountTask(this), "FSI Mount");
		mountThread.start();
	}

	/** Polls up to 100 times, 500 ms apart, until the files folder shows up in the mount point. */
	private void waitForMyFiles() throws InterruptedException {
		for (int i = 0; i < 100; i++) {
			File myFiles = new File(this.mountPoint, FolderType.MY_FILES.getFolder().toString());

			if (myFiles.exists()) {
				break;
			}
			Thread.sleep(500);
		}
	}

	private void runOnMounted() {
		// The callback is cleared after one run, so a later remount runs it again only if
		// setOnMounted is called anew.
		if (this.onMounted != null) {
			this.onMounted.run();
			this.onMounted = null;
		}
	}

	protected abstract String[] getMountArgs();

	public boolean isStarted() {
		// Zero permits means the loop has taken the permit and FuseMountTask has not yet given it
		// back.
		if (this.mountSemaphore.availablePermits() == 0) {
			return true;
		}
		return false;
	}

	public synchronized void setInstalled(final boolean b) {
		this.isInstalled = b;
	}

	public synchronized boolean isInstalled() {
		return this.isInstalled;
	}

	public void setOnMounted(final Runnable onMounted) {
		this.onMounted = onMounted;
	}

	public FuseFileSystem getOwner() {
		return this.owner;
	}

	public void setMountPoint(final String mountPoint) {
		this.mountPoint = mountPoint;

	}

	public String getMountPoint() {
		return this.mountPoint;
	}

	protected synchronized void setStopped(final boolean setStopped) {
		this.stopped = setStopped;
	}
}
