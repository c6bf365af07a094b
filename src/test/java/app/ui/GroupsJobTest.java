package app.ui;

import static org.junit.Assert.*;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.MenuItem;
import org.junit.Test;

/**
 * Groups against the replacement server's directory: one user creates a public group (a taken
 * name and a business code are refused with the program's own errors), another finds it by name.
 */
public class GroupsJobTest {

	static {
		// as the program runs when started (the README's start has no -ea); the windowed program of
		// a test runs in this JVM
		ClassLoader.getSystemClassLoader().setPackageAssertionStatus("app.ui", false);
	}

	/** In a program's JVM: the create-group dialog's facade, as its OK button runs it. */
	public static String createGroup(String... group) throws Exception {
		CreateGroupDialogFacade facade = new CreateGroupDialogFacade(null);
		facade.setGroupName(group[0]);
		facade.setGroupType(AccountType.valueOf(group[1]));
		facade.setGroupCode(group.length > 2 ? group[2] : null);
		try {
			facade.submit(false, false, true);
			return "created";
		} catch (NamedTextMessage e) {
			return "taken " + e.getText();
		} catch (ErrorEvent e) {
			return e.getMessage();
		}
	}

	/** In a program's JVM: the find-groups wizard's search; returns the names of the groups found. */
	public static String findGroups(String... text) throws Exception {
		GroupController search = new GroupController();
		search.search(text[0]);
		StringBuilder names = new StringBuilder();
		for (Object group : search.getRows()) {
			names.append(((GroupFolder) group).getKey().getType()).append(' ');
		}
		return names.toString().trim();
	}

	/**
	 * In a program's JVM: the folder of the group of this name: one the account holds, else the
	 * public group the find-groups wizard finds.
	 */
	static GroupFolder group(String name) throws Exception {
		ChatRoom room = Services2.getConfig().getAccount();
		if (room.members != null) {
			for (Object key : room.members.keySet()) {
				GroupFolder held = (GroupFolder) ItemManager.getInstance().getItemRef(new KeyPair((ElementKey) key));
				if (held.getGroup().getGroupName().equalsIgnoreCase(name)) {
					return held;
				}
			}
		}
		GroupController search = new GroupController();
		search.search(name);
		return search.getRows().isEmpty() ? null : (GroupFolder) search.getRows().get(0);
	}

	/** In a program's JVM: the join request of the group's page (GroupFolder.joinGroup), awaited. */
	public static String askToJoin(String... groupName) throws Exception {
		CompletionLatch done = new CompletionLatch(1);
		group(groupName[0]).joinGroup(done, "let me in");
		done.await();
		return "asked";
	}

	/**
	 * In a program's JVM: waits for the request of the named user to join the named group and
	 * accepts it for the group, as the group's news entry does (FriendRequest.respond).
	 */
	public static String letIn(String... groupAndUser) throws Exception {
		ElementKey group = group(groupAndUser[0]).getKey();
		ElementKey user = Services2.getConfig().resolveUserId(new Name(groupAndUser[1])).getOuterKey();
		RelationManager relations = Services2.getConfig().getSession().getFileStore();
		for (long end = System.currentTimeMillis() + 60000; System.currentTimeMillis() < end; Thread.sleep(500)) {
			for (Object o : relations.getRelations().values()) {
				Relation relation = (Relation) o;
				if (relation.hasKey(group) && relation.hasKey(user) && relation.isUndecided(group)) {
					CompletionLatch done = new CompletionLatch(1);
					new FriendRequest(group, relation).respond(done, true, "welcome");
					done.await();
					return "let in";
				}
			}
		}
		return "none";
	}

	/** In a program's JVM: the members page's expel of the named user (GroupFolder.submitEntries), awaited. */
	public static String expel(String... groupAndUser) throws Exception {
		GroupFolder group = group(groupAndUser[0]);
		ElementKey user = Services2.getConfig().resolveUserId(new Name(groupAndUser[1])).getOuterKey();
		for (Object o : group.getMemberEntries()) {
			Item item = (Item) o;
			if (item.getId().equals(user)) {
				group.submitEntries(new Item[] { item }, null);
				return "expelled";
			}
		}
		return "not a member";
	}

