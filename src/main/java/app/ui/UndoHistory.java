package app.ui;

import java.util.Iterator;
import java.util.LinkedList;

public class UndoHistory {

  /**
   * In both stacks the newest entry is at the end.
   */
  private LinkedList undoStack = new LinkedList();
  private LinkedList redoStack = new LinkedList();

  /**
   * Returns whether a previous viewed page can be reached.
   *
   * @return true if a previous page exists, false otherwise
   */
  public boolean canUndo() {
    return !undoStack.isEmpty();
  }

  /**
   * Returns whether a next viewed page can be reached.
   *
   * @return true if a next page exists, false otherwise
   */
  public boolean canRedo() {
    return !redoStack.isEmpty();
  }

  /**
   * Steps back to the previous entry.
   *
   * @param ctx context of the current page. Used to appear in forward history.
   * @return previous page, or null if there is none
   * @see #canUndo
   */
  public FolderSource undo(FolderSource ctx) {
    // The current context is pushed onto the redo stack so redo can return to it.
    if(canUndo()) return moveEntry(redoStack, undoStack, ctx);
    return null;
  }

  /**
   * Steps forward to the next entry.
   *
   * @param ctx context of the current page. Used to appear in back history.
   * @return next page, or null if there is none
   * @see #canRedo
   */
  public FolderSource redo(FolderSource ctx) {
    if(canRedo()) return moveEntry(undoStack, redoStack, ctx);
    return null;
  }

  /**
   * Appends the location of the origin context to the undo history. Does nothing
   * if the origin is the same as the current context, or is an
   * <code>EmptyContext</code> or <code>LoginContext</code>.
   *
   * @param origin the context being left
   * @param curr the current context
   */
  public void record(FolderSource origin, FolderSource curr) {
    if(origin.isSameAs(curr)||origin instanceof EmptyContext||origin instanceof LoginContext) return;
    ViewSnapshotBase info=origin.disposeAndGetNodeInfo();
    if(info!=null){
	undoStack.addLast(info);
	// History is capped at 20 entries by dropping the oldest.
	if (undoStack.size()>20) undoStack.removeFirst();       // Pop the bottom out.
	// A new navigation invalidates the forward history.
	redoStack.clear();
    }
}

  /**
   * Pops entries until one resolves to an item, and entries that resolve to null are discarded. If
   * none resolves, fromCtx is returned and nothing is pushed onto toStack.
   */
  private FolderSource moveEntry(LinkedList toStack, LinkedList fromStack, FolderSource fromCtx) {
      FolderSource result=null;
      while(result==null&&!fromStack.isEmpty()){
	  result=((ViewSnapshotBase)fromStack.removeLast()).getItem();
      }
      if(result==null) return fromCtx;
      ViewSnapshotBase info=fromCtx.disposeAndGetNodeInfo();
      if(info!=null) toStack.addLast(info);
      return result;
  }

  public LinkedList getRedoStack(){
    return redoStack;
  }

  public LinkedList getUndoStack(){
    return undoStack;
  }

  public FolderSource undoTo(ViewSnapshotBase info){
      // info must be in redoStack, compared by identity. Otherwise getLast throws
      // NoSuchElementException once the stack empties. Moved entries skip the 20 entry cap, and
      // the current context is not recorded.
      while(redoStack.getLast()!=info){
          undoStack.add(redoStack.getLast());       /* move element to the undo stack */
          redoStack.removeLast();        /* remove that element */
      }
      FolderSource ctx=((ViewSnapshotBase)redoStack.getLast()).getItem();
      redoStack.removeLast();
      return ctx;
  }

  public FolderSource redoTo(ViewSnapshotBase info){
      // info must be in undoStack, compared by identity. Otherwise getLast throws once the stack
      // empties. The current context is not recorded.
      while(undoStack.getLast()!=info){
          redoStack.add(undoStack.getLast());       /* move element to the redo stack */
          undoStack.removeLast();        /* remove that element */
      }
      FolderSource ctx=((ViewSnapshotBase)undoStack.getLast()).getItem();
      undoStack.removeLast();
      return ctx;
  }
  
  /**
   * Returns the newest undo entry that is not a LocalSearchContextCopy, or null if there is none.
   */
  public ViewSnapshotBase lastUndoable(){
	    ViewSnapshotBase res=null;
	    for(Iterator i=undoStack.iterator();i.hasNext();){
		ViewSnapshotBase next=(ViewSnapshotBase)i.next();
		if(!(next instanceof LocalSearchContextCopy)){
		    res=next;
		}
	    }
	    return res;
	}
}
