/*
 * Maps a byte type id to a short name by indexing names, so only ids 0 to 2 are valid.
 */
package app.ui;

public class TypeNames{
    public final static String[] names = new String[]{"?", "m", "f"};

    public static String nameOf(byte typeId){
        return names[typeId];
    }
}
