package unnamed;

/**
 * A message between the screens and the host: an id (GameApp.MSG_*), a payload of
 * bytes and the names of the screens it is for (null: it waits for the next switchTo).
 */
public final class Message {
	public int id;
	public byte[] payload;
	public String[] targets;

	public Message(final int kind, final int id, final byte[] payload, final String[] targets) {
		this.id = id;
		this.payload = payload;
		this.targets = targets;
	}

	public static final Message of(final int id, final byte[][] parts) {
		return new Message(2, id, parts == null ? null : pack(parts), null);
	}

	// the parts joined by ','
	public static final byte[] pack(final byte[][] parts) {
		int size = parts.length > 0 ? parts.length - 1 : 0;
		for (int i = 0; i < parts.length; ++i) {
			size += parts[i].length;
		}
		final byte[] out = new byte[size];
		int at = 0;
		for (int i = 0; i < parts.length; ++i) {
			if (i > 0) {
				out[at++] = (byte) ',';
			}
			System.arraycopy(parts[i], 0, out, at, parts[i].length);
			at += parts[i].length;
		}
		return out;
	}

	// the leading number of the payload
	public final int getCommand() {
		int n = 0;
		for (int i = 0; this.payload != null && i < this.payload.length && this.payload[i] >= '0' && this.payload[i] <= '9'; ++i) {
			n = n * 10 + this.payload[i] - '0';
		}
		return n;
	}
}
