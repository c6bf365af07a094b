/*
 * Opens a view chosen from the section's model. A cache file whose location is on disk gets a
 * progress panel for its folder. A cache file whose location is not on disk gets the
 * download-first text. No cache file gets a file check panel for the sharing info.
 */
package app.ui;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

class FileCheckListener extends SelectionAdapter {
  final FileInfoSection section;

  FileCheckListener(FileInfoSection section) {
    this.section = section;
  }

  @Override
  public void widgetSelected(SelectionEvent event) {
    if (section.model.hasCacheFile()) {
      if (section.model.isLocationOnDisk()) {
        if (section.model.isLocationOnDisk()) {
          new ProgressPanel2(section.contentComposite.getShell(), section.model.getFolderInfo()).open();
        } else {
          ServiceLocator.getUi().showText(section.contentComposite.getShell(), section.model.getLocationText());
        }
      } else {
        ServiceLocator.getUi().showText(section.contentComposite.getShell(), section.model.getDownloadFirstText());
      }
    } else {
      new FileCheckPanel(section.contentComposite.getShell(), section.model.getSharingInfo()).open();
    }
  }
}
