/*
 * A container provider that also reports the key of the object it stands for.
 */
package app.ui;

public interface IdentifiedProvider extends ContainerProvider {
  
  ElementKey getObjectId();
}
