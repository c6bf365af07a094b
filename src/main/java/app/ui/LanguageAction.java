package app.ui;

import java.util.Locale;

/**
 * A locale action is a menu item for language selection.
 *
 * @see LocaleUtil
 */
public class LanguageAction extends AbstractLanguageAction {

  public Action2 initWithLocale(final MainFacade actions, final ViewState listener, final Locale l) {
    return super.initWithLocale(actions, listener, l);
  }

  protected void doAction(Selection selection, int x) {
    // Choosing the entry stores and applies this action's locale; selection and x play no part.
    super.applyLanguage();
  }

}
