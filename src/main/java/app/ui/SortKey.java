/*
 * Lists the sort orders, each forward key paired with a REVERSE_ counterpart, and lets a caller
 * switch between the two or ask whether a key is reversed.
 */
package app.ui;

public enum SortKey
{
    NAME,
    DEFAULT,
    INSERTION_DATE,
    MODIFICATION_DATE,
    VIEW,
    TYPE,
    SIZE,
    FAVORITE,
    COMMENTS,
    EXTRAS_ISO,
    EXTRAS_EXPOSURE,
    EXTRAS_APERTURE,
    EXTRAS_FOCAL_LENGTH,
    EXTRAS_MODEL,
    EXTRAS_LENS,
    EXTRAS_RESOLUTION,
    EXTRAS_TAKEN,
    EXTRAS_ARTIST,
    EXTRAS_ALBUM,
    EXTRAS_GENRE,
    EXTRAS_YEAR,
    NOTIFICATIONS,

    /**
     * Every forward key except DEFAULT has a constant here with the same name after the REVERSE_
     * prefix, and reverse relies on that naming.
     */
    REVERSE_NAME,
    REVERSE_INSERTION_DATE,
    REVERSE_MODIFICATION_DATE,
    REVERSE_VIEW,
    REVERSE_TYPE,
    REVERSE_SIZE,
    REVERSE_FAVORITE,
    REVERSE_COMMENTS,
    REVERSE_EXTRAS_ISO,
    REVERSE_EXTRAS_EXPOSURE,
    REVERSE_EXTRAS_APERTURE,
    REVERSE_EXTRAS_FOCAL_LENGTH,
    REVERSE_EXTRAS_MODEL,
    REVERSE_EXTRAS_LENS,
    REVERSE_EXTRAS_RESOLUTION,
    REVERSE_EXTRAS_TAKEN,
    REVERSE_EXTRAS_ARTIST,
    REVERSE_EXTRAS_ALBUM,
    REVERSE_EXTRAS_GENRE,
    REVERSE_EXTRAS_YEAR,
    REVERSE_NOTIFICATIONS,
    ;

    public SortKey reverse()
    {
        if (name().startsWith("REVERSE"))
        {
            // Strips the prefix, so REVERSE_SIZE gives SIZE.
            return valueOf(name().substring("REVERSE_".length()));
        }
        else
        {
            final String s = "REVERSE_";
            try
            {
                // EXTRAS_MODEL gives REVERSE_EXTRAS_MODEL. For DEFAULT, valueOf throws because no
                // REVERSE_DEFAULT exists, and DEFAULT is returned unchanged.
                return valueOf(s+name());
            }
            catch (final IllegalArgumentException ignore) // no reversed counterpart
            {
                return this;
            }
        }
    }

    public boolean isReverse()
    {
        return name().startsWith("REVERSE");
    }
}
