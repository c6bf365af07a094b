/*
 * Uploads one piece through a proxy, blocking the caller until the proxy reports nothing left to
 * send. It asks which blocks are missing, remaps them through the layout, encodes the descriptor
 * and requests upload permission, adopting the server's block list when it differs. Each permitted
 * block goes to its bucket through the block driver, the confirmations go back to the proxy, and
 * the returned indices start the next round until none remain. Each request helper loops until it
 * gets a reply.
 */
package app.ui;

import java.util.ArrayList;
import java.util.Arrays;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class PieceUploader2 implements ResultHandler2 {
    private static final Logger log = LoggerFactory.getLogger(PieceUploader2.class);
    private final TransferHandler transferHandler;
    private final BlockDriver blockDriver;

    public PieceUploader2(TransferHandler transferHandler, BlockDriver blockDriver) {
        this.transferHandler = transferHandler;
        this.blockDriver = blockDriver;
    }

    /**
     * Reports no progress, and turns TaskAbortException into an unchecked RuntimeException.
     */
    public void handle(PieceId hash, Table2 layout, Block[] missing, long modTime) throws InterruptedException {
        try {
            uploadPieceWithWorker(new NullTaskListener(), hash, layout, missing, modTime);
        } catch (TaskAbortException e) {
            throw new RuntimeException(e);
        }
    }

    public void uploadPieceWithWorker(TaskMonitor monitor, PieceId hash, Table2 layout, Block[] missingBlocks, long modTime) throws InterruptedException, TaskAbortException {
        try {
            PieceDescriptor descriptor = new PieceDescriptor(layout);
            byte[] missing = requestStoreProxy(hash, layout);
            log.info("storing piece " + hash + ": missing blocks = " + missing.length);

            byte[] tmpArray = layout.remapIndices(missing);
            // Indices in tmpArray pick slots of this 48-slot array, so each must be below 48;
            // missingBlocks fills the leading slots and must not exceed 48 entries.
            Block[] blocks = new Block[48];
            System.arraycopy(missingBlocks, 0, blocks, 0, missingBlocks.length);

            while (tmpArray.length > 0) {
                monitor.addProgress(tmpArray.length);
                descriptor = ShardCodec.encode(descriptor, blocks, tmpArray);
                UploadPermission permission = requestPieceInfo(hash, descriptor);
                // When the granted block list differs, nothing is uploaded this round: wait 30
                // seconds, then retry with the server's list, re-encoding the descriptor.
                if (!ArrayUtils.equals(permission.getBlockTypes(), tmpArray)) {
                    log.warn("Block list changed: " + Arrays.toString(tmpArray) + " vs. " + Arrays.toString(permission.getBlockTypes()));
                    Thread.sleep(30000L);
                    tmpArray = permission.getBlockTypes();
                    continue;
                }
                BucketId[] targetIds = permission.getBlocks();
                ArrayList list = new ArrayList();
                // Position b pairs block index tmpArray[b] with bucket targetIds[b] from the
                // permission.
                for (byte b = 0; b < tmpArray.length; b++) {
                    // Each failure type below is only logged, so list ends up holding
                    // confirmations just for blocks that uploaded.
                    try {
                        monitor.setTotal(1L);
                        uploadBlock(blocks[tmpArray[b]], permission, targetIds[b], list, tmpArray[b]);

                    } catch (SignalMessage e) {
                        log.warn("Block " + targetIds[b] + " failed: block server is full");

                    } catch (BucketNotWritableException e) {
                        log.warn("Block " + targetIds[b] + " failed: bucket not writable");

                    } catch (StatusMessage e) {
                        log.warn("Block " + targetIds[b] + " failed: bucket not found");

                    } catch (ProtocolException4 e) {
                        log.warn("Block " + targetIds[b] + " failed: no matching block server found");

                    } catch (ChainedIOException e) {
                        log.warn("Block " + targetIds[b] + " failed: ", e);
                    }
                }
                // With no confirmations the round still proceeds after a 30-second pause, sending
                // an empty list.
                if (list.isEmpty()) {
                    log.warn("No upload confirmations yet, waiting...");
                    Thread.sleep(30000L);
                }
                // The proxy's reply becomes the next round's index list; an empty array ends the
                // loop.
                tmpArray = uploadBlocks(hash, list);
            }
            log.info("Successfully uploaded piece " + hash);
        } catch (SerializableException e) {
            throw new RuntimeException("Error while uploading " + hash, e);
        }
    }

    /**
     * Sends the collected confirmations as a PacketRecord array and returns the proxy's byte
     * array, retrying every 30 seconds on ChainedIOException.
     */
    private byte[] uploadBlocks(PieceId hash, ArrayList list) throws InterruptedException, SerializableException {
        while (true) {
            try {
                ContentAdapter adapter = new ContentAdapter();
                transferHandler.sendChunks(adapter, hash, (PacketRecord[]) list.toArray(new PacketRecord[list.size()]));
                return (byte[]) adapter.awaitResultInterruptibly();
            } catch (ChainedIOException e) {
                log.warn("Proxy not ready, waiting...");
            }
            Thread.sleep(30000L);
        }
    }

    /**
     * A ChainedIOException waits 30 seconds; a DataCenterMessage waits 15000 ms in test mode or
     * 180000 ms otherwise; other SerializableExceptions propagate.
     */
    private UploadPermission requestPieceInfo(PieceId hash, PieceDescriptor descriptor) throws InterruptedException, SerializableException {
        while (true) {
            try {
                PacketSender sender = new PacketSender();
                transferHandler.sendTransfer(sender, hash, null, descriptor);
                return (UploadPermission) sender.awaitResultInterruptibly();
            } catch (ChainedIOException e) {
                log.warn("Proxy not ready, waiting...");
                Thread.sleep(30000L);
            }
            catch (DataCenterMessage e) {
                log.error("Our servers are full.", e);
                Thread.sleep(Flags.isTestMode() ? 15 * 1000 : 3 * 60 * 1000);
            }
        }
    }

    /**
     * Only RetryableIOException is retried here, after 30 seconds; the other declared exceptions
     * reach the caller's loop, which logs and skips the block.
     */
    private void uploadBlock(Block block, UploadPermission permission, BucketId bucketId, ArrayList list, byte index) throws InterruptedException, ProtocolException4, StatusMessage, ChainedIOException, BucketNotWritableException, SignalMessage, SerializableException {
        while (true) {
            try {
                assert block.getHash().equals(permission.permissionFor(index).getSecondary());
                MessageForwarder forwarder = new MessageForwarder();
                blockDriver.dispatchEvent(forwarder, bucketId, index, block, permission);
                list.add((PacketRecord) forwarder.awaitResultInterruptibly());
                return;
            } catch (RetryableIOException e) {
                log.warn("Block proxy not ready, waiting...");
            }
            Thread.sleep(30000L);
        }
    }

    /**
     * Sends the layout's filled count and returns the missing-block indices, retrying every 30
     * seconds on ChainedIOException.
     */
    private byte[] requestStoreProxy(PieceId hash, Table2 layout) throws InterruptedException, SerializableException {
        while (true) {
            try {
                RawBytesSender sender = new RawBytesSender();
                transferHandler.sendFlag(sender, hash, layout.countFilled());
                return (byte[]) sender.awaitResultInterruptibly();
            } catch (ChainedIOException e) {
                log.warn("Proxy not ready, waiting...");
            }
            Thread.sleep(30000L);
        }
    }


}
