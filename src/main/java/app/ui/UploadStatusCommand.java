/*
 * Builds the uploadStatus command on the upload group's server and keeps the group.
 */
package app.ui;

final class UploadStatusCommand
 extends BaseCommand
{
UploadStatusCommand(UploadCommands uploads)
 {
super("uploadStatus",uploads.server);


this.uploads=uploads;

 }
final UploadCommands uploads;
};
