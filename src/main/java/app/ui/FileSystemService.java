package app.ui;

import java.io.IOException;

import org.slf4j.Logger;

public interface FileSystemService {
	/**
	 * Get the type of the driver.
	 * 
	 * @return type of the driver.
	 */
	public FileSystemType getDriverType();

	/**
	 * Runs the runnable in the service.
	 * 
	 * @param runnable
	 *            task to execute.
	 * @throws MacFuseException
	 *             in case the execution failed.
	 */
	public void execute(final Runnable runnable) throws MacFuseException;

	/**
	 * Stops the service.
	 */
	public void stop();

	/**
	 * Checks if the drive is mounted.
	 * 
	 * @return true iff the drive is mounted.
	 */
	public boolean isMounted();

	/**
	 * True once the file system driver has been started.
	 */
	public boolean isStarted();

	/**
	 * True when the file system driver is installed on this machine.
	 */
	public boolean isInstalled();

	/**
	 * The directory the drive is mounted at.
	 */
	public String getMountPoint();

	/**
	 * Returns number of open file/dir handles
	 * 
	 * @return number of open file/dir handles
	 */
	public int getOpenHandles();

	/**
	 * Returns the error message to be sent to the server.
	 * 
	 * @param fatal
	 *            flags if problem was fatal
	 * @param internalMessage
	 *            complete internal message
	 * @return message for server transfer
	 */
	public String formatMessage(final Boolean fatal, final String internalMessage);

	/**
	 * @return true if the filesystem is currently read-only.
	 */
	public boolean isReadOnly();

	/**
	 * @return the mount options
	 */
	public MountOptions getMountOptions();

	/**
	 * @param path
	 *            to display
	 * @return path converted to display format
	 */
	public String toDisplayPath(Path path);

	/**
	 * @param volumePath
	 *            to resolve full path for
	 * @return resolved path
	 * @throws IOException
	 */
	public Path resolvePath(String volumePath) throws IOException;

	/**
	 * @param filename
	 *            availability check for
	 * @return true if the path is available
	 */
	public boolean isPathAvailable(String filename);

	public Logger getLogger();

}
