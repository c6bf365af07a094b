/*
 * Kinds of node; StatAttributes maps each one to file-type bits and a permission mask.
 */
package app.ui;

public enum NodeType {
  ROOT, FILE, FOLDER, LINK
}