	/** In a program's JVM: whether the account still holds the group, once it no longer does (60 s). */
	public static String awaitLeft(String... groupKey) throws Exception {
		for (long end = System.currentTimeMillis() + 60000; System.currentTimeMillis() < end; Thread.sleep(500)) {
			ChatRoom room = Services2.getConfig().getAccount();
			if (room.members == null || room.members.isEmpty()) {
				return "left";
			}
		}
		return "held";
	}

	/** In a program's JVM: the group's invitation of the named user (the members page's invite), awaited. */
	public static String invite(String... groupAndUser) throws Exception {
		ElementKey user = Services2.getConfig().resolveUserId(new Name(groupAndUser[1])).getOuterKey();
		CompletionLatch done = new CompletionLatch(1);
		group(groupAndUser[0]).invite(done, user, "come in");
		done.await();
		return "invited";
	}

	/**
	 * In a program's JVM: waits for a group's relation that awaits this user's answer (an
	 * invitation) and accepts it as the news page's accept link does (FriendRequest.respond).
	 */
	public static String acceptInvitation(String... groupName) throws Exception {
		RelationManager relations = Services2.getConfig().getSession().getFileStore();
		for (long end = System.currentTimeMillis() + 60000; System.currentTimeMillis() < end; Thread.sleep(500)) {
			for (Object o : relations.getRelations().values()) {
				Relation relation = (Relation) o;
				if (relation.other(relations.getKey()).isTypeTwelveOrThirteen() && relation.isUndecided(relations.getKey())) {
					FriendRequest request = new FriendRequest(relations.getKey(), relation);
					CompletionLatch done = new CompletionLatch(1);
					request.respond(done, true, "thanks");
					done.await();
					return request.getMessageText() == null ? "accepted" : "accepted";
				}
			}
		}
		return "none";
	}

	/** In a program's JVM: the name of the member this user holds in the named group, once it holds one. */
	public static String memberOf(String... groupName) throws Exception {
		for (long end = System.currentTimeMillis() + 60000; System.currentTimeMillis() < end; Thread.sleep(500)) {
			GroupFolder group = group(groupName[0]);
			if (group != null && Services2.getConfig().getAccount().getMember(group.getKey()) != null) {
				return group.getGroup().getCurrentMember().getName();
			}
		}
		return "none";
	}

	/**
	 * In a program's JVM: the leave-group action's steps (LeaveGroupAction): a member or an
	 * administrator who is not the group's only one leaves (GroupFolder.leaveGroup), awaited;
	 * the only administrator gets the action's error.
	 */
	public static String leave(String... groupName) throws Exception {
		GroupFolder group = group(groupName[0]);
		if ((group.isGroupAdmin() || group.isOwnedBy()) && group.isSoleAdmin()) {
			return Messages2.getString("Error.UserLeaveGroupHeaderAction.5");
		}
		CompletionLatch done = new CompletionLatch(1);
		group.leaveGroup(done, null);
		done.await();
		return "left";
	}

	/**
	 * In a program's JVM: the delete-group action (RemoveGroupAction) with the name typed into its
	 * dialog: a name that is not the group's is refused with the dialog's warning; the group's
	 * own name deletes it.
	 */
	public static String delete(String... groupAndTyped) throws Exception {
		GroupFolder group = group(groupAndTyped[0]);
		RemoveGroupAction action = new RemoveGroupAction();
		String warning = new RemoveGroupDialog(action, "", "", group.getNameString()).formatValue(groupAndTyped[1]);
		if (warning != null) {
			return warning;
		}
		group.delete(null);
		return "deleted";
	}

	/**
	 * In a program's JVM: the groups page (GroupsHomeContainer), each section's title and the
	 * names of its groups, once it holds the given text (or after 60 s).
	 */
	public static String groupsPage(String... listed) throws Exception {
		List<String> sections = new ArrayList<>();
		for (long end = System.currentTimeMillis() + 60000; System.currentTimeMillis() < end; Thread.sleep(500)) {
			sections.clear();
			for (FileGroup section : new GroupsHomeContainer(ItemManager.getRootStore()).getSections(true)) {
				List<String> names = new ArrayList<>();
				for (Object member : section.getItemList()) {
					names.add(((Item) member).resolveNode().getDisplayName());
				}
				sections.add(section.getTitle() + names);
			}
			if (sections.toString().contains(listed[0])) {
				break;
			}
		}
		return sections.toString();
	}

