/*
 * Lists the item attributes, from name, size and owner to photo and media extras such as aperture,
 * artist and duration, ending with insertion date.
 */
package app.ui;

public enum ItemField
{
    NAME,
    FAVORITE,
    SIZE,
    TYPE,
    MODIFIED,
    COMMENTS,
    UPLOAD,
    DOWNLOAD,
    VIEWS,
    NOTIFICATION,
    LINK,
    SPECIAL,
    CREATOR,
    OWNER,
    REVISION,
    RESTRICTED,
    LOCAL_FOLDER,
    STATUS,
    EXTRAS_APERTURE,
    EXTRAS_ISO,
    EXTRAS_EXPOSURE,
    EXTRAS_FOCAL_LENGTH,
    EXTRAS_MODEL,
    EXTRAS_LENS,
    EXTRAS_RESOLUTION,
    EXTRAS_TAKEN,
    EXTRAS_YEAR,
    EXTRAS_DURATION,
    EXTRAS_ARTIST,
    EXTRAS_ALBUM,
    EXTRAS_GENRE,
    INSERTION_DATE,
}
