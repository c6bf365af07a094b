/*
 * Builds the getMetadata command on the metadata group's registry and keeps the group.
 */
package app.ui;

final class GetMetadataCommand
 extends BaseCommand
{
GetMetadataCommand(MiscCommands metadata)
 {
super("getMetadata",metadata.registry);


this.metadata=metadata;

 }
final MiscCommands metadata;
};