	/** In a program's JVM: the names the named group's members page (GroupMembersPage) lists. */
	public static String membersPage(String... groupName) throws Exception {
		GroupFolder group = group(groupName[0]);
		List<String> names = new ArrayList<>();
		for (Object item : new GroupMembersPage(group, groupName[0], null, 0, 0, true).getSections(true)[0].getItemList()) {
			names.add(((Item) item).resolveNode().getDisplayName());
		}
		java.util.Collections.sort(names);
		return names.toString();
	}

	/**
	 * In a program's JVM: the named group's folders as its page lists them, each with what it holds
	 * and what that holds, once they are the expected ones (or after 60 s).
	 */
	public static String groupFolders(String... groupAndExpected) throws Exception {
		String seen = "";
		for (long end = System.currentTimeMillis() + 60000; System.currentTimeMillis() < end && !seen.equals(groupAndExpected[1]); Thread.sleep(500)) {
			Services2.getManager().getScheduler().waitIdle();
			GroupFolder group = group(groupAndExpected[0]);
			seen = tree(group);
			// as the group's page asks again when shown (Folder2.refresh)
			group.refresh();
		}
		return seen;
	}

	private static String tree(Folder2 folder) throws Exception {
		folder.awaitLoaded(20000);
		List<String> names = new ArrayList<>();
		for (Item item : folder.getChildren(true)) {
			if (item.resolveNode() instanceof Folder2) {
				names.add(item.resolveNode().getDisplayName() + tree((Folder2) item.resolveNode()));
			}
		}
		return names.isEmpty() ? "" : names.toString();
	}

	@Test(timeout = 600000)
	public void anInvitedUserAcceptsAndTheGroupConfirmsHim() throws Exception {
		Standin standin = Standin.start();
		try (Standin.Remote alice = standin.startSecondProgram("alice", "nogui=1");
				Standin.Remote bob = standin.startSecondProgram("bob", "nogui=1")) {
			alice.call(FriendsJobTest.class, "createAndLogIn", "alice", "secret1");
			bob.call(FriendsJobTest.class, "createAndLogIn", "bobby", "secret2");
			assertEquals("created", alice.call(GroupsJobTest.class, "createGroup", "Hiking club", "PUBLIC"));
			assertEquals(Messages2.getString("role.Administrator"), alice.call(GroupsJobTest.class, "memberOf", "Hiking club"));
			assertEquals("invited", alice.call(GroupsJobTest.class, "invite", "Hiking club", "bobby"));
			assertEquals("accepted", bob.call(GroupsJobTest.class, "acceptInvitation", "Hiking club"));
			assertEquals(Messages2.getString("role.Member"), bob.call(GroupsJobTest.class, "memberOf", "Hiking club"));
			ElementKey group = standin.server.getIdentity().getGroups().findPublic("Hiking club");
			ElementKey bobby = standin.server.getIdentity().named("bobby").getUser();
			for (long end = System.currentTimeMillis() + 60000; System.currentTimeMillis() < end
					&& standin.server.getIdentity().getRelations().between(group, bobby).stateOf(group) != RelationState.CONFIRMED;) {
				Thread.sleep(500);
			}
			Relation member = standin.server.getIdentity().getRelations().between(group, bobby);
			assertEquals(RelationState.CONFIRMED, member.stateOf(group));
			assertEquals(RelationState.CONNECTED, member.stateOf(bobby));
		}
	}

	/** In a program's JVM: the key of the member this user holds in the named group, as hex. */
	public static String memberKey(String... groupName) throws Exception {
		GroupFolder group = group(groupName[0]);
		ByteBuffer key = ByteBuffer.allocate(256);
		Services2.getConfig().getAccount().getMember(group.getKey()).getDecodedValue().toBytes(key);
		return Codec2.toHexString(Arrays.copyOf(key.array(), key.position()));
	}

	/**
	 * In a program's JVM: whether the key (hex) opens the default member of the named group as the
	 * group is written and read back (its members closed).
	 */
	public static String opensWith(String... groupAndKey) throws Exception {
		ByteBuffer bytes = ByteBuffer.allocate(1 << 20);
		group(groupAndKey[0]).getGroup().toBytes(bytes);
		bytes.flip();
		GroupElement read = (GroupElement) CompositeSerializer.DEFAULT.getProtocolSerializer().readMessage(bytes);
		GroupMember member = read.getEngine().getMember(read.getEngine().defaultId());
		if (member.isReadable()) {
			return "open already";
		}
		try {
			member.unlockWith(Key2.readKey(ByteBuffer.wrap(Codec2.fromHexString(groupAndKey[1]))));
			return "opens " + member.getName();
		} catch (ElementSecurityException e) {
			return "closed";
		}
	}

