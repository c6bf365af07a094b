package app.ui;

/**
 * The key a signed blob message (RequestMessage and the other Message2 kinds) is filed under, as
 * the blob id data gives it (BlobIdData.getMessageKey).
 */
public interface MessageKey {
}
