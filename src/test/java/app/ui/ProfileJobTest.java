package app.ui;

import static org.junit.Assert.*;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.ImageData;
import org.eclipse.swt.graphics.ImageLoader;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Link;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableItem;
import org.eclipse.swt.widgets.Text;
import org.eclipse.swt.widgets.ToolBar;
import org.eclipse.swt.widgets.ToolItem;
import org.junit.Test;

/**
 * Job "edit my profile" from the program's start: the profile page of the preferences (Edit
 * profile) takes the name, description and tags, a picture from the user's icons and a further
 * contact; OK stores them with the account, and the page shows them again after a restart on the
 * same data folder.
 */
public class ProfileJobTest {

	private static final String[] FIELDS = { "NameFacade.1", "DescriptionFacade.0", "dialog.Tags" };

	@Test(timeout = 600000)
	public void theProfileIsStoredAndShownAfterARestart() throws Exception {
		Standin standin = Standin.start();
		String picture;
		try (Standin.Remote first = standin.startSecondProgram("client")) {
			first.call(AccountJobsTest.class, "createInLoginWindow", "alice", "secret1", "alice@example.org");
			picture = first.call(ProfileJobTest.class, "edit", "Alice Smith", "likes cats", "cats; dogs");
		}
		try (Standin.Remote again = standin.startSecondProgram("client")) {
			String login = again.call(Standin.class, "command", "login", "alice", "secret1");
			assertTrue(login, login.startsWith("Logged in as "));
			String shown = again.call(ProfileJobTest.class, "read");
			assertTrue(shown, shown.startsWith("Alice Smith|likes cats|cats; dogs; |" + picture + "|"));
			assertTrue(shown, shown.contains("Blog http://alice.example.org/blog "
					+ Messages2.getString("ContactDialog.Anyone")));
		}
	}

	/**
	 * In the program's JVM: Edit profile, types the fields' values, chooses a picture the user
	 * made before, adds a contact and presses OK; returns the hash of the chosen picture.
	 */
	public static String edit(String... values) throws Exception {
		File medium = makeIcon();
		Shell dialog = open();
		for (int i = 0; i < FIELDS.length; i++) {
			Text field = field(dialog, FIELDS[i]);
			String value = values[i];
			Windows.ui(() -> {
				field.setText(value);
				field.notifyListeners(SWT.FocusOut, new Event());
				return null;
			});
		}

		Windows.click(Windows.ui(() -> (Link) Windows.controls(dialog).stream()
				.filter(c -> c instanceof Link && ((Link) c).getText().contains("change_image")).findFirst().get()));
		Shell chooser = Windows.shell(Messages2.getString("ChooseIconDialogFacade.2"), 20000);
		Table icons = Windows.find(chooser, Table.class, 0);
		Windows.ui(() -> {
			icons.setSelection(0);
			icons.notifyListeners(SWT.Selection, new Event());
			return null;
		});
		Windows.click(Windows.labelled(chooser, Button.class, "IDialogMessages.Ok"));
		waitClosed(chooser);

		Display.getDefault().asyncExec(() -> {
			for (Control c : Windows.controls(dialog)) {
				if (c instanceof ToolBar) {
					for (ToolItem item : ((ToolBar) c).getItems()) {
						if (Messages2.getString("ContactDialog.Add").equals(item.getToolTipText())) {
							item.notifyListeners(SWT.Selection, new Event());
							return;
						}
					}
				}
			}
		});
		Shell contact = Windows.shell(Messages2.getString("ContactDialog.Contact"), 20000);
		Combo kinds = Windows.find(contact, Combo.class, 0);
		Windows.ui(() -> {
			kinds.select(kinds.getItemCount() - 1);
			kinds.notifyListeners(SWT.Selection, new Event());
			return null;
		});
		int texts = Windows.ui(() -> (int) Windows.controls(contact).stream().filter(c -> c instanceof Text).count());
		FilesWindow.type(contact, texts - 2, "Blog");
		FilesWindow.type(contact, texts - 1, "http://alice.example.org/blog");
		Windows.click(Windows.labelled(contact, Button.class, "IDialogMessages.Ok"));
		waitClosed(contact);

		Windows.click(Windows.labelled(dialog, Button.class, "IDialogMessages.Ok"));
		waitClosed(dialog);
		// the contacts' change waits for the server's check of the e-mail address before it is sent
		for (int i = 0; i < 300 && ItemManager.getCurrentRoot().getUserInfo().getChildren().length < 2; i++) {
			Thread.sleep(200);
		}
		// the program ends right after this call: its changes must have reached the server (a start clears the queue it left)
		Services2.getManager().getScheduler().waitIdle();
		return Integer.toString(Arrays.hashCode(Files.readAllBytes(medium.toPath())));
	}

