/*
 * Footer for an ExportPage that keeps its dialog and supplies the localized OK label.
 */
package app.ui;

class ExportPageContent extends FooterPane {
  final ExportPage dialog;

  ExportPageContent(final ExportPage dialog) {
    this.dialog = dialog;
  }

  @Override
  public String getTitle() {
    return Messages2.getString("CloudBox.Export.OK");
  }

}
