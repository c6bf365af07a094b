/*
 * Enumerates a member's role in a group or folder, and maps each role to permissions, a rank,
 * conversions to related roles, and a one-byte encoding. allows decides one Permission per role;
 * each invitor role grants INVITE_MEMBERS and then falls through to its base role's rule. toBytes
 * writes the ordinal plus 10, and fromBytes reverses that, mapping three legacy codes below 10 to
 * current roles.
 */
package app.ui;

import java.nio.ByteBuffer;

/**
 * Declaration order fixes the encoded byte: NONE is written as 10, READER as 11, up to
 * BACKUP_FOLDER_ROOT as 23, so reordering or inserting constants changes stored values.
 */
public enum GroupRole {
   NONE,
   READER,
   OWNER,
   GROUP_WRITER,
   GROUP_POSTER,
   GROUP_ADMIN,
   FAVORITES,
   GROUP_POSTS,
   GROUP_WRITER_INVITOR,
   GROUP_POSTER_INVITOR,
   GROUP_READER_INVITOR,
   GROUP_READER,
   BACKUP_FOLDER,
   BACKUP_FOLDER_ROOT;

   /**
    * Returns true for an empty argument list.
    */
   public boolean allowsAll(Permission... rights) throws ElementException {
      for(Permission right: rights) {
         if(!allows(right)) return false;
      }
      return true;
   }

   public boolean allows(Permission right) {
      switch(this) {
      case NONE:
         return false;
      case READER:
         // READER allows only COMMENT, whereas GROUP_READER also allows CONFIRM_MEMBERS.
         if(right == Permission.COMMENT)
            return true;
         else
            return false;
      case OWNER:
         return true;
      case GROUP_ADMIN:
         return true;
      // With no break, a GROUP_POSTER_INVITOR asked for anything other than INVITE_MEMBERS
      // continues into the GROUP_POSTER rule. The two other invitor cases below work the same way.
      case GROUP_POSTER_INVITOR:
         if(right == Permission.INVITE_MEMBERS) return true;
      case GROUP_POSTER:
         return isWritableBy(right);
      case GROUP_WRITER_INVITOR:
         if(right == Permission.INVITE_MEMBERS) return true;
      case GROUP_WRITER:
         // GROUP_WRITER itself is refused INVITE_MEMBERS by isRestricted, so only the invitor
         // variant grants it.
         return isRestricted(right);
      case GROUP_READER_INVITOR:
         if(right == Permission.INVITE_MEMBERS) return true;
      case GROUP_READER:
         return right == Permission.COMMENT || right == Permission.CONFIRM_MEMBERS;
      case FAVORITES:
         return right != Permission.ADD_FILES;
      case GROUP_POSTS:
         return isReadable(right);
      case BACKUP_FOLDER:
         // BACKUP_FOLDER allows exactly the permissions whose isWritable is false.
         return right.isWritable() == false;
      case BACKUP_FOLDER_ROOT:
         return right != Permission.ADD_FILES;
      // Every constant has a case above, so this branch is reached only by a constant added
      // without one.
      default:
         throw new DataException();
      }
   }

   /**
    * GROUP_POSTS grants exactly these six permissions.
    */
   private boolean isReadable(Permission right) {
      switch(right) {
      case COMMENT:
      case DELETE_ANY_COMMENTS:
      case CONFIRM_MEMBERS:
      case CLEAR_TRASH:
      case WRITE:
      case EDIT_ELEMENT:
         return true;
      default:
         return false;
      }
   }

   private boolean isWritableBy(Permission right) {
      switch(right) {
      case COMMENT:
      case CONFIRM_MEMBERS:
      case CREATE_FOLDERS:
      case ADD_LINKS:
      case ADD_FILES:
         return true;
      default:
         return false;
      }
   }

   /**
    * GROUP_WRITER gets every permission except these three.
    */
   private boolean isRestricted(Permission right) {
      switch(right) {
      case MANAGE_ACCESS_RIGHTS:
      case INVITE_MEMBERS:
      case FULL:
         return false;
      default:
         return true;
      }
   }

   public void toBytes(ByteBuffer bb) {
      // The largest value is 13 + 10 = 23, which fits in a byte.
      bb.put((byte) (this.ordinal() + 10));
   }
   
   public static GroupRole fromBytes(ByteBuffer bb) {
      byte role = bb.get();
      // Example: byte 14 decodes to values()[4], GROUP_POSTER. Legacy codes 9, 6 and 3 map as
      // shown. Any other value below 10, including negative bytes, throws DataException, and
      // values above 23 fall outside values().
      if(role < 10) {
         //downwards compatibility for older roles
         if(role == 9) return GROUP_ADMIN;
         else if(role == 6) return GROUP_WRITER_INVITOR;
         else if(role == 3) return GROUP_POSTER;
         else throw new DataException();
      }else{
         return GroupRole.values()[role - 10];
      }
   }

   public int getRank() {
      // NONE has no case and falls through to rank 0.
      switch(this) {
      case READER:
         return 3;
      case OWNER:
      case GROUP_ADMIN:
      case FAVORITES:
      case GROUP_POSTS:
      case BACKUP_FOLDER:
      case BACKUP_FOLDER_ROOT:
         return 10;
      case GROUP_WRITER_INVITOR:
         return 9;
      case GROUP_WRITER:
         return 8;
      case GROUP_POSTER_INVITOR:
         return 7;
      case GROUP_POSTER:
         return 6;
      case GROUP_READER_INVITOR:
         return 5;
      case GROUP_READER:
         return 4;
      }
      return 0;
   }

   public GroupRole downgradePoster() {
      if(this == GROUP_POSTER) return GROUP_WRITER;
      if(this == GROUP_POSTER_INVITOR) return GROUP_WRITER_INVITOR;
      return this;
   }

   /**
    * Only the three base group roles convert; any other role, including one that is already an
    * invitor, throws StoreException2.
    */
   public GroupRole toInvitor() {
      if(this == GROUP_POSTER) return GROUP_POSTER_INVITOR;
      else if(this == GROUP_WRITER) return GROUP_WRITER_INVITOR;
      else if(this == GROUP_READER) return GROUP_READER_INVITOR; 
      else throw new StoreException2();
   }

   public boolean isPoster() {
      return this == GROUP_POSTER || this == GROUP_POSTER_INVITOR;
   }

   public GroupRole toBackupFolder() {
      // NONE is kept; every other role becomes the backup variant.
      return this == NONE ? NONE : BACKUP_FOLDER;
   }
   
   public GroupRole toBackupRoot() {
      return this == NONE ? NONE : BACKUP_FOLDER_ROOT;
   }

   public GroupRole toReader() {
      // Admin and both poster and writer invitors keep invite rights as GROUP_READER_INVITOR.
      // Roles not listed, such as OWNER or READER, are returned unchanged.
      if(this == GROUP_POSTER_INVITOR || this == GROUP_WRITER_INVITOR || this == GROUP_ADMIN) {
         return GROUP_READER_INVITOR;
      }else if(this == GROUP_POSTER) {
         return GROUP_READER;
      }else if(this == GROUP_WRITER) {
         return GROUP_READER;
      }else {
         return this;
      }
   }
}
