/*
 * Builds the setMetadata command on the metadata group's registry and keeps the group.
 */
package app.ui;

final class SetMetadataCommand
 extends BaseCommand
{
SetMetadataCommand(MiscCommands metadata)
 {
super("setMetadata",metadata.registry);


this.metadata=metadata;

 }
final MiscCommands metadata;
};