	@Test(timeout = 600000)
	public void aPrivateGroupShutsOutTheUserItExpels() throws Exception {
		Standin standin = Standin.start();
		try (Standin.Remote alice = standin.startSecondProgram("alice", "nogui=1");
				Standin.Remote bob = standin.startSecondProgram("bob", "nogui=1")) {
			alice.call(FriendsJobTest.class, "createAndLogIn", "alice", "secret1");
			bob.call(FriendsJobTest.class, "createAndLogIn", "bobby", "secret2");
			assertEquals("created", alice.call(GroupsJobTest.class, "createGroup", "Book club", "PRIVATE"));
			assertEquals(Messages2.getString("role.Administrator"), alice.call(GroupsJobTest.class, "memberOf", "Book club"));
			assertEquals("invited", alice.call(GroupsJobTest.class, "invite", "Book club", "bobby"));
			assertEquals("accepted", bob.call(GroupsJobTest.class, "acceptInvitation"));
			assertEquals(Messages2.getString("role.Member"), bob.call(GroupsJobTest.class, "memberOf", "Book club"));
			String key = bob.call(GroupsJobTest.class, "memberKey", "Book club");
			// the members are read back closed, and the entry's key opens the member it was made for
			assertEquals("opens " + Messages2.getString("role.Member"), alice.call(GroupsJobTest.class, "opensWith", "Book club", key));
			assertEquals("expelled", alice.call(GroupsJobTest.class, "expel", "Book club", "bobby"));
			assertEquals("closed", alice.call(GroupsJobTest.class, "opensWith", "Book club", key));
			assertEquals("left", bob.call(GroupsJobTest.class, "awaitLeft"));
		}
	}

	/** In a program's JVM: the create-group dialog's facade for a private group with a password. */
	public static String createGroupWithPassword(String... groupAndPassword) throws Exception {
		CreateGroupDialogFacade facade = new CreateGroupDialogFacade(null);
		facade.setGroupName(groupAndPassword[0]);
		facade.setGroupType(AccountType.PRIVATE);
		facade.setPassword(new Password(groupAndPassword[1], false));
		facade.submit(true, false, false);
		return "created";
	}

	/** In a program's JVM: whether the named group's engine holds a password entry. */
	public static String isFull(String... groupName) throws Exception {
		return Boolean.toString(group(groupName[0]).isFull());
	}

	/**
	 * In a program's JVM: an administrator's program applies the folder's password to the named
	 * group's engine (ApplyEntryCommand, as GroupElement.afterUnlock queues it) and waits until the
	 * engine takes it.
	 */
	public static String applyPasswordEntry(String... groupName) throws Exception {
		new ApplyEntryCommand(group(groupName[0]).getGroup()).watch();
		for (long end = System.currentTimeMillis() + 60000; System.currentTimeMillis() < end; Thread.sleep(500)) {
			if (group(groupName[0]).isFull()) {
				return "full";
			}
		}
		return "not full";
	}

	/**
	 * In a program's JVM: the password key the account's password category holds for the named
	 * group, after the key (the password given) was tried on the group as a membership change
	 * would (add or remove pending), as hex, or "none".
	 */
	public static String tryPassword(String... groupPasswordAndChange) throws Exception {
		GroupFolder group = group(groupPasswordAndChange[0]);
		Key2 key = new Password(groupPasswordAndChange[1], false).getCipher();
		boolean add = groupPasswordAndChange[2].equals("add");
		try {
			new MembershipChange(group.getKey(), key, add, !add).process(group.getGroup());
		} catch (ElementSecurityException e) {
			// the key does not open the group
		}
		Thread.sleep(2000);
		Services2.getManager().getScheduler().waitUntilBelow(0);
		KeyPair category = ItemManager.getRootStore().getDefaultKey();
		Key2 held = ((PasswordCategory) Services2.getManager().getDispatcher().fetch(null, category)).getPassword(group.getKey());
		return held == null ? "none" : held.equals(new Password("opensesame", false).getCipher()) ? "this one" : "another";
	}

