/*
 * Parses and checks a signed version-2 permission for one file hash and receiver. It lists primary
 * prefixes on their own and secondary prefixes each paired with a receiver. The constructor checks
 * the trailing signature with the primary public key over every byte before it; a failure is
 * stored rather than thrown, and the exact signed bytes are copied for toBytes to replay. verify
 * and findReceiver consult only the secondary prefixes, while matchesHash accepts a prefix from
 * either list.
 */
package app.ui;

import java.nio.ByteBuffer;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Implementation of the permission object
 *
 */
public class FilePermissionV2 implements Permission2
{
	private static final Logger log = LoggerFactory.getLogger(FilePermissionV2.class);

	private Address receiver;
	private Key fileHash;
	private Prefix[] primaryHashes;
	private Prefix[] secondaryHashes;
	private Address[] receivers;
	private ByteBuffer certificateBytes;
	private PrivateKey encryptor;
	private ProtocolException certificateError;
	
	public FilePermissionV2(ByteBuffer buf)
	{
		int start = buf.position();
		
		int version = buf.get();
		assert(version == 2);
		this.receiver = Address.parse(buf);
		this.fileHash = Key.read(buf);
				
		// Signed count byte: values of 128 and up read as negative and throw
		// NegativeArraySizeException.
		this.primaryHashes = new Prefix[buf.get()];
		
		for(int i = 0; i< this.primaryHashes.length; i++)
		{
			this.primaryHashes[i] = Prefix.read(buf);
		}
		
		this.secondaryHashes = new Prefix[buf.get()];
		// receivers is parallel to secondaryHashes only; primary prefixes have no receiver.
		this.receivers = new Address[this.secondaryHashes.length];
		
		for(int i = 0; i< this.secondaryHashes.length; i++)
		{
			this.secondaryHashes[i] = Prefix.read(buf);
			this.receivers[i] = Address.parse(buf);			
		}
		
		// No flags or extra bytes come before the signature; its short length follows the last
		// receiver directly.
		int certStart = buf.position();		
		byte[] signature = new byte[buf.getShort()];
		buf.get(signature);
		int certEnd = buf.position();
		buf.position(start);
		int oldLimit = buf.limit();
		// Limits the view to the range from start to certStart, so the signed bytes exclude the
		// signature itself.
		buf.limit(certStart);
		
		// the signature covers everything written before it
		if (!MessageFactory3.getPrimaryPublicKey().verify(Buffers.toArray(buf), signature))
		{
			// Stored, not thrown: parsing succeeds and verify reports the failure later.
			this.certificateError = new ProtocolException();
			log.error("Invalid certificate", this.certificateError);
		}
		
		//create private bytes of this permission
		buf.position(start);
		buf.limit(certEnd);
		this.certificateBytes = ByteBuffer.allocate(buf.remaining());
		// Copies the whole permission, signature included, and leaves buf positioned at certEnd.
		this.certificateBytes.put(buf);
		this.certificateBytes.flip();
		
		buf.limit(oldLimit);
		
		assert(buf.position() == certEnd);
		assert(buf.position() - start <= 1024);	
	}
	

	@Override
	public boolean matchesHash(Prefix p)
	{
		// True for a prefix in either list, so a primary-only prefix matches here but verify
		// rejects it as not found.
		return ArrayUtils.contains(this.secondaryHashes, p) || ArrayUtils.contains(this.primaryHashes, p);
	}

	@Override
	public void verify(Address sender, PartialKey key, Address recipient) throws ChunkException
	{
		// The first failing check throws, in this order: the recorded signature failure, the
		// sender, the prefix and file hash, then the recipient.
		checkCertificate();
		
		checkReceiver(sender);
		
		int index = this.findHashIndex(this.secondaryHashes, key);
		// The index comes from secondaryHashes, so it lines up with receivers.
		if(!this.receivers[index].matches(recipient))
		{
			throw new ChunkException("Receiver mismatch: " + this.receiver + ", " + sender);
		}
	
	}

	private int findHashIndex(Prefix[] hashes, PartialKey target) throws ChunkException
	{
		int index = ArrayUtils.indexOf(hashes, target.getPrefix());
		
		if(index == -1)
		{
			throw new ChunkException("Hash " + target.getPrefix() + " not found in permission");
		}
		
		// The key must equal the listed prefix combined with this permission's file hash.
		PartialKey expected = new PartialKey(hashes[index], this.fileHash);
		
		if(!target.equals(expected))
		{
			throw new ChunkException("Filehash " + target + " did not match permitted " + this.fileHash);
		}
		return index;
	}


	private void checkCertificate() throws ChunkException
	{
		if(this.certificateError != null)
		{
			throw new ChunkException(this.certificateError);
		}		
	}
	
	private void checkReceiver(Address sender) throws ChunkException
	{
		if(!sender.matches(this.receiver))
		{					
			throw new ChunkException(new CryptoStateException(this.toString() + "\n" + sender + "\t" + this.receiver));
		}
	}


	@Override
	public void toBytes(ByteBuffer dst)
	{
		// The only constructor always fills certificateBytes, so parsed objects take the replay
		// branch.
		if (this.certificateBytes == null)
		{
			int start = dst.position();
			
			dst.put((byte) 2);
			this.receiver.toBytes(dst);
			this.fileHash.toBytes(dst);
			
			dst.put((byte) this.primaryHashes.length);
			for(Prefix p : this.primaryHashes)
			{
				p.toBytes(dst);
			}
			
			dst.put((byte) this.secondaryHashes.length);
			for(int i = 0; i< this.secondaryHashes.length; i++)
			{
				this.secondaryHashes[i].toBytes(dst);		
				this.receivers[i].toBytes(dst);
			}
			
			int oldLimit = dst.limit();
			int s1 = dst.position();
			dst.position(start);
			dst.limit(s1);
			// The bytes from start up to s1 go to encryptor as a limited view. The limit is
			// restored before the result is appended with its short length.
			byte[] certificate = this.encryptor.decryptFrom(dst);
			
			dst.limit(oldLimit);
			dst.putShort((short) certificate.length);
			dst.put(certificate);
		} else
		{
			// slice leaves the stored copy's position untouched, so repeated writes emit the same
			// bytes.
			dst.put(this.certificateBytes.slice());
		}
	}	

	public static FilePermissionV2 fromBuffer(ByteBuffer buf)
	{
		return new FilePermissionV2(buf);
	}

	@Override
	public Address[] getReceivers()
	{
		return this.receivers;
	}


	@Override
	public Address findReceiver(Prefix p)
	{	
		// Searches the secondary prefixes only; a primary-only or unknown prefix gives null.
		int index = ArrayUtils.indexOf(this.secondaryHashes, p);
		if(index < 0)
		{
			return null;
		}
		return this.receivers[index];
	}


	@Override
	public Key getFileHash()
	{
		return this.fileHash;
	}
	
}
