package app.ui;

/**
 * One numbered handle of a data proxy connection, owned by the Settings that made it.
 */
public class Handle {

	private final Settings owner;

	private final short id;

	public Handle(Settings owner, short id) {
		this.owner = owner;
		this.id = id;
	}

	public Settings getOwner() {
		return owner;
	}

	public short getId() {
		return id;
	}

	@Override
	public String toString() {
		return "Handle " + id;
	}
}
