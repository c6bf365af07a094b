/*
 * Adapts FUSE callbacks to a remote node tree: each path-based call resolves the FUSE path through
 * pathResolver, looks the node up in nodeTable, acts on it, and returns 0 or throws a
 * FuseException. Mode and owner changes go to an in-memory AttributeStore keyed by node, and
 * extended attributes go to an XattrStore keyed by path, so neither reaches the remote side. Calls
 * that take a WritableItem from nodeTable.getFile release it in a finally block, and open/release
 * pair the same way through newFileHandle and releaseFileHandle, which also keep openFileCount.
 * Every error is built by one of three helpers that pass it through mapErrno, so the OS-specific
 * errno remapping applies to all failures.
 */
package app.ui;

import fuse.Errno;
import fuse.FilesystemConstants;
import fuse.FuseDirFiller;
import fuse.FuseException;
import fuse.FuseGetattrSetter;
import fuse.FuseOpenSetter;
import fuse.FuseSizeSetter;
import fuse.FuseStatfsSetter;
import fuse.XattrLister;
import fuse.XattrSupport;
import fuse.exceptions.IFuseFileSystem;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.CharBuffer;
import java.util.Collection;
import java.util.concurrent.TimeoutException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class FuseFileSystem implements Errno, IFuseFileSystem
{
	private final static Logger log = LoggerFactory.getLogger( FuseFileSystem.class );
	private final RemoteFileSystem nodeTable;
	private final AttributeStore attributeStore;
	private final XattrStore xattrStore;
	/**
	 * Chosen by the constructor argument; it selects the block size, an extra name filter, statfs
	 * values when not logged in, and errno remapping.
	 */
	private final byte osType;
	/** The number of currently open files */
	private         int            openFileCount = 0;
	/**
	 * 512 when osType is 2, otherwise 4096; used by getattr and statfs to turn byte counts into
	 * block counts.
	 */
	private final int blockSize;
	private final FileSystemAccess pathResolver;


	public FuseFileSystem( byte OS_TYPE )
	{
		osType = OS_TYPE;
		nodeTable = new RemoteFileSystem();
		// Filters are registered in this order; with osType 1 a fifth one matching the ".DS_Store"
		// suffix is appended after the others.
		nodeTable.addListener( new NotBlockedFilter() );
		nodeTable.addListener( new PrivacyFilter() );
		nodeTable.addListener( new TimestampFilter() );
		nodeTable.addListener( new TypeExclusionFilter() );
		if ( OS_TYPE == 1 ) {
			nodeTable.addListener( new SuffixMatcher( new String[] { ".DS_Store" } ) );
		}
		
		attributeStore = new AttributeStore();
		xattrStore = new XattrStore();
		pathResolver = ServiceLocator.getService( FileSystemAccess.class );
		
		blockSize = (OS_TYPE == 2) ? 512 : 4096;
	}

	@Override
	public int chmod( String path, int mode )
			throws FuseException
	{
		log.debug( "chmod:{}, mode:{}", path, Integer.toOctalString( mode ) );
		try {
			Path bytePath = pathResolver.findEntry( path );
			NodeInfo node = nodeTable.getInfo( bytePath );
			
			if ( node == null ) {
				throw errorWithCode( ENOENT );
			}
			// AttributeStore keeps an override only when StatAttributes.checkPermission reports
			// false for this mode, and drops any override otherwise.
			attributeStore.setMode( node, mode );
		}
		catch ( InvalidFileNameException inf ) {
			throw toFuseException( inf, FuseException.EINVAL );
		}
		catch ( ExchangeException exe ) {
			throw toFuseException( exe, FuseException.EACCES );
		}
		catch ( IOException ex ) {
			throw toFuseException( ex, FuseException.EIO );
		}
		return 0;
	}

	@Override
	public int chown( String path, int uid, int gid )
			throws FuseException
	{
		log.debug( "chmod: {}, uid: {}, gid: {}", path, uid, gid );
		try {
			Path bytePath = pathResolver.findEntry( path );
			NodeInfo node = nodeTable.getInfo( bytePath );
			if ( node == null ) {
				throw errorWithCode( ENOENT );
			}
			// Owner values equal to both defaults create no new entry but still update an override
			// already stored for this node.
			attributeStore.setOwner( node, uid, gid );
		}
		catch ( InvalidFileNameException inf ) {
			throw toFuseException( inf, FuseException.EINVAL );
		}
		catch ( ExchangeException exe ) {
			throw toFuseException( exe, FuseException.EACCES );
		}
		catch ( IOException ex ) {
			throw toFuseException( ex, FuseException.EIO );
		}
		return 0;
	}

	@Override
	public int flush( String path, Object fh )
			throws FuseException
	{
		log.debug( "flush: {}, fh: {}", path, fh );
		if ( !(fh instanceof FileHandle) ) {
			throw errorWithCode( EBADF );
		}
		else {
			FileHandle fileHandle = (FileHandle) fh;
			// Read-only handles and nodes other than FileHandle2 return success without doing any
			// work.
			if ( !fileHandle.isReadOnly() && fileHandle.getNode() instanceof FileHandle2 ) {
				FileHandle2 node = (FileHandle2) fileHandle.getNode();
				try {
					node.flush();
				}
				catch ( IOException ex ) {
					throw toFuseException( ex, FuseException.EIO );
				}
			}
		}
		return 0;
	}

	@Override
	public int fsync( String path, Object fh, boolean isDatasync )
			throws FuseException
	{
		log.debug( "fsync: {}, fh: {}", path, fh );
		// Only checks that the handle is a FileHandle; no data is synced here.
		if ( !(fh instanceof FileHandle) ) {
			log.debug( "fsync failed because of invalid file handle" );
			throw errorWithCode( EBADF );
		}
		return 0;
	}

	@Override
	public int getattr( String path, FuseGetattrSetter getattrSetter )
			throws FuseException
	{
		try {
			Path bytePath = pathResolver.findEntry( path );
			NodeInfo node = nodeTable.getInfo( bytePath );
			// Default size for nodes other than files, so non-root folders report 4096 bytes.
			long size = 4096;
			int nlink = 1;
			if ( node == null ) {
				throw errorWithCode( ENOENT );
			}
			else if ( node instanceof FolderEntry3 ) {
				// Only the root folder reports the account's total space; if not logged in, the
				// 4096 default stays.
				if (bytePath.isRoot()) {
					try {
						Quota idxInfo = Services2.getConfig().getAccount().getIndexInfo();
						size = idxInfo.getTotalSpace();
					}
					catch ( NotLoggedInException ex ) { // size keeps its default
					}
				}
			}
			else if ( node instanceof FileEntry4 ) {
				size = ((FileEntry4) node).getLength();
			}
			// Milliseconds to whole seconds, truncated; 1500 ms gives 1. The same value is passed
			// as atime, mtime and ctime below.
			int t = (int) (node.getLastModified() / 1000);
			StatAttributes attibutes = attributeStore.getAttributes( node );
			log.trace( "getattr, path={}, hashCode={}, mode={}, nlink={}, uid={}, gid={} size={}, t={}",
			           path, bytePath.toString().hashCode(), Integer.toOctalString( attibutes.getMode() ), nlink,
			           attibutes.getUid(), attibutes.getGid(), size, t );
			
			long div = size / blockSize;
			// Rounds up to whole blocks: with blockSize 4096, size 5000 gives div 1 and remainder
			// 904, so 2 blocks; size 0 gives 0 blocks.
			long blocks = div + (size % blockSize == 0 ? 0 : 1);  // blocks is number of blocks, using blockSize, that file occupies on file system
			log.trace( "size={}, div={}, blocks={}", size, div, blocks );
                
			// The inode number is the hash of the path string, so the same path always gets the
			// same number; rdev is passed as 0.
			getattrSetter.set( bytePath.toString().hashCode(), attibutes.getMode(), nlink,
			                   attibutes.getUid(), attibutes.getGid(), 0, size, blocks, t, t, t );
		}
		catch ( InvalidFileNameException inf ) {
			throw toFuseException( inf, FuseException.EINVAL );
		}
		catch ( IOException ex ) {
			throw toFuseException( ex, FuseException.EIO );
		}
		return 0;
	}

	/**
	 * Read folder contents
	 */
	@Override
	public int getdir( String path, FuseDirFiller filler )
	    throws FuseException
	{
		log.debug( "getdir: {}", path );

		try {
			Path nodePath = pathResolver.findEntry( path );
			WritableItem file = nodeTable.getFile( nodePath );
			try {
				if ( !(file instanceof FolderItem) ) {
					throw errorWithCode( ENOTDIR );
				}
				// directory type bit, writable unless the folder is read only
				int mode = 0x4000 | (file.isReadOnly() ? 0 : 2);
				FolderItem folder = (FolderItem) file;
				filler.add( ".", nodePath.toString().hashCode(), mode );
				
				if ( nodePath.isRoot() ) {
					// 16386 equals 0x4000 | 2, the value the mode expression above gives a
					// writable folder; the root's parent gets inode 0.
					filler.add( "..", 0L, 16386 );
				}
				else {
					// The parent's inode uses the same path-hash scheme as getattr, so the numbers
					// match.
					NodeInfo parent = nodeTable.getInfo( nodePath.getParent() );
					filler.add( "..", nodePath.getParent().toString().hashCode(), getModeOf( parent ) );
				}
				
				for ( NodeInfo node : (Collection<NodeInfo>) folder.getChildren() ) {
					// An I/O failure for one child is logged and that child is left out, while the
					// rest are still listed.
					try {
						// Concatenate path with name for each child
						Path p = new Path( nodePath, node.getPath() );
						filler.add( node.getPath().getName(), p.toString().hashCode(), getModeOf( node ) );
					}
					catch ( FileNotFoundException ex ) {
						log.debug( ex.getMessage() );
					}
					catch ( IOException iofe ) {
						log.debug( iofe.getMessage() );
					}
				}
			}
			catch ( FileNotFoundException fnfe ) {
				throw toFuseException( fnfe, FuseException.ENOENT );
			}
			finally {
				// Pairs with the getFile call above and runs on every path, including the ENOTDIR
				// throw.
				nodeTable.releaseFile( file );
			}
		}
		catch ( InvalidFileNameException inf ) {
			throw toFuseException( inf, FuseException.EINVAL );
		}
		catch ( IOException ex ) {
			throw toFuseException( ex, FuseException.EIO );
		}
		return 0;
	}

	public int getModeOf( NodeInfo node ) {
		try {
			// When the attribute lookup fails, the mode is derived from the node type alone via
			// StatAttributes.modeFor, so a listing never fails on one child's attributes.
			return attributeStore.getAttributes( node ).getMode();
		}
		catch ( IOException ex) {
			NodeType nodeType = node.getNodeType();
			return StatAttributes.modeFor( nodeType, true ) ;
		}
	}

	@Override
	public int mkdir( String path, int mode )
			throws FuseException
	{
		log.debug( "mkdir: {}, mode: {}", path, Integer.toOctalString( mode ) );
		
		try {
			Path nodePath = pathResolver.findEntry( path );
			// Check if file already exists
			NodeInfo node = nodeTable.getInfo( nodePath );
			// Existence is checked first so an existing name yields EEXIST instead of reaching
			// createFolder.
			if ( node != null ) {
				throw errorWithCode( EEXIST );
			}
			nodeTable.createFolder( nodePath );
			// The node is read back after creation because setMode needs a NodeInfo; if it cannot
			// be found, ENOENT is returned.
			node = nodeTable.getInfo( nodePath );
			if ( node == null ) {
				throw errorWithCode( ENOENT );
			}
			attributeStore.setMode( node, mode );
		}
		catch ( InvalidFileNameException inf ) {
			throw toFuseException( inf, FuseException.EINVAL );
		}
		catch ( IOException ex ) {
			throw toFuseException( ex, FuseException.EIO );
		}
		return 0;
	}

	@Override
	public int mknod( String path, int mode, int rdev )
			throws FuseException
	{
		log.debug( "mknod: {}, mode: {}, rdev: {}",
		           path, Integer.toOctalString( mode ), rdev );

		// Only regular files are created; any device number other than zero is rejected before the
		// path is resolved.
		if ( rdev != 0 ) {
			throw errorWithCode( EINVAL );
		}
		try {
			Path nodePath = pathResolver.findEntry( path );
			NodeInfo node = nodeTable.getInfo( nodePath );
			if ( node != null ) {
				throw errorWithCode( EEXIST );
			}
			nodeTable.createFile( nodePath );
			node = nodeTable.getInfo( nodePath );
			if ( node == null ) {
				throw errorWithCode( ENOENT );
			}
			attributeStore.setMode( node, mode );
		}
		catch ( InvalidFileNameException inf ) {
			throw toFuseException( inf, FuseException.EINVAL );
		}
		catch ( ExchangeException exe ) {
			throw toFuseException( exe, FuseException.EACCES );
		}
		catch ( IOException ex ) {
			// This IOException subtype maps to ENOSPC, while every other I/O failure becomes EIO.
			if ( ex instanceof CausedIOException ) {
				throw toFuseException( ex, ENOSPC );
			}
			throw toFuseException( ex, FuseException.EIO );
		}
		return 0;
	}

	@Override
	public int open( String path, int accessMode, FuseOpenSetter setter )
			throws FuseException
	{
		log.debug( "open: {}, flags: {}", path, BitFlags.renderFlags( accessMode, FilesystemConstants.class ) );
		try {
			Path nodePath = pathResolver.findEntry( path );
			WritableItem file = nodeTable.getFile( nodePath );
			try {
				// the low two bits hold the access mode; zero means read only
				boolean readOnly = (accessMode & 3) == 0;

				// A read-only node refuses any open that asks for write access, while read-only
				// opens of it succeed.
				if ( file.isReadOnly() && readOnly == false ) {
					throw errorWithCode( EACCES );
				}

				// newFileHandle calls getFile again, so the handle holds its own reference, which
				// release gives back, while the one taken here is released in the finally block.
				setter.setFh( newFileHandle( nodePath, readOnly ) );
			}
			catch ( FileNotFoundException ex ) {
				throw toFuseException( ex, FuseException.ENOENT );
			}
			finally {
				nodeTable.releaseFile( file );
			}
		} catch ( IOException ex ) {
			throw toFuseException( ex, FuseException.EIO );
		} catch ( InvalidFileNameException inf ) {
			throw toFuseException( inf, FuseException.EINVAL );
		}
		return 0;
	}

	@Override
	public int read( String path, Object fh, ByteBuffer buf, long offset )
			throws FuseException
	{
		log.debug( "read: {}, handle: {}, offset: {}, length: {}", path, fh, offset, buf.remaining() );
    
		if ( !(fh instanceof FileHandle) ) {
			throw errorWithCode( EBADF );
		}

		FileHandle handle = (FileHandle) fh;
		WritableItem file = handle.getNode();
		
		assert file != null;
		
		if ( file instanceof FileHandle2 ) {
			try {
				FileHandle2 tie = (FileHandle2) file;
				// Data is placed in buf from the given offset; the method returns 0 whatever the
				// byte count.
				tie.read( buf, offset, 10000 );
			}
			catch ( ConcurrencyLimitException exx ) {
				// Hitting the concurrency limit is reported as EMFILE, while I/O errors and
				// timeouts both become EIO.
				throw toFuseException( exx, FuseException.EMFILE );
			}
			catch ( IOException ex ) {
				throw toFuseException( ex, FuseException.EIO );
			}
			catch ( TimeoutException ex ) {
				throw toFuseException( ex, FuseException.EIO );
			}
		}
		else if ( file instanceof FolderItem ) {
			throw errorWithCode( EISDIR );
		}
		else {
			throw errorWithCode( 524 );
		}

		return 0;
	}

	@Override
	public int release( String path, Object handle, int flags )
			throws FuseException
	{
		log.debug( "release: {}, handle={}, flags: {}", path, handle, BitFlags.renderFlags( flags, FilesystemConstants.class ) );
		if ( handle instanceof FileHandle ) {
			FileHandle fileHandle = (FileHandle) handle;
			WritableItem file = fileHandle.getNode();
			// Unlike flush, this flushes FileHandle2 nodes for read-only handles too, before the
			// node is released.
			if ( file instanceof FileHandle2 ) {
				FileHandle2 fileHandle2 = (FileHandle2) file;
				try {
					fileHandle2.flush();
				}
				catch ( IOException ex ) {
					throw toFuseException( ex, FuseException.EIO );
				}
			}
			try {
				// Gives back the reference taken in newFileHandle and lowers openFileCount for
				// FileHandle2 nodes.
				releaseFileHandle( fileHandle );
			}
			catch ( IOException ex ) {
				throw toFuseException( ex, FuseException.EIO );
			}
		}
		else {
			throw errorWithCode( EBADF );
		}
		return 0;
	}

	@Override
	public int rename( String from, String to )
			throws FuseException
	{
		log.debug( "rename, from:{} to: {}", from, to );

		try {
			Path fromPath = pathResolver.findEntry( from );
			NodeInfo fromNode = nodeTable.getInfo( fromPath );
			if ( fromNode == null ) {
				throw errorWithCode( ENOENT );
			}

			Path toPath = pathResolver.findEntry( to );
			NodeInfo toNode = nodeTable.getInfo( toPath );
			// Only whether the target exists is looked up here; move decides what to do with an
			// existing target.
			boolean targetExists = toNode != null;

			nodeTable.move( fromPath, toPath, targetExists );
		}
		catch ( InvalidFileNameException inf ) {
			throw toFuseException( inf, FuseException.EINVAL );
		}
		catch ( ExchangeException exe ) {
			throw toFuseException( exe, FuseException.EACCES );
		}
		catch ( IOFailureException ise ) {
			// This failure type is reported as EEXIST, while other I/O failures become EIO.
			throw toFuseException( ise, FuseException.EEXIST );
		}
		catch ( IOException ex ) {
			throw toFuseException( ex, FuseException.EIO );
		}
		return 0;
	}

	@Override
	public int rmdir( String path )
			throws FuseException
	{
		log.debug( "rmdir {}", path );
		try {
			Path nodePath = pathResolver.findEntry( path );
			WritableItem file = nodeTable.getFile( nodePath );
			try {
				if ( !(file instanceof FolderItem) ) {
					throw errorWithCode( ENOENT );
				}
				FolderItem folder = (FolderItem) file;
				// Only an empty folder is deleted; the delete happens while the folder is still
				// held, and the finally block releases it afterwards.
				if ( !folder.getChildren().isEmpty() ) {
					throw errorWithCode( ENOTEMPTY );
				}
				nodeTable.delete( nodePath );
			}
			catch ( ExchangeException exe ) {
				throw toFuseException( exe, FuseException.EACCES );
			}
			finally {
				nodeTable.releaseFile( file );
			}
		}
		catch ( InvalidFileNameException inf ) {
			throw toFuseException( inf, FuseException.EINVAL );
		}
		catch ( FileNotFoundException fnf ) {
			throw toFuseException( fnf, FuseException.ENOENT );
		}
		catch ( IOException ex ) {
			throw toFuseException( ex, FuseException.EIO );
		}
		return 0;
	}

	/**
	 * Set values on statfs struct
	 * 
	 * @param statfsSetter 
	 */
	@Override
	public int statfs( FuseStatfsSetter statfsSetter )
	{
		int blocks = 0;
		int blocksFree = 0;
		final int namelen = 1024; // Max len of filename
		try {
			Quota idxInfo = Services2.getConfig().getAccount().getIndexInfo();
			// Byte counts are divided into blocks and clamped to the int range; for example 10 TiB
			// at 4096 bytes per block is 2684354560, which is capped at 2147483647, and negative
			// results become 0.
			long totalBlocks = idxInfo.getTotalSpace() / blockSize;
			blocks = (int) Math.min( Math.max( totalBlocks, 0 ), Integer.MAX_VALUE );
			long freeBlocks = idxInfo.getFreeSpace() / blockSize;
			blocksFree = (int) Math.min( Math.max( freeBlocks, 0 ), Integer.MAX_VALUE );
		}
		catch ( NotLoggedInException nle ) { 
			// When not logged in, osType 1 reports Integer.MIN_VALUE for both counts, while other
			// systems keep 0.
			if ( osType == 1 ) {
				blocks = Integer.MIN_VALUE;
				blocksFree = Integer.MIN_VALUE;
			}
		}

		log.debug( "blockSize={}, totalBlocks={}, availBlocks={} namelen={}", blockSize, blocks, blocksFree, namelen );
		// Free and available blocks are passed the same value.
		statfsSetter.set( blockSize, blocks, blocksFree, blocksFree, 100, 1000000000, namelen );
		return 0;
	}

	@Override
	public int truncate( String path, long size )
			throws FuseException
	{
		log.debug( "truncate: {}, size: {}", path, size );

		try {
			Path nodePath = pathResolver.findEntry( path );
			WritableItem file = nodeTable.getFile( nodePath );
			try {
				if ( file == null ) {
					throw errorWithCode( ENOENT );
				}
				FileHandle2 fileHandle = (FileHandle2) file;
				// The new length is flushed right away, so the change does not wait for a later
				// flush or release.
				fileHandle.truncate( size );
				fileHandle.flush();
			}
			catch ( FileNotFoundException fnfe ) {
				throw toFuseException( fnfe, FuseException.ENOENT );
			}
			finally {
				nodeTable.releaseFile( file );
			}
		}
		catch ( InvalidFileNameException inf ) {
			throw toFuseException( inf, FuseException.EINVAL );
		}
		catch ( IOException ex ) {
			throw toFuseException( ex, FuseException.EIO );
		}
		return 0;
	}

	@Override
	public int unlink( String path )
			throws FuseException
	{
		log.debug( "unlink: {}", path );
		try {
			Path nodePath = pathResolver.findEntry( path );
			NodeInfo node = nodeTable.getInfo( nodePath );
			
			// Only file entries are deleted; folders get EISDIR, and a missing node or any other
			// type gets ENOENT.
			if ( node instanceof FileEntry4 ) {
				nodeTable.delete( nodePath );    
			}
			else if ( node instanceof FolderEntry3 ) {
				throw errorWithCode( EISDIR );
			}
			else {
				throw errorWithCode( ENOENT );
			}
		}
		catch ( InvalidFileNameException inf ) {
			throw toFuseException( inf, FuseException.EINVAL );
		}
		catch ( FileNotFoundException fnfe ) {
			throw toFuseException( fnfe, FuseException.ENOENT );
		}
		catch ( IOException ex ) {
			throw toFuseException( ex, FuseException.EIO );
		}
		return 0;
	}

	@Override
	public int write( String path, Object fh, boolean atFileEnd, ByteBuffer buf, long offset )
			throws FuseException
	{
		// Append-mode writes are rejected with EINVAL before the handle is even checked.
		if ( atFileEnd ) {
			throw errorWithCode( EINVAL );
		}

		if ( !(fh instanceof FileHandle) ) {
			throw errorWithCode( EBADF );
		}

		FileHandle fileHandle = (FileHandle) fh;
		if ( fileHandle.isReadOnly() ) {
			// Unlike the other handle errors, this one carries a message while keeping EBADF.
			throw errorWithMessage( FuseException.EBADF, "write to read-only handle" );
		}

		WritableItem file = fileHandle.getNode();
		if ( file instanceof FileHandle2 ) {
			try {
				FileHandle2 tie = (FileHandle2) file;
				int wrote = tie.write( buf, offset );
				// The byte count returned by write is only logged; the call still returns 0.
				log.trace( "Writing '{}', wrote {}", path, wrote );
			}
			catch ( ExchangeException exe ) {
				throw toFuseException( exe, FuseException.EACCES );
			} catch ( IOException ex ) {
				throw toFuseException( ex, FuseException.EIO );
			}
		}
		else if ( file instanceof FolderItem ) {
			throw errorWithCode( EISDIR );
		}
		else {
			throw errorWithCode( ENOENT );
		}
		return 0;
	}

	/**
	 * Update mtime
	 * 
	 * @param path
	 * @param atime
	 * @param mtime
	 * @return
	 * @throws FuseException
	 */
	@Override
	public int utime( String path, int atime, int mtime )
			throws FuseException
	{
		log.debug( "utime: {}, atime: {}, mtime: {}", path, atime, mtime );
		try {
			Path p = pathResolver.findEntry( path );
			WritableItem file = nodeTable.getFile( p );
			try {
				if ( file == null ) {
					throw errorWithCode( ENOENT );
				}
				// The cast to long comes before the multiply so large values do not overflow int,
				// e.g. 3000000 seconds becomes 3000000000 ms; atime is only logged.
				file.setLastModified( ((long) mtime) * 1000 );
			}
			catch ( FileNotFoundException fnfe ) {
				throw toFuseException( fnfe, FuseException.ENOENT );
			}
			finally {
				nodeTable.releaseFile( file );
			}
		}
		catch ( InvalidFileNameException inf ) {
			throw toFuseException( inf, FuseException.EINVAL );
		}
		catch ( IOException ex ) {
			throw toFuseException( ex, FuseException.EIO );
		}
		return 0;
	}

	@Override
	public int readlink( String path, CharBuffer link )
			throws FuseException
	{
		log.debug( "readlink: {}, link: {}", path, link.toString() );
		// Links and symlinks are unsupported; EOPNOTSUPP is passed through mapErrno like any other
		// error.
		throw errorWithCode( EOPNOTSUPP );
	}

	@Override
	public int link( String from, String to )
			throws FuseException
	{
		log.debug( "link, from:{}, to: {}", from, to );
		throw errorWithCode( EOPNOTSUPP );
	}

	@Override
	public int symlink( String from, String to )
			throws FuseException
	{
		log.debug( "symlink, from: {}, to: {}", from, to );
		throw errorWithCode( EOPNOTSUPP );
	}

	@Override
	public int getxattr( String path, String name, ByteBuffer dst, int position )
			throws FuseException
	{
		log.debug( "getxattr for path: {}, attr name: {}, position: {}", path, name, position );
		try {
			Path nodePath = pathResolver.findEntry( path );
			byte[] xattrValue = xattrStore.getAttribute( nodePath, name );
			if ( xattrValue == null ) {
				throw errorWithCode( ENODATA );
			}
			// A position equal to the value length passes and copies zero bytes; one past it gives
			// ENODATA.
			if ( position > xattrValue.length ) {
				throw errorWithCode( ENODATA );
			}

			// Copies from position to the end, e.g. a 10-byte value read at position 4 puts 6
			// bytes into dst.
			int size = xattrValue.length - position;
			dst.put( xattrValue, position, size );

		}
		catch ( InvalidFileNameException inf ) {
			// In all the xattr methods a bad file name is reported as EFAULT, not EINVAL as in the
			// file calls.
			throw toFuseException( inf, FuseException.EFAULT );
		}
		return 0;
	}

	@Override
	public int getxattrsize( String path, String name, FuseSizeSetter setter )
			throws FuseException
	{
		log.trace( "getxattrsize for path: {}, attr name: {}", path, name );
		try {
			Path nodePath = pathResolver.findEntry( path );
			// The size comes straight from the store and is passed to FUSE without a check here.
			int size = xattrStore.getAttributeSize( nodePath, name );
			setter.setSize( size );
		}
		catch ( InvalidFileNameException inf ) {
			throw toFuseException( inf, FuseException.EFAULT );
		}
		return 0;
	}

	@Override
	public int listxattr( String path, XattrLister lister )
			throws FuseException
	{
		log.trace( "listxattr for path: {}", path );
		try {
			Path nodePath = pathResolver.findEntry( path );
			String[] attributeNames = xattrStore.listAttributes( nodePath );
			for ( String name : attributeNames ) {
				lister.add( name );
			}
		}
		catch ( InvalidFileNameException inf ) {
			throw toFuseException( inf, FuseException.EFAULT );
		}
		return 0;
	}

	@Override
	public int removexattr( String path, String name )
			throws FuseException
	{
		log.trace( "removexattr for path: {}, attr name: {}", path, name );
		try {
			Path nodePath = pathResolver.findEntry( path );
			xattrStore.removeAttribute( nodePath, name );
		}
		catch ( InvalidFileNameException inf ) {
			throw toFuseException( inf, FuseException.EFAULT );
		}
		return 0;
	}

	@Override
	public int setxattr( String path, String name, ByteBuffer value, int flags, int position )
			throws FuseException
	{
		log.debug( "setxattr for path: {}, attr name: {}, flags: {}, postion: {}, value: {}", 
		           path, name, BitFlags.renderFlags( flags, XattrSupport.class ), position, value.toString() );
		assert position >= 0;

		try {
			Path nodePath = pathResolver.findEntry( path );
			// If both flags are set, only the create check runs because of the else-if; with
			// neither flag, the value is written whatever exists.
			if ( BitFlags.hasAllFlags( flags, XattrSupport.XATTR_CREATE ) ) {
				byte[] oldValue = xattrStore.getAttribute( nodePath, name );
				if ( oldValue != null ) {
					throw errorWithCode( EEXIST );
				}
			}
			else if ( BitFlags.hasAllFlags( flags, XattrSupport.XATTR_REPLACE ) ) {
				byte[] oldValue = xattrStore.getAttribute( nodePath, name );
				if ( oldValue == null ) {
					throw errorWithCode( ENODATA );
				}
			}

			// position is only asserted and logged; the whole buffer is handed to the store.
			xattrStore.setAttribute( nodePath, name, value );
		}
		catch ( InvalidFileNameException inf ) {
			throw toFuseException( inf, FuseException.EFAULT );
		}
		return 0;
	}

	private FileHandle newFileHandle(Path path, boolean ro)
			throws FileNotFoundException, IOException
	{			
		WritableItem treeFile = nodeTable.getFile( path );
		if ( treeFile instanceof FileHandle2 ) {
			// Only FileHandle2 nodes are counted, and releaseFileHandle applies the same test when
			// decrementing, so folders opened here leave the count unchanged.
			++openFileCount;
		}
		
		FileHandle handle = new FileHandle( treeFile, ro );
		log.debug( "Created new filehandle={}", handle );
		return handle;
	}

	private void releaseFileHandle(FileHandle handle) throws IOException {
		if ( handle.getNode() instanceof FileHandle2 ) {
			--openFileCount;
		}
		// Releases even for nodes that were not counted, matching the getFile call in
		// newFileHandle.
		nodeTable.releaseFile( handle.getNode() );
	}
	
	/**
	 * @return the number of files currently open.
	 */
	public int getOpenFileCount()
	{
		return openFileCount;
	}
	
	public boolean isReadOnly() {
		return nodeTable.isLoaded();
	}

	/**
	 * 
	 * @param rootCause
	 * @param errno
	 * 
	 * @return fuse exception carrying the given errno
	 */
	private FuseException toFuseException( Exception rootCause, int errno ) {
		// FuseException.initErrno returns the exception itself, which lets the result be handed
		// straight to mapErrno.
		return mapErrno( new FuseException( rootCause ).initErrno( errno ) );
	}
	private FuseException errorWithMessage( int errno, String message ) {
		return mapErrno( new FuseException( message ).initErrno( errno ) );
	}
  private FuseException errorWithCode( int errno ) {
  	return mapErrno( new FuseException().initErrno( errno ) );
  }
  
  /**
   * Map linux errno to Mac errno if appropriate
   * 
   * @param fe FuseException
   * @return FuseException mapped to Mac error
   */
	private FuseException mapErrno( FuseException fe ) {
		// Only osType 1 remaps, and only the four codes listed; any other errno, and every errno
		// on other systems, is returned unchanged.
		if ( osType == 1 ) {
			// BSD errno values
			switch (fe.getErrno()) {
			case ENODATA:
				return fe.initErrno( 93 );
			case ENOTEMPTY:
			  return fe.initErrno( 66 );
			case EOPNOTSUPP:
				return fe.initErrno ( 45 );
			case ENAMETOOLONG:
				return fe.initErrno ( 63 );
			}
		}
			return fe;
	}
}
