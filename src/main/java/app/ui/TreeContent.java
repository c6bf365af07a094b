/*
 * Type-3 sized content holding a DownloadConfig and, when flag 1<<3 is set, a FragmentArray. Both
 * are written after the size, and the reading constructor checks that flag to know whether
 * fragments follow. Only the constructor taking fragments sets the flag; the key-and-size
 * constructor leaves attr null and the flag clear.
 */
package app.ui;

import java.nio.ByteBuffer;

public class TreeContent extends SizedContent {

	private FragmentArray attr;

	private DownloadConfig node;

	public TreeContent(DownloadConfig parameters, Key key, long size) {
		super(key, size);
		node = parameters;
	}

	public TreeContent(ByteBuffer buffer) {
		super(buffer);
		node = DownloadConfig.fromBuffer(buffer);
		if((flags & 1 << 3) != 0) {
			attr = FragmentArray.fromBytes(buffer);
		}
	}

	public TreeContent(Key key, ElementKey elementKey, long size, DownloadConfig parameters, FragmentArray fragments, boolean marked) {
		super(key, elementKey, size, marked);
		node = parameters;
		attr = fragments;
		flags |= 1 << 3;
		assert fragments != null;
	}

	public FragmentArray getAttr() {
		return attr;
	}

	public DownloadConfig getNode() {
		return node;
	}

	@Override
	public void toBytes(ByteBuffer buffer) {
		super.toBytes(buffer);
		node.toBytes(buffer);
		if(attr != null) {
			attr.toBytes(buffer);
		}
	}

	@Override
	public byte getType() {
		return 3;
	}

	public static TreeContent read(ByteBuffer buffer) {
		return (TreeContent) Content2.fromBuffer(buffer);
	}

	@Override
	public String toString() {
		return super.toString() + ", " + node;
	}

}
