package app.ui;

import static org.junit.Assert.*;

import org.eclipse.swt.widgets.Link;
import org.eclipse.swt.widgets.Shell;
import org.junit.Test;

/** Help > About from the program's start with its window: the version and the loader's update state. */
public class AboutWindowTest {

	@Test(timeout = 120000)
	public void aboutShowsTheVersionAsUpToDate() throws Exception {
		Standin.start().startProgram("client");
		Windows.ui(() -> {
			ServiceLocator.getUi().showAbout(null);
			return null;
		});
		Shell about = Windows.shell(Messages2.getString("AboutDialog.0"), 20000);
		Link version = Windows.labelled(about, Link.class, "AboutDialog.1");
		// the loader stand-in has no update: the check answers "same version" for this build
		String same = Messages2.getString("AboutDialogCheck.version.same", "");
		String text = "";
		for (int i = 0; i < 300 && !text.startsWith(same.substring(0, same.length() - 2)); i++) {
			Thread.sleep(200);
			text = Windows.ui(version::getText);
		}
		assertTrue(text, text.startsWith(same.substring(0, same.length() - 2)));
		assertTrue(text, text.contains("local v0"));
	}
}
