/*
 * Receives a piece's layout table, blocks and a time value.
 */
package app.ui;

public interface ResultHandler2
{
	void handle(PieceId hash, Table2 layout, Block[] blocks, long time) throws InterruptedException;
}
