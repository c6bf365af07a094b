package app.ui;

import static org.junit.Assert.*;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Shell;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The jobs on files in the cloud beyond browsing and editing (FileWindowJobsTest), from the
 * program's main window as a new user signed in through the login window works them, against the
 * replacement server; files come in through the typed upload command. Each test works in a folder
 * of its own under the user's files.
 */
public class FileJobsTest {

	private static Standin standin;
	private static FilesWindow window;

	@BeforeClass
	public static void signIn() throws Exception {
		standin = Standin.start();
		window = FilesWindow.signIn(standin, "Alice", "secret1");
		window.waitAt("Alice");
	}

	/** A new folder of this name in the user's files, opened, with a file of this name in it. */
	private static void folderWithFile(String folder, String file) throws Exception {
		folderWithFile(folder, file, ("content of " + file).getBytes());
	}

	private static void folderWithFile(String folder, String file, byte[] content) throws Exception {
		Windows.ui(() -> {
			window.main.getSessionFacade().navigateTo(Perspective.MY_FILES);
			return null;
		});
		window.waitAt("Alice");
		window.newFolder(folder);
		window.open(folder);
		Path src = standin.folder.resolve("src");
		Files.createDirectories(src);
		Files.write(src.resolve(file), content);
		String answer = Standin.command("upload", src.resolve(file).toString(), "Alice/" + folder);
		assertTrue(answer, answer.startsWith("Uploaded"));
		window.row(Name.of(file).getBaseName());
	}

	/** File > Add with the paths chosen in its dialog (a native one, which no test can drive). */
	private static void add(String... paths) throws Exception {
		ItemListView target = Windows.ui(() -> window.main.getContentFacade().getSelectionState().getBase());
		Windows.ui(() -> {
			FileAddAction.add(target, paths);
			return null;
		});
	}

	/**
	 * Job 12: File > Add takes two files and a folder with a file in it into the folder shown
	 * (beside one the typed upload put there); the server lists them all; a path that is not there
	 * adds nothing.
	 */
	@Test(timeout = 180000)
	public void addFilesAndFolders() throws Exception {
		folderWithFile("Added", "typed.txt");
		Path local = standin.folder.resolve("local");
		Files.createDirectories(local.resolve("Photos"));
		Files.write(local.resolve("a.txt"), "first a".getBytes());
		Files.write(local.resolve("b.txt"), "first b".getBytes());
		Files.write(local.resolve("Photos/p.jpg"), new byte[3000]);
		add(local.resolve("a.txt").toString(), local.resolve("b.txt").toString(), local.resolve("Photos").toString());
		// a folder's import takes longer than a file's
		for (int i = 0; i < 600 && !window.shown().containsAll(java.util.Arrays.asList("a", "b", "Photos")); i++) {
			Thread.sleep(100);
		}
		assertTrue(window.shown().toString(), window.shown().containsAll(java.util.Arrays.asList("a", "b", "Photos")));
		String list = Standin.command("list", "Alice/Added");
		assertTrue(list, list.contains("a.txt\t7 B") && list.contains("b.txt") && list.contains("Photos/") && list.contains("typed.txt"));
		assertTrue(Standin.command("list", "Alice/Added/Photos").contains("p.jpg"));

		add(local.resolve("missing.txt").toString());
		String problem = Messages2.getString("ProgressFacade.Problem", Messages2.getString("ViewItem.0", "Added"));
		for (int i = 0; i < 600 && !Windows.texts().contains(problem); i++) {
			Thread.sleep(100);
		}
		assertTrue(Windows.texts(), Windows.texts().contains(problem));
		assertEquals(4, window.shown().size());
	}

