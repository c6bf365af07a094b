/*
 * Kinds of friend and group notifications, each mapping the entries involved to a related entry, a
 * full message and a short balloon message. Texts come from Messages2 keys; the group kinds that
 * name a person or group wrap that name in a command link, built from a fixed command name and the
 * Admin.SetLinkTag template. Every constant is handled in each switch, so the StoreException2 at
 * the end of each is reached only for a constant with no case.
 */
package app.ui;

public enum RelationType {
  
  OTHER_WANTS_TO_BE_FRIENDS,
  OTHER_IS_NOW_YOUR_FRIEND,
  YOU_HAVE_BEEN_INVITED_TO_A_GROUP,
  YOUR_MEMBER_REQUEST_HAS_BEEN_ACCEPTED, 
  SOME_GUY_WANTS_TO_JOIN_A_GROUP,
  SOME_GUY_HAS_ACCEPTED_A_GROUP_INVITATION;
  
  /**
   * Friend kinds and accepted member requests have no related entry and give null; join requests
   * and accepted invitations point to leadBy, and an invitation to the group path.
   */
  public SecuredEntry pickRelated(SecuredEntry leadBy, SecuredEntry subject,
      SecuredEntry path) {
    switch (this) {
      case OTHER_WANTS_TO_BE_FRIENDS:
      case OTHER_IS_NOW_YOUR_FRIEND:
      case YOUR_MEMBER_REQUEST_HAS_BEEN_ACCEPTED:
        return null;
      case SOME_GUY_WANTS_TO_JOIN_A_GROUP:
      case SOME_GUY_HAS_ACCEPTED_A_GROUP_INVITATION:
        return leadBy;
      case YOU_HAVE_BEEN_INVITED_TO_A_GROUP:
        return path;
    }
    throw new StoreException2();
  }
  
  public String describe(SecuredEntry leadBy, SecuredEntry subject,
      SecuredEntry path) {
    switch (this) {
      case OTHER_WANTS_TO_BE_FRIENDS:
        return Messages2.getString("ERelationType.WantsFriend");
      case OTHER_IS_NOW_YOUR_FRIEND:
        return Messages2.getString("ERelationType.NewFriend");
      case YOU_HAVE_BEEN_INVITED_TO_A_GROUP:
        // A subject key of type 12 picks the private-group wording and command; any other type
        // uses the general invitation wording.
        boolean singleUser = (subject.getObjectId().getType() == 12 );
        // Without a path the plain invitation text is used and the key type is not consulted.
        if ( path == null ) {
          return Messages2.getString("ERelationType.GroupInvite");
        } else {
          if (!singleUser) {
            String link = Messages2.createLink(LinkType.COMMAND, "received_group_invitation");
            String text = Messages2.getString("Admin.SetLinkTag", link, path.getNameText());
            return Messages2.getString("ERelationType.GroupInvite.2", text);
          } else {
            String link = Messages2.createLink(LinkType.COMMAND, "received_private_group_invitation");
            String text = Messages2.getString("Admin.SetLinkTag", link, path.getNameText());
            return Messages2.getString("ERelationType.GroupInvite.3", text);
          }
        }
      case YOUR_MEMBER_REQUEST_HAS_BEEN_ACCEPTED:
        return Messages2.getString("ERelationType.GroupAcceptance");
      // The braces give each case its own scope, so link and text can be declared again in the
      // next case.
      case SOME_GUY_WANTS_TO_JOIN_A_GROUP: {
        String link = Messages2.createLink(LinkType.COMMAND, "membership_request");
        String text = Messages2.getString("Admin.SetLinkTag", link, leadBy.getNameText());
        return Messages2.getString("ERelationType.WantsJoin", text);
      }
      case SOME_GUY_HAS_ACCEPTED_A_GROUP_INVITATION: {
        String link = Messages2.createLink(LinkType.COMMAND, "accepted_group_invitation");
        String text = Messages2.getString("Admin.SetLinkTag", link, leadBy.getNameText());
        return Messages2.getString("ERelationType.AcceptedGroup", text);
      }
      default:
        throw new StoreException2();
    }
  }
  
  /**
   * subject is loaded (waiting up to num ms) before any name is read. The two group-request kinds also load
   * source.
   */
  public String describeBalloon(SecuredEntry source, SecuredEntry subject,
      SecuredEntry listener, int num) throws ItemException {
    subject.awaitLoaded(num);
    switch (this) {
      case OTHER_WANTS_TO_BE_FRIENDS:
        return Messages2.getString("ERelationType.WantsFriend.balloon", subject.getDisplayName());
      case OTHER_IS_NOW_YOUR_FRIEND:
        return Messages2.getString("ERelationType.NewFriend.balloon", subject.getDisplayName());
      case YOU_HAVE_BEEN_INVITED_TO_A_GROUP:
        // A null listener gives the invitation balloon without a group name; otherwise the group's
        // name comes first, then the subject.
        if (listener == null) {
          return Messages2.getString("ERelationType.GroupInvite.balloon", subject.getDisplayName());
        } else {
          return Messages2.getString("ERelationType.GroupInvite.2.balloon",
              listener.getNameText(), subject.getDisplayName());
        }
      case YOUR_MEMBER_REQUEST_HAS_BEEN_ACCEPTED:
        return Messages2.getString("ERelationType.GroupAcceptance.balloon", subject.getDisplayName());
      case SOME_GUY_WANTS_TO_JOIN_A_GROUP:
        source.awaitLoaded(num);
        return Messages2.getString("ERelationType.WantsJoin.balloon",
            subject.getDisplayName(), source.getNameText());
      case SOME_GUY_HAS_ACCEPTED_A_GROUP_INVITATION:
        source.awaitLoaded(num);
        return Messages2.getString("ERelationType.AcceptedGroup.balloon",
            subject.getDisplayName(), source.getNameText());
      default:
        throw new StoreException2();
    }
  }
}
