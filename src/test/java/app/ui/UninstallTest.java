package app.ui;

import static org.junit.Assert.*;

import java.io.ByteArrayInputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.Permission;
import java.util.concurrent.atomic.AtomicInteger;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Shell;
import org.junit.Test;

import com.lanladex.loader2.Loader2;

/**
 * The start with the argument "uninstall": the uninstaller dialog, and on OK with "remove all" the
 * program's folders are gone and the start ends with exit value 0.
 */
public class UninstallTest {

	@Test(timeout = 120000)
	public void uninstallRemovesTheDataAndExitsWithZero() throws Exception {
		Standin standin = Standin.start();
		Path data = standin.folder.resolve("client");
		Files.createDirectories(data.resolve("base/Data"));
		System.setProperty("lanladex.server.proxy.ports", Integer.toString(standin.port));
		System.setProperty("lanladex.server.publickey", standin.publicKey);
		System.setProperty("lanladex.data", data.toString());
		System.setIn(new ByteArrayInputStream(new byte[0]));
		AtomicInteger status = new AtomicInteger(Integer.MIN_VALUE);
		System.setSecurityManager(new SecurityManager() {
			@Override
			public void checkExit(int code) {
				status.compareAndSet(Integer.MIN_VALUE, code);
				throw new SecurityException("exit " + code);
			}

			@Override
			public void checkPermission(Permission perm) {
			}
		});
		Thread loader = new Thread(() -> {
			try {
				Loader2.main(new String[] { "uninstall" });
			} catch (Exception | Error e) {
				// the exit is caught above
			}
		}, "loader");
		loader.setDaemon(true);
		loader.start();

		// the program's thread makes the display; the test uses it only then
		while (org.eclipse.swt.widgets.Display.findDisplay(loader) == null) {
			Thread.sleep(100);
		}
		Shell dialog = Windows.shell(Messages2.getString("UninstallerFacade.title"), 60000);
		Button removeAll = Windows.find(dialog, Button.class, 0);
		assertTrue(Windows.ui(() -> (removeAll.getStyle() & SWT.CHECK) != 0));
		Windows.click(removeAll);
		Windows.click(Windows.labelled(dialog, Button.class, "IDialogMessages.Ok"));
		while (status.get() == Integer.MIN_VALUE) {
			try {
				Thread.sleep(200);
			} catch (InterruptedException e) {
				// the program's shutdown interrupts the threads it finds
			}
		}
		System.setSecurityManager(null);
		assertEquals(0, status.get());
		assertFalse(Files.exists(data.resolve("base")));
		assertFalse(Files.exists(data.resolve("roaming")));
	}
}
