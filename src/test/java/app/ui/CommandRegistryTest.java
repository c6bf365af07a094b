package app.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class CommandRegistryTest {

	@Test
	public void helpListsTheRegisteredCommands() {
		String out = new CommandRegistry("Usage banner").execute(new String[] { "help" });
		assertTrue(out, out.startsWith("Usage banner"));
		assertTrue(out, out.contains("commands are available"));
		assertTrue(out, out.contains("doc"));
	}

	@Test
	public void helpWithACommandPrintsItsHelpAndDocPrintsEveryHelp() {
		CommandRegistry registry = new CommandRegistry(null);
		assertTrue(registry.execute(new String[] { "--help", "doc" }).contains("Prints all available help messages."));
		assertTrue(registry.execute(new String[] { "doc" }).contains("Prints all available help messages."));
	}

	@Test
	public void unknownCommandAnswersNull() {
		assertNull(new CommandRegistry(null).execute(new String[] { "no-such-command" }));
	}

	@Test
	public void helpWithACommandDoesNotRunIt() {
		String out = new CommandRegistry(null).execute(new String[] { "help", "doc" });
		assertEquals("Prints all available help messages.\n", out);
	}

	@Test
	public void enableStatusServerWithAPortThatIsNoNumberAnswersItsUsage() {
		CommandRegistry registry = new CommandRegistry(null);
		registry.register("enableStatusServer", new EnableStatusServerCommand(null, null));
		String out = registry.execute(new String[] { "enableStatusServer", "127.0.0.1", "port" });
		assertTrue(out, out.startsWith("Usage: enableStatusServer ADDRESS PORT"));
	}
}
