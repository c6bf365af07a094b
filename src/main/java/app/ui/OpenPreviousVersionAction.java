/*
 * Submenu entry that moves the time machine filter to one stored version's timestamp and opens
 * that version, logging usage for English locales.
 */
package app.ui;

import java.util.Locale;

class OpenPreviousVersionAction extends Action2 {

  final FileOpenVersionSubmenu submenu;
  private final long timestamp;
  private final ViewItem fileItem;
  private final CachedFileContent version;

  OpenPreviousVersionAction( FileOpenVersionSubmenu submenu, long time, ViewItem fileItem, CachedFileContent version ) {
    this.submenu = submenu;
    this.timestamp = time;
    this.fileItem = fileItem;
    this.version = version;
  }

  @Override
  protected void doAction( Selection selection, int options ) throws ErrorEvent {
    TimeMachineFilter timeMachine = getMainFacade().getContentFacade().getTimeMachineFilter();
    timeMachine.activateAt( timestamp );
    // Opens the item captured when the submenu was built, not the current selection.
    fileItem.openWith( version, null, true );
  }

  @Override
  protected void logActionUsage() {
    // Usage events are sent only when the current locale's language is English.
    if( Messages2.getCurrentLocale().getLanguage().equals( Locale.ENGLISH.getLanguage() ) ) {
      Long instanceId = Long.valueOf( ItemManager.getRootStore().getOwnerKey().toLong() );
      // Marked as migrated whenever this action has a selection source.
      boolean isMigrated = getSelectionSource() != null;
      CloudSyncScheduler.scheduleAll(new ActionUsageEvent(instanceId.longValue(), "Open Previous Version", isMigrated ));
    }
  }
}
