package app.ui;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.Locale;

public class LocaleUtil
{
    public static Locale getSupportedLocale()
    {
        Locale best = Locale.getDefault();
        final String language = best.getLanguage();
        if (language != null)
        {
            final String country = best.getCountry();
            if (country.length() > 0)
            {
                for (Locale locale : LocaleConstants.compactLocales)
                {
                    if (language.equals(locale.getLanguage()))
                    {
                        if (country.equals(locale.getCountry()))
                        {
                            return locale;
                        }
                    }
                }
            }
            for (Locale locale : LocaleConstants.compactLocales)
            {
                if (language.startsWith(locale.getLanguage()))
                {
                    return locale;
                }
            }
        }
        return LocaleConstants.defaultLocale;
    }

    public static boolean isMacOs()
    {
        return System.getProperty("os.name").startsWith("Mac OS X");
    }

    public static byte localeIndex(final Locale locale)
    {
        return (byte) ArrayUtils.indexOf(LocaleConstants.allLocales, locale);
    }

    public static String [] toStrings(Locale [] src)
    {
        String [] result = new String[src.length];
        for (int i = 0; i < src.length; i++)
        {
            result[i] = src[i].toString();
        }
        return result;
    }

    public static String getLocalizedName(Locale locale, Locale displayLocale)
    {
        String r = Messages2.resolve("language." + localeKey(locale),
            displayLocale, false);
        if (r.length() == 0)
        {
            if (displayLocale == null)
            {
                r = locale.getDisplayName();
            }
            else
            {
                r = locale.getDisplayLanguage(displayLocale);
            }
        }
        return r;
    }

    private static String localeKey(Locale locale)
    {
        if (locale.getCountry().length() > 0)
        {
            return locale.getLanguage() + "_" + locale.getCountry();
        }
        return locale.getLanguage();
    }

    public static InputStream openResource(final String resourceName) throws IOException
    {
        String name = resourceName;
        if (!name.startsWith("/"))
        {
            name = "/" + resourceName;
        }
        URL url = MessageBundle.class.getResource(name);
        if (url == null)
        {
            throw new IOException("Resource not found: " + name);
        }
        return url.openStream();
    }
}