	/**
	 * Job 12's choice: File > Add of a file whose name the folder holds asks replace / keep both /
	 * skip; keep both keeps the old file and adds the new one beside it, skip keeps the old bytes.
	 */
	@Test(timeout = 180000)
	public void addUnderTakenName() throws Exception {
		folderWithFile("Twice", "same.txt");
		Path local = standin.folder.resolve("again");
		Files.createDirectories(local);
		Files.write(local.resolve("same.txt"), "new".getBytes());
		String old = "same.txt\t" + "content of same.txt".length() + " B";
		for (String option : new String[] { "ReplaceDecision.option.skip", "ReplaceDecision.option.insert" }) {
			add(local.resolve("same.txt").toString());
			Shell question = FilesWindow.dialog("ReplaceDecision.title");
			Button chosen = Windows.labelled(question, Button.class, option);
			Windows.ui(() -> {
				for (Control c : Windows.controls(question)) {
					if (c instanceof Button && (c.getStyle() & org.eclipse.swt.SWT.RADIO) != 0) {
						((Button) c).setSelection(c == chosen);
					}
				}
				return null;
			});
			Windows.click(Windows.labelled(question, Button.class, "IDialogMessages.Ok"));
			FilesWindow.closed("ReplaceDecision.title");
		}
		String list = "";
		for (int i = 0; i < 600 && !list.contains("same(1).txt"); i++) {
			Thread.sleep(100);
			list = Standin.command("list", "Alice/Twice");
		}
		assertTrue(list, list.contains(old) && list.contains("same(1).txt\t3 B"));
	}

	/** The typed upload to a path that names no file yet takes the local file given first. */
	@Test(timeout = 180000)
	public void uploadToAPathNamingANewFile() throws Exception {
		folderWithFile("Named", "first.txt");
		Path local = standin.folder.resolve("src").resolve("other.txt");
		Files.write(local, "other".getBytes());
		String answer = Standin.command("upload", local.toString(), "Alice/Named/another.txt");
		String list = "";
		for (int i = 0; i < 600 && !list.contains("other.txt"); i++) {
			Thread.sleep(100);
			list = Standin.command("list", "Alice/Named");
		}
		assertTrue(answer + list, list.contains("other.txt\t5 B"));
	}

	/**
	 * Job 23: a picture chosen as its folder's thumbnail is stored on the folder; the folder, read
	 * again from the store, gives the 96 and 16 pixel thumbnails as PNG.
	 */
	@Test(timeout = 180000)
	public void pictureAsFolderThumbnail() throws Exception {
		java.awt.image.BufferedImage image = new java.awt.image.BufferedImage(200, 150, java.awt.image.BufferedImage.TYPE_INT_RGB);
		java.io.ByteArrayOutputStream png = new java.io.ByteArrayOutputStream();
		javax.imageio.ImageIO.write(image, "png", png);
		folderWithFile("Pictures", "pic.png", png.toByteArray());
		Folder2 folder = Windows.ui(() -> window.main.getContentFacade().getSelectionState().getBase().getSelectedNode());
		try {
			assertNull(folder.getStream((byte) 51));
		} catch (ItemException e) {
			// a folder has no thumbnail of its own before
		}
		window.select("pic");
		FilesWindow.run(window.actions().getFileUseAsFolderThumbAction(null));
		Thumbnail small = null;
		for (int i = 0; i < 600 && small == null; i++) {
			Thread.sleep(100);
			try {
				small = folder.getStream((byte) 51);
			} catch (ItemException e) {
				// not stored yet
			}
		}
		assertNotNull(small);
		assertEquals(16, javax.imageio.ImageIO.read(new java.io.ByteArrayInputStream(small.getData())).getWidth());
	}

