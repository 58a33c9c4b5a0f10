package unnamed;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Hashtable;
import java.util.Random;
import java.util.Vector;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.media.Manager;
import javax.microedition.media.Player;
import javax.microedition.midlet.MIDlet;
import javax.microedition.rms.RecordStore;

/**
 * The game: its state, layout, texts, resources, music and saved progress, and the screens it
 * starts (the menus and the race).
 */
public final class GameApp extends GameHost {
	public static final int MSG_CMD = 1;
	public static final int MSG_BACK = 2;
	public static final int MSG_ROUTE = 3;
	private static final String STORE = "airrace";
	// layout boxes {x, y, w, h}, set for the screen height by setBarHeight
	public static int bottomMargin;
	public static int[] aboutTextBox;
	public static int[] choiceBox;
	public static int[] lineBox;
	public static int[] popupBox;
	public static int[] scrollBarBox;
	public static int[] pilotBox;
	public static int[] pilotListBox;
	public static int[] listBox;
	public static int[] tableBox;
	public static int[] standingsBox;
	public static int[] awardTextBox;
	public static int[] upperBox;
	public static int[] lowerBox;
	public static int[] pickerBox;
	public static int[] infoBox;
	public static int pilotGap = 4;
	public static int awardGap = 6;
	public static int trackGap = 4;
	public static int setupGap = 8;
	public static int profileGap = 6;
	// soft-key and yes/no labels
	public static String okLabel;
	public static String backLabel;
	public static String doneLabel;
	public static String deleteLabel;
	public static String mainMenuLabel;
	public static String yesLabel;
	public static String noLabel;
	// the race the menus set up
	public static int gameMode;
	public static int chosenIndex;
	public static int raceType;
	public static int mode;
	public static int selectedPlane;
	public static int planeSelection;
	public static int levelNumber;
	public static int curRun;
	public static boolean extended;
	public static long[] times = new long[16];
	public static long timeBase;
	public static int totalCount;
	public static int doneCount;
	public static boolean sequenceDone;
	public static boolean debugMode;
	// the championship
	public static final int[] levelCodes = { 0, 1, 2, 3, 4, 5 };
	public static int levelsDone;
	public static int stageCount;
	public static long[] totalTimes = new long[16];
	public static int[] cupPoints = new int[16];
	public static int[] pilotFlags = { 0, 1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 11, 0, 1, 2, 3 };
	public static int[] roundPoints = new int[6];
	public static String[] roundTimes = new String[6];
	// the own plane: design and colour; colours {slot 0 a, slot 0 b, slots 1-2 b, slots 1-2 a}
	public static int planeType;
	public static int planeColor;
	/**
	 * Indexed [planeType][planeColor]: three designs of five colour sets, four colours each.
	 */
	public static final int[][][] planeColors = {
			{ { 0xC00000, 0xFF4040, 0x2040C0, 0x102060 }, { 0x0040C0, 0x4080FF, 0xE0E0E0, 0x808080 }, { 0xE0C000, 0xFFF060, 0x202020, 0x101010 }, { 0x00A040, 0x40E080, 0xFFFFFF, 0x808080 }, { 0x202020, 0x606060, 0xE02020, 0x801010 } },
			{ { 0xFFFFFF, 0xC0C0C0, 0xC00000, 0x600000 }, { 0x8000C0, 0xC060FF, 0xFFD000, 0x806800 }, { 0xFF8000, 0xFFC080, 0x0040C0, 0x002060 }, { 0x008080, 0x40C0C0, 0xFFFFFF, 0x808080 }, { 0x804000, 0xC08040, 0xFFE0A0, 0x807050 } },
			{ { 0x1020A0, 0x4060E0, 0xFF2020, 0x801010 }, { 0xE0E000, 0xFFFF80, 0x00A000, 0x005000 }, { 0xC0C0C0, 0xFFFFFF, 0x2020A0, 0x101050 }, { 0xA00060, 0xE040A0, 0xFFFFFF, 0x808080 }, { 0x006000, 0x40A040, 0xFFC000, 0x806000 } } };
	// the settings as the options set them: sound, vibration
	public static int[] soundSetting = { 1 };
	public static int[] vibrationSetting = { 1 };
	private static final Random rnd = new Random();
	public OptionList optionsList;
	public TextFont font;
	public SoundSettings soundState = new SoundSettings();
	public boolean vibrationOn = true;
	public boolean started;
	public String playerName;
	// raw bytes of the images recoloured since the last screen change
	public Hashtable resourceData = new Hashtable();
	private final Hashtable texts = new Hashtable();
	// awards won, per mode
	private boolean[][] awards = new boolean[3][7];
	Player player;
	private String track;
	// the other pilots' times of the track last read, read once per track
	private long[] trackTimes;
	/**
	 * -1 matches no track, so the first readTime always reads a file.
	 */
	private int timesTrack = -1;

