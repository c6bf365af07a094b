/*
 * Backs a backup settings dialog with data from one BackupConfig and writes the user's choices
 * back to it. The constructor captures the remote path, the local path and the readiness once. The
 * other getters query the config on each call and replace an ItemException with a placeholder such
 * as "...", the current calendar or index 0. save compares the dialog's paths with the captured
 * ones to decide whether to restart the folder backup, then applies the filter, start time and
 * frequency.
 */
package app.ui;

import java.io.File;
import java.util.Calendar;

public class BackupPropertiesFacade extends DialogFacade {
  private final boolean isNewBackup;
  private final boolean hasExistingFolder;
  private final boolean isBackup;
  private final BackupConfig backupSettings;
  private final String originalFolder;
  private final String path;
  
  public BackupPropertiesFacade(BackupConfig settings) throws ItemException {
    super(new FooterPane(DialogMessages.getMessage0(), DialogMessages.getCancelLabel(), AppUrls.faqAnchor32Url()));
    originalFolder = settings.getRemotePath();
    path = settings.getPath();
    backupSettings = settings;
    hasExistingFolder = settings.isReady();
    // True when the config is not ready or its local path does not exist on disk.
    isNewBackup = !hasExistingFolder || !new File(settings.getPath()).exists();
    // Always true here, so getTitle and createHeader pick the backup message keys.
    isBackup = true;
  }

  public String getFilter() {
    try {
      FilePatternFilter filter = backupSettings.getSettings().getTrigger();
      // No filter shows as an empty string. A ItemException shows "..." instead.
      return filter == null ? "" : filter.describe(); //$NON-NLS-1$
    } catch (ItemException m) {
      return "..."; //$NON-NLS-1$
    }
  }

  public String getOriginalFolder() {
    return originalFolder;
  }

  public boolean isNewBackupFolder() {
    return isNewBackup;
  }

  @Override
  public String getTitle() {
    return Messages2.getString(isBackup
        ? "BackupPropertiesFacade.BackupSettings" //$NON-NLS-1$
        : "BackupPropertiesFacade.SyncSettings"); //$NON-NLS-1$
  }
  
  @Override
  public FacadeHeader createHeader() {
    String name;
    try {
      name = backupSettings.getRoot().getNameText();
    } catch (ItemException e) {
      name = "..."; //$NON-NLS-1$
    }
    String title = Messages2.getString(isBackup ? "BackupPropertiesFacade.SettingsForFolder" : "BackupPropertiesFacade.SettingsForSyncFolder", name); //$NON-NLS-1$ //$NON-NLS-2$
    return new FacadeHeader(title, Messages2.getString("BackupPropertiesFacade.SpecifyScan")); //$NON-NLS-1$
  }
  
  public String getLocalPath() {
    return path;
  }
  
  public Calendar getStartDate() {
    try {
      return backupSettings.getLastRun();
    } catch (ItemException e) {
      // On a ItemException the value of Clock2.getCalendar() is shown instead; getEndDate does the
      // same.
      return Clock2.getCalendar();
    }
  }
  
  public Calendar getEndDate() {
    try {
      return backupSettings.getNextRun();
    } catch (ItemException e) {
      return Clock2.getCalendar();
    }
  }
  
  public String getScheduleText() {
    return backupSettings.getDescription();
  }
  
  /**
   * The ordinal lines up with the labels from getFrequencyNames and with the index save reads,
   * since all three use TimePeriod.allValues() order.
   */
  public int getFrequencyIndex() {
    try {
      return backupSettings.getOptions().ordinal();
    } catch (ItemException e) {
      return 0;
    }
  }

  public String[] getFrequencyNames() {
    TimePeriod[] frequencies = TimePeriod.allValues();
    String[] labels = new String[frequencies.length];
    for (int i = 0; i < labels.length; i++) {
      labels[i] = frequencies[i].getName();
    }
    return labels;
  }

  public void save(String ignorePattern, String oldPath, String localPath, Calendar when, int option) throws InterruptedException, ErrorEvent {
    try {
      // Example: captured remote "/a", oldPath "/a", captured local "C:\x" and localPath "C:\y"
      // start a folder backup on C:\y. A null captured local path leaves only the remote
      // comparison.
      if (!getOriginalFolder().equals(oldPath) || (getLocalPath() != null && !getLocalPath().equals(localPath))) {
        backupSettings.startFolderBackup(new File(localPath));
      }
      // Runs on every save. An option outside the allValues() range throws
      // ArrayIndexOutOfBoundsException.
      backupSettings.startSync(FilePatternFilter.parse(ignorePattern), when, TimePeriod.allValues()[option]);
    } catch (ItemException e) {
      throw new ErrorEvent(e);
    }
  }

  public String getComputerName() {
    MediatorManager self = DataApplication.currentNetwork().getLocalMachine();
    // Combines the local machine's endpoint and host name into one display name.
    String name = RemovableSyncFolder.formatName(self.getEndpoint(), self.getHostName());
    return name;
  }

  public boolean isBackup() {
    return isBackup;
  }
}
