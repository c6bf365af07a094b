package app.ui;

public interface ResultHandler2
{
	void handle(PieceId hash, PieceLayout layout, Block[] blocks, long time) throws InterruptedException;
}
