/*
 * Keeps an open-addressing hash table's slots on disk as 13-byte records (int key, long value,
 * state byte) after a 1045-byte preamble. The preamble holds a version byte, metadata at offset 5
 * and a length-prefixed header at 21. Work happens on a ".current" file copied from ".persistent"
 * at startup, and save publishes current as persistent. Rehashing moves current aside to
 * ".rehash", which the getOld* methods read while the set* methods fill a freshly wiped current.
 * One-record caches save rereads when getters are called in a row.
 */
package gnu.trove;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.RandomAccessFile;

public class DataFile{
	private static final byte VERSION = 1;
	private static final int META = 5;		//Meta start
	private static final int HEADER_SIZE = 1024;
	/**
	 * The header length int at 21 plus at most 1020 header bytes ends exactly here.
	 */
	private static final int OFFSET = 1045;		//Data start
	private static final int KEY_SIZE = 4;
	private static final int VALUE_SIZE = 8;
	private static final int STATE_SIZE = 1;
	
	private File persistent;
	private File current;
	private File rehashFile;
	private RandomAccessFile raf;
	private RandomAccessFile rehashRaf;
	
	//Reuse fields
	private int lastPos=-1;
	private int key;
	private long value;
	private byte state;
	
	//Reuse fields
	private int oldLastPos=-1;
	private int oldKey;
	private long oldValue;
	private byte oldState;
	
	/**
	 * A leftover .current is discarded and rebuilt from .persistent, so changes never saved are
	 * lost. With no persistent file, current starts empty.
	 */
	public DataFile(File filename) throws IOException{
		persistent = new File(filename.getParent(), filename.getName() + ".persistent");
		current = new File(filename.getParent(), filename.getName() + ".current");
		rehashFile = new File(filename.getParent(), filename.getName() + ".rehash");
		
		if(current.exists()){
			boolean deleted = current.delete();
			if(!deleted){
				throw new IOException("cannot delete current data file");
			}
		}
		if(persistent.exists()){
			copyFiles(persistent, current);
		}
		raf = new RandomAccessFile(current, "rw");
	}
	
	private void copyFiles(File source, File dest) throws IOException{
		FileInputStream fis = new FileInputStream(source);
		try{
			FileOutputStream fos = new FileOutputStream(dest);
			try{
				copyStreams(fis, fos);
			}finally{
				fos.close();
			}
		}finally{
			fis.close();
		}
	}
	
	public void rename(String name) throws IOException{
		raf.close();
		
		current = rename(current, name, ".current");
		persistent = rename(persistent, name, ".persistent");
		rehashFile = rename(rehashFile, name, ".rehash");
		
		raf = new RandomAccessFile(current, "rw");
	}
	
	private File rename(File file, String newName, String ending) throws IOException{
		File newFile = new File(file.getParentFile(), newName + ending);
		if(file.exists() && !file.renameTo(newFile)){
			throw new IOException("Could not rename " + file + " to " + newFile);
		}
		return newFile;
	}
	
	public static int copyStreams(InputStream input, OutputStream output)
			throws IOException {
		byte[] buffer = new byte[32 * 1024];

		int count = 0;
		int n = 0;
		while (-1 != (n = input.read(buffer))) {
			output.write(buffer, 0, n);
			count += n;
		}
		return count;
	}

	/**
	 * readFully throws EOFException if the file ends before the whole record at lastEntry, so this
	 * fails when the file is too short for that entry.
	 */
	public void checkFileLength(int lastEntry) throws IOException {
		raf.seek(getKeyPos(lastEntry));
		raf.readFully(new byte[KEY_SIZE+VALUE_SIZE+STATE_SIZE]);
	}
	
	private void readAt(int pos) throws IOException{
		if(lastPos != pos){
			lastPos = pos;
			raf.seek(getKeyPos(pos));
			key = raf.readInt();
			value = raf.readLong();
			state = raf.readByte();
		}
	}
	
	/**
	 * Writes start at the file's beginning, also where a check read left the pointer elsewhere.
	 * Zero bytes leave every entry in the FREE state.
	 */
	public void init(int capacity) throws IOException{
		lastPos = -1;
		
		raf.seek(0);
		raf.write(new byte[OFFSET]);  //write 0s to wipe over the meta, info and data
		for(int i=0; i<capacity; i++){
			raf.writeInt(0);
			raf.writeLong(0L);
			raf.writeByte(0);
		}
	}
	
