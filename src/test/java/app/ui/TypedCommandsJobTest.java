package app.ui;

import static org.junit.Assert.*;

import java.util.Map;

import org.junit.Test;

/**
 * The typed commands of a start without window (nogui=1): help lists every command the program
 * registered but command-out (and so does help with a name no command has), and a command given a wrong argument
 * prints its own usage.
 */
public class TypedCommandsJobTest {

	@Test(timeout = 300000)
	public void helpListsEveryCommandAndWrongArgumentsGetTheUsage() throws Exception {
		Standin.start().startProgram("client", "nogui=1");
		String help = Standin.command("help");
		Map<String, Command2> registered = CommandRegistry.getInstance().commands;
		assertTrue(help, help.contains("The following " + registered.size() + " commands are available:"));
		Command2 self = registered.get("help");
		for (Map.Entry<String, Command2> command : registered.entrySet()) {
			if (command.getValue() != self) {
				assertEquals(command.getKey(), !command.getKey().equals("command-out"), help.contains("\n" + command.getKey() + "\n"));
			}
		}
		assertEquals(help, Standin.command("help", "nosuchcommand"));

		String[][] usages = { { "login", "alice" }, { "upload", "a" }, { "download", "a" },
				{ "setCacheSize", "10" }, { "enableStatusServer", "127.0.0.1" } };
		for (String[] wrong : usages) {
			String out = Standin.command(wrong);
			assertTrue(out, out.startsWith("Usage: " + wrong[0] + " "));
		}
	}
}
