/*
 * Builds the listMetadataKeys command on the metadata group's registry and keeps the group.
 */
package app.ui;

final class ListMetadataKeysCommand
 extends BaseCommand
{
ListMetadataKeysCommand(MiscCommands metadata)
 {
super("listMetadataKeys",metadata.registry);


this.metadata=metadata;

 }
final MiscCommands metadata;
};
