package app.ui;

import static org.junit.Assert.*;

import java.awt.image.BufferedImage;
import java.io.File;

import javax.imageio.ImageIO;

import org.junit.Test;

/** Job 12: a typed upload of a small PNG; list gives the file's own size. */
public class PictureUploadJobTest {

	@Test(timeout = 180000)
	public void aPngIsListedWithItsSize() throws Exception {
		Standin standin = Standin.start();
		standin.startProgram("client", "nogui=1");
		new CreateAccountFacade().createAccount("secret1", "secret1", "alice", "alice@example.org", "", "");
		assertTrue(Standin.command("login", "alice", "secret1"), App.getStore().isLoggedIn());
		FolderJobsTest.mkdir("Pictures");
		File png = standin.folder.resolve("pic.png").toFile();
		ImageIO.write(new BufferedImage(16, 16, BufferedImage.TYPE_INT_RGB), "png", png);
		Standin.command("upload", png.getPath(), "alice/Pictures");
		String listed = "";
		for (long end = System.currentTimeMillis() + 60000; !listed.contains("pic.png") && System.currentTimeMillis() < end; Thread.sleep(500)) {
			listed = Standin.command("list", "alice/Pictures");
		}
		assertTrue(listed, listed.contains("pic.png\t" + Formatter.formatSize(png.length())));
	}
}