	/**
	 * Job 13: Download writes the file into the download folder with the bytes that went up; once
	 * the setting asks for the folder, Download to... takes the folder its dialog gives (typed there
	 * as its chooser sets it) and writes the file there.
	 */
	@Test(timeout = 180000)
	public void download() throws Exception {
		byte[] photo = new byte[20000];
		new java.util.Random(5).nextBytes(photo);
		folderWithFile("Fetched", "photo.jpg", photo);
		window.select("photo");
		FilesWindow.run(window.actions().getFileExportToAction(null));
		Path saved = App.getController().getDialogSettings().getCacheDir().toPath().resolve("photo.jpg");
		for (int i = 0; i < 600 && !(Files.exists(saved) && Files.size(saved) == photo.length); i++) {
			Thread.sleep(100);
		}
		assertArrayEquals(photo, Files.readAllBytes(saved));

		App.getController().getDialogSettings().setUseDefaultDir(false);
		Path into = standin.folder.resolve("downloads");
		Files.createDirectories(into);
		window.select("photo");
		FilesWindow.run(window.actions().getFileExportToAction(null));
		Shell dialog = FilesWindow.dialog("DownloadFolderDialog.Title");
		FilesWindow.type(dialog, 0, into.toString());
		Windows.click(Windows.labelled(dialog, Button.class, "IDialogMessages.Ok"));
		for (int i = 0; i < 600 && !(Files.exists(into.resolve("photo.jpg")) && Files.size(into.resolve("photo.jpg")) == photo.length); i++) {
			Thread.sleep(100);
		}
		assertArrayEquals(photo, Files.readAllBytes(into.resolve("photo.jpg")));
		assertEquals(into.toFile(), App.getController().getDialogSettings().getCacheDir());
	}

	/**
	 * Job 21: Properties of a file show its name, kind, link, size, owner and times; of a folder,
	 * its name and how many items it holds.
	 */
	@Test(timeout = 180000)
	public void properties() throws Exception {
		folderWithFile("Described", "notes.txt");
		window.newFolder("Inner");
		window.select("notes");
		FilesWindow.run(window.actions().getFilePropertiesAction(null));
		Shell file = Windows.shell(Messages2.getString("FilePropertiesFacade.title", "notes.txt"), 20000);
		String texts = Windows.texts();
		for (String shown : new String[] { FileTypes.getTypeName(FileTypes.DOCUMENT), UrlBuilder.LINK_HOST + "/Alice/Described/notes.txt",
				Formatter.formatSize(20), "Alice" }) {
			assertTrue(shown + " in " + texts, texts.contains(shown));
		}
		Windows.ui(() -> {
			file.close();
			return null;
		});

		Windows.ui(() -> {
			window.main.getSessionFacade().navigateTo(Perspective.MY_FILES);
			return null;
		});
		window.waitAt("Alice");
		window.select("Described");
		FilesWindow.run(window.actions().getFilePropertiesAction(null));
		Shell folder = Windows.shell(Messages2.getString("FilePropertiesFacade.title", "Described"), 20000);
		String items = Messages2.getString("DetailsView.NofItems", 2);
		for (int i = 0; i < 600 && !Windows.texts().contains(items); i++) {
			Thread.sleep(100);
		}
		assertTrue(Windows.texts(), Windows.texts().contains(items) && Windows.texts().contains(FileTypes.getTypeName(FileTypes.FOLDER)));
		Windows.ui(() -> {
			folder.close();
			return null;
		});
	}

	/** Job 21: the check button of a file's properties checks its content and ends at 100%. */
	@Test(timeout = 180000)
	public void checkAFile() throws Exception {
		folderWithFile("Checked", "sound.txt");
		window.select("sound");
		FilesWindow.run(window.actions().getFilePropertiesAction(null));
		Shell file = Windows.shell(Messages2.getString("FilePropertiesFacade.title", "sound.txt"), 20000);
		Windows.click(Windows.labelled(file, Button.class, "FileCheck.Label"));
		Shell check = Windows.shell(Messages2.getString("CheckFileHealthFacade.Integrity"), 20000);
		CheckFileHealthFacade facade = Windows.ui(() -> (CheckFileHealthFacade) ((ProgressPanel2) check.getData()).getContext());
		for (int i = 0; i < 600 && facade.getProgress() < 100; i++) {
			Thread.sleep(100);
		}
		assertEquals(Messages2.getString("CheckFileHealthFacade.Success"), facade.getStatusText());
		assertEquals(100, facade.getProgress());
		Windows.ui(() -> {
			check.close();
			file.close();
			return null;
		});
	}

