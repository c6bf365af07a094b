/*
 * Read-only request, type 84, that sends one file name; the server side calls openFile, which
 * stores a FileInfoAction with the found element key for getReply to return.
 */
package app.ui;

import java.nio.ByteBuffer;

public class FileInfoRequest extends BaseRecord implements FileInfoListener {

	public FileInfoRequest(Name filename1) {
		this.fileName = filename1;	
	}
	
	@Override
	public byte getType() {
		return 84;
	}
	
	@Override
	public final boolean isMutating() {
		return false;
	}

	public void openFile(ElementKey elementKey) {
		action = new FileInfoAction(elementKey);
	}
	
	@Override
	public PartitionKey getPartitionKey() {
		return PartitionKey.DEFAULT;
	}
	
	private Name fileName;
	private FileInfoAction action;
	
	@Override
	public void toBytes(ByteBuffer out) {
		super.toBytes(out);
		assert out!=null;
		// A null name is written as a 0 byte; otherwise 1 and then the name's own bytes.
		if(fileName==null) 
			out.put((byte)0);
		else { 
			out.put((byte)1);
			fileName.toBytes(out);
		}
	}
	
	public FileInfoRequest(ByteBuffer in) {
		super(in);
		assert in!=null;
		// The name is read back with Name.readCached rather than a plain read; a 0 byte leaves it
		// null.
		if(in.get()==0) 
			this.fileName = null;
		else 
			this.fileName = Name.readCached(in);
	}

	public Name getFileName() {
		return fileName;
	}

	/** Server side: the reply built by openFile. */
	public FileInfoAction getReply() {
		return action;
	}

	@Override
	public String toString() {
		String text = super.toString();
		text = text + "\t\tfilename1: "+fileName + "\n";
		return text;		
	}
}