	public GameApp(final Object midlet) {
		super(midlet);
		// Lines without '=' after at least one character are skipped. Values are trimmed, which
		// also drops a trailing '\r', and a repeated key keeps its last value.
		final String[] lines = split(new String(this.readResource("/texts.txt")), '\n');
		for (int i = 0; i < lines.length; ++i) {
			final int eq = lines[i].indexOf('=');
			if (eq > 0) {
				this.texts.put(lines[i].substring(0, eq), lines[i].substring(eq + 1).trim());
			}
		}
		this.font = new TextFont(Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_BOLD, Font.SIZE_SMALL), 0xFFFFFF);
		this.optionsList = new OptionList(this.font);
		okLabel = this.getText("OK");
		backLabel = this.getText("BACK");
		doneLabel = this.getText("DONE");
		deleteLabel = this.getText("DELETE");
		mainMenuLabel = this.getText("MENU");
		yesLabel = this.getText("YES");
		noLabel = this.getText("NO");
		this.playerName = this.getText("NAME");
		// Runs last, once the labels and the player's name are read.
		this.restart();
	}

	@Override
	protected final BaseScreen createScreen(final Message m) {
		if (m == null) {
			return new CupScreen(this, null);
		}
		// Every message other than MSG_BACK gives a CupScreen carrying it.
		if (m.id != MSG_BACK) {
			return new CupScreen(this, m);
		}
		// the race, from what the menus set
		reset();
		extended = gameMode != 0;
		// Outside the championship the own pilot takes the slot of selectedPlane, so it must be
		// below 15.
		curRun = extended ? 15 : selectedPlane;
		planeSelection = gameMode == 0 ? 0 : 1;
		// Set before the time loop: readTime picks its file through the same raceType and
		// chosenIndex.
		levelNumber = trackNumber();
		times = new long[extended ? 16 : 15];
		for (int i = 0; i < times.length; ++i) {
			// The own slot holds Long.MAX_VALUE until the race writes its time. The track's times
			// line needs an entry for each index read here.
			times[i] = i == curRun ? Long.MAX_VALUE : this.readTime(i);
		}
		if (raceType == 1 || raceType == 2 || gameMode == 2) {
			// Race types 0 and 4 use "track" plus the index, types 1 and 2 use "mini1" and
			// "mini2".
			return new LevelVariant(this, raceType == 0 || raceType == 4 ? "track" + chosenIndex : "mini" + raceType);
		}
		return new GameLevel(this);
	}

	// the level flown: the track, or 6 and 7 for the special stages
	private static int trackNumber() {
		// Example: race type 2 gives level 7 whatever chosenIndex holds.
		return raceType == 1 || raceType == 2 ? 5 + raceType : chosenIndex;
	}

	public static final void setBarHeight(final int h) {
		// The boxes follow the height h. With h = 320 the margin is 0 and listBox is 176 high.
		// Until the first call every box is null.
		bottomMargin = 320 - h;
		listBox = new int[] { 20, 72, 200, h - 144 };
		scrollBarBox = new int[] { 226, 72, 6, h - 144 };
		pickerBox = new int[] { 20, h / 2 - 60, 200, 120 };
		popupBox = new int[] { 25, h / 2 - 50, 190, 60 };
		choiceBox = new int[] { 20, h / 2 + 12, 200, 44 };
		lowerBox = new int[] { 20, 60, 200, h - 130 };
		aboutTextBox = new int[] { 26, 62, 180, h - 134 };
		upperBox = new int[] { 20, 130, 200, h - 200 };
		lineBox = new int[] { 26, 158, 180, h - 230 };
		awardTextBox = new int[] { 26, 134, 180, h - 208 };
		pilotBox = new int[] { 20, 130, 200, h - 200 };
		pilotListBox = new int[] { 26, 132, 180, h - 204 };
		tableBox = new int[] { 22, 96, 196, h - 162 };
		standingsBox = new int[] { 22, 62, 196, h - 134 };
		infoBox = new int[] { 20, 56, 200, h - 126 };
	}

	final byte[] readResource(final String path) {
		try {
			// A missing file gives a null stream, and the NullPointerException it causes is
			// reported as an IllegalArgumentException naming the path.
			final InputStream in = this.getClass().getResourceAsStream(path);
			final ByteArrayOutputStream out = new ByteArrayOutputStream();
			final byte[] buf = new byte[1024];
			for (int n; (n = in.read(buf)) > 0;) {
				out.write(buf, 0, n);
			}
			in.close();
			return out.toByteArray();
		} catch (Exception e) {
			throw new IllegalArgumentException(path);
		}
	}

	// the parts of text between the separators
	static final String[] split(final String text, final char separator) {
		final Vector parts = new Vector();
		// Using <= yields a part after the last separator. "a\nb\n" splits into "a", "b", "", and
		// an empty text into one empty part.
		for (int start = 0; start <= text.length();) {
			int end = text.indexOf(separator, start);
			if (end < 0) {
				end = text.length();
			}
			parts.addElement(text.substring(start, end));
			start = end + 1;
		}
		final String[] out = new String[parts.size()];
		parts.copyInto(out);
		return out;
	}

	public final String getText(final String key) {
		final String text = (String) this.texts.get(key);
		// A missing key shows as the key itself.
		return text == null ? key : text;
	}

	public final Image loadImage(final String name) {
		try {
			// Names are given without the leading slash and the ".png".
			return Image.createImage("/" + name + ".png");
		} catch (IOException e) {
			throw new IllegalArgumentException(name);
		}
	}

	public final Sprite loadAnimated(final String name, final int cols, final int rows) {
		return new Sprite(this.loadImage(name), cols, rows);
	}

	public final Sprite loadSprite(final String name) {
		return this.loadAnimated(name, 1, 1);
	}

	public final Sprite loadImage(final String name, final String suffix) {
		return this.loadSprite(name + suffix);
	}

	public final Effect loadEffect(final String name, final int cols, final int rows) {
		return new Effect(this.loadImage(name), cols, rows);
	}

	/**
	 * The PNG name+suffix with its palette entries slots[k] set to colours[k][0] weighted
	 * ranges[k][0] percent plus colours[k][1] weighted ranges[k][1] percent. The file's bytes are
	 * kept in cache.
	 */
	public final byte[] loadRecoloredImage(final String name, final String suffix, final Hashtable cache, final byte[] slots, final int[][] colours, final int[][] ranges) {
		// The cached bytes are never written to, so each call recolours from the file as stored.
		byte[] png = (byte[]) cache.get(name + suffix);
		if (png == null) {
			png = this.readResource("/" + name + suffix + ".png");
			cache.put(name + suffix, png);
		}
		final byte[] out = new byte[png.length];
		System.arraycopy(png, 0, out, 0, png.length);
		// Skips the 8-byte PNG signature. Each chunk is length (4), type (4), data (len) and CRC
		// (4), hence the step of 12 + len. Without a PLTE chunk the copy is returned unchanged.
		for (int at = 8; at + 8 <= out.length;) {
			final int len = (out[at] & 0xFF) << 24 | (out[at + 1] & 0xFF) << 16 | (out[at + 2] & 0xFF) << 8 | out[at + 3] & 0xFF;
			if (out[at + 4] == 'P' && out[at + 5] == 'L' && out[at + 6] == 'T' && out[at + 7] == 'E') {
				for (int k = 0; k < slots.length; ++k) {
					for (int c = 0; c < 3; ++c) {
						// Palette entries are 3 bytes R, G, B, so shifts 16, 8 and 0 pick those
						// channels from 0xRRGGBB.
						final int shift = 16 - 8 * c;
						// Example: 0xC00000 and 0xFF4040 at 50 and 50 give red (192·50 + 255·50) /
						// 100 = 223. Ranges adding to more than 100 can pass 255, hence the min.
						final int v = ((colours[k][0] >> shift & 0xFF) * ranges[k][0] + (colours[k][1] >> shift & 0xFF) * ranges[k][1]) / 100;
						out[at + 8 + 3 * slots[k] + c] = (byte) Math.min(255, v);
					}
				}
				// The changed palette needs a new PNG CRC-32 over the chunk type and data, or a
				// decoder that checks it rejects the chunk.
				int crc = 0xFFFFFFFF;
				for (int i = at + 4; i < at + 8 + len; ++i) {
					crc ^= out[i] & 0xFF;
					for (int b = 0; b < 8; ++b) {
						crc = (crc >>> 1) ^ (0xEDB88320 & -(crc & 1));
					}
				}
				crc = ~crc;
				for (int i = 0; i < 4; ++i) {
					// The CRC is stored big-endian, right after the data.
					out[at + 8 + len + i] = (byte) (crc >> (24 - 8 * i));
				}
				// Only the first PLTE chunk is changed.
				break;
			}
			at += 12 + len;
		}
		return out;
	}

	public final byte[][] loadTileMap(final String name) {
		return GameLevel.parseRows(new String(this.readResource("/levels/" + name + ".txt")));
	}

	// competitor i's time on the track set up, from the track's data, for the difficulty (mode)
	public final long readTime(final int i) {
		if (this.timesTrack != trackNumber()) {
			this.timesTrack = trackNumber();
			this.trackTimes = GameLevel.readTimes(new String(this.readResource("/levels/level" + this.timesTrack + ".txt")));
		}
		// Scales by 110, 101 or 92 percent for mode 0, 1, 2. Example: 60000 ms at mode 2 gives
		// 55200.
		return this.trackTimes[i] * (110 - 9 * mode) / 100;
	}

	public static final int random(final int n) {
		// n must be positive, or Random.nextInt throws.
		return rnd.nextInt(n);
	}

	public static final String formatTime(final long ms) {
		final long cs = ms / 10;
		// Shows mm:ss:cc. Example: 83456 ms gives 8345 cs, shown as "01:23:45". From 100 minutes
		// on, the first field has three digits.
		return two(cs / 6000) + ":" + two(cs / 100 % 60) + ":" + two(cs % 100);
	}

	private static String two(final long v) {
		return v < 10 ? "0" + v : String.valueOf(v);
	}

	// empties an array of references so that what it held can be collected
	public static final void release(final Object array) {
		// Only arrays of objects are emptied; anything else is left as it is.
		if (array instanceof Object[]) {
			final Object[] a = (Object[]) array;
			for (int i = 0; i < a.length; ++i) {
				a[i] = null;
			}
		}
	}

	public static final void freeLabels(final String[] labels) {
		release(labels);
	}

	// a scroll arrow: dir 0 points up, 1 down
	public static final void drawArrow(final Graphics g, final int rgb, final byte dir, final int x, final int y, final int w, final int h) {
		g.setColor(rgb);
		if (dir == 0) {
			g.fillTriangle(x, y + h, x + w, y + h, x + w / 2, y);
		} else {
			g.fillTriangle(x, y, x + w, y, x + w / 2, y + h);
		}
	}

	// what one race leaves behind: its penalty time and its path counts
	public static final void reset() {
		timeBase = 0;
		totalCount = 0;
		doneCount = 0;
	}

	// lets the resources of the screen just left go
	public final void clearState() {
		this.resourceData.clear();
		System.gc();
	}

	public final void paintBackground(final Graphics g) {
		g.setColor(0x101830);
		g.fillRect(0, 0, this.getWidth(), this.getHeight());
	}

	// the current screen's soft-key labels, raised by y
	public final void paintOverlay(final Graphics g, final int mode, final int y) {
		final BaseScreen s = this.screen;
		// Labels sit 2 pixels above the bottom edge, moved up by y.
		final int ty = this.getHeight() - this.font.height() - 2 - y;
		if (s != null && s.leftLabel != null) {
			this.font.drawText(g, s.leftLabel, 4, ty);
		}
		if (s != null && s.rightLabel != null) {
			this.font.drawText(g, s.rightLabel, this.getWidth() - this.font.textWidth(s.rightLabel) - 4, ty);
		}
	}

	public final void launchRace() {
		// The message must be pending before switchTo, which does nothing without one. MSG_BACK
		// with no targets leads createScreen to build the race.
		this.sendMessage(Message.of(MSG_BACK, (byte[][]) null));
		this.switchTo("cup");
	}

	// music: a machine without sound must not stop the game, so the player's failures are let go
	public final void loadMusic(final String file) {
		// The same track with a live player is kept, so the music is not restarted.
		if (this.player != null && file.equals(this.track)) {
			return;
		}
		try {
			if (this.player != null) {
				// The old player is closed before its reference is replaced.
				this.player.close();
			}
			this.track = file;
			this.player = Manager.createPlayer(this.getClass().getResourceAsStream("/" + file), "audio/midi");
			this.player.prefetch();
		} catch (Throwable e) {
			this.player = null;
		}
	}

	// the track, looped count times, while the sound is on; silence when it is off
	private void play(final String file, final int count) {
		if (!this.soundState.isOn()) {
			this.stopMusic();
		}
		// A track that is not the one loaded, or is already playing, is not started. loadMusic
		// must name it first.
		if (!this.soundState.isOn() || this.player == null || !file.equals(this.track) || this.player.getState() == Player.STARTED) {
			return;
		}
		try {
			this.player.setLoopCount(count);
			this.player.start();
		} catch (Throwable e) {}
	}

	public final void playTrack(final String file, final boolean looped) {
		// A loop count of -1 makes the player loop without end.
		this.play(file, looped ? -1 : 1);
	}

	public final void setLoop(final String file, final int count) {
		this.play(file, count);
	}

	public final void stopMusic() {
		try {
			if (this.player != null) {
				this.player.stop();
			}
		} catch (Throwable e) {}
	}

	// called when the options took the sound away
	public final void setSilenced(final boolean silenced) {
		if (silenced) {
			this.stopMusic();
		}
	}

	// the vibration that shows the second toggle is on
	public final void vibrate(final int ms) {
		if (this.vibrationOn) {
			// The midlet handed to the constructor must be a MIDlet here.
			Display.getDisplay((MIDlet) this.midlet).vibrate(ms);
		}
	}

	public final void setSetting(final int[] slot, final int on) {
		slot[0] = on;
	}

	// applies the settings slots and keeps them
	public final void saveSettings() {
		this.applySettings();
		this.saveProgress();
	}

	// the sound and vibration switches as the settings slots hold them
	private void applySettings() {
		// A slot holding 1 means on; any other value means off.
		SoundSettings.setEnabled(soundSetting[0] == 1);
		this.vibrationOn = vibrationSetting[0] == 1;
	}

	public final boolean isUnlocked(final int award, final int mode) {
		return this.awards[mode][award];
	}

	public final void recordScore(final int award, final int mode) {
		this.awards[mode][award] = true;
		this.saveProgress();
	}

	// a new championship (true) or the end of the running one (false)
	public final void setStarted(final boolean on) {
		this.started = on;
		if (on) {
			this.resetCup();
		} else {
			this.saveProgress();
		}
	}

	// the championship from its first round, kept
	public final void resetCup() {
		clearCup();
		this.saveProgress();
	}

	// the championship from nothing: the player's own pilot is competitor 15 of 16
	private static void clearCup() {
		curRun = 15;
		extended = true;
		times = new long[16];
		levelsDone = 0;
		stageCount = 0;
		for (int i = 0; i < 16; ++i) {
			totalTimes[i] = 0;
			cupPoints[i] = 0;
		}
		for (int i = 0; i < 6; ++i) {
			// -1 and the dashes mark a round not yet flown.
			roundPoints[i] = -1;
			roundTimes[i] = "--:--:--";
		}
	}

	// all progress: the championship, the awards and the own plane
	public final void resetProgress() {
		clearCup();
		this.started = false;
		this.awards = new boolean[3][7];
		planeType = 0;
		planeColor = 0;
		try {
			// Fails when there is no store yet; that failure is ignored.
			RecordStore.deleteRecordStore(STORE);
		} catch (Exception e) {}
	}

	public final void saveProgress() {
		try {
			final ByteArrayOutputStream bytes = new ByteArrayOutputStream();
			final DataOutputStream out = new DataOutputStream(bytes);
			// The record layout: restart reads the same fields in the same order, so any change
			// must be made to both.
			out.writeBoolean(this.started);
			out.writeInt(mode);
			out.writeInt(levelsDone);
			out.writeInt(stageCount);
			out.writeInt(planeType);
			out.writeInt(planeColor);
			for (int i = 0; i < 16; ++i) {
				out.writeLong(totalTimes[i]);
				out.writeInt(cupPoints[i]);
			}
			for (int i = 0; i < 6; ++i) {
				out.writeInt(roundPoints[i]);
				out.writeUTF(roundTimes[i]);
			}
			for (int m = 0; m < 3; ++m) {
				for (int a = 0; a < 7; ++a) {
					out.writeBoolean(this.awards[m][a]);
				}
			}
			out.writeInt(soundSetting[0]);
			out.writeInt(vibrationSetting[0]);
			final byte[] data = bytes.toByteArray();
			final RecordStore store = RecordStore.openRecordStore(STORE, true);
			// The store holds a single record. It is the first one added, so its id is 1.
			if (store.getNumRecords() == 0) {
				store.addRecord(data, 0, data.length);
			} else {
				store.setRecord(1, data, 0, data.length);
			}
			store.closeRecordStore();
		} catch (Exception e) {}
	}

	// the saved championship, awards, own plane and settings, flown by the player's own pilot
	public final void restart() {
		// Cleared first, so with no record the defaults stand.
		clearCup();
		try {
			final RecordStore store = RecordStore.openRecordStore(STORE, true);
			final byte[] data = store.getNumRecords() > 0 ? store.getRecord(1) : null;
			store.closeRecordStore();
			if (data == null) {
				return;
			}
			final DataInputStream in = new DataInputStream(new ByteArrayInputStream(data));
			// A read that fails midway keeps the fields read before it, and the settings are not
			// applied.
			this.started = in.readBoolean();
			mode = in.readInt();
			levelsDone = in.readInt();
			stageCount = in.readInt();
			planeType = in.readInt();
			planeColor = in.readInt();
			for (int i = 0; i < 16; ++i) {
				totalTimes[i] = in.readLong();
				cupPoints[i] = in.readInt();
			}
			for (int i = 0; i < 6; ++i) {
				roundPoints[i] = in.readInt();
				roundTimes[i] = in.readUTF();
			}
			for (int m = 0; m < 3; ++m) {
				for (int a = 0; a < 7; ++a) {
					this.awards[m][a] = in.readBoolean();
				}
			}
			soundSetting[0] = in.readInt();
			vibrationSetting[0] = in.readInt();
			this.applySettings();
		} catch (Exception e) {}
	}
}
