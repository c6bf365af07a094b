/*
 * Read-only view of a stored item's identity, version, schema, deletion state and timestamps.
 */
package app.ui;

public interface Record {
   
   public int version();
   
   public ElementKey key();
   
   public Name schema();
   
   public boolean isDeleted();
   
   public long createdAt();
   
   public long updatedAt();
}
