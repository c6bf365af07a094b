/*
 * Abstract BaseMessage whose subclasses implement run on a FileElement, which may throw
 * ElementException.
 */
package app.ui;

public abstract class ActionHook extends BaseMessage {

  public abstract void run(FileElement item, boolean wasPrevious) throws ElementException;
  
}
