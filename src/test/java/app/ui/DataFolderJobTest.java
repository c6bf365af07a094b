package app.ui;

import static org.junit.Assert.*;

import java.io.File;

import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.junit.Test;

import com.lanladex.loader2.Loader2;

/**
 * A start whose data folder is gone (a drive not plugged in) shows the program's data folder
 * dialog with the folder; once the folder is back, its retry goes on to the login window.
 */
public class DataFolderJobTest {

	@Test(timeout = 300000)
	public void aMissingDataFolderIsAskedForAndItsRetryGoesOn() throws Exception {
		Standin standin = Standin.start();
		try (Standin.Remote first = standin.startSecondProgram("client", "installed=true")) {
			first.call(Standin.class, "command", "version");
		}
		File data = standin.folder.resolve("client/base/Data").toFile();
		File away = new File(data.getParentFile(), "Data.away");
		assertTrue(data.renameTo(away));

		System.setProperty("lanladex.server.proxy.ports", Integer.toString(standin.port));
		System.setProperty("lanladex.server.publickey", standin.publicKey);
		System.setProperty("lanladex.data", standin.folder.resolve("client").toString());
		Thread loader = new Thread(() -> {
			try {
				Loader2.main(new String[0]);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}, "loader");
		loader.setDaemon(true);
		loader.start();
		// the windows belong to the loader's thread, which makes the display
		while (Display.findDisplay(loader) == null) {
			Thread.sleep(100);
		}

		Shell dialog = Windows.shell(Messages2.getString("ErrorDialogFacade.1"), 60000);
		assertTrue(Windows.texts(), Windows.texts().contains(data.getAbsolutePath()));
		assertTrue(away.renameTo(data));
		Windows.click(Windows.labelled(dialog, Button.class, "DataPathNotExistingDialog.3"));
		Windows.shell(Messages2.getString("LoginFacade.0"), 60000);
	}
}
