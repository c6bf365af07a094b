/*
 * Installs and repairs the macOS application bundle under /Applications and toggles a login item
 * through JNIWrapper. getStarterPath checks each bundled file against its expected byte size,
 * rewrites what it can directly and gathers the rest into a shell script run with administrator
 * rights. installStarter builds a whole bundle in the temp directory and moves it into place,
 * falling back to a move run with admin rights. Flags.restoreMode picks every launcher name,
 * resource set and default path, so it must keep one value across these calls.
 */
package app.ui;

import com.lanladex.loader2.service.IApplicationInfo;
import com.lanladex.platform.JNIWrapper;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.eclipse.swt.widgets.Shell;

/**
 * Installs and updates the Mac application bundle and manages the login item.
 */
public class MacAppInstaller implements FileActions {
	
	/**
	 * Reports whether the login item is present.
	 */
	public boolean canOpen() {
		return JNIWrapper.checkLanladexLoginItem();
	}

	/**
	 * Adds the login item; the argument is not read.
	 */
	public void revealApp(IApplicationInfo lanladexInfo) {
		JNIWrapper.addLanladexLoginItem();
	}

	/**
	 * Removes the login item.
	 */
	public void refresh() {
		JNIWrapper.removeLanladexLoginItem();
	}

	/**
	 * No entries are kept, so this is always true and the two removal methods below have no
	 * effect.
	 */
	public boolean isEmpty() {
		return true;
	}

	public void removeAll() {
	}

	public void removeApp(IApplicationInfo lanladexInfo) {
	}
	
	
	/**
	 * Returns null when the located bundle directory does not exist; otherwise it attempts the
	 * repair and returns the executable path inside that bundle.
	 */
	public String getStarterPath(IApplicationInfo loader, boolean update) throws IOException, InterruptedException {
		File installInfo = findAppDir(loader);
		
		if (installInfo.exists()) {
			// Check whether 'update' is necessary:
			List<FileEntry3> fileList = new ArrayList<FileEntry3>();
			// Each entry pairs an installed path with a bundled resource name, an expected byte
			// size and whether it must be made executable; a size mismatch is the only staleness
			// test, so a loader jar whose length is not 323375 counts as outdated.
			fileList.add(new FileEntry3(new File(installInfo, "Contents/Resources/java/loader3.jar"), "loader3.renamed", 323375, false));
			if (Flags.restoreMode) {
				fileList.add(new FileEntry3(new File(installInfo, "Contents/MacOS/cloudbox-online-restore"), "cloudbox-online-restore.sh", 462, true));
				fileList.add(new FileEntry3(new File(installInfo, "Contents/Info.plist"), "Info-cloudbox-online-restore.plist", 893, false));
				fileList.add(new FileEntry3(new File(installInfo, "Contents/Resources/cloudbox-online-restore.icns"), "cloudbox-online-restore.icns", 79109, false));
			} else {
				fileList.add(new FileEntry3(new File(installInfo, "Contents/MacOS/lanladex"), "lanladex.sh", 419, true));
				fileList.add(new FileEntry3(new File(installInfo, "Contents/Info.plist"), "Info.plist", 848, false));
				fileList.add(new FileEntry3(new File(installInfo, "Contents/Resources/icon_red.icns"), "icon_red.icns", 45373, false));
			}

			// check which files are ok and satisfy all needs
			List<FileEntry3> updateList = new ArrayList<FileEntry3>();
			for (FileEntry3 entry : fileList) {
				// A wrong-sized file is rewritten directly only when writable and update is true;
				// otherwise it joins the admin list only when update is true, so with update false
				// it stays as it is.
				if (entry.getFile().exists() && entry.getFile().length() != entry.getSize()) {
					// try to replace the copy:
					if (entry.getFile().canWrite() && update) {
						installFile(entry);

						// Re-checks the size after writing, so a copy that still differs is
						// retried through the admin script.
						collectOutdated(entry, updateList);
					} else {
						if (update) updateList.add(entry);
					}
				} else if (!entry.getFile().exists()) {
					// create a new file and copy content:
					if (entry.getFile().getParentFile().canWrite()) {
						installFile(entry);

						collectOutdated(entry, updateList);
					} else {
						updateList.add(entry);
					}
				}
			}
			
			// A fixed LaunchDaemons plist is deleted if present; wasDeleted stays true when it is
			// absent, and a failed delete is handed to the admin script instead.
			File lauchDaemonFile = new File("/Library/LaunchDaemons/com.caleido.portmap.plist");
			boolean wasDeleted = true;
			if (lauchDaemonFile.exists()) wasDeleted = lauchDaemonFile.delete();
			
			if (!updateList.isEmpty()) {
				// Resources are staged in a randomly named folder under the temp directory before
				// the script moves them.
				String tempDir = System.getProperty("java.io.tmpdir")+"LanladexInstallationUpdate-"+SystemUtil.random.nextInt()+File.separator;
					
				try {
					String script = "";
					for (int i = 0; i < updateList.size(); i++) {
						FileEntry3 entry = updateList.get(i);
						
						Buffers.copyResource(entry.getName(), new File(tempDir, entry.getName()));
						// Every path is shell-quoted, so a bundle path containing spaces stays one
						// argument to mv and chmod.
						script += "sudo mv "+shellQuote(tempDir+entry.getName())+" "+shellQuote(entry.getFile().getAbsolutePath())+"\n";
						if (entry.getFlag()) script += "sudo chmod 755 "+shellQuote(entry.getFile().getAbsolutePath())+"\n";
					}
					
					if (!wasDeleted) script+= "sudo rm "+shellQuote(lauchDaemonFile.getAbsolutePath())+"\n";
					
					String scriptFilename = tempDir+"updateLanladex.sh";
					writeScript(scriptFilename, script);
					// The script is passed to JNIWrapper along with a new SWT Shell and localized
					// title and message strings.
					JNIWrapper.considerToExecuteScriptWithAdminRights(scriptFilename, new Shell(), Messages2.getString("MacPlatformSetup.update.title"), Messages2.getString("MacPlatformSetup.update.message"));
				} finally {
					// Cleanup runs even when copying or the script fails, deleting the staged
					// files one level deep and then the folder.
					String[] delete = new File(tempDir).list();
					if (delete != null) {
						for (String str : delete) new File(tempDir, str).delete();
					}
					new File(tempDir).delete();
				}
			}
			
			return getExecutablePath(installInfo);
		}
		return null;
	}
	
