package app.ui;

public class ByteClassifier {

    public static int classify(byte type) {
        assert type <= -1;
        // -1 to -19 map to 0, -20 to -60 to 1, -61 to -100 to 2, and -101 to -127 to 3. -128 gives
        // -1, which MessageDispatcher drops.
        if (type > -20) {
            return 0;
        } else if (type > -61) {
            return 1;
        } else if (type > -101) {
            return 2;
        } else if (type > -128) {
            return 3;
        } else {
            return -1;
        }
    }
}
