package app.ui;

import static org.junit.Assert.*;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.concurrent.atomic.AtomicReference;

import org.eclipse.swt.internal.C;
import org.eclipse.swt.internal.gtk.GTK;
import org.eclipse.swt.internal.gtk.OS;
import org.eclipse.swt.widgets.Display;
import org.junit.Test;

/**
 * Job 18 from the main window: File > Delete on a file asks with the texts for a file.
 */
public class DeleteQuestionJobTest {

	/** The texts of the program's question (a native message box) once it shows. */
	static String question() throws Exception {
		AtomicReference<String> text = new AtomicReference<>();
		for (int i = 0; i < 600 && text.get() == null; i++) {
			Display.getDefault().asyncExec(() -> {
				long list = GTK.gtk_window_list_toplevels();
				for (long l = list; l != 0; l = OS.g_list_next(l)) {
					long window = OS.g_list_data(l);
					long type = OS.G_OBJECT_TYPE_NAME(window);
					byte[] name = new byte[C.strlen(type)];
					C.memmove(name, type, name.length);
					if ("GtkMessageDialog".equals(new String(name)) && GTK.gtk_widget_get_visible(window) && text.get() == null) {
						StringBuilder b = new StringBuilder();
						for (String property : new String[] { "text\0", "secondary-text\0" }) {
							long[] value = new long[1];
							OS.g_object_get(window, property.getBytes(), value, 0);
							if (value[0] != 0) {
								byte[] bytes = new byte[C.strlen(value[0])];
								C.memmove(bytes, value[0], bytes.length);
								b.append(new String(bytes)).append('\n');
							}
						}
						text.set(b.toString());
					}
				}
				OS.g_list_free(list);
			});
			Thread.sleep(100);
		}
		return text.get();
	}

	@Test(timeout = 180000)
	public void deletingAFileAsksWithTheFilesTexts() throws Exception {
		Standin standin = Standin.start();
		FilesWindow window = FilesWindow.signIn(standin, "Alice", "secret1");
		window.waitAt("Alice");
		window.newFolder("Fruit");
		window.open("Fruit");
		Path apple = Files.createDirectories(standin.folder.resolve("src")).resolve("apple.txt");
		Files.write(apple, "apple".getBytes());
		assertTrue(Standin.command("upload", apple.toString(), "Alice/Fruit").startsWith("Uploaded"));

		window.select("apple");
		FilesWindow.run(window.actions().getFileDeleteAction(null));
		String asked = question();
		FilesWindow.answer(false);
		assertNotNull(asked);
		assertTrue(asked, asked.contains(Messages2.getString("FileDeleteAction.file.MOVE_TO_BIN.DeleteFile.AskAgain", "apple.txt")));
	}
}
