package app.ui;

import static org.junit.Assert.*;

import org.junit.Test;

/**
 * Groups against the replacement server's directory: one user creates a public group (a taken
 * name and a business code are refused with the program's own errors), another finds it by name.
 */
public class GroupsJobTest {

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

	/** In a program's JVM: the folder of the public group of this name, as the find-groups wizard finds it. */
	static GroupFolder group(String name) throws Exception {
		GroupController search = new GroupController();
		search.search(name);
		return (GroupFolder) search.getRows().get(0);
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
	 * In a program's JVM: waits for the named group's relation that awaits this user's answer
	 * and accepts it as the news page's accept link does (FriendRequest.respond).
	 */
	public static String acceptInvitation(String... groupName) throws Exception {
		ElementKey group = group(groupName[0]).getKey();
		RelationManager relations = Services2.getConfig().getSession().getFileStore();
		for (long end = System.currentTimeMillis() + 60000; System.currentTimeMillis() < end; Thread.sleep(500)) {
			for (Object o : relations.getRelations().values()) {
				Relation relation = (Relation) o;
				if (relation.hasKey(group) && relation.isUndecided(relations.getKey())) {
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
		GroupElement group = group(groupName[0]).getGroup();
		for (long end = System.currentTimeMillis() + 60000; System.currentTimeMillis() < end; Thread.sleep(500)) {
			if (Services2.getConfig().getAccount().getMember(group.key()) != null) {
				group = group(groupName[0]).getGroup();
				return group.getCurrentMember().getName();
			}
		}
		return "none";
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
