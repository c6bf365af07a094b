package app.ui;

import java.nio.ByteBuffer;

/**
 * A usage report: which user did which action (a short name such as "RA-Login" or
 * "Toolbar.BackButton") and whether it was on migrated data. Sent with CloudSyncScheduler; the
 * user id is -1 when nobody is logged in.
 */
public class ActionUsageEvent extends FlaggedRecord {
	private long userId;
	private String action;
	private boolean migrated;

	public ActionUsageEvent(long userId, String action, boolean migrated) {
		super(true);
		this.userId = userId;
		this.action = action;
		this.migrated = migrated;
	}

	public ActionUsageEvent() {
	}

	@Override
	public short getType() {
		return 2958;
	}

	public long getUserId() {
		return userId;
	}

	public String getAction() {
		return action;
	}

	public boolean isMigrated() {
		return migrated;
	}

	@Override
	public int readBody(ByteBuffer buf) {
		int length = super.readBody(buf);
		byte paramsCount = buf.get();
		for (byte i = 0; i < paramsCount; i++) {
			int len = Codec2.readChunkLength(buf);
			int paramCode = buf.getInt();
			int paramPos = buf.position();
			switch (paramCode) {
			case -836030906:
				userId = Codec2.readLong(buf);
				break;
			case -1422950858:
				action = Codec2.readString(buf);
				break;
			case -1551507431:
				migrated = Codec2.readBoolean(buf);
				break;
			default:
				skipUnknownParam(buf, len, paramCode, length);
				break;
			}
			endParamRead(buf, paramPos, len, paramCode);
		}
		return length + 1;
	}

	@Override
	public int writeBody(ByteBuffer buf) {
		byte paramsCount = 0;
		final int startPos = super.writeBody(buf);
		final int count = reserveParamCount(buf);
		int headerPos = beginParam(buf, -836030906);
		Codec2.writeLong(userId, buf);
		endParam(buf, headerPos);
		paramsCount++;
		if (action != null) {
			headerPos = beginParam(buf, -1422950858);
			Codec2.writeString(action, buf);
			endParam(buf, headerPos);
			paramsCount++;
		}
		headerPos = beginParam(buf, -1551507431);
		Codec2.writeBoolean(migrated, buf);
		endParam(buf, headerPos);
		paramsCount++;
		writeParamCount(buf, paramsCount, count, startPos);
		return 1 + startPos;
	}

	@Override
	public String toString() {
		return "ActionUsageEvent " + action + " by " + userId;
	}
}