	private void collectOutdated(FileEntry3 entry, List<FileEntry3> updateList) {
		// Adds the entry when the file on disk still differs from its expected size.
		if (entry.getFile().length() != entry.getSize()) updateList.add(entry); 
	}
	
	private void installFile(FileEntry3 entry) throws IOException, InterruptedException {
		// Copies the bundled resource over the target and, for executable entries, runs chmod 755
		// from the file's directory.
		Buffers.copyResource(entry.getName(), entry.getFile());
		if (entry.getFlag()) SystemUtil.executeIn(entry.getFile().getParentFile(), "chmod", "755", entry.getFile().getPath());
	}

	private void writeScript(String filename, String string) throws IOException, InterruptedException {
		File file = new File(filename);
		FileWriter writer = new FileWriter(file);
		try {
			// The writer is closed even if writing fails, and the script is marked 755 only after
			// it is fully written.
			writer.write("#!/bin/sh");
			writer.write("\n");
			writer.write(string);
		} finally {
			writer.flush();
			writer.close();
		}
		SystemUtil.executeIn(file.getParentFile(), "chmod", "755", file.getName());
	}

	/** Wraps a path in single quotes so the shell treats it as one word. */
	private static String shellQuote(String path) {
		// Each embedded quote closes the quoted run, adds an escaped quote and reopens it: a'b
		// becomes 'a'\''b'.
		return "'" + path.replace("'", "'\\''") + "'";
	}
	
	/**
	 * On Mac, make sure the application has been properly installed, and return
	 * the file system path of the executable.
	 * 
	 * @return Executable path
	 */
	public String installStarter(IApplicationInfo loader) throws IOException, InterruptedException {
		// The bundle counts as installed when its loader jar exists; no other file is checked
		// here.
		if (!isInstalled(loader)) {
			File appFile = createStagingBundle();
			
			/* try to move this into place */
			File installPath = new File(defaultAppPath());
			// renameTo returns false when the move cannot be done directly, for example without
			// write access to /Applications, and the script's mv is the fallback.
			if (!appFile.renameTo(installPath)) {
				String setupScript = writeSetupScript(appFile.getAbsolutePath());
				JNIWrapper.executeScriptWithAdminRights(setupScript);
				// A second check turns a move that did not happen into an IOException carrying a
				// localized message.
				if (!isInstalled(loader)) {
					throw new IOException(Messages2.getString("PlatformSetup.mac.adminRights"));
				}
			}
			// Returns the path under the default location, where the bundle was just placed.
			return getExecutablePath(new File(defaultAppPath()));
		} else {
			return getExecutablePath(findAppDir(loader));
		}
	}
	