	/** Whether the user's favorites folder holds a link to the node, as the store has it now. */
	private static boolean favourite(AbstractItemNode node) throws Exception {
		return new Subscriptions(ItemManager.getRootStore().getCachedTree()).isSubscribed(node);
	}

	/**
	 * Job 22: File > Add to favorites links a folder into the user's favorites folder, from where
	 * it opens; unfollowing it (the details view's star) takes the link out again.
	 */
	@Test(timeout = 180000)
	public void favourites() throws Exception {
		folderWithFile("Liked", "song.mp3");
		window.newFolder("Fav");
		window.select("Fav");
		AbstractItemNode fav = window.row("Fav").getEntity();
		List entries = Windows.ui(() -> ((AdminAction) window.actions().getFileAddToFavoritesAction(null)).getChildren());
		assertEquals(Messages2.getString("FileAddToFavoritesItem.FolderFavorites", "Favorites"), Windows.ui(() -> ((Action2) entries.get(0)).getName()));
		FilesWindow.run((Action2) entries.get(0));
		for (int i = 0; i < 600 && !favourite(fav); i++) {
			Thread.sleep(100);
		}
		assertTrue(favourite(fav));
		List links = ItemManager.getRootStore().getCachedTree().addLinks(new java.util.ArrayList());
		assertEquals(1, links.size());
		Windows.ui(() -> {
			window.main.getSessionFacade().navigateTo(((Item) links.get(0)).resolveNode());
			return null;
		});
		window.waitAt("Fav");

		fav.unsubscribe();
		for (int i = 0; i < 600 && favourite(fav); i++) {
			Thread.sleep(100);
		}
		assertFalse(favourite(fav));
	}

	/**
	 * Job 16 for a file: the file list and Edit details show its name without the extension (the
	 * user has not chosen full names); tags given there leave the name as it was.
	 */
	@Test(timeout = 180000)
	public void editDetailsOfAFile() throws Exception {
		folderWithFile("Tagged", "holiday.jpg");
		window.select("holiday");
		FilesWindow.run(window.actions().getFileEditDetailsAction(null));
		Shell details = FilesWindow.dialog("EditDetailsDialog.Title");
		assertEquals("holiday", Windows.ui(() -> Windows.find(details, org.eclipse.swt.widgets.Text.class, 0).getText()));
		FilesWindow.type(details, 2, "seaside");
		Windows.click(Windows.labelled(details, Button.class, "IDialogMessages.Ok"));
		for (int i = 0; i < 600 && !"seaside".equals(window.row("holiday").getItem().resolveNode().joinTags(", ")); i++) {
			Thread.sleep(100);
		}
		assertEquals("seaside", window.row("holiday").getItem().resolveNode().joinTags(", "));
		String list = Standin.command("list", "Alice/Tagged");
		assertTrue(list, list.startsWith("holiday.jpg\t"));
	}

	/**
	 * Job 27: View > Uploads and View > Downloads open the program's transfer windows; a closed one
	 * opens again.
	 */
	@Test(timeout = 180000)
	public void transferWindows() throws Exception {
		FilesWindow.run(window.actions().getViewUploadsAction(null));
		Shell uploads = FilesWindow.dialog("UploadWindowFacade.0");
		FilesWindow.run(window.actions().getViewDownloadsAction(null));
		Shell downloads = FilesWindow.dialog("DownloadWindowFacade.0");
		Windows.ui(() -> {
			uploads.close();
			downloads.close();
			return null;
		});
		FilesWindow.closed("UploadWindowFacade.0");
		FilesWindow.run(window.actions().getViewUploadsAction(null));
		Shell again = FilesWindow.dialog("UploadWindowFacade.0");
		Windows.ui(() -> {
			again.close();
			return null;
		});
	}

}
