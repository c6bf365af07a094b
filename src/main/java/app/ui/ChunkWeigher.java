package app.ui;

/**
 * A weigher that reads the chunk id contained in a chunk key's byte array (see BaseWeigher).
 */
public class ChunkWeigher extends BaseWeigher {


    private Sizer sizer;
    
    public ChunkWeigher(Sizer sizer) {
        this.sizer = sizer;
    }

    @Override
    public int weigh(byte[] value) {
       return sizer.sizeOf(value);
    }
}
