package app.ui;

public interface ChunkHolder {
    static final int maxChunks = Flags.debugMode ? 20000 : 5000;
    /** Base milliseconds a holder stays alive without a refresh (getPending returns multiples of it). */
    static final int TIMEOUT = 30000;

    /**
     * Number of chunks to be downloaded from this source.
     */
    public int getPending();

    public void requestChunk(int chunk);
    public void cancelChunk(int chunk);
    public boolean handleRequest(Address requester);
    

}