	/**
	 * Current is closed and renamed to .rehash before a new current is opened and wiped to
	 * newCapacity. finishRehash should follow once the old entries are copied.
	 */
	public void startRehash(int newCapacity) throws IOException{
		raf.close();
		if(rehashFile.exists() && !rehashFile.delete()){
			throw new IOException();
		}
		if(!current.renameTo(rehashFile)){
			throw new IOException();
		}
		
		rehashRaf = new RandomAccessFile(rehashFile, "r");
		raf = new RandomAccessFile(current, "rw");
		init(newCapacity);
	}
	
	private void getOld(int pos) throws IOException{
		if(oldLastPos != pos){
			oldLastPos = pos;
			rehashRaf.seek(getKeyPos(pos));
			oldKey = rehashRaf.readInt();
			oldValue = rehashRaf.readLong();
			oldState = rehashRaf.readByte();
		}
	}
	
	public void finishRehash() throws IOException{
		rehashRaf.close();
		rehashRaf = null;
		lastPos = -1;
		rehashFile.delete();
	}
	
	/**
	 * Record n starts at 1045 + 13n. For pos 2, the key is at 1071, the value at 1075 and the
	 * state at 1083.
	 */
	private long getKeyPos(int pos){
		return OFFSET + pos * (KEY_SIZE+VALUE_SIZE+STATE_SIZE);
	}
	
	private long getValuePos(int pos){
		return OFFSET + pos * (KEY_SIZE+VALUE_SIZE+STATE_SIZE)+KEY_SIZE;
	}
	
	private long getStatePos(int pos){
		return OFFSET + pos * (KEY_SIZE+VALUE_SIZE+STATE_SIZE)+KEY_SIZE+VALUE_SIZE;
	}
	
	public Integer getKey(int pos) throws IOException{
		readAt(pos);
		return key;
	}

	public Integer getOldKey(int pos) throws IOException{
		getOld(pos);
		return oldKey;
	}
	
	public void setKey(int pos, Integer val) throws IOException {
		raf.seek(getKeyPos(pos));
		raf.writeInt(val);
		lastPos = -1;
	}
	
	public Long getValue(int pos) throws IOException{
		readAt(pos);
		return value;
	}
	
	public Long getOldValue(int pos) throws IOException{
		getOld(pos);
		return oldValue;
	}
	
	public void setValue(int pos, Long val) throws IOException {
		raf.seek(getValuePos(pos));
		raf.writeLong(val);
		lastPos = -1;
	}
	
	public Byte getState(int pos) throws IOException{
		readAt(pos);
		return state;
	}
	
	public Byte getOldState(int pos) throws IOException{
		getOld(pos);
		return oldState;
	}
	
	public void setState(int pos, Byte val) throws IOException {
		raf.seek(getStatePos(pos));
		raf.writeByte(val);
		lastPos = -1;
	}
	
	@Override
	public Object clone(){
		assert false;
		return null;
	}

	/**
	 * Writes the preamble into current first. With close, the handle is released and current is
	 * renamed to persistent, or copied if the rename fails, leaving raf null. Otherwise a copy
	 * keeps current open.
	 */
	public void save(MetaData meta, byte[] header, boolean close) throws IOException {
		raf.seek(0);
		raf.writeByte(VERSION);
		saveMetaData(meta);
		saveHeader(header);
		if(persistent.exists() && !persistent.delete()){
			throw new IOException();
		}
		if(close){
			raf.close();
			raf = null;
			if(!current.renameTo(persistent)){
				copyFiles(current, persistent);
			}
		}else{
			copyFiles(current, persistent);
		}
	}
	
	/**
	 * The files are deleted in finally, so they go even if close throws.
	 */
	public void deleteFile() throws IOException{
		try{
			raf.close();
			raf = null;
		}finally{
			current.delete();
			persistent.delete();
			rehashFile.delete();
		}
	}
	
	public MetaData readMetaData(float loadFactor) throws IOException{
		raf.seek(META);
		return new MetaData(raf, loadFactor);
	}

	public void saveMetaData(MetaData metaData) throws IOException {
		raf.seek(META);
		metaData.write(raf);
	}
	
	/**
	 * 1020 bytes end at 21 + 4 + 1020 = 1045, just before the first record.
	 */
	public void saveHeader(byte[] bytes) throws IOException {
		if(bytes.length > HEADER_SIZE-4){
			throw new IOException("header too long");
		}
		int pos = META+4+12;
		raf.seek(pos);
		raf.writeInt(bytes.length);
		raf.write(bytes);
	}
	
	public byte[] readHeader() throws IOException {
		int pos = META+4+12;
		raf.seek(pos);
		int len = raf.readInt();
		assert len <= HEADER_SIZE-4 : len;
		byte[] bytes = new byte[len];
		raf.read(bytes);
		return bytes;
    }
}
