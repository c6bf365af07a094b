package app.ui;

import java.util.ArrayList;

/**
 * A titled group of Property objects.
 */
public class PropertyGroup extends ControlUpdater {
  /**
   * The title of this group of properties.
   */
  private String title;
  /**
   * The (optional) description of this group of properties.
   */
  private String description;
  
  /**
   * The list of Property objects in this group.
   */
  private ArrayList properties = new ArrayList();
	
  /**
   * Creates a new Property List without description.
   * @param title the title for the group
   */
  public PropertyGroup(String title) {
    this.title = title;
  }

  /**
   * Creates a new Property List with a Description.
   * @param title the title for the group
   * @param description a description for the group
   * @see #getDescription()
   */
  public PropertyGroup(String title, String description) {
    this(title);
    this.description = description;
  }

  /**
   * @param listener the listener of this group.
   */
  @Override
  public void setListener(ControlListener2 listener) {
    super.setListener(listener);
  }

  /**
   * Returns the title of this group.
   * @return the title of this group.
   */
  public String getTitle() {
    return title;
  }

  /**
   * Returns a description of this group.
   * @return a description of this group.
   */
  public String getDescription() {
    return description;
  }

  /**
 * @return the list of known properties.
 */
public final ArrayList getProperties() {
    // Returns the live list, not a copy. Adding to it changes what save() writes.
    return properties;
  }

  /**
   * Appends without a duplicate check, so a property added twice is saved twice.
   */
  protected void addProperty(Property p) {
    properties.add(p);
  }

  public void save() throws ErrorEvent {
    // Saves in insertion order. The first ErrorEvent stops the loop and leaves later properties
    // unsaved.
    for (Property p : (ArrayList<Property>) getProperties()) {
      p.save();
    }
  }
}
