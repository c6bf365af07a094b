package app.ui;

/**
 * Details of a music file (its tags), kept as named values of ItemDetails. A missing year reads
 * as 0, a missing text as null.
 */
public class TextDetails extends ItemDetails {

    public static final String YEAR = "year";
    public static final String ARTIST = "artist";
    public static final String ALBUM = "album";
    public static final String GENRE = "genre";

    public int getYear() {
        return (int) CloudDetails.number(get(YEAR));
    }

    public String getArtist() {
        return get(ARTIST);
    }

    public String getAlbum() {
        return get(ALBUM);
    }

    public String getGenre() {
        return get(GENRE);
    }
}
