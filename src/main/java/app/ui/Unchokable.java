package app.ui;

public interface Unchokable extends ChunkHolder
{
    void onStop();
}
