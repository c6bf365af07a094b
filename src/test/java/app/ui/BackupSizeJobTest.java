package app.ui;

import static org.junit.Assert.assertEquals;

import java.nio.file.Path;

import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableColumn;
import org.eclipse.swt.widgets.ToolItem;
import org.junit.Test;

/**
 * Job 51 from the program's start with its window: the backup overview (its menu entry) shows the
 * size the backup holds; after "backup now" (the overview's toolbar button) in which one small
 * file changed, the size of the files then held, not the two runs' sizes added.
 */
public class BackupSizeJobTest {

	@Test(timeout = 600000)
	public void theSizeStaysWhatTheBackupHolds() throws Exception {
		SyncJobsTest.standin = Standin.start();
		FilesWindow window = FilesWindow.signIn(SyncJobsTest.standin, "Backer", "secret1");
		Path local = SyncJobsTest.folder("docs");
		SyncJobsTest.write(local.resolve("a.txt"), "alpha");
		SyncJobsTest.write(local.resolve("b.txt"), "beta");
		RemoteFolder cloud = SyncJobsTest.root().createChild(new RootName("Docs"), 0, 0, null);
		cloud.createBackup(local.toFile(), (byte) 1, TimePeriod.DAY, null, null);
		SyncJobsTest.awaitCloud(cloud, "a.txt=alpha", "b.txt=beta");

		FilesWindow.run(window.actions().getEditUndoAction(null));
		Shell overview = Windows.shell(Messages2.getString("BackupOverview.Title"), 30000);
		Table table = Windows.find(overview, Table.class, 0);
		for (int i = 0; i < 300 && !size(table).equals("9 B"); i++) {
			Thread.sleep(200);
		}
		assertEquals("9 B", size(table));

		SyncJobsTest.write(local.resolve("a.txt"), "alpha, second");
		ToolItem now = Windows.ui(() -> {
			for (org.eclipse.swt.widgets.Control c : Windows.controls(overview)) {
				if (c instanceof org.eclipse.swt.widgets.ToolBar) {
					for (ToolItem item : ((org.eclipse.swt.widgets.ToolBar) c).getItems()) {
						if (Messages2.getString("BackupNowAction.desc").equals(item.getToolTipText())) {
							return item;
						}
					}
				}
			}
			throw new AssertionError("no backup now button");
		});
		// the row clicked (again) until the button is offered: not while the backup still runs
		for (int i = 0; i < 300 && !Windows.ui(now::isEnabled); i++) {
			Windows.ui(() -> {
				table.setSelection(0);
				org.eclipse.swt.widgets.Event click = new org.eclipse.swt.widgets.Event();
				click.item = table.getItem(0);
				table.notifyListeners(org.eclipse.swt.SWT.Selection, click);
				return null;
			});
			Thread.sleep(200);
		}
		Windows.click(now);
		SyncJobsTest.awaitCloud(cloud, "a.txt=alpha, second", "b.txt=beta");
		// "alpha, second" and "beta": 17 bytes, not the 9 of the first run added
		for (int i = 0; i < 300 && !size(table).equals("17 B"); i++) {
			Thread.sleep(200);
		}
		assertEquals("17 B", size(table));
	}

	/** The size column's text of the backup's row. */
	private static String size(Table table) throws Exception {
		return Windows.ui(() -> {
			TableColumn[] columns = table.getColumns();
			for (int i = 0; i < columns.length; i++) {
				if (columns[i].getText().equals(OverviewColumn.SIZE.getName())) {
					return table.getItem(0).getText(i);
				}
			}
			throw new AssertionError("no size column");
		});
	}
}