	@Test(timeout = 600000)
	public void anAdministratorsProgramAppliesTheGroupPasswordAndKeepsTheKeyThatOpensIt() throws Exception {
		Standin standin = Standin.start();
		try (Standin.Remote alice = standin.startSecondProgram("alice", "nogui=1")) {
			alice.call(FriendsJobTest.class, "createAndLogIn", "alice", "secret1");
			assertEquals("created", alice.call(GroupsJobTest.class, "createGroupWithPassword", "Secret club", "opensesame"));
			assertEquals(Messages2.getString("role.Administrator"), alice.call(GroupsJobTest.class, "memberOf", "Secret club"));
			// no entry for the password: the group was not made to be joined by it
			assertEquals("false", alice.call(GroupsJobTest.class, "isFull", "Secret club"));
		}
		try (Standin.Remote again = standin.startSecondProgram("alice2", "nogui=1")) {
			again.call(Standin.class, "command", "login", "alice", "secret1");
			assertEquals(Messages2.getString("role.Administrator"), again.call(GroupsJobTest.class, "memberOf", "Secret club"));
			assertEquals("full", again.call(GroupsJobTest.class, "applyPasswordEntry", "Secret club"));
			assertEquals("this one", again.call(GroupsJobTest.class, "tryPassword", "Secret club", "opensesame", "add"));
			// a key that does not open the group takes nothing away
			assertEquals("this one", again.call(GroupsJobTest.class, "tryPassword", "Secret club", "wrong", "remove"));
		}
	}

	@Test(timeout = 600000)
	public void aUserAsksToJoinIsLetInAndExpelled() throws Exception {
		Standin standin = Standin.start();
		try (Standin.Remote alice = standin.startSecondProgram("alice", "nogui=1");
				Standin.Remote bob = standin.startSecondProgram("bob", "nogui=1")) {
			alice.call(FriendsJobTest.class, "createAndLogIn", "alice", "secret1");
			bob.call(FriendsJobTest.class, "createAndLogIn", "bobby", "secret2");
			assertEquals("created", alice.call(GroupsJobTest.class, "createGroup", "Chess club", "PUBLIC"));
			assertEquals(Messages2.getString("role.Administrator"), alice.call(GroupsJobTest.class, "memberOf", "Chess club"));
			assertEquals("asked", bob.call(GroupsJobTest.class, "askToJoin", "Chess club"));
			assertEquals("let in", alice.call(GroupsJobTest.class, "letIn", "Chess club", "bobby"));
			assertEquals(Messages2.getString("role.Member"), bob.call(GroupsJobTest.class, "memberOf", "Chess club"));
			assertEquals("expelled", alice.call(GroupsJobTest.class, "expel", "Chess club", "bobby"));
			assertEquals("left", bob.call(GroupsJobTest.class, "awaitLeft"));
			// the group declined him, and his program's leaving closed the relation on both sides
			ElementKey group = standin.server.getIdentity().getGroups().findPublic("Chess club");
			ElementKey bobby = standin.server.getIdentity().named("bobby").getUser();
			for (long end = System.currentTimeMillis() + 60000; System.currentTimeMillis() < end
					&& standin.server.getIdentity().getRelations().between(group, bobby) != null;) {
				Thread.sleep(500);
			}
			assertNull(standin.server.getIdentity().getRelations().between(group, bobby));
		}
	}

