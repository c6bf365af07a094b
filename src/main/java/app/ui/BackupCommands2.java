/*
 * Groups the backup-browsing and cache commands. The constructor stores the server list, and
 * prepare() adds seven commands, each holding this group.
 */
package app.ui;

public class BackupCommands2
 extends AbstractBatchNotifier
{
public BackupCommands2(CommandList server)
 {


this.server=server;

 }
@Override
protected void prepare()
 {


getItems().add(new ListChildrenCommand(this));
getItems().add(new ListFriendsCommand(this));
getItems().add(new ListGroupsCommand(this));
getItems().add(new GetAttributesCommand(this));
getItems().add(new ChangeDateCommand(this));
getItems().add(new ClearCacheCommand(this));
getItems().add(new SetCacheSizeCommand2(this));

 }
protected final CommandList server;
};
