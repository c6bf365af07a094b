package app.ui;

import java.util.Locale;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * A locale action is a menu item for language selection.
 *
 * @see LocaleUtil
 */
public abstract class AbstractLanguageAction extends Action2 implements FinishHandler {

  private static final Logger log = LoggerFactory.getLogger(AbstractLanguageAction.class);

  /**
   * The locale (language) served by this action, which is the locale to display
   * the menu text.
   */
  private Locale locale;

  /**
   * Initialize the action to display a locale by its own name, e.g. &quot;Deutsch&quot; for german. The
   * particular text is displayed in the locale's own language, not the currently active language. The
   * translation of the locale's name in the current language is appended in parentheses.
   *
   * @param actions the provider responsible for this action.
   * @param listener the view state passed on to the action.
   * @param l the language this action provides information about.
   *
   * @see LocaleUtil#getLocalizedName(Locale, Locale)
   */
  public Action2 initWithLocale(final MainFacade actions, final ViewState listener, final Locale l) {
    // Label is the locale's own name followed by its name in the current UI language in
    // parentheses, prefixed with an ampersand.
    super.initFacade(actions, "&" + LocaleUtil.getLocalizedName(l, l) + " (" + LocaleUtil.getLocalizedName(l, Messages2.getCurrentLocale()) + ")", listener);
    locale = l;
    return this;
  }

  /**
   * Completion needs no handling here; the restart question in applyLanguage is asked without
   * waiting for it.
   */
  public void handleFinish() {
  }

  public void onError(final ChainedIOException exception) {
  }

  public void onRemoteError(final SerializableException exception) {
    // Remote failures are only logged; the user sees no message and the stored locale stays
    // changed.
    log.error("", exception);
  }

  protected void applyLanguage() {
    final Database user = Settings2.get().getWriter();
    // Stored as language plus "_COUNTRY" only when a country is set, e.g. de_DE gives "de_DE" and
    // plain de gives "de".
    user.getMessages().setLocale(locale.getLanguage() + ((locale.getCountry().length() == 0) ? "" : ("_" + locale.getCountry())));
    // Saved before the remote call, so the choice is kept even when that call is skipped because
    // no user is logged in.
    user.save();
    try {
      final byte protocolID
        = user.getMessages().getLocaleIndex();
      final EncryptedSignature passwd
        = Services2.getConfig().getAccount().getKeyCache();
      // This action is passed in to receive the completion and error callbacks.
      Services2.getConfig().getTaskQueue().sendByteStatus(this,
                                                           protocolID,
                                                           passwd);
    }
    catch (NotLoggedInException e) {
      // ignore
    }
    String title = Messages2.getString("ToolsLanguageAction.title");
    String message = Messages2.getString("ToolsLanguageAction.question");
    // Outside the default locale, title and question show the default text first, then the
    // translation, unless both are identical.
    if (!LocaleConstants.defaultLocale.equals(Messages2.getCurrentLocale())) {
      String origTitle = Messages2.getLocalized("ToolsLanguageAction.title", LocaleConstants.defaultLocale);
      if (!title.equals(origTitle)) {
        title = origTitle + " / " + title;
      }
      String origMessage = Messages2.getLocalized("ToolsLanguageAction.question", LocaleConstants.defaultLocale);
      if (!message.equals(origMessage)) {
        message = origMessage + "\n\n" + message;
      }
    }
    // Declining leaves the application running with the new locale already stored.
    if (ServiceLocator.getUi().confirm(((BrowserWindow) getMainFacade().getListener()).getControl(),
        title, message)) {
      ServiceLocator.tryClose(true);
    }
  }

  public boolean isToggleable() {
    final Database user = Settings2.get().getWriter();
    return locale.equals(user.getMessages().getLocale());
  }

}
