/*
 * Toolbar backing object that links the back, forward and up buttons, the address text and the
 * location icon to the main facade's session. The three navigation actions are fetched once in the
 * constructor. Each go method runs its action only when that action is enabled, and first
 * schedules a usage event when the UI language is English. Selection changes from the content
 * table model trigger refreshNow. The icon handle is cached in a field between getSearchPanel
 * calls and released by dispose.
 */
package app.ui;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class NavigationFacade extends ControlUpdater
  implements CommentsListener {

  private static final Logger log = LoggerFactory.getLogger(NavigationFacade.class);

  private MainFacade mainFacade;
  
  private ImageHandle searchPanel;
  
  private Action2 backAction, forwardAction, upAction;

  public NavigationFacade(final MainFacade actions) {
    this.mainFacade = actions;
    this.backAction = actions.getActionLibrary().getNavigationBackwardAction(null);
    this.forwardAction = actions.getActionLibrary().getNavigationForwardAction(null);
    this.upAction = actions.getActionLibrary().getNavigationParentAction(null);
    // Registers this facade for selection changes so onSelectionChanged can refresh it.
    this.mainFacade.getContentFacade().getTableModel().addListener(this);
  }

  public void goBack() {
    if (backAction.isEnabled()) {
      
      // Usage tracking depends on the UI language. The event is scheduled only when the current
      // language code equals English, so in a German UI the button still navigates but nothing is
      // recorded. The root store's owner key is put into the event.
      if (Messages2.getCurrentLocale().getLanguage().equals(java.util.Locale.ENGLISH.getLanguage())) {
        CloudSyncScheduler.scheduleAll(new ActionUsageEvent(ItemManager.getRootStore().getOwnerKey().toLong(),
                                                         "Toolbar.BackButton", false));
      }
      
      backAction.execute();
    }
  }

  public void goForward() {
    if (forwardAction.isEnabled()) {
      
      // Same English-only usage event as goBack, tagged with the forward button name.
      if (Messages2.getCurrentLocale().getLanguage().equals(java.util.Locale.ENGLISH.getLanguage())) {
        CloudSyncScheduler.scheduleAll(new ActionUsageEvent(ItemManager.getRootStore().getOwnerKey().toLong(),
                                                         "Toolbar.ForwardButton", false));
      }
      
      forwardAction.execute();
    }
  }

  public void goUp() {
    if (upAction.isEnabled()) {
      
      // Same English-only usage event, tagged with the up button name.
      if (Messages2.getCurrentLocale().getLanguage().equals(java.util.Locale.ENGLISH.getLanguage())) {
        CloudSyncScheduler.scheduleAll(new ActionUsageEvent(ItemManager.getRootStore().getOwnerKey().toLong(),
                                                         "Toolbar.UpButton", false));
      }
      
      upAction.execute();
    }
  }

  public String getUrl() {
    try {
      return mainFacade.getSessionFacade().getUrl();
    }
    catch (ItemException e) {
      // An ItemException while reading the session URL yields a localized fallback text and is not
      // passed on.
      return Messages2.getString("FolderContext.0");
    }
  }

  
  public ImageHandle getSearchPanel() {
    
    CellValue icon = mainFacade.getSessionFacade().getIcon();
    // The previous handle is passed back to update, and the returned handle is kept so dispose can
    // release it.
    searchPanel = ImageHandle.update(searchPanel, icon);
    return searchPanel;
  }

  public void dispose() {
    // The null guard lets dispose run more than once, and clearing the field lets a later
    // getSearchPanel start over.
    if (searchPanel != null) {
      searchPanel.dispose();
      searchPanel = null;
    }
  }
  
  /**
   * Open the folder identified by the given URI.
   * @param uri as String
   */
  public void openPath(String uri) {
    try {
      // The inner try turns an index error from openUrl into an ErrorEvent, so the outer catch
      // reports it like any other navigation error. TaskAbortException is dropped silently.
      try {
        mainFacade.getSessionFacade().openUrl(uri);
      } catch (ArrayIndexOutOfBoundsException e) {
        log.error("Parsing " + uri, e);
        throw new ErrorEvent(e);
      }
    } catch (TaskAbortException e) {
        // ignore
    } catch (ErrorEvent e) {
        mainFacade.reportError(e);
    }
  }

  /**
   * Get the context title.
   * @return the context help title.
   */
  public String getTitle() {
    return Messages2.getString("NavigationFacade.3");
  }

  public boolean hasSelection() {
    return mainFacade.getSessionFacade().getContext().isRefreshable();
  }
  
  public boolean isLoaded() {
    return mainFacade.getSessionFacade().getContext().hasError();
  }


  public void refreshActions() {
    mainFacade.getActionLibrary().refreshEditActions();
  }

  /**
   * Any selection change triggers refreshNow, whatever the old and new selections are.
   */
  public void onSelectionChanged(final Selection oldSelection, final Selection newSelection) {
    refreshNow();
  }

  /**
   * Comment events are ignored here; only selection changes lead to a refresh.
   */
  @Override
  public void onEventSent(AbstractItemNode node, EventType eventType, Object userData) {
  }
  
  @Override
  public void onEventReceived(Folder2 folder, EventType eventType, Object userData) {
  }

  /**
   * This facade does not track an enabled state.
   */
  public void setEnabled(boolean enabled) {
  }
  
}
