/*
 * Builds the getUploadStatus command on the upload group's server and keeps the group.
 */
package app.ui;

final class GetUploadStatusCommand
 extends BaseCommand
{
GetUploadStatusCommand(UploadCommands uploads)
 {
super("getUploadStatus",uploads.server);


this.uploads=uploads;

 }
final UploadCommands uploads;
};
