/*
 * Base for commands that pass their code to Command2 and keep the registry.
 */
package app.ui;

public abstract class BaseCommand extends Command2 {
	private final CommandList registry;

	public BaseCommand(String code, CommandList registry) {
		super(code);
		this.registry = registry;
	}
}
