/*
 * Answers setFolderSecretKey. After passing item 1 to the group resolver, it fetches the folder at
 * the path in item 2 and applies the password in item 3. An empty password resets and commits the
 * folder's pending ids; any other text creates a password view. In both cases it waits for any
 * returned commit to finish before replying with an empty message.
 */
package app.ui;

import com.lanladex.api.ApiMessage;
import com.lanladex.api.CommandExecutionException;

final class SetFolderSecretKeyCommand
 extends ShellCommand
{
SetFolderSecretKeyCommand(FolderKeyCommands commands)
 { super("setFolderSecretKey");

 this.commands=commands; } @Override public ApiMessage execute(ApiMessage message)
 throws CommandExecutionException{
commands.folderKeys.resolve((Integer)message.getItem(1),this);
;String path=(String)message.getItem(2);
;String password=(String)message.getItem(3);
try{
final RemoteFolder folder=(RemoteFolder)ItemManager.getInstance().fetch(new Path(path),false);
;folder.loadEntry(0);
;if(password.length()==0)
{folder.resetPendingIds();

Transaction2 transaction=folder.commitPendingIds(true);
// commitPendingIds can return null, and then there is nothing to wait for.
;if(transaction!=null){
transaction.awaitCommit();
 }
 }
else
{AccessRightsGrant grant=folder.createPasswordView(new Password(password,true));
;if(grant!=null){
grant.awaitCommit();
 }
 }
return new ApiMessage();



 }
catch(ItemException e){
throw new CommandFailure(e);
}
catch(NoMatchException e){
throw new CommandFailure(e);
}
catch(InterruptedException e){
// Restores the interrupt flag before wrapping the exception.
java.lang.Thread.currentThread().interrupt();
throw new CommandFailure(e);
}
catch(CacheException e){
throw new CommandFailure(e);
}
catch(InvalidFileNameException e){
throw new CommandFailure(e);
}
catch(ServiceException e){
throw new CommandFailure(e);
}

 }
@Override
public void runCommand(java.io.PrintStream stream,String[]n) throws InterruptedException
 {
try{




// The arity is checked first, so a short argument list prints a usage line instead of a stack
// trace.
if(n.length<2){ stream.println("usage: "+getName()+" <path> <password>"); return; }
stream.println(execute(new ApiMessage(getName(),Integer.valueOf(0),n[0],n[1])).toString());

 }
catch(NumberFormatException e){
e.printStackTrace(stream);
}
catch(CommandExecutionException e){
e.printStackTrace(stream);
}

 }
final FolderKeyCommands commands;
};
