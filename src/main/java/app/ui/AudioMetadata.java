package app.ui;

/**
 * The tags of an audio file's extras. A value that is not known is null, or 0 for the year.
 */
public interface AudioMetadata {

	String getArtist();

	String getAlbum();

	String getGenre();

	int getYear();
}
