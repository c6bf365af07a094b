/*
 * Submenu under the TOOLS_LANGUAGES entry whose children are language actions, one per entry of
 * LocaleConstants.compactLocales.
 */
package app.ui;

import java.util.Arrays;
import java.util.List;

/**
 * Menu listing one action per supported language.
 */
public class LanguageMenuAction extends AdminAction {

  public AdminAction createSubmenu(MainFacade mainFacade, ViewState viewState) {
    return super.initSubmenu(mainFacade, ActionSet.TOOLS_LANGUAGES, viewState);
  }

  public List getChildren() {
    // The array is sized from compactLocales, so the menu keeps its order and count. Each call
    // builds new action instances.
    Action2[] languageActions = new Action2[LocaleConstants.compactLocales.length];
    for (int i = 0; i < LocaleConstants.compactLocales.length; i++) {
      languageActions[i] = new LanguageAction().initWithLocale(getMainFacade(), getSelectionSource(),
                                         LocaleConstants.compactLocales[i]);
    }
    return Arrays.asList(languageActions);
  }

}
