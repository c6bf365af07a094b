/*
 * Keeps the thumbnail choice for a profile page and writes it to the page's account on save.
 * openThumbnailChooser shows the icon chooser and records either a chosen thumbnail or the default
 * one, updating the page preview. save then uploads, references or resets accordingly and reports
 * failures through the host page. The modified flag is only stored here for callers.
 */
package app.ui;

import java.io.IOException;

/**
 * Handles choosing and saving the profile's thumbnail image.
 */
public class ThumbnailEditor {

  private ProfilePicturePage host;
  private Thumbnail2 thumbnail;
  private boolean modified = false;
  private boolean useDefault = false;

  public ThumbnailEditor(ProfilePicturePage host) {
    this.host = host;
  }

  public void save() {
    // Resetting to the default wins over any chosen thumbnail; with neither set, save does
    // nothing.
    if (useDefault) {
      try {
        // reset to the default thumbnail
        host.getAccount()
            .editFiles((byte[][]) null,
                       new byte[] { 54, 53, 51 });
      } catch (final ItemException e) {
        host.setSaveError(new ErrorEvent(e));
      }
    } else if (thumbnail != null) {
      try {
        Link6 key = thumbnail.getKey();
        // A thumbnail without a key is new and is uploaded in its three sizes; one with a key
        // already exists and is applied by reference.
        if (key == null) {
          host.getAccount()
              .uploadFiles(thumbnail.getLargeFile(),
                           thumbnail.getFile(),
                           thumbnail.getTinyFile());
        } else {
          host.getAccount()
              .editFile(key);
        }
      } catch (final ItemException e) {
        host.setSaveError(new ErrorEvent(e));
      } catch (final IOException e) {
        // Input/output failures are reported with a localized message of their own.
        host.setSaveError(new ErrorEvent(
                                            Messages2
                                                .getString("Error.ThumbnailEditor.3"),
                                            e));
      }
    }
  }

  public void openThumbnailChooser() {
    try {
      RemoteUser account = host.getAccount();
      ChooseIconFacade chooser =
          new ChooseIconFacade(App.getController(),
                                             account.getKind());
      ServiceLocator.getUi()
          .showChooseIcon(host.getPageControl()
              .getShell(), chooser);
      ((HeaderListener) chooser.getListener()).onFinish();
      if (chooser.hasSelectedIcon()) {
        Thumbnail2 newThumbnail =
            chooser.getSelectedIcon();
        // A selection that carries no icon means the default thumbnail.
        if (newThumbnail == null) {
          useDefaultThumbnail();
        } else {
          thumbnail = newThumbnail;
          host.setThumbnail(newThumbnail.toThumbnail());
          // Choosing a real thumbnail cancels an earlier default choice.
          useDefault = false;
        }
      }
    } catch (final ItemException e) {
    } catch (final PayloadException e) {
    }
  }

  private void useDefaultThumbnail() {
    RemoteUser user =
        host.getAccount();
    host.setThumbnail(FileIcons.getDefaultIcon(user,
                                                        true));
    useDefault = true;
  }

  public void setModified(boolean modified) {
    this.modified = modified;
  }

  public boolean isModified() {
    return modified;
  }

}
