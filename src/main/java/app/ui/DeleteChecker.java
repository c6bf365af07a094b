package app.ui;

import java.util.Set;

/**
 * Per-target check for DeleteTask. It adds the freed size and the content references to the owning
 * task.
 */
class DeleteChecker extends TargetOnce {
  final DeleteTask owner;

  DeleteChecker(DeleteTask matcher, ElementKey targ) {
    super(targ);
    this.owner = matcher;
  }

  @Override
  protected void onTarget(Element2 dr) throws  ItemNotTradableException, ItemNotOwnedException {
    // Only items already marked deleted can be purged. Anything else is reported as not owned.
    if(!((ItemNode)dr).isDeleted())
        throw new ItemNotOwnedException(dr.key());
    if(dr instanceof FileElement){
      FileElement fel = (FileElement) dr;
      owner.freedBytes += fel.getSize();
      Set<Content2> crecs = fel.getReferencedNodes(true);
      for (Content2 lk : crecs) {
        owner.recordMap.addTarget(lk, fel.getRef());
      }
    }else{
      // only nodes without entries can be deleted
      AbstractNode del = (AbstractNode) dr;
      int l = del.getAccessRights().asList().size();
      if (l>0) {
        throw new ItemNotTradableException(del.key());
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
    // A permanent failure drops the target from remainingRefs, and any other failure is rethrown.
    if(e.isPermanent())
      owner.remainingRefs.remove(e.getObjectId());
    else
      throw e;
  }
}
