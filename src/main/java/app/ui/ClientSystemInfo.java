/*
 * Captures the running JVM's operating system name and version, its maximum heap size and its Java
 * version, together with an entity id, and serializes them as tagged chunks after the
 * FlaggedRecord base body. The capturing constructor reads the System properties and
 * Runtime.maxMemory once, at construction time. The no-arg constructor leaves everything empty so
 * that readBody can fill it from a buffer. readBody dispatches each chunk by its integer id and
 * hands unknown ids to addChunk. writeBody reserves a count slot, emits each chunk with a patched
 * length, and writes the final count through writeLevels.
 */
package app.ui;

import java.nio.ByteBuffer;

public class ClientSystemInfo extends FlaggedRecord {

        private String osName;
        private String osVersion;
        private long maxMemory;
        private String javaVersion;


        private int entityId;
        
        /**
         * System.getProperty returns null for an unset key, so any of the three strings may be
         * null; writeBody then leaves that chunk out.
         */
        public ClientSystemInfo(int entityId) {
                super(true);
                osName = System.getProperty("os.name"); //$NON-NLS-1$
                osVersion = System.getProperty("os.version"); //$NON-NLS-1$
                // Runtime.maxMemory is measured in bytes and is Long.MAX_VALUE when the JVM has no
                // inherent limit.
                maxMemory = Runtime.getRuntime().maxMemory();
                javaVersion = System.getProperty("java.version"); //$NON-NLS-1$
                this.entityId = entityId;           
        }
        
        @Override
        public short getType() {
            return 2916;
        }

        public ClientSystemInfo() {
        }

        @Override
        public int readBody(ByteBuffer buf) {
            int len = super.readBody(buf);
            // Chunks may arrive in any order, and a field whose chunk is absent keeps its current
            // value.
            byte count = buf.get();

            for (int i = 0; i < count; i++) {
                int propKind = Codec2.readChunkLength(buf);
                int propType = buf.getInt();
                int pos = buf.position();

                switch (propType) {
                case 3254818:
                    javaVersion = Codec2.readString(buf);
                    break;
                case -1443801150:
                    entityId = Codec2.readInt(buf);
                    break;
                case -1077756671:
                    maxMemory = Codec2.readLong(buf);
                    break;
                case -887328209:
                    osName = Codec2.readString(buf);
                    break;
                case 1812004436:
                    osVersion = Codec2.readString(buf);
                    break;                    
                default:
                    addChunk(buf, propKind, propType, len);
                }

                // Called for every chunk, whichever case ran, with the position taken right after
                // the id.
                skipChunkRemainder(buf, pos, propKind, propType);
            }

            return len + 1;
        }

        @Override
        public int writeBody(ByteBuffer buf) {
            int len = super.writeBody(buf);
            byte count = 0;
            // At most five chunks go into the byte count: the entity id and maxMemory chunks are
            // always written, and the three string chunks only when non-null. For example, with
            // osVersion unset the count reaches four.
            int countPos = writePlaceholder(buf);

            if (javaVersion != null) {
                count++;
                int headerPos = writeHeaderPlaceholder(buf, 3254818);
                Codec2.writeString(javaVersion, buf);
                patchLength(buf, headerPos);
            }

            count++;
            int headerPos = writeHeaderPlaceholder(buf, -1443801150);
            Codec2.writeInt(entityId, buf);
            patchLength(buf, headerPos);

            count++;
            headerPos = writeHeaderPlaceholder(buf, -1077756671);
            Codec2.writeLong(maxMemory, buf);
            patchLength(buf, headerPos);

            if (osVersion != null) {
                count++;
                headerPos = writeHeaderPlaceholder(buf, 1812004436);
                Codec2.writeString(osVersion, buf);
                patchLength(buf, headerPos);
            }

            if (osName != null) {
                count++;
                headerPos = writeHeaderPlaceholder(buf, -887328209);
                Codec2.writeString(osName, buf);
                patchLength(buf, headerPos);
            }
            
            writeLevels(buf, count, countPos, len);

            return len + 1;
        }

    }
