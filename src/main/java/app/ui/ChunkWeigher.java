package app.ui;

/**
 * A weigher to calculate the size of a chunk contained in a byte array.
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
