/*
 * Contract for a container that lists its contents as grouped sections and reports its item count,
 * permissions, owner and container type.
 */
package app.ui;

public interface ContainerProvider {
  FileGroup[] getSections(boolean direct) throws ItemException,
      AccessDeniedException, SourceException;
  
  int getItemCount();
  
  GroupRole getPermissions() throws ItemException;
  
  ElementKey getOwnerId() throws ItemException;
  
  void refresh();
  
  HomeContainerType getContainerType();
}
