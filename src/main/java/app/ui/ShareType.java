/*
 * Four share kinds; their ordinals follow declaration order, with USER at 0.
 */
package app.ui;

public enum ShareType {
  USER,
  FOLDER_SECRET_LINK,
  GROUP_SECRET_LINK,
  PUBLIC;
}
