package app.ui;

import static org.junit.Assert.*;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The folder jobs of a signed-in user from the program's start, against the server's element
 * store: create, rename, move, delete to the bin and restore, with the program's own calls (those
 * of its actions and its drive); the tree as another data folder of the user sees it, and after a
 * restart.
 */
public class FolderJobsTest {

	private static final String USER = "Folderer";
	private static final String PASSWORD = "secret1";
	private static Standin standin;

	@BeforeClass
	public static void start() throws Exception {
		standin = Standin.start();
		standin.startProgram("client", "nogui=1");
		new CreateAccountFacade().createAccount(PASSWORD, PASSWORD, USER, "folderer@example.org", "", "");
		assertTrue(Standin.command("login", USER, PASSWORD).contains("Logged in as " + USER));
	}

	@Test(timeout = 120000)
	public void createFolder() throws Exception {
		root().createChild(new RootName("Created"), 0, 0, null);
		assertTreeShows("Created");
	}

	@Test(timeout = 120000)
	public void renameFolder() throws Exception {
		RemoteFolder folder = root().createChild(new RootName("Draft"), 0, 0, null);
		root().copyInto(folder, new RootName("Final"), CommitStage.COMMIT);
		String tree = assertTreeShows("Final");
		assertFalse(tree, tree.contains("Draft"));
	}

	@Test(timeout = 120000)
	public void moveFolder() throws Exception {
		RemoteFolder box = root().createChild(new RootName("Box"), 0, 0, null);
		RemoteFolder item = root().createChild(new RootName("Moved"), 0, 0, null);
		box.transferItemsTo(new DefaultConflictHandler(), DropType.MOVE, null, null,
				new Item[] { new WrappedItem(item) }).awaitCommit();
		assertTreeShows("Box", "  Moved");
	}

	@Test(timeout = 120000)
	public void deleteToTheBinAndRestore() throws Exception {
		RemoteFolder folder = root().createChild(new RootName("Binned"), 0, 0, null);
		root().deleteItem(true, new WrappedItem(folder)).awaitCommit();
		assertTreeShows("Binned (trashed)");
		root().deleteItemsRecursive(true, new WrappedItem(folder));
		assertTreeShows("Binned");
	}

	/**
	 * Another data folder of the same user sees the tree this one made; there a folder is made,
	 * the program ends and starts again: the folder is there as left.
	 */
	@Test(timeout = 300000)
	public void theTreeReachesAnotherDataFolderAndOutlivesARestart() throws Exception {
		RemoteFolder outer = root().createChild(new RootName("Shared tree"), 0, 0, null);
		outer.createChild(new RootName("Inner"), 0, 0, null);
		assertTreeShows("Shared tree", "  Inner");
		try (Standin.Remote laptop = standin.startSecondProgram("laptop", "nogui=1")) {
			laptop.call(Standin.class, "command", "login", USER, PASSWORD);
			assertTrue(laptop.call(FolderJobsTest.class, "treeShows", "Shared tree", "  Inner").startsWith("true"));
			laptop.call(FolderJobsTest.class, "mkdir", "Laptop");
		}
		try (Standin.Remote laptop = standin.startSecondProgram("laptop", "nogui=1")) {
			laptop.call(Standin.class, "command", "login", USER, PASSWORD);
			assertTrue(laptop.call(FolderJobsTest.class, "treeShows", "Laptop", "Shared tree").startsWith("true"));
		}
	}

	private static RemoteUser root() throws Exception {
		return (RemoteUser) ItemManager.getCurrentRoot();
	}

	/** Waits until the tree shows the lines, and returns it. */
	private static String assertTreeShows(String... lines) throws Exception {
		String shows = treeShows(lines);
		assertTrue(shows, shows.startsWith("true"));
		return shows;
	}

	/**
	 * "true" and the tree once the signed-in user's tree (the folders below the root, one a line,
	 * indented two spaces a level, "(trashed)" after one in the bin) has each of the lines, "false"
	 * and the tree after 60 s.
	 */
	public static String treeShows(String... lines) throws Exception {
		String tree = "";
		for (long end = System.currentTimeMillis() + 60000; System.currentTimeMillis() < end; Thread.sleep(500)) {
			Services2.getManager().getScheduler().waitIdle();
			Services2.getManager().getReplicator().awaitRequestSize(0);
			StringBuilder b = new StringBuilder();
			list((Folder2) ItemManager.getCurrentRoot(), "", b);
			tree = b.toString();
			if (java.util.Arrays.asList(tree.split("\n")).containsAll(java.util.Arrays.asList(lines))) {
				return "true\n" + tree;
			}
		}
		return "false\n" + tree;
	}

	/** Makes a folder of the given name below the root; answers "made". */
	public static String mkdir(String... name) throws Exception {
		((Folder2) ItemManager.getCurrentRoot()).createChild(new RootName(name[0]), 0, 0, null).getKey();
		Services2.getManager().getScheduler().waitIdle();
		return "made";
	}

	private static void list(Folder2 folder, String indent, StringBuilder b) throws Exception {
		folder.awaitLoaded(20000);
		for (Item item : folder.getChildren(true)) {
			if (!(item.resolveNode() instanceof RemoteFolder)) {
				continue;
			}
			RemoteFolder child = (RemoteFolder) item.resolveNode();
			b.append(indent).append(child.getDisplayName()).append(child.isTrashed() ? " (trashed)" : "").append('\n');
			list(child, indent + "  ", b);
		}
	}
}
