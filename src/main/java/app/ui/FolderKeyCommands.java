/*
 * Groups the three folder-key commands. Each command gets this group so it can pass the message's
 * integer item to the shared CommandResolver before it runs.
 */
package app.ui;

public class FolderKeyCommands
 extends AbstractBatchNotifier
{
public FolderKeyCommands(CommandResolver folderKeys)
 {

 this.folderKeys=folderKeys; } @Override protected void prepare()
 {
getItems().add(new SetFolderSecretKeyCommand(this));
getItems().add(new GetFolderSecretKeyCommand(this));
getItems().add(new GetItemWebUrlCommand(this));

 } protected final CommandResolver folderKeys;
}
