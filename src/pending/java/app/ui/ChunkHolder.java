package app.ui;

public interface ChunkHolder {
    static final int maxChunks = Flags.debugMode ? 20000 : 5000;

    /**
     * Number of chunks to be downloaded from this source.
     */
    public int getPending();

    public void requestChunk(int chunk);
    public void cancelChunk(int chunk);
    public boolean handleRequest(Address requester);
    

}
