/*
 * Abstract panel base that keeps the main facade and titles itself with the session's current
 * context type name.
 */
package app.ui;

public abstract class BrowserPanelBase extends LandingFacadeBase {

  private MainFacade mainFacade;

  public BrowserPanelBase(MainFacade mainFacade) {
    this.mainFacade = mainFacade;
  }

  public MainFacade getBrowserFacade() {
    return  mainFacade;
  }

  public String getTitle() {
    return mainFacade.getSessionFacade().getContextType().getName();
  }

}
