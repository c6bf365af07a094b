/*
 * Reports which loader is running. It uses the loaderVersion property of the application info if
 * set, else the static LOADER_VERSION of a Loader3 class, else "Loader2" when that class can be
 * loaded, else "unknown".
 */
package app.ui;

import com.lanladex.loader2.service.IApplicationInfo;

public class LoaderVersion
{
    public static String getLoaderVersion(final IApplicationInfo appInfo)
    {
        String info = appInfo.getProperty("loaderVersion");
        if (info == null)
        {
            try
            {
                final Class loaderClass = Class.forName("com.lanladex.loader3.Loader3");
                Object version = null;
                try
                {
                    // Reads the static field through a null target; any failure leaves version
                    // null.
                    version = loaderClass.getField("LOADER_VERSION").get(null);
                }
                catch (final Exception e)
                {
                }
                if (version == null)
                {
                    // Loader3 is present but gives no version, so the Loader2 check is not tried.
                    return "Loader3 (version unkown)";
                }
                info = version.toString();
            }
            catch (final Exception e)
            {
                try
                {
                    Class.forName("com.lanladex.loader2.Loader2");
                    info = "Loader2";
                }
                catch (final Exception e1)
                {
                    info = "unknown";
                }
            }
        }
        return info;
    }
}
