/*
 * Groups the six upload commands. The constructor stores the server list, and prepare() adds each
 * command with this group attached, so the BaseCommand ones can pass that list to their base
 * class.
 */
package app.ui;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class UploadCommands
 extends AbstractBatchNotifier
{
private static final Logger log=LoggerFactory.getLogger(UploadCommands.class);
public UploadCommands(CommandList server)
 {


this.server=server;

 }
@Override
protected void prepare()
 {


getItems().add(new RequestUploadCommand(this));
getItems().add(new UploadStatusCommand(this));
getItems().add(new ListUploadsCommand(this));
getItems().add(new GetAverageUploadSpeedCommand(this));
getItems().add(new GetUploadStatusCommand(this));
getItems().add(new CancelUploadCommand(this));

 }
protected final CommandList server;
};
