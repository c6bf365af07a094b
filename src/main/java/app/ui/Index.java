/*
 * Queries that list collections overall, per record or per error, and map a child set to a key.
 */
package app.ui;

import java.util.Collection;

public interface Index {

   public Collection listAll();
   
   public Collection listFor(Record record);
   
   public Collection listFor(ElementException e);
   
   public ElementKey keyFor(ChildSet folderKeys);
}
