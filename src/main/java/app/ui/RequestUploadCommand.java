/*
 * Builds the requestUpload command on the upload group's server and keeps the group.
 */
package app.ui;

final class RequestUploadCommand
 extends BaseCommand
{
RequestUploadCommand(UploadCommands uploads)
 {
super("requestUpload",uploads.server);


this.uploads=uploads;

 }
final UploadCommands uploads;
};
