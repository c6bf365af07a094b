/*
 * Builds the deleteMetadata command on the metadata group's registry and keeps the group.
 */
package app.ui;

final class DeleteMetadataCommand
 extends BaseCommand
{
DeleteMetadataCommand(MiscCommands metadata)
 {
super("deleteMetadata",metadata.registry);


this.metadata=metadata;

 }
final MiscCommands metadata;
};