	@Test(timeout = 600000)
	public void theGroupsPageListsTheGroupsAndTheMembersPageTheirMembers() throws Exception {
		Standin standin = Standin.start();
		try (Standin.Remote alice = standin.startSecondProgram("alice", "nogui=1");
				Standin.Remote bob = standin.startSecondProgram("bob", "nogui=1")) {
			alice.call(FriendsJobTest.class, "createAndLogIn", "alice", "secret1");
			bob.call(FriendsJobTest.class, "createAndLogIn", "bobby", "secret2");
			assertEquals("created", alice.call(GroupsJobTest.class, "createGroup", "Church choir", "PUBLIC"));
			assertEquals(Messages2.getString("role.Administrator"), alice.call(GroupsJobTest.class, "memberOf", "Church choir"));
			assertEquals("asked", bob.call(GroupsJobTest.class, "askToJoin", "Church choir"));
			assertEquals("let in", alice.call(GroupsJobTest.class, "letIn", "Church choir", "bobby"));
			assertEquals(Messages2.getString("role.Member"), bob.call(GroupsJobTest.class, "memberOf", "Church choir"));
			assertEquals("created", alice.call(GroupsJobTest.class, "createGroup", "Garage band", "PRIVATE"));
			// a name shorter than the directory takes is refused
			String refused = alice.call(GroupsJobTest.class, "createGroup", "Band", "PRIVATE");
			assertTrue(refused, refused.contains(Messages2.getString("UserInfo.3", 7)));
			// the groups the user posts to, private ones and public ones; the private group is not bob's
			String posted = Messages2.getString("GroupsHomeContainer.1"), postedPublic = Messages2.getString("GroupsHomeContainer.2");
			// (a new group is first listed with the invitations, as its own offer, until the account takes it)
			String page = alice.call(GroupsJobTest.class, "groupsPage", posted + "[Garage band]");
			assertTrue(page, page.contains(posted + "[Garage band]") && page.contains(postedPublic + "[Church choir]"));
			page = bob.call(GroupsJobTest.class, "groupsPage", postedPublic + "[Church choir]");
			assertTrue(page, page.contains(postedPublic + "[Church choir]"));
			assertFalse(page, page.contains("Garage band"));
			assertEquals("[alice, bobby]", alice.call(GroupsJobTest.class, "membersPage", "Church choir"));
			assertEquals("[alice]", alice.call(GroupsJobTest.class, "membersPage", "Garage band"));
		}
	}

	/**
	 * The file list's context menu, as a right click opens it, and its submenus along the labels
	 * (each filled as it shows); the last entry is chosen. Null once chosen, else what was there.
	 */
	static String chooseInContextMenu(FilesWindow window, String... labels) throws Exception {
		return Windows.ui(() -> {
			Menu menu = ((ControlListener2) window.main.getContentFacade().getView()).getControl().getMenu();
			for (int i = 0; i < labels.length; i++) {
				menu.notifyListeners(SWT.Show, new Event());
				StringBuilder all = new StringBuilder();
				for (MenuItem item : menu.getItems()) {
					all.append('[').append(item.getText()).append(']');
				}
				MenuItem found = null;
				for (MenuItem item : menu.getItems()) {
					if (item.getText().startsWith(labels[i])) {
						found = item;
						break;
					}
				}
				if (found == null) {
					return "no " + labels[i] + " in " + all;
				}
				if (i < labels.length - 1) {
					menu = found.getMenu();
				} else {
					MenuItem chosen = found;
					Display.getDefault().asyncExec(() -> chosen.notifyListeners(SWT.Selection, new Event()));
				}
			}
			return null;
		});
	}

	/**
	 * Post to group from the window: the administrator selects a folder of hers and chooses the
	 * file list's context menu > Post to group > the group > its folder; a member (a second
	 * program) sees the folder in the group's.
	 */
	@Test(timeout = 600000)
	public void anAdministratorPostsAFolderToTheGroupAndAMemberSeesIt() throws Exception {
		Standin standin = Standin.start();
		FilesWindow window = FilesWindow.signIn(standin, "Alice", "secret1");
		try (Standin.Remote bob = standin.startSecondProgram("bob", "nogui=1")) {
			bob.call(FriendsJobTest.class, "createAndLogIn", "bobby", "secret2");
			assertEquals("created", createGroup("Orchestra", "PUBLIC"));
			assertEquals(Messages2.getString("role.Administrator"), memberOf("Orchestra"));
			assertEquals("asked", bob.call(GroupsJobTest.class, "askToJoin", "Orchestra"));
			assertEquals("let in", letIn("Orchestra", "bobby"));
			assertEquals(Messages2.getString("role.Member"), bob.call(GroupsJobTest.class, "memberOf", "Orchestra"));
			group("Orchestra").createChild(new RootName("Concerts"), 0, 0, null);
			Services2.getManager().getScheduler().waitIdle();
			window.newFolder("Spring concert");
			window.select("Spring concert");
			assertNull(chooseInContextMenu(window, ActionSet.FILE_POST_TO_GROUP, "Orchestra", "Concerts"));
			assertEquals("[Concerts[Spring concert]]", groupFolders("Orchestra", "[Concerts[Spring concert]]"));
			assertEquals("[Concerts[Spring concert]]", bob.call(GroupsJobTest.class, "groupFolders", "Orchestra", "[Concerts[Spring concert]]"));
		}
	}

