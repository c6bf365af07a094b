/*
 * Base class for installing one named component: startInstall runs the subclass's doInstall on a
 * new background thread through InstallTask. Subclasses can call download to fetch a file through
 * the configured proxy into a temp location, and verifyMd5 to check it. InstallTask reads the
 * package-visible finished and listener fields, so setListener must be called before startInstall
 * for completion to be reported.
 */
package app.ui;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.Proxy;
import java.net.URL;
import java.security.DigestException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public abstract class ComponentInstaller {

	/**
	 * Set to true by InstallTask only after doInstall returns normally.
	 */
	boolean finished = false;
	private boolean enabled = true;
	private String componentName;
	private boolean installed;
	private boolean running = false;
	InstallListener listener;

	public ComponentInstaller(final String name) {
	    this.componentName = name;
	}

	public void setListener(final InstallListener listener) {
		this.listener = listener;
	}

	public String getComponentName() {
		return componentName;
	}

	public boolean isInstalled() {
		return installed;
	}

	public boolean isEnabled() {
		return enabled;
	}

	public boolean isSilent() {
		return false;
	}

	public String getDetails() {
		return "";
	}

	/**
	 * Reads the file in 2048-byte chunks into an MD5 digest and compares its lowercase hex form
	 * with md5 by exact string match, so an uppercase expected value fails; a mismatch throws
	 * DigestException.
	 */
	protected void verifyMd5(final File file, final String md5) throws IOException, DigestException,
			NoSuchAlgorithmException {
		InputStream input = new FileInputStream(file);
		try {
			byte[] dataBuffer = new byte[2048];
			MessageDigest md5Calculator = MessageDigest.getInstance("MD5");
			int bytesRead;
			do {
				bytesRead = input.read(dataBuffer);
				if (bytesRead > 0) {
					md5Calculator.update(dataBuffer, 0, bytesRead);
				}
			} while (bytesRead != -1);
			byte[] digest = md5Calculator.digest();
			StringBuffer currentHash = new StringBuffer();
			for (int i = 0; i < digest.length; i++) {
				// Prefixing "0" and keeping the last two characters pads each byte to two digits:
				// 0x0a gives "0a", while 0xff gives "0ff" and then "ff".
				String hex = "0" + Integer.toHexString(255 & digest[i]);
				currentHash.append(hex.substring(hex.length() - 2));
			}
			if (!md5.equals(currentHash.toString())) {
				throw new DigestException();
			}
		} finally {
			input.close();
		}
	}

	protected File download(final TaskMonitor monitor, final String downloadUrl, final String tmpName, final long size)
			throws IOException, TaskAbortException {
		monitor.addProgress(size);
		File tmpFile = resolveTempFile(tmpName);
		tmpFile.deleteOnExit();
		Proxy javaProxy = new ProxySettings(AppContext.applicationInfo).toJavaProxy();
		URL url = new URL(downloadUrl);
		InputStream input = url.openConnection(javaProxy).getInputStream();
		// outputStream stays null if the file cannot be opened, so the finally block then closes
		// only the input.
		FileOutputStream outputStream = null;
		try {
			outputStream = new FileOutputStream(tmpFile);
			StreamCopier.copy(input, outputStream, monitor);
		} finally {
			input.close();
			if (outputStream != null) {
				outputStream.close();
			}
		}
		return tmpFile;
	}

	protected File resolveTempFile(final String tmpName) {
		return Settings2.get().getIndex().getTempDirectory(tmpName);
	}

	public boolean isRunning() {
		return running;
	}

	public void startInstall(final TaskMonitor monitor) {
		running = true;
		new Thread(new InstallTask(this, monitor), "FSIInstaller").start();
	}

	protected abstract String getErrorMessage();

	protected abstract void doInstall(final TaskMonitor monitor) throws IOException, InterruptedException,
			TaskAbortException;

	public abstract FileSystemType getDriverType();
}
