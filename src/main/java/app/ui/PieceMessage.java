package app.ui;

import java.nio.ByteBuffer;

public class PieceMessage extends MsReferencedMessage
{
    private int dataRate;

    private CompressedBits register;

    private int startPos;

    public PieceMessage(int dataRate, SharedReference reference,
            BitField register, int startPos)
    {
        super(reference);
        this.startPos = startPos;
        this.dataRate = dataRate;
        this.register = new CompressedBits(register);
    }

    public int getDataRate()
    {
        return dataRate;
    }

    public BitField getRegister()
    {
        return register.getBits();
    }

    public int getStartPos()
    {
        return startPos;
    }

    @Override
    public byte getType()
    {
        return -49;
    }

    public PieceMessage(ByteBuffer buffer)
    {
        super(buffer);
        assert buffer != null;
        final int rate = Codec2.readInt(buffer);
        this.dataRate = rate;
        this.register = CompressedBits.read(buffer);
        final int position = Codec2.readInt(buffer);
        this.startPos = position;
    }

    @Override
    public void toBytes(final ByteBuffer buffer)
    {
        super.toBytes(buffer);
        assert buffer != null;
        Codec2.writeInt(this.dataRate, buffer);
        assert this.register != null;
        this.register.toBytes(buffer);
        Codec2.writeInt(this.startPos, buffer);
    }

    @Override
    public String toString()
    {
        String result = super.toString();
        result += "\t\tdataRate: " + this.dataRate + "\n";
        result += "\t\tregister: " + this.register + "\n";
        result += "\t\tstartPos: " + this.startPos + "\n";
        return result;
    }
}