	@Test(timeout = 600000)
	public void aMemberLeavesAndTheOnlyAdministratorDeletesTheGroup() throws Exception {
		Standin standin = Standin.start();
		try (Standin.Remote alice = standin.startSecondProgram("alice", "nogui=1");
				Standin.Remote bob = standin.startSecondProgram("bob", "nogui=1")) {
			alice.call(FriendsJobTest.class, "createAndLogIn", "alice", "secret1");
			bob.call(FriendsJobTest.class, "createAndLogIn", "bobby", "secret2");
			assertEquals("created", alice.call(GroupsJobTest.class, "createGroup", "Ski club", "PUBLIC"));
			assertEquals(Messages2.getString("role.Administrator"), alice.call(GroupsJobTest.class, "memberOf", "Ski club"));
			assertEquals("asked", bob.call(GroupsJobTest.class, "askToJoin", "Ski club"));
			assertEquals("let in", alice.call(GroupsJobTest.class, "letIn", "Ski club", "bobby"));
			assertEquals(Messages2.getString("role.Member"), bob.call(GroupsJobTest.class, "memberOf", "Ski club"));
			// the only administrator may not leave; a member leaves, and the relation closes on both sides
			assertEquals(Messages2.getString("Error.UserLeaveGroupHeaderAction.5"), alice.call(GroupsJobTest.class, "leave", "Ski club"));
			assertEquals("left", bob.call(GroupsJobTest.class, "leave", "Ski club"));
			assertEquals("left", bob.call(GroupsJobTest.class, "awaitLeft"));
			ElementKey group = standin.server.getIdentity().getGroups().findPublic("Ski club");
			ElementKey bobby = standin.server.getIdentity().named("bobby").getUser();
			for (long end = System.currentTimeMillis() + 60000; System.currentTimeMillis() < end
					&& standin.server.getIdentity().getRelations().between(group, bobby) != null;) {
				Thread.sleep(500);
			}
			assertNull(standin.server.getIdentity().getRelations().between(group, bobby));
			// deleting takes the group's name typed: another name is refused
			assertEquals(Messages2.getString("GroupRemoveGroupAction.Warninig.NotMatch", "Ski club"),
					alice.call(GroupsJobTest.class, "delete", "Ski club", "Ski"));
			assertEquals("deleted", alice.call(GroupsJobTest.class, "delete", "Ski club", "Ski club"));
			assertEquals("left", alice.call(GroupsJobTest.class, "awaitLeft"));
		}
	}

	@Test(timeout = 600000)
	public void aPublicGroupIsFoundByNameAndItsNameIsTaken() throws Exception {
		Standin standin = Standin.start();
		try (Standin.Remote alice = standin.startSecondProgram("alice", "nogui=1");
				Standin.Remote bob = standin.startSecondProgram("bob", "nogui=1")) {
			alice.call(FriendsJobTest.class, "createAndLogIn", "alice", "secret1");
			bob.call(FriendsJobTest.class, "createAndLogIn", "bobby", "secret2");
			String created = alice.call(GroupsJobTest.class, "createGroup", "Hiking club", "PUBLIC");
			assertEquals("taken HIKING CLUB", bob.call(GroupsJobTest.class, "createGroup", "HIKING CLUB", "PRIVATE"));
			// no business code is valid: the program's own "invalid code"
			assertEquals(Messages2.getString("ManageGroupFacade.invalidCode", new Identifier("ABCD-EFGH-IJKL").toDisplayString()),
					bob.call(GroupsJobTest.class, "createGroup", "Chess club", "BUSINESS", "ABCD-EFGH-IJKL"));
			assertEquals("13", bob.call(GroupsJobTest.class, "findGroups", "hiking CLUB"));
			// the group's own elements are made after the directory took it
			assertEquals("created", created);
		}
		assertEquals(standin.server.getIdentity().named("alice").getUser(),
				standin.server.getIdentity().getGroups().creator(standin.server.getIdentity().getGroups().findPublic("Hiking club")));
	}
}
