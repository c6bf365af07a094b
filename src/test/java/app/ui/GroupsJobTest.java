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