	/**
	 * Creates Lanladex.app under the temp directory with the plist, icon, launcher and jar. The
	 * launcher gets mode 744, which lets only the owner execute it.
	 */
	private File createStagingBundle() throws IOException, InterruptedException {
		File tmp = new File(System.getProperty("java.io.tmpdir"));
		
		File appDir = new File(tmp, "Lanladex.app");
		appDir.mkdirs();

		File contentsDir = new File(appDir, "Contents/Resources");
		contentsDir.mkdir();
		File javaDir = new File(contentsDir, "java/");
		javaDir.mkdirs();
		File executableDir = new File(appDir, "Contents/MacOS");
		// This mkdir needs Contents to exist, which the javaDir.mkdirs call above ensures.
		executableDir.mkdir();
		
		/* copy the stuff... */
		String launcher = Flags.restoreMode ? "cloudbox-online-restore" : "lanladex";
		String icon = Flags.restoreMode ? "cloudbox-online-restore.icns" : "icon_red.icns";
		Buffers.copyResource(Flags.restoreMode ? "Info-cloudbox-online-restore.plist" : "Info.plist", new File(appDir, "Contents/Info.plist"));
		Buffers.copyResource(icon, new File(contentsDir, icon));
		
		// The launcher resource is stored without its .sh suffix, matching the path
		// getExecutablePath builds.
		Buffers.copyResource(launcher + ".sh", new File(executableDir, launcher));
		SystemUtil.executeIn(executableDir, "chmod", "744", new File(executableDir, launcher).getName());
		// The jar resource is stored as loader3.jar, the file isInstalled looks for.
		Buffers.copyResource("loader3.renamed", new File(javaDir, "loader3.jar"));
		
		return appDir;
	}
	
	/**
	 * Writes a fixed-name script in the temp directory that moves the staged bundle to the default
	 * path, and returns its absolute path for JNIWrapper to run.
	 */
	private String writeSetupScript(String appPath) throws IOException, InterruptedException {
		File tmp = new File(System.getProperty("java.io.tmpdir"));

		File scriptFile = new File(tmp, "setupScript.sh");
		FileWriter writer = new FileWriter(scriptFile);
		
		try {
			writer.write("#!/bin/sh");
			writer.write("\n");
			writer.write("mv "+shellQuote(appPath)+" "+shellQuote(defaultAppPath()));
			writer.write("\n");
		} finally {
			writer.flush();
			writer.close();
		}
		
		/* script needs to be executable (and give execute permission to owner) */
		SystemUtil.executeIn(tmp, "chmod", "744", scriptFile.getName());
		return scriptFile.getAbsolutePath();
	}
	
	private boolean isInstalled(IApplicationInfo loader) {
		File jarFile = new File(findAppDir(loader), "Contents/Resources/java/loader3.jar");
		return jarFile.exists();
	}
	
	private File findAppDir(IApplicationInfo loader) {
		String starterPath = loader.getProperty("starter");
		// With no starter property, or a starter whose file name is not an accepted launcher, the
		// default path is used.
		if (starterPath != null) {
			File appFile = new File(starterPath);
			// "lanladex" is always accepted; "cloudbox-online-restore" only when Flags.restoreMode is
			// set.
			if ((Flags.restoreMode && "cloudbox-online-restore".equals(appFile.getName())) || "lanladex".equals(appFile.getName())) {
				
				// Walks up to the nearest ancestor ending in .app, so
				// /Applications/X.app/Contents/MacOS/launcher gives /Applications/X.app; with no
				// such ancestor the default path is used.
				while (appFile != null && !appFile.getName().endsWith(".app")) {
					appFile = appFile.getParentFile();
				}
				
				return appFile != null ? appFile : new File(defaultAppPath());
			} else {
				return new File(defaultAppPath());
			}
		} else {
			return new File(defaultAppPath());
		}
	}
	
	private String defaultAppPath() {
		if (Flags.restoreMode)
			return "/Applications/CloudBox Online Restore.app";
		else 
			return "/Applications/Lanladex.app";
	}
	
	/**
	 * The launcher name follows the same mode switch as the file lists in getStarterPath.
	 */
	private String getExecutablePath(File appDir) {
		if (Flags.restoreMode) {
			return new File(appDir, "Contents/MacOS/cloudbox-online-restore").getAbsolutePath();
		} else {
			return new File(appDir, "Contents/MacOS/lanladex").getAbsolutePath();
		}
	}

}
