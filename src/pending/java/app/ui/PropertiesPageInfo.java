package app.ui;

class PropertiesPageInfo extends DialogFacade {
  private final FolderFilter settings;
  private final Node entry;

  PropertiesPageInfo(FolderFilter settings, Node node) {
    super();
    this.settings = settings;
    this.entry = node;
  }

  @Override
  public String getTitle() {
    return Messages.getString("CloudBox.Properties.Properties");
  }

  @Override
  public FacadeHeader buildInfo() {
    String header = "";

    // The date line appears only when the filter is active and set before the latest state.
    if (settings.isActive() && settings.isBeforeLatest()) {
      header = Messages.getString("CloudBox.Properties.On", TimestampFormat.formatDateTime(settings.getTimeStamp()));
    }

    try {
      return new FacadeHeader(Messages.getString("CloudBox.Properties.PropertiesOf", entry.getDisplayName()), header, FileIcons.getDefaultIcon(entry, true));
    } catch (ViewException e) {
      return new FacadeHeader(Messages.getString("CloudBox.Properties.Properties"), header, FileIcons.getDefaultIcon(entry, true));
    }
  }

  @Override
  public FooterPane createFooter() {
    return new PropertiesPageSection(this);
  }
}
