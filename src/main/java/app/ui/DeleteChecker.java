/*
 * Runs once for each target of a DeleteTask. A target that is not marked deleted is rejected. A
 * file element adds its size to the task's freed bytes and records its referenced content in the
 * task's bundle. A folder that still lists entries is refused.
 */
package app.ui;

import java.util.Set;

class DeleteChecker extends TargetOnce {
  final DeleteTask owner;

  DeleteChecker(DeleteTask owner, ElementKey target) {
    super(target);
    this.owner = owner;
  }

  @Override
  protected void onTarget(Element2 element) throws  ItemNotTradableException, ItemNotOwnedException {
    if(!((ItemNode)element).isDeleted())
        throw new ItemNotOwnedException(element.key());
    if(element instanceof FileElement){
      FileElement file = (FileElement) element;
      // Sums across every checker of the same task, and DeleteTask passes the total when it
      // removes keys from the bin.
      owner.freedBytes += file.getSize();
      Set<Content2> contents = file.getReferencedNodes(true);
      for (Content2 content : contents) {
        owner.recordMap.addTarget(content, file.getRef());
      }
    }else{
      // only nodes without entries can be deleted
      AbstractNode node = (AbstractNode) element;
      int count = node.getAccessRights().asList().size();
      if (count>0) {
        throw new ItemNotTradableException(node.key());
      }
    }
  }

  /** The target is only read here: the task removes it (DeleteTask.getExtraKeys). */
  @Override
  public LockMode getLockMode(Element2 record) {
    return LockMode.NONE;
  }

  @Override
  public void fail(ElementException e) throws ElementException{
    // A permanent failure drops the target from remainingRefs, so it is no longer returned by the
    // task's getExtraKeys; other failures are rethrown.
    if(e.isPermanent())
      owner.remainingRefs.remove(e.getObjectId());
    else
      throw e;
  }
}
