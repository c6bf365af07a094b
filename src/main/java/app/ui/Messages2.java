/*
 * Looks up and formats UI text through one shared instance. The static getters go through resolve,
 * which takes text from lookup and passes it to format. lookup tries the requested or current
 * bundle, then the language-only bundle set by setLocale, then the default-locale bundle, and
 * finally returns the key. getBundle loads and caches bundles per locale, falling back from
 * country to language to the default locale.
 */
package app.ui;

import java.io.IOException;
import java.text.MessageFormat;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Locale;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class Messages2 {

    private static final Logger log = LoggerFactory.getLogger(Messages2.class);
    private final static Messages2 instance = new Messages2();
    /**
     * Set by setLocale; while it is null, lookups with no locale use the default-locale bundle.
     */
    private ResourceBundle bundle;
    /**
     * Consulted by lookup whatever locale is passed, not only for the locale given to setLocale.
     */
    private ResourceBundle fallbackBundle;
    /**
     * Loaded bundles keyed by requested Locale; a locale that only loaded its language file is
     * stored under the full locale.
     */
    private final HashMap bundles = new HashMap();

    public static Messages2 getInstance() {
        return instance;
    }

    public void setLocale(Locale locale) {
        // A locale with a country also loads its language-only bundle as fallback. A locale
        // without a country has no fallback bundle.
        bundle = getBundle(locale);
        if (!"".equals(locale.getCountry())) {
            Locale fallbackLocale = new Locale(locale.getLanguage());
            fallbackBundle = getBundle(fallbackLocale);
        } else {
            fallbackBundle = null;
        }
    }

    public static String getString(String key) {
        return getLocalized(key, null);
    }

    public static String getStringOrKey(String key) {
        // Raw text without parameter formatting; a missing key returns the key itself and is not
        // logged.
        return instance.lookup(key, null, true, false);
    }

    public static String getLocalized(String key, Locale locale) {
        return resolve(key, locale, true);
    }

    public static String getString(String key, final Object... params) {
        return formatLocalized(key, null, params);
    }

    public static String formatLocalized(String key, Locale locale, final Object... params) {
        return resolve(key, locale, true, params);
    }

    public static String createLink(LinkType link, String url) {
        String type = "class=";
        String quot = "\"";

        return type + quot + link.getType() + quot + " "
                + "href=" + quot
                + url + quot;
    }

    public static String markExternalLinks(String msg) {
        String original = msg;
        try {
            String extType = "class=\"" + LinkType.EXTERNAL.getType() + "\"";
            String extBegin = "<a " + extType;

            int pos = 0;
            String arrow = getExternalLinkArrow();

            // Each pass finds the next external-link start and inserts the arrow before the
            // following </a>; a link with no closing tag makes substring throw, and the catch
            // returns the input unchanged.
            while (pos < msg.length() && pos > -1) {
                // first find the beginning of a link
                pos = msg.indexOf(extBegin, pos);
                if (pos > -1) {
                    // found a begin, now insert the arrow before its end
                    int end = msg.indexOf("</a>", pos);

                    msg = msg.substring(0, end) + arrow + msg.substring(end);
                    pos = end + (arrow.length() + "</a>".length());

                }
            }
            return msg;
        } catch (Throwable e) {
            // return the input string unchanged rather than failing
            return original;
        }
    }

    static String getExternalLinkArrow() {
        if (System.getProperty("os.name").contains("XP")) {
            return "»";
        } else {
            return "➚";
        }
    }

    public static String resolve(String key, Locale locale, boolean fallback, Object... params) {
        String msg = instance.lookup(key, locale, fallback, true);

        // lookup returns the key itself when nothing matches; with parameters that becomes the key
        // plus the list, e.g. "greet" with Bob gives "greet, [Bob]". A null from a non-fallback
        // lookup also ends up in that branch.
        if (msg != null && (!msg.equals(key) || params == null || params.length <= 0)) {
            return format(msg, params);
        } else {
            return key + ", " + Arrays.toString(params);
        }
    }

    private String lookup(String key, Locale locale, boolean fallback, boolean errorLog) {
        try {
            return getBundle(locale).getString(key);
        } catch (MissingResourceException e) {
            try {
                if (fallback) {
                    try {
                        // try the language-only bundle first
                        if (fallbackBundle != null) {
                            return fallbackBundle.getString(key);
                        }
                    } catch (MissingResourceException eee) {
                    }

                    // then the default locale
                    return getBundle(LocaleConstants.defaultLocale).getString(key);
                } else {
                    // A miss without fallback yields null, which resolve reports as the key plus
                    // the parameter list.
                    return null;
                }
            } catch (MissingResourceException ex) {

                // key is missing, log and return key itself
                if (errorLog && !Flags.flagSeven) {
                    log.error("Missing Resource @robin" + " locale: " + ((bundle != null) ? bundle.getLocale() : "none"), ex);
                }
            }
        }
        // Reached only when the default-locale bundle also lacks the key.
        return key;
    }

    private ResourceBundle getBundle(Locale locale) {
        if (locale == null) {
            if (bundle == null) {
                return getBundle(LocaleConstants.defaultLocale);
            }
            return bundle;
        }

        ResourceBundle b = (ResourceBundle) bundles.get(locale);
        if (b == null) {
            try {
                // Suffix such as "_de_CH" for de_CH or "_de" for de, and empty for the default
                // locale.
                String variant = LocaleConstants.defaultLocale.equals(locale) ? "" : "_" + locale.getLanguage() +
                        (locale.getCountry().length() == 0 ? "" : "_" + locale.getCountry());

                // With debugMode set and flagTwo clear, or with flagSeven set, an
                // EchoResourceBundle replaces the message files.
                b = (Flags.debugMode && !Flags.flagTwo) || Flags.flagSeven ? new EchoResourceBundle()
                        : new MessageBundle(variant, "LanladexMessages");
                bundles.put(locale, b);
            } catch (IOException e) {
                // A missing country file falls back to the language-only file, which is then
                // cached under the full locale.
                if (locale.getCountry().length() != 0) {
                    try {
                        String variant = LocaleConstants.defaultLocale.equals(locale) ? "" : "_" + locale.getLanguage();
                        b = (Flags.debugMode && !Flags.flagTwo) || Flags.flagSeven ? new EchoResourceBundle()
                                : new MessageBundle(variant, "LanladexMessages");
                        bundles.put(locale, b);
                        return b;
                    } catch (IOException ee) {
                    }
                }
                // default language raises exception, log this as critical failure
                if (locale == LocaleConstants.defaultLocale) {
                    // The echo bundle is not cached, so later calls retry loading the default
                    // file.
                    log.error("Missing Resource @robin", e);
                    // returns the input strings verbatim
                    return new EchoResourceBundle();
                }
                // Other locales get the default-locale bundle, which is not cached under their
                // key, so each later call retries loading them.
                return getBundle(LocaleConstants.defaultLocale);
            }
        }
        return b;
    }

    // formats the string with the given parameters
    public static String translate(String str, Object... params) {
        return format(str, params);
    }

    public static String format(String str, Object... params) {
        if ((params != null) && (params.length != 0)) {
            // Debug mode skips substitution and appends ", params: " and the parameter list.
            if ((Flags.debugMode && !Flags.flagTwo)) {
                return str + ", params: " + Arrays.toString(params);
            } else {
                // Single quotes are doubled so apostrophes print, then quoted braces are restored:
                // "Don't {0}" with X gives "Don't X", and "'{'a'}'" gives "{a}".
                return MessageFormat.format(str.replace("'", "''").replace("''{''", "'{'").replace("''}''", "'}'"),
                        params);
            }

        }
        // Without parameters the quotes are left as written, since MessageFormat is not applied.
        return str;
    }

    public static Locale getCurrentLocale() {
        if (Settings2.isInitialized()) {
            return Settings2.get().getWriter().getMessages().getLocale();
        }

        return LocaleConstants.defaultLocale;
    }
}
