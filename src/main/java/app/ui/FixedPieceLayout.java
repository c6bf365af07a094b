package app.ui;

import java.nio.ByteBuffer;

class FixedPieceLayout extends Table2
{
    FixedPieceLayout(Block[] blocks)
    {
        super(blocks);
    }

    private final PieceId fixedKey = new PieceId(ByteBuffer.wrap(Codec2.fromHexString
        ("612EC54C08FA74294CB3C4E4D55A029CE4ADF405")));

    @Override
    public PieceId toKey()
    {
        return fixedKey;
    }
}
