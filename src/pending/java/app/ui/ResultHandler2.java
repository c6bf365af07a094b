package app.ui;

public interface ResultHandler2
{
	void handle(PieceHash hash, PieceLayout layout, Block[] blocks, long time) throws InterruptedException;
}
