package app.ui;

/**
 * One share of a target: the principal holding it (owner) and the token it was granted with.
 * Equal when all three match.
 */
public class ShareKey {

	final ElementKey target;

	final ElementKey owner;

	final KeyPair token;

	public ShareKey(ElementKey target, ElementKey owner, KeyPair token) {
		this.target = target;
		this.owner = owner;
		this.token = token;
	}

	@Override
	public boolean equals(Object o) {
		if (!(o instanceof ShareKey)) {
			return false;
		}
		ShareKey k = (ShareKey) o;
		return target.equals(k.target) && owner.equals(k.owner) && token.equals(k.token);
	}

	@Override
	public int hashCode() {
		return (target.hashCode() * 31 + owner.hashCode()) * 31 + token.hashCode();
	}

	@Override
	public String toString() {
		return owner + " on " + target + " by " + token;
	}
}
