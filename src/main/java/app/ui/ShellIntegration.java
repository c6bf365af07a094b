/*
 * Lists shell integrations, each with a display name; only the Explorer one is defined.
 */
package app.ui;

public enum ShellIntegration {

  DLL("Windows Explorer Integration");

  private String displayName;

  private ShellIntegration(String displayName) {
    this.displayName = displayName;
  }

}
