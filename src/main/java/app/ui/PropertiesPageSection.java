/*
 * Footer for the properties dialog whose getMessage always returns null.
 */
package app.ui;

class PropertiesPageSection extends FooterPane {
  final PropertiesPageInfo parent;

  PropertiesPageSection(PropertiesPageInfo page) {
    super();
    this.parent = page;
  }

  @Override
  public String getMessage() {
    return null;
  }
}
