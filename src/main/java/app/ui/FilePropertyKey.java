/*
 * Keys for the property entries that the file properties facade puts into its map.
 */
package app.ui;

public enum FilePropertyKey {
  NAME,
  TYPE,
  LINK,
  SIZE,
  LOCATION_ON_DISK,
  SIZE_ON_DISK,
  STATUS,
  CREATED,
  MODIFIED,
  OWNER,
  VISIBILITY,
  NUM_CHILDREN,
}
