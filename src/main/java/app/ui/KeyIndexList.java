/*
 * Holds ElementKeys, each paired with an int stamp that is a case-insensitive name hash, in two
 * parallel arrays ordered by stamp. insert first removes any existing copy of the key, then
 * binary-searches the stamps for the new hash and inserts key and stamp at the same index, so a
 * key appears at most once. The list serialises as a version byte, a short count and key and stamp
 * pairs.
 */
package app.ui;

import java.nio.ByteBuffer;
import java.util.Arrays;

/**
 * A list of keys paired with name hashes, kept sorted by hash.
 *
 */
public class KeyIndexList implements Cloneable{

    private ElementKey[] entries;
    private int[] stamps;

    public KeyIndexList(RootName rootName, ElementKey elementKey){
        this.entries = new ElementKey[]{elementKey};
        // The starting entry's stamp is the hash of the root name.
        this.stamps = new int[]{rootName.hashIgnoreCase()};
    }

    public KeyIndexList(ByteBuffer src){
        byte vers = src.get();
        assert(vers == 1);
        // Signed short count, matching toBytes and its assert.
        int count = src.getShort();
        this.entries = new ElementKey[count];
        this.stamps = new int[count];
        for(int i = 0; i < count; i++){
            this.entries[i] = ElementKey.read(src);
            this.stamps[i] = src.getInt();
        }
    }

    public ElementKey[] getEntries(){
        // Returns the internal array itself, in stamp order.
        return entries;
    }

    public void insert(ElementKey newKey, Name name){
        remove(newKey); // Re-insert
        assert(ArrayUtils.indexOf(this.entries, newKey) == -1);
        // Example: with stamps {3, 9} and a hash of 5, binarySearch returns -2, giving index 1 and
        // stamps {3, 5, 9}; an equal hash returns the index of a matching stamp, and the new entry
        // goes in front of it.
        int index = Arrays.binarySearch(this.stamps, name.hashIgnoreCase());
        if(index < 0){
            index = -index - 1;
        }

        this.stamps = ArrayUtils.insertInt(this.stamps, name.hashIgnoreCase(), index);
        this.entries = ArrayUtils.insertItem(this.entries, newKey, index, new ElementKey[this.entries.length + 1]);
    }

    public void remove(ElementKey key){
        int index = ArrayUtils.indexOf(this.entries, key);
        if(index >= 0){
            this.stamps = ArrayUtils.removeIndex(this.stamps, index);
            this.entries = (ElementKey[])ArrayUtils.removeIndex(this.entries, index, new ElementKey[this.entries.length - 1]);
        }
    }

    public boolean hasContent(Path opt){
        return !this.isEmpty();
    }

    public boolean contains(ElementKey key){
        return ArrayUtils.contains(this.entries, key);
    }

    public boolean isEmpty(){
        if(this.entries.length == 0){
            return true;
        }else{
            return false;
        }
    }

    public KeyIndexList copyList(){
        KeyIndexList r;
        try{
            // super.clone is shallow, so the copy refers to the same two arrays.
            r = (KeyIndexList)super.clone();
        }catch(CloneNotSupportedException e){
            throw new StoreException2(e);
        }
        return r;
    }

    public void toBytes(ByteBuffer dst){
        dst.put((byte)1); // Format version
        assert(entries.length <= Short.MAX_VALUE);
        dst.putShort((short)entries.length);
        for(int i = 0; i < entries.length; i++){
            entries[i].toBytes(dst);
            dst.putInt(stamps[i]);
        }
    }

    public static KeyIndexList readFrom(ByteBuffer src){
        return new KeyIndexList(src);
    }

    @Override
    public Object clone(){
        return copyList();
    }
}
