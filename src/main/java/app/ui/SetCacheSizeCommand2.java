/*
 * Command named setCacheSize, built on Command2 directly without a registry.
 */
package app.ui;

final class SetCacheSizeCommand2 extends Command2 {
	final BackupCommands2 owner;

	SetCacheSizeCommand2(BackupCommands2 owner) {
		super("setCacheSize");
		this.owner = owner;
	}
}
