/*
 * Enumerates permissions. isWritable picks out six of them, and fromKey maps an ElementKey's type
 * code to MANAGE_ACCESS_RIGHTS or ADD_FILES for the listed codes, and to WRITE for any other type.
 */
package app.ui;

public enum Permission {

  COMMENT,
  CONFIRM_MEMBERS,
  DELETE_ANY_COMMENTS,
  EDIT_ELEMENT,
  ADD_LINKS,
  CREATE_FOLDERS,
  MOVE,
  ADD_FILES,
  INVITE_MEMBERS,
  CLEAR_TRASH,
  WRITE,
  MANAGE_ACCESS_RIGHTS,
  FULL;

  /**
   * FULL and MANAGE_ACCESS_RIGHTS fall to the default and count as not writable.
   */
  public boolean isWritable() {
    switch(this) {
      case MOVE:
      case ADD_FILES:
      case ADD_LINKS:
      case WRITE:
      case CREATE_FOLDERS:
      case EDIT_ELEMENT:
        return true;
      default:
        return false;
    }
  }

  public static Permission fromKey(ElementKey key) {
    switch (key.getType()) {
      case 1:
      case 2:
      case 5:
      case 6:
      case 67:
      case 66:
        return MANAGE_ACCESS_RIGHTS;
      case 12:
      case 13:
      case 15:
      case 18:
      case 23:
      case 26:
      case 51:
      case 52:
      case 53:
      case 54:
        return ADD_FILES;
      default:
        return WRITE;
    }

  }

}
