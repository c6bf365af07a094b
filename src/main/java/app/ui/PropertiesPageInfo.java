/*
 * Supplies the properties dialog's title, header and footer. The header names the entry and shows
 * its default icon. When the time filter is active and set before the latest state, the subtitle
 * shows the filter's timestamp; otherwise it is empty. If reading the display name throws
 * ItemException, the generic title is used instead.
 */
package app.ui;

class PropertiesPageInfo extends DialogFacade {
  private final TimeMachineFilter settings;
  private final AbstractItemNode entry;

  PropertiesPageInfo(TimeMachineFilter settings, AbstractItemNode node) {
    super();
    this.settings = settings;
    this.entry = node;
  }

  @Override
  public String getTitle() {
    return Messages2.getString("CloudBox.Properties.Properties");
  }

  @Override
  public FacadeHeader createHeader() {
    String header = "";

    if (settings.isActive() && settings.isBeforeLatest()) {
      header = Messages2.getString("CloudBox.Properties.On", Formatter.formatDateTime(settings.getTimeStamp()));
    }

    try {
      return new FacadeHeader(Messages2.getString("CloudBox.Properties.PropertiesOf", entry.getDisplayName()), header, FileIcons.getDefaultIcon(entry, true));
    } catch (ItemException e) {
      return new FacadeHeader(Messages2.getString("CloudBox.Properties.Properties"), header, FileIcons.getDefaultIcon(entry, true));
    }
  }

  @Override
  public FooterPane createFooter() {
    return new PropertiesPageSection(this);
  }
}
