package app.ui;

import java.nio.ByteBuffer;

public class ServerConfig extends TypedRecord2 {
// ------------------------------ FIELDS ------------------------------

    private String address = "127.0.0.1";

    private int port = 33333;

    private boolean enabled = false;

// --------------------- GETTER / SETTER METHODS ---------------------

    public void setAddress(String address) {
        this.address = address;
    }

    public String getAddress() {
        return address;
    }

    public void setPort(int port) {
        this.port = port;
    }

    public int getPort() {
        return port;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public boolean isEnabled() {
        return enabled;
    }

// ------------------------ CANONICAL METHODS ------------------------

    @Override
    public String toString() {
        return address + ":" + port;
    }

// ------------------------ OVERRIDING METHODS ------------------------

    @Override
    public short getType() {
        return 2512;
    }

    @Override
    public int readBody(ByteBuffer buffer) {
        int version = super.readBody(buffer);

        // The count is a single signed byte, matching the byte counter that writeBody stores.
        int count = buffer.get();

        for (int i = 0; i < count; i++) {
            int chunkSize = Codec2.readChunkLength(buffer);
            int code = buffer.getInt();

            final int pos = buffer.position();

            // Codes other than the three fields are passed to addChunk with their size and
            // version.
            switch (code) {
                case -1609594047:
                    enabled = Codec2.readBoolean(buffer);
                    break;
                case -1147692044:
                    address = Codec2.readString(buffer);
                    break;
                case 3446913:
                    port = Codec2.readInt(buffer);
                    break;
                default:
                    addChunk(buffer, chunkSize, code, version);
                    break;
            }

            // Runs after every chunk, known or not, with the position where its value began and
            // its declared size.
            skipChunkRemainder(buffer, pos, chunkSize, code);
        }

        // The version is one above the superclass's, matching writeBody.
        return version + 1;
    }

    @Override
    public int writeBody(ByteBuffer buffer) {
        int version = super.writeBody(buffer);


        byte counter = 0;
        // Writes a placeholder for the chunk count, which writeLevels fills in once the counter is
        // known.
        int countOffset = writePlaceholder(buffer);

        int addressOffset;
        // A null address writes no chunk, so the counter ends at 2 instead of 3, and readBody on a
        // fresh record keeps the default address.
        if (address != null) {
            counter++;
            // Each field gets a header placeholder with its code, then its value; patchLength then
            // fills in the size from the recorded offset. addressOffset is reused for every field.
            addressOffset = writeHeaderPlaceholder(buffer, -1147692044);
            Codec2.writeString(address, buffer);
            patchLength(buffer, addressOffset);
        }

        counter++;
        addressOffset = writeHeaderPlaceholder(buffer, -1609594047);
        Codec2.writeBoolean(enabled, buffer);
        patchLength(buffer, addressOffset);

        counter++;
        addressOffset = writeHeaderPlaceholder(buffer, 3446913);
        Codec2.writeInt(port, buffer);
        patchLength(buffer, addressOffset);

        writeLevels(buffer, counter, countOffset, version);

        return version + 1;
    }
}
