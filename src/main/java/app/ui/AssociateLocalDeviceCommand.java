/*
 * Command named associateWithLocalDevice, tied to its owning backup group and registry.
 */
package app.ui;

final class AssociateLocalDeviceCommand extends BaseCommand {
	final BackupCommands owner;

	AssociateLocalDeviceCommand(BackupCommands owner) {
		super("associateWithLocalDevice", owner.registry);
		this.owner = owner;
	}
}
