/*
 * An index keyed by child set and type name whose key entries can be added, removed and listed.
 */
package app.ui;

import java.util.Collection;

public interface MutableIndex {

   public ElementKey keyFor(ChildSet folderKeys, Name type);
   
   public Collection listAll();

   public Collection listFor(Record record);
   
   public void put(ChildSet folderKeys, Name type, ElementKey key);
   
   public void remove(ChildSet folderKeys, ElementKey key);

}
