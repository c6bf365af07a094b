package app.ui;

import java.nio.ByteBuffer;

/**
 * A user's notification settings: whether comments on his own files and answers to his comments
 * are reported, and which friends' and groups' new files and comments are. Sent as packet type
 * 1701.
 */
public class Subscription2 extends TypedRecord2 {

	private static final int MY_FILES_COMMENTS = 269897535;
	private static final int ANSWER_COMMENTS = 64480210;
	private static final int FRIENDS_COMMENTS = -988105403;
	private static final int GROUPS_COMMENTS = 302243588;
	private static final int FRIENDS_FILES = 2981886;
	private static final int GROUPS_FILES = -1239431521;

	private boolean myFilesComments = true;
	private boolean answerComments = true;
	private ItemAccessRule friendsCommentsRule = allowAll();
	private ItemAccessRule groupsCommentsRule = allowAll();
	private ItemAccessRule friendsFilesRule = allowAll();
	private ItemAccessRule groupsFilesRule = allowAll();

	/**
	 * A rule that lets everyone through with no list of its own, so its switch (enabled, which the
	 * settings page's tick sets) decides: unticked, it lets nobody through.
	 */
	private static ItemAccessRule allowAll() {
		ItemAccessRule rule = new ItemAccessRule();
		rule.setEnabled(true);
		return rule;
	}

	/**
	 * Everything is reported until the user changes it.
	 */
	public Subscription2() {
	}

	@Override
	public short getType() {
		return 1701;
	}

	/**
	 * Whether comments on the user's own files are reported.
	 */
	public boolean getMyFilesComments() {
		return myFilesComments;
	}

	public void setMyFilesComments(boolean myFilesComments) {
		this.myFilesComments = myFilesComments;
	}

	/**
	 * Whether further comments where the user has commented are reported.
	 */
	public boolean getAnswerComments() {
		return answerComments;
	}

	public void setAnswerComments(boolean answerComments) {
		this.answerComments = answerComments;
	}

	/**
	 * Which friends' comments are reported; the rule is edited in place.
	 */
	public ItemAccessRule getFriendsCommentsRule() {
		return friendsCommentsRule;
	}

	public ItemAccessRule getGroupsCommentsRule() {
		return groupsCommentsRule;
	}

	public ItemAccessRule getFriendsFilesRule() {
		return friendsFilesRule;
	}

	public ItemAccessRule getGroupsFilesRule() {
		return groupsFilesRule;
	}

	/**
	 * Whether anything is reported at all: one of the comment switches is on, or one of the rules
	 * lets some friends or groups through.
	 */
	public boolean isNotificationsEnabled() {
		return myFilesComments || answerComments || friendsCommentsRule.isRestricted()
				|| groupsCommentsRule.isRestricted() || friendsFilesRule.isRestricted()
				|| groupsFilesRule.isRestricted();
	}

	private static ItemAccessRule readRule(ByteBuffer buffer) {
		return (ItemAccessRule) TypedRecord2.deserializeAny(buffer);
	}

	@Override
	protected int readBody(ByteBuffer buffer) {
		int version = super.readBody(buffer);
		int fieldCount = buffer.get();
		for (int i = 0; i < fieldCount; i++) {
			int length = Codec2.readChunkLength(buffer);
			int code = buffer.getInt();
			int position = buffer.position();
			switch (code) {
			case MY_FILES_COMMENTS:
				myFilesComments = Codec2.readBoolean(buffer);
				break;
			case ANSWER_COMMENTS:
				answerComments = Codec2.readBoolean(buffer);
				break;
			case FRIENDS_COMMENTS:
				friendsCommentsRule = readRule(buffer);
				break;
			case GROUPS_COMMENTS:
				groupsCommentsRule = readRule(buffer);
				break;
			case FRIENDS_FILES:
				friendsFilesRule = readRule(buffer);
				break;
			case GROUPS_FILES:
				groupsFilesRule = readRule(buffer);
				break;
			default:
				addChunk(buffer, length, code, version);
			}
			skipChunkRemainder(buffer, position, length, code);
		}
		return version + 1;
	}

	private int writeRule(ByteBuffer buffer, int code, ItemAccessRule rule) {
		int field = writeHeaderPlaceholder(buffer, code);
		rule.toBytes(buffer);
		patchLength(buffer, field);
		return 1;
	}

	@Override
	protected int writeBody(ByteBuffer buffer) {
		int version = super.writeBody(buffer);
		byte count = 0;
		int countPosition = writePlaceholder(buffer);
		count++;
		int field = writeHeaderPlaceholder(buffer, MY_FILES_COMMENTS);
		Codec2.writeBoolean(myFilesComments, buffer);
		patchLength(buffer, field);
		count++;
		field = writeHeaderPlaceholder(buffer, ANSWER_COMMENTS);
		Codec2.writeBoolean(answerComments, buffer);
		patchLength(buffer, field);
		count += writeRule(buffer, FRIENDS_COMMENTS, friendsCommentsRule);
		count += writeRule(buffer, GROUPS_COMMENTS, groupsCommentsRule);
		count += writeRule(buffer, FRIENDS_FILES, friendsFilesRule);
		count += writeRule(buffer, GROUPS_FILES, groupsFilesRule);
		writeLevels(buffer, count, countPosition, version);
		return version + 1;
	}
}
