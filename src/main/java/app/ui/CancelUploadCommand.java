/*
 * Builds the cancelUpload command on the upload group's server and keeps the group.
 */
package app.ui;

final class CancelUploadCommand
 extends BaseCommand
{
CancelUploadCommand(UploadCommands uploads)
 {
super("cancelUpload",uploads.server);


this.uploads=uploads;

 }
final UploadCommands uploads;
};
