/*
 * Answers getFolderSecretKey. Item 1 of the message is an integer passed to the group's resolver,
 * and item 2 is a folder path. The folder at that path is fetched and its entry loaded, and the
 * reply holds the folder's password text, or an empty string when it has none, plus whether the
 * folder has a password link. Item and path errors are wrapped in CommandFailure.
 */
package app.ui;

import com.lanladex.api.ApiMessage;
import com.lanladex.api.CommandExecutionException;

final class GetFolderSecretKeyCommand
 extends ShellCommand
{
GetFolderSecretKeyCommand(FolderKeyCommands commands)
 { super("getFolderSecretKey");

 this.commands=commands; } @Override public ApiMessage execute(ApiMessage message)
 throws CommandExecutionException{
commands.folderKeys.resolve((Integer)message.getItem(1),this);
;String path=(String)message.getItem(2);
try{
// The cast assumes the path names a RemoteFolder; any other node type throws ClassCastException,
// which none of the catches below handles.
RemoteFolder folder=(RemoteFolder)ItemManager.getInstance().fetch(new Path(path),false);
;folder.loadEntry(0);
;Password password=folder.getParentPath();

return new ApiMessage(password==null?"":password.getPassword(),Boolean.valueOf(folder.hasPasswordLink()));

 }
catch(NoMatchException e){
throw new CommandFailure(e);
}
catch(ItemException e){
throw new CommandFailure(e);
}
catch(InterruptedException e){
// Restores the interrupt flag so callers still see the interruption after it is wrapped.
java.lang.Thread.currentThread().interrupt();
throw new CommandFailure(e);
}
catch(InvalidFileNameException e){
throw new CommandFailure(e);
}

 }
/**
 * This is the shell form: it passes 0 as the resolver argument and the first shell argument as the
 * path, then prints the reply. An empty argument list prints an ArrayIndexOutOfBoundsException
 * stack trace.
 */
@Override
public void runCommand(java.io.PrintStream stream,String[]n) throws InterruptedException
 {
try{




stream.println(execute(new ApiMessage(getName(),Integer.valueOf(0),n[0])).toString());

 }
catch(NumberFormatException e){
e.printStackTrace(stream);
}
catch(ArrayIndexOutOfBoundsException e){
e.printStackTrace(stream);
}
catch(CommandExecutionException e){
e.printStackTrace(stream);
}

 }
final FolderKeyCommands commands;
};
