/*
 * Wraps a notification as an entry with no values, reporting whether it is a comment or pending
 * and resolving the sender group and owner user of its timed action through ItemManager. Equality
 * and hash code both go to the notification, which is what FileGroup uses to drop duplicate timed
 * relation items. consume hands the notification with its target to the app's reader for updating.
 */
package app.ui;

public class RelationEntry extends ValueList {
  private Notification relation;

  public RelationEntry(Notification relation) {
    super();
    this.relation = relation;
  }

  public boolean isComment() {
    return relation.isCommentAction();
  }
  
  public boolean isPending() {
    return relation.isTimed();
  }
  
  public GroupFolder getSenderCache() {
    // The action is cast to TimedAction, so this is only for notifications whose action has that
    // type; the same holds for getOwnerUser.
    ElementKey sender = ((TimedAction)relation.getAction()).getSubject();
    
    return ((GroupFolder)ItemManager.getInstance().
           getItemRef(new KeyPair(sender)));
  }
  
  public RemoteUser getOwnerUser() {
    ElementKey user = ((TimedAction)relation.getAction()).getOwner();
    
    return (RemoteUser)ItemManager.getInstance().
        getItemRef(new KeyPair(user));
  }

  public Notification getRelation()  {
    return relation;
  }
  
  public int count() {
    return 0;
  }
  
  public String getValue(int member) {
    return "";
  }
  
  public boolean equals(Object obj) {
    if (!(obj instanceof RelationEntry)) {
      return false;
    }
    return relation.equals(((RelationEntry)obj).relation);
  }
  
  public int hashCode() {
    return relation.hashCode();
  }

  public void consume() {
    App.getInstance().getReader().updateNotification(relation.getTarget(), relation, false, true);
  }
}