	/** In the program's JVM: the values, the picture's hash and the contacts the profile page shows. */
	public static String read(String... none) throws Exception {
		Shell dialog = open();
		StringBuilder shown = new StringBuilder();
		for (String key : FIELDS) {
			shown.append((String) Windows.ui(field(dialog, key)::getText)).append('|');
		}
		shown.append(Windows.ui(() -> {
			for (Control c : Windows.controls(dialog)) {
				if (c instanceof ProfilePreferencesPage) {
					CellValue picture = ((ProfilePreferencesPage) c).getProfile().getThumbnail();
					return picture instanceof ThumbnailIcon ? Integer.toString(Arrays.hashCode(
							ItemManager.getCurrentRoot().getStream((byte) 53).getData())) : picture.toString();
				}
			}
			return "no page";
		})).append('|');
		Table contacts = Windows.find(dialog, Table.class, 0);
		shown.append((String) Windows.ui(() -> {
			StringBuilder rows = new StringBuilder();
			for (TableItem row : contacts.getItems()) {
				rows.append(row.getText(1)).append(' ').append(row.getText(2)).append(' ').append(row.getText(3)).append(';');
			}
			dialog.close();
			return rows.toString();
		}));
		return shown.toString();
	}

	/** The picture a user made earlier (as the icon maker saves it): its three sizes in the user's icon folder. */
	private static File makeIcon() throws Exception {
		File folder = new File(App.getController().resolveName((byte) 5));
		folder.mkdirs();
		Windows.ui(() -> {
			for (int size : new int[] { 192, 96, 16 }) {
				Image image = new Image(Display.getDefault(), size, size);
				GC gc = new GC(image);
				gc.setBackground(Display.getDefault().getSystemColor(SWT.COLOR_DARK_GREEN));
				gc.fillRectangle(0, 0, size, size);
				gc.dispose();
				ImageLoader jpeg = new ImageLoader();
				jpeg.data = new ImageData[] { image.getImageData() };
				String suffix = size == 192 ? "large" : size == 96 ? "medium" : "tiny";
				jpeg.save(new File(folder, "me_" + suffix + ".jpg").getPath(), SWT.IMAGE_JPEG);
				image.dispose();
			}
			return null;
		});
		return new File(folder, "me_medium.jpg");
	}

	private static Shell open() throws Exception {
		Windows.ui(() -> {
			new EditProfileAction().doAction(null, 0);
			return null;
		});
		return Windows.shell(Messages2.getString("PreferencesSelectorFacade.Title"), 30000);
	}

	static void waitClosed(Shell shell) throws Exception {
		for (int i = 0; i < 300 && !Windows.ui(shell::isDisposed); i++) {
			Thread.sleep(200);
		}
		if (!Windows.ui(shell::isDisposed)) {
			throw new AssertionError("still open: " + Windows.texts());
		}
	}

	/** The text field beside the label of this bundle key. */
	static Text field(Shell dialog, String key) throws Exception {
		String label = Messages2.getString(key);
		return Windows.ui(() -> {
			List<Control> all = Windows.controls(dialog);
			for (int i = 0; i < all.size() - 1; i++) {
				if (all.get(i) instanceof Label && ((Label) all.get(i)).getText().startsWith(label)
						&& all.get(i + 1) instanceof Text) {
					return (Text) all.get(i + 1);
				}
			}
			throw new AssertionError("no field " + label);
		});
	}
}
