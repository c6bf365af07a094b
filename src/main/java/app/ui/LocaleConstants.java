package app.ui;

import java.util.Locale;

/**
 * The locales of the user interface. The messages of defaultLocale are in the base bundle
 * (LanladexMessages.properties); other locales have a suffixed bundle or fall back to it.
 */
public final class LocaleConstants {

    public static final Locale english = Locale.ENGLISH;

    public static final Locale german = Locale.GERMAN;

    /** Locale of the base message bundle, also used for texts that are not shown to the user. */
    public static final Locale defaultLocale = english;

    /** Language-neutral locale for case folding of names, keys and passwords. */
    public static final Locale ROOT = Locale.ROOT;

    /** The locales the user can choose; a stored locale setting is an index into this array. */
    public static final Locale[] allLocales = { english, german };

    /** The locales matched against the system's locale at start (see LocaleUtil). */
    public static final Locale[] compactLocales = allLocales;

    private LocaleConstants() {
    }
}
