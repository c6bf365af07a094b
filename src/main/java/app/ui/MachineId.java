/*
 * Wraps an int machine id that is used for hashing, equality and ordering, and writes it to a
 * ByteBuffer with putInt, which read turns back into an id. toRecord places the id in an
 * ElementKey.
 */
package app.ui;

import java.io.Serializable;
import java.nio.ByteBuffer;

/**
 * Id of a machine.
 */
public class MachineId implements Serializable, Comparable {

    private final int id;

    public MachineId(final int id) {
        // Only non-negative ids and the two values -7 and -8 pass this assertion, which read also
        // runs on each decoded int.
        assert id >= 0 || id == -7 || id == -8;
        this.id = id;
    }

    public int getId() {
        return this.id;
    }

    /**
     * Builds an ElementKey holding this id.
     */
    public ElementKey toRecord() {
        // The id goes in the middle argument, and the other two are fixed at -1.
        return new ElementKey(-1, this.id, (byte) -1);
    }

    @Override
    public int hashCode() {
        return this.id;
    }

    @Override
    public boolean equals(final Object o) {
        if (o instanceof MachineId) {
            return ((MachineId) o).getId() == this.id;
        } else {
            return false;
        }
    }

    /**
     * @return positive int if this is greater, 0 if equal, negative int if less
     */
    public int compareId(final MachineId that) {
        // The result is a plain subtraction, so comparing id 5 with id -7 gives 12.
        return this.id - that.getId();
    }
    @Override
    public String toString() {
        return new StringBuilder().append("Machine Id ").append(this.id).toString();
    }
    public void toBytes(final ByteBuffer bb) {
        bb.putInt(this.id);
    }

    public static MachineId read(final ByteBuffer bb) {
        return new MachineId(bb.getInt());
    }

    public int compareTo(final Object other) {
        return compareId((MachineId)other);
    }
}
