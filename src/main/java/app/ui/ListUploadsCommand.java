/*
 * Builds the listUploads command on the upload group's server and keeps the group.
 */
package app.ui;

final class ListUploadsCommand
 extends BaseCommand
{
ListUploadsCommand(UploadCommands uploads)
 {
super("listUploads",uploads.server);


this.uploads=uploads;

 }
final UploadCommands uploads;
};
