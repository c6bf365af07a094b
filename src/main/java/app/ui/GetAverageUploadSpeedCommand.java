/*
 * Builds the getAverageUploadSpeed command by name only and keeps its upload group.
 */
package app.ui;

final class GetAverageUploadSpeedCommand
 extends Command2
{
GetAverageUploadSpeedCommand(UploadCommands uploads)
 {
super("getAverageUploadSpeed");


this.uploads=uploads;

 }
final UploadCommands uploads;
};
