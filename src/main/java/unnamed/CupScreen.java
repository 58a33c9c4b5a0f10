/*
 * Runs a group of menu and result pages as one screen, keyed on the integer field state.
 * buildLayout loads the sprites and texts for the starting state's group. setupState then fills
 * the shared OptionList, header labels and title frame for each state. onKeyInput, onCommand and
 * onResult change GameApp statics and send MSG_CMD messages carrying a state number. onMessage
 * passes a command to setState, which runs leaveState on the old state and setupState on the new
 * one. saveRun and buildSortedRows hold the cup rules: a race is ranked by time and points go to
 * the leaders.
 */
package unnamed;

import com.al.redbull.SPMIDlet;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.midlet.MIDlet;

/**
 * Nearly every member switches on state. Some resources are loaded in buildLayout only for one
 * group of starting states, so setupState and paintScreen for a state rely on the screen having
 * been built in a compatible state.
 */
public final class CupScreen extends BaseScreen {
	private String[] mainMenuItems;
	/**
	 * In state 6, onKeyInput reads row 0, which maps a main-menu list index to an action case.
	 * Every entry of that row equals its own index, so list item 3 runs action 3.
	 */
	private final int[][] actionMap = {
			{ 0, 1, 2, 3, 4, 5, 6 }, { 0, 1, 2, 3, 4, 5, 7, 6 }, { 1, 4, 5, 8, 6 }
	};
	/**
	 * Chosen option per row in states 7 and 8. Entry 0 indexes the six L texts and becomes
	 * chosenIndex. Entry 1 indexes the three GT texts and becomes raceType. Entry 2 is 0 or 1 for
	 * the yes/no row and becomes mode 0 or 2.
	 */
	private int[] selections;
	/**
	 * Row of state 7 that the left and right keys change. The down-key rule in onKeyInput keeps it
	 * at or below the last row that can be selected.
	 */
	private int focusRow;
	private String[] pageTitles;
	/**
	 * Option texts per state-7 row; rowOptions[i][selections[i]] is the text shown for row i.
	 */
	private String[][] rowOptions;
	private String[] rowNames;
	/**
	 * With lastVisibleRow, this forms the half-open window [firstVisibleRow, lastVisibleRow) that
	 * drawRows paints. onKeyInput shifts both ends by one when focus moves past an edge.
	 */
	private int firstVisibleRow;
	private int lastVisibleRow;
	/**
	 * Two sheets of three frames each, which together cover the six values of selections[0].
	 */
	private Sprite[] trackPictures;
	/**
	 * Example: selections[0] = 4 selects sheet 4/3 = 1 and frame 4%3 = 1.
	 */
	private int trackSheet;
	/**
	 * One wrapped description per selections[0] value. In state 8, lineAltOptions is shown instead
	 * when raceType is 1 or 2.
	 */
	private String[][] lineOptions;
	private String[][] lineAltOptions;
	private Sprite resultBox;
	/**
	 * Marquee position of the focused row's text. OptionList.drawItem takes it and returns the
	 * next value. It is reset to 0 whenever the shown option or focus changes, so new text starts
	 * unscrolled.
	 */
	private int scrollOffset;
	private Sprite selectArrows;
	private Sprite arrowBar;
	/**
	 * Set on a left or right press in states 7, 10, 11 and 28, and cleared by onKeyReleased. While
	 * set, the matching arrow is drawn in its pressed frame.
	 */
	private boolean leftPressed = false;
	private boolean rightPressed = false;
	/**
	 * When true, paintScreen draws redBar after everything else, so it sits on top of the page.
	 */
	private boolean showHeaderBar = false;
	private String[] statusLines;
	private String[] retryOptions;
	private String[] epOptions;
	private String[] hcOptions;
	/**
	 * Plane design and colour being edited, kept apart from GameApp.planeType and planeColor until
	 * state 12 confirms. The type wraps within 0..2 and the colour within 0..4.
	 */
	private int pickedType;
	private int pickedColor;
	private Sprite pickerSprite;
	private Sprite psSprite;
	private Sprite cbSprite;
	/**
	 * Side of a colour swatch: three fifths of cbSprite's height.
	 */
	private int dotSize;
	/**
	 * Entries 0 to 4 are the x positions of the five colour swatches. Entry 5 is the left arrow's
	 * x and entry 6 the right arrow's x.
	 */
	private int[] dotX;
	/**
	 * Lift in pixels of the selected swatch. drawColorPicker moves it between 0 and 17 and back,
	 * once per paint.
	 */
	private int dotPhase;
	private boolean dotRising;
	/**
	 * Fixed baseline of 260 less GameApp.bottomMargin, not taken from the host height. The colour
	 * bar, swatches and arrows are centred on it.
	 */
	private final int bottomY = 260 - GameApp.bottomMargin;
	private Sprite pilotSprite;
	private String[] pdLabels;
	private Sprite pfSprite;
	private Sprite tickSprite;
	private String soundQuestion;
	private String[] acOptions;
	private String[] raysOptions;
	private String pakText;
	private String[] dfLabels;
	private String[] smLabels;
	private String[] stLabels;
	private String[] settingItems;
	private String[][] wkOptions;
	private String[][] sortedRows;
	private String[] evdtLabels;
	private String[][] resultRows;
	private String ostText;
	private String[][] topRows;
	private Sprite flagsSprite;
	private int[] rowFlags;
	private String uwText;
	private String tmText;
	private String scText;
	private Sprite tySprite;
	private Sprite ty1Sprite;
	private String[] awLabels;
	/**
	 * Award shown in state 28, an index into awLabels (0..6).
	 */
	private int currentIndex;
	/**
	 * Cleared when the screen is built for state 28. The award page then shows one award and OK
	 * continues the cup, instead of browsing with left and right.
	 */
	private boolean browseAwards = true;
	/**
	 * Cleared when the screen is built for state 21. The standings page then offers OK to end the
	 * cup instead of Back.
	 */
	private boolean canGoBack = true;
	private String chmText;
	private String cngText;
	/**
	 * Set by buildSortedRows when the player's row is first. With canGoBack false, OK in state 21
	 * then goes to state 29.
	 */
	private boolean canRetry = false;
	/**
	 * Set by saveRun when the current run has the best time. It picks the state-27 text and the
	 * state after 27.
	 */
	private boolean won;
	/**
	 * Row of the current run in topRows or sortedRows. It stays -1 if that run is not listed, and
	 * setupState passes it to selectIndex.
	 */
	private int selectedRow = -1;
	private Sprite titleSprite;
	/**
	 * Maps the settings cursor 0..3 to an action: 0 toggles sound and 1 toggles vibration. Cursor
	 * 2 yields 3 (state 32) and cursor 3 yields 2 (state 17).
	 */
	private final byte[] actionSlots = new byte[] {
			0, 1, 3, 2
	};
	/**
	 * Current page number; the same numbers travel as message commands.
	 */
	private int state;
	/**
	 * Entry 0 is the state used when no message is given. buildLayout loads the intro resources
	 * only for that state. releaseResources frees them only when the current state equals the last
	 * entry.
	 */
	private int[] startStates = new int[] {
			0, 1, 2
	};
	/**
	 * Mirror of the settings list selection, kept as a byte; -1 means nothing is selected.
	 */
	private byte cursorIndex;
	/**
	 * List widget taken from the host and shared by every state. setupState refills it, and
	 * leaveState and releaseResources reset it.
	 */
	private OptionList optionList;
	private Sprite[] spSprites;
	private int animFrame;
	private String mainMenuFile = "main_menu.mid";
	private Sprite redBar;
	private Sprite topBar;
	private Sprite headerSprite;
	/**
	 * Static so that drawFrame can use it. It is loaded once, on the first buildLayout of any
	 * instance, and later instances reuse it.
	 */
	public static Sprite popupCorner;
	public static Sprite popupInner;
	private Sprite highlightSprite;
	private String daysText;
	private String[] settingLabels;
	private Sprite logoSprite;
	/**
	 * Time marks for the state-0 intro, counted in steps of elapsed/(tickDivisor/10), that is
	 * every 2 ticks. The shutter closes before step 4 and a strip is revealed until step 7. The
	 * animation runs until step 13, holds until 40 and reverses until 46. At step 50 the screen
	 * moves to state 1.
	 */
	private int[] thresholds = new int[] {
			4, 7, 13, 40, 46, 50
	};
	/**
	 * Indices of the three frameTable rows drawn each intro frame; paintScreen rewrites entries 1
	 * and 2 as time passes.
	 */
	private int[] sequence = new int[] {
			0, 0, 0
	};
	/**
	 * Each row is {source x, source y, width, height, x offset, y offset} of a region of the logo
	 * image. Row 0 is the 56x56 base, rows 1 to 6 are animation slices, and row 7 is the 76x10
	 * strip drawn 62 pixels lower.
	 */
	private int[][] frameTable = new int[][] {
			{ 0, 0, 56, 56, 0, 0 }, { 0, 56, 12, 56, 0, 0 }, { 12, 56, 12, 56, 12, 0 }, { 24, 56, 20, 56, 16, 0 }, { 44, 56, 12, 56, 32, 0 }, { 56, 56, 12, 56, 36, 0 }, { 68, 56, 12, 56, 44, 0 }, { 0, 112, 76, 10, -6, 62 }
	};
	/**
	 * Tick counter for state 0, wrapped at 1000, far beyond the 100 ticks the intro needs.
	 */
	private int elapsed;
	/**
	 * With 20, tickDivisor/10 is 2, so each intro step lasts two ticks.
	 */
	private int tickDivisor = 20;
	/**
	 * True while slideStep moves the header down; list pages skip drawing their list until it
	 * finishes.
	 */
	private boolean sliding;

	/**
	 * Takes its first state from the message command, or from startStates[0] when there is none.
	 * The host must be a GameApp, since it is cast to one here and throughout.
	 */
	public CupScreen(final GameHost host, final Message m) {
		super("cup", null, null, host);
		if (m != null) {
			this.state = m.getCommand();
		} else {
			this.state = this.startStates[0];
		}
		this.optionList = ((GameApp) host).optionsList;
		GameApp.setBarHeight(this.host.getHeight());
	}

	/**
	 * Loads everything the starting state's group needs, in three groups. State 0 loads the intro
	 * and the sound question. The listed menu states load their texts inside a labelled block.
	 * Every state then gets the shared chrome and a call to setupState. loadProgress is raised
	 * along the way.
	 */
	@Override
	public final void buildLayout() {
		loadProgress = 20;
		// The popup pieces are static, so they are loaded only if no earlier instance has done so.
		if (popupCorner == null) {
			popupCorner = ((GameApp) this.host).loadAnimated("popup_corner", 1, 2);
		}
		if (popupInner == null) {
			popupInner = ((GameApp) this.host).loadSprite("popup_inner");
		}
		this.redBar = ((GameApp) this.host).loadSprite("red_bar");
		// The red bar sits flush with the bottom edge of the host area.
		this.redBar.setPosition(0, this.host.getHeight() - this.redBar.height);
		this.topBar = ((GameApp) this.host).loadSprite("top");
		loadProgress = 30;
		this.headerSprite = ((GameApp) this.host).loadSprite("header");
		// The header is centred horizontally and starts just below the top bar; setSliding can
		// later move it up to slide in.
		this.headerSprite.setPosition((this.host.getWidth() - this.headerSprite.width) / 2, this.topBar.height);
		this.highlightSprite = ((GameApp) this.host).loadAnimated("highlight", 1, 2);
		this.titleSprite = ((GameApp) this.host).loadAnimated("title", 1, 18);
		// The title is centred inside the header, so it must be moved whenever the header moves.
		this.titleSprite.setPosition((this.host.getWidth() - this.titleSprite.width) / 2, this.headerSprite.posY + (this.headerSprite.height - this.titleSprite.height) / 2);
		loadProgress = 40;
		// States 1 and 2 draw spSprites, pakText and soundQuestion, but those load only here. The
		// intro, sound question and press-a-key pages therefore work only on a screen first built
		// in state 0.
		if (this.state == this.startStates[0]) {
			this.spSprites = new Sprite[3];
			for (int i = 0; i < this.spSprites.length; ++i) {
				this.spSprites[i] = ((GameApp) this.host).loadSprite("sp" + i);
			}
			// Sprite 1 has a fixed position, sprite 2 is centred 2 pixels above the bottom, and
			// sprite 0 keeps its default position.
			this.spSprites[1].setPosition(55, 44);
			this.spSprites[2].setPosition((this.host.getWidth() - this.spSprites[2].width) / 2, this.host.getHeight() - this.spSprites[2].height - 2);
			loadProgress = 40;
			this.logoSprite = ((GameApp) this.host).loadImage("logo", "");
			this.pakText = ((GameApp) this.host).getText("PAK");
			this.soundQuestion = ((GameApp) this.host).getText("SOUND");
		} else if (this.state == 6 || this.state == 14 || this.state == 7 || this.state == 8 || this.state == 18 || this.state == 19 || this.state == 9 || this.state == 5 || this.state == 4 || this.state == 32 || this.state == 20 || this.state == 28 || this.state == 22 || this.state == 21) {
			loadProgress = 50;
			// States that share the picker layout fall through to the code after the switch
			setup: {
				// Cases ending in break setup skip the picker part. Cases 4, 5, 9 and 32 use a
				// plain break, leave only the switch, and go on to the picker part. Any exception,
				// such as a failed load or a zero totalCount, is swallowed, and every later field
				// in the block stays unset.
				try {
					switch (this.state) {
					case 4:
					case 5:
					case 9:
						break;
					case 6:
					case 14: {
						this.settingLabels = new String[6];
						for (int i = 0; i < this.settingLabels.length; ++i) {
							this.settingLabels[i] = ((GameApp) this.host).getText("S" + i);
						}
						final String aboutTitle = ((GameApp) this.host).getText("AC");
						// Joins the AC text with the MIDlet-Version application property, then
						// wraps it to the width of aboutTextBox.
						final String aboutText = aboutTitle + " " + ((MIDlet) this.host.midlet).getAppProperty("MIDlet-Version");
						this.acOptions = ((GameApp) this.host).font.wrapText(aboutText, GameApp.aboutTextBox[2]);
						((GameApp) this.host).getText("AYS");
						this.raysOptions = ((GameApp) this.host).font.wrapText(((GameApp) this.host).getText("RAYS"), GameApp.choiceBox[2]);
						this.mainMenuItems = new String[7];
						for (int i = 0; i < this.mainMenuItems.length; ++i) {
							this.mainMenuItems[i] = ((GameApp) this.host).getText("MM" + i);
						}
						// Labels 0/1 and 2/3 are on/off pairs, chosen from the current sound and
						// vibration state; the item order matches the cursor positions used by
						// actionSlots.
						this.settingItems = new String[] {
								((GameApp) this.host).soundState.isOn() ? this.settingLabels[0] : this.settingLabels[1],
								((GameApp) this.host).vibrationOn ? this.settingLabels[2] : this.settingLabels[3],
								this.settingLabels[4],
								this.settingLabels[5] };
						this.dfLabels = new String[3];
						for (int i = 0; i < this.dfLabels.length; ++i) {
							this.dfLabels[i] = ((GameApp) this.host).getText("DF" + i);
						}
						break setup;
					}
					case 7:
					case 8:
						// Loads the race setup pages: the arrow sprite, the title box, two track
						// sheets and all option texts.
						this.selectArrows = ((GameApp) this.host).loadAnimated("as", 2, 1);
						this.resultBox = ((GameApp) this.host).loadSprite("rb");
						this.trackPictures = new Sprite[] {
								((GameApp) this.host).loadAnimated("lc1", 1, 3), ((GameApp) this.host).loadAnimated("lc2", 1, 3) };
						this.rowOptions = new String[3][];
						this.rowOptions[0] = new String[6];
						this.rowOptions[1] = new String[3];
						this.rowOptions[2] = new String[2];
						for (int i = 0; i < this.rowOptions[0].length; ++i) {
							this.rowOptions[0][i] = ((GameApp) this.host).getText("L" + i);
						}
						for (int i = 0; i < this.rowOptions[1].length; ++i) {
							this.rowOptions[1][i] = ((GameApp) this.host).getText("GT" + i);
						}
						this.rowOptions[2][0] = ((GameApp) this.host).getText("YES");
						this.rowOptions[2][1] = ((GameApp) this.host).getText("NO");
						this.pageTitles = new String[6];
						for (int i = 0; i < this.pageTitles.length; ++i) {
							this.pageTitles[i] = ((GameApp) this.host).getText("RTO" + i);
						}
						// Seeds the rows from the last values used. Row 2 starts at 1 only when
						// mode is 2.
						this.selections = new int[3];
						this.selections[0] = GameApp.chosenIndex;
						this.selections[1] = GameApp.raceType;
						this.selections[2] = ((GameApp.mode == 2) ? 1 : 0);
						this.rowNames = new String[3];
						for (int i = 0; i < this.rowNames.length; ++i) {
							this.rowNames[i] = ((GameApp) this.host).getText("RS" + i);
						}
						// Both description sets are wrapped to lineBox's width once, here, so
						// setupState only picks an array.
						this.lineOptions = new String[6][];
						for (int i = 0; i < this.lineOptions.length; ++i) {
							this.lineOptions[i] = ((GameApp) this.host).font.wrapText(((GameApp) this.host).getText("LD" + i), GameApp.lineBox[2]);
						}
						this.lineAltOptions = new String[6][];
						for (int i = 0; i < this.lineAltOptions.length; ++i) {
							this.lineAltOptions[i] = ((GameApp) this.host).font.wrapText(((GameApp) this.host).getText("MD" + i), GameApp.lineBox[2]);
						}
						break setup;
					case 22:
						// State 22 reads the stored time of every pilot except the current run. It
						// stores Long.MAX_VALUE for the current run and falls through to build the
						// same table as states 18 and 19.
						for (int i = 0; i < GameApp.times.length; ++i) {
							if (i != GameApp.curRun) {
								GameApp.times[i] = ((GameApp) this.host).readTime(i);
							}
						}
						GameApp.times[GameApp.curRun] = Long.MAX_VALUE;
					case 18:
					case 19: {
						// Indices 0..14 hold the PD texts and index 15 holds the player's name.
						this.pdLabels = new String[16];
						for (int i = 0; i < this.pdLabels.length - 1; ++i) {
							this.pdLabels[i] = ((GameApp) this.host).getText("PD" + i);
						}
						this.pdLabels[this.pdLabels.length - 1] = ((GameApp) this.host).playerName;
						// The table has 16 rows when GameApp.extended is set and 15 otherwise.
						this.rowFlags = new int[GameApp.extended ? 16 : 15];
						this.topRows = new String[GameApp.extended ? 16 : 15][2];
						// timeOrder returns pilot indices in rising time order; each row becomes
						// "rank. name" with the time beside it.
						final Vector order = this.timeOrder(GameApp.times);
						for (int i = 0; i < order.size(); ++i) {
							final int id = ((Integer) order.elementAt(i)).intValue();
							this.topRows[i][0] = i + 1 + ". " + this.pdLabels[id];
							// A time of Long.MAX_VALUE shows as dashes instead of a formatted
							// time.
							this.topRows[i][1] = "   " + ((GameApp.times[id] == Long.MAX_VALUE) ? "--:--:--" : GameApp.formatTime(GameApp.times[id]));
							this.rowFlags[i] = GameApp.pilotFlags[id];
							// Records which row is the current run so setupState can select it.
							if (GameApp.curRun == id) {
								this.selectedRow = i;
							}
						}
						order.removeAllElements();
						this.flagsSprite = ((GameApp) this.host).loadAnimated("flags", 3, 4);
						this.resultBox = ((GameApp) this.host).loadSprite("rb");
						this.tmText = ((GameApp) this.host).getText("TM") + " :";
						this.scText = ((GameApp) this.host).getText("SC") + " :";
						this.uwText = "";
						// For race type 1 the lines show the total, the done count and the done
						// percentage. Example: doneCount 3 of totalCount 4 gives 3*100/4 = 75.
						if (GameApp.raceType == 1) {
							this.statusLines = new String[3];
							this.statusLines[0] = ((GameApp) this.host).getText("M1R0") + " : " + GameApp.totalCount;
							this.statusLines[1] = ((GameApp) this.host).getText("M1R1") + " : " + GameApp.doneCount;
							this.statusLines[2] = ((GameApp) this.host).getText("M1R2") + " : " + GameApp.doneCount * 100 / GameApp.totalCount;
						} else {
							this.statusLines = new String[3];
							this.statusLines[0] = ((GameApp) this.host).getText("TS0") + " : " + GameApp.formatTime(GameApp.times[GameApp.curRun] - GameApp.timeBase);
							this.statusLines[1] = ((GameApp) this.host).getText("TS1") + " : " + GameApp.formatTime(GameApp.timeBase);
							this.statusLines[2] = ((GameApp) this.host).getText("TS2") + " : " + GameApp.formatTime(GameApp.times[GameApp.curRun]);
						}
						this.retryOptions = new String[2];
						this.retryOptions[0] = ((GameApp) this.host).getText("RO0");
						this.retryOptions[1] = ((GameApp) this.host).getText("RO2");
						break setup;
					}
					// Cup pages. Building in state 28 turns off award browsing, and building in
					// state 21 turns off Back.
					case 20:
					case 21:
					case 28:
						if (this.state == 28) {
							this.browseAwards = false;
						} else if (this.state == 21) {
							this.canGoBack = false;
						}
						this.smLabels = new String[6];
						for (int i = 0; i < this.smLabels.length; ++i) {
							this.smLabels[i] = ((GameApp) this.host).getText("SM" + i);
						}
						this.stLabels = new String[2];
						for (int i = 0; i < this.stLabels.length; ++i) {
							this.stLabels[i] = ((GameApp) this.host).getText("ST" + i);
						}
						this.wkOptions = new String[6][2];
						for (int i = 0; i < this.wkOptions.length; ++i) {
							// Level names are looked up through GameApp.levelCodes, so row i names
							// the level raced in round i. Each row also gets a "WK n" label.
							this.wkOptions[i][0] = ((GameApp) this.host).getText("L" + GameApp.levelCodes[i]);
							this.wkOptions[i][1] = ((GameApp) this.host).getText("WK") + " " + (i + 1);
						}
						this.resultRows = new String[6][3];
						for (int i = 0; i < this.resultRows.length; ++i) {
							this.resultRows[i][0] = i + 1 + ". " + this.wkOptions[i][0];
							// A negative roundPoints value shows as "-" to mark a round not yet
							// raced.
							this.resultRows[i][2] = GameApp.roundPoints[i] < 0 ? "-" : String.valueOf(GameApp.roundPoints[i]);
							this.resultRows[i][1] = GameApp.roundTimes[i];
						}
						this.chmText = ((GameApp) this.host).getText("CHM");
						this.cngText = ((GameApp) this.host).getText("CNG");
						this.pdLabels = new String[16];
						for (int i = 0; i < this.pdLabels.length - 1; ++i) {
							this.pdLabels[i] = ((GameApp) this.host).getText("PD" + i);
						}
						this.pdLabels[this.pdLabels.length - 1] = ((GameApp) this.host).playerName;
						// buildSortedRows reads pdLabels, so it must run after the labels above
						// are filled.
						this.buildSortedRows();
						this.evdtLabels = new String[2];
						this.evdtLabels[0] = ((GameApp) this.host).getText("EV");
						this.evdtLabels[1] = ((GameApp) this.host).getText("DT");
						this.ostText = ((GameApp) this.host).getText("OST");
						this.awLabels = new String[7];
						for (int i = 0; i < this.awLabels.length; ++i) {
							// Awards not unlocked for the current mode show the AWL text instead
							// of their own.
							if (((GameApp) this.host).isUnlocked(i, GameApp.mode)) {
								this.awLabels[i] = ((GameApp) this.host).getText("AW" + i);
							} else {
								this.awLabels[i] = ((GameApp) this.host).getText("AWL");
							}
						}
						this.resultBox = ((GameApp) this.host).loadSprite("rb");
						this.flagsSprite = ((GameApp) this.host).loadAnimated("flags", 3, 4);
						this.selectArrows = ((GameApp) this.host).loadAnimated("as", 2, 1);
						// This default position is overridden by setupState for state 28.
						this.selectArrows.setPosition(0, this.bottomY - this.selectArrows.height / 2);
						this.pfSprite = ((GameApp) this.host).loadSprite("pf");
						this.tySprite = ((GameApp) this.host).loadAnimated("ty", 3, 4);
						this.ty1Sprite = ((GameApp) this.host).loadSprite("ty1");
						break setup;
					// Restarts the game, then leaves only the switch so the picker part below
					// still loads.
					case 32:
						((GameApp) this.host).restart();
						break;
					default:
						break setup;
					}
					// Shared by states 4, 5, 9 and 32. It copies the current plane into the
					// working fields and loads the picker, colour bar, arrows and pilot sprites.
					this.pickedColor = GameApp.planeColor;
					this.pickedType = GameApp.planeType;
					this.selectArrows = ((GameApp) this.host).loadAnimated("as", 2, 1);
					this.selectArrows.setPosition(0, this.bottomY - this.selectArrows.height / 2);
					this.arrowBar = ((GameApp) this.host).loadAnimated("ab", 2, 1);
					this.arrowBar.setPosition(0, (this.host.getHeight() - this.arrowBar.height) / 2);
					this.tickSprite = ((GameApp) this.host).loadSprite("tick");
					loadProgress = 50;
					// Builds the three-frame plane image, one frame per type, recoloured with the
					// chosen palette entry of planeColors. onKeyInput repeats this call whenever
					// the type or colour changes.
					this.pickerSprite = Sprite.createSprite(((GameApp) this.host).loadRecoloredImage("pp", "", ((GameApp) this.host).resourceData, new byte[] { 0, 1, 2 }, new int[][] { { GameApp.planeColors[GameApp.planeType][GameApp.planeColor][0], GameApp.planeColors[GameApp.planeType][GameApp.planeColor][1] }, { GameApp.planeColors[GameApp.planeType][GameApp.planeColor][3], GameApp.planeColors[GameApp.planeType][GameApp.planeColor][2] }, { GameApp.planeColors[GameApp.planeType][GameApp.planeColor][3], GameApp.planeColors[GameApp.planeType][GameApp.planeColor][2] } }, new int[][] { { 0, 100 }, { 0, 100 }, { 0, 100 } }), 3, 1);
					this.pickerSprite.setPosition((this.host.getWidth() - this.pickerSprite.width) / 2, (this.host.getHeight() - this.pickerSprite.height) / 2);
					this.pickerSprite.setFrame(this.pickedType);
					this.psSprite = ((GameApp) this.host).loadSprite("ps");
					// The stand sprite is centred and overlaps the bottom half of the plane
					// picture.
					this.psSprite.setPosition((this.host.getWidth() - this.psSprite.width) / 2, this.pickerSprite.posY + this.pickerSprite.height - this.psSprite.height / 2);
					this.cbSprite = ((GameApp) this.host).loadSprite("cb");
					this.cbSprite.setPosition(0, this.bottomY - this.cbSprite.height / 2);
					loadProgress = 60;
					this.epOptions = new String[2];
					this.epOptions[0] = ((GameApp) this.host).getText("EP0");
					this.epOptions[1] = ((GameApp) this.host).getText("EP1");
					this.hcOptions = ((GameApp) this.host).font.wrapText(((GameApp) this.host).getText("HC"), GameApp.popupBox[2]);
					this.dotX = new int[7];
					// Example: a 15-pixel colour bar gives 15*3/5 = 9-pixel swatches.
					this.dotSize = this.cbSprite.height * 3 / 5;
					// Splits the width left after the red bar, two arrows and 8 pixels of margin
					// into five slots. Example: width 176, bar 20, arrows 10 gives (176-20-20-8)/5
					// = 25.
					final int dotSpacing = (this.host.getWidth() - this.redBar.width - 2 * this.selectArrows.width - 8) / 5;
					for (int j = 0; j < 5; ++j) {
						this.dotX[j] = this.redBar.posX + this.redBar.width + this.selectArrows.width + 4 + (dotSpacing - this.dotSize) / 2 + j * dotSpacing;
					}
					// Left arrow x, 2 pixels right of the red bar.
					this.dotX[5] = this.redBar.posX + this.redBar.width + 2;
					// Right arrow x, placed relative to the last swatch. With the numbers above
					// (bar at x 0, swatch 9), swatch 4 is at 142 and this is 142+25-4+2-10 = 155.
					this.dotX[6] = this.dotX[4] + dotSpacing - this.dotSize / 2 + 2 - this.selectArrows.width;
					this.daysText = ((GameApp) this.host).getText("DAYS");
					this.pfSprite = ((GameApp) this.host).loadSprite("pf");
					this.pilotSprite = ((GameApp) this.host).loadAnimated("pilot", 4, 4);
					// The pilot list in state 5 has 15 entries; other states load 16 PD texts.
					if (this.state == 5) {
						this.pdLabels = new String[15];
					} else {
						this.pdLabels = new String[16];
					}
					for (int j = 0; j < this.pdLabels.length; ++j) {
						this.pdLabels[j] = ((GameApp) this.host).getText("PD" + j);
					}
				} catch (Exception ex) {}
			}
			loadProgress = 70;
		}
		// Runs for every starting state, including the intro states, so the first page is
		// configured before the first paint.
		this.setupState(this.state);
		loadProgress = 80;
		loadProgress = 100;
		((GameApp) this.host).playTrack(this.mainMenuFile, true);
		((GameApp) this.host).setLoop(this.mainMenuFile, -1);
	}

	/**
	 * Configures one state's header labels, title frame, list contents and sprite positions. It
	 * does not load anything, and it restarts the looped menu track each time.
	 */
	private void setupState(final int tgtState) {
		((GameApp) this.host).playTrack(this.mainMenuFile, true);
		((GameApp) this.host).setLoop(this.mainMenuFile, -1);
		// Calls made here without a reset are cleaned up by leaveState for the previous state,
		// which setState always runs first.
		switch (tgtState) {
		case 1: {
			this.setHeaderText(null, null);
			popupCorner.setPosition((this.host.getWidth() - popupCorner.width) / 2, (this.host.getHeight() - popupCorner.height) / 2);
			this.optionList.setStyle(7);
			// Index 0 is Yes, which onKeyInput state 1 treats as enabling sound.
			this.optionList.setItems(new String[] { GameApp.yesLabel, GameApp.noLabel }, GameApp.choiceBox, GameApp.scrollBarBox, true);
			this.showHeaderBar = true;
			break;
		}
		case 2: {
			this.showHeaderBar = false;
			break;
		}
		case 4:
		case 5: {
			// Only state 5 offers Back; state 4 has OK alone.
			if (this.state == 5) {
				this.setHeaderText(GameApp.okLabel, GameApp.backLabel);
			} else {
				this.setHeaderText(GameApp.okLabel, null);
			}
			this.pfSprite.setPosition((this.host.getWidth() - this.pfSprite.width) / 2, this.headerSprite.posY + this.headerSprite.height + GameApp.pilotGap);
			this.pilotSprite.setPosition(this.pfSprite.posX, this.pfSprite.posY);
			this.pilotSprite.setFrame(0);
			this.optionList.setStyle(7);
			// The scroll bar sits inside the right edge of pilotBox: x = box x + box width - bar
			// width - 1, spanning the box's height.
			this.optionList.setItems(this.pdLabels, GameApp.pilotListBox, new int[] { GameApp.pilotBox[0] + GameApp.pilotBox[2] - GameApp.scrollBarBox[2] - 1, GameApp.pilotBox[1], GameApp.scrollBarBox[2], GameApp.pilotBox[3] }, false);
			this.titleSprite.setFrame(3);
			this.showHeaderBar = false;
			break;
		}
		case 6: {
			this.setHeaderText(null, null);
			this.titleSprite.setFrame(0);
			this.optionList.setStyle(15);
			this.optionList.setItems(this.mainMenuItems, GameApp.listBox, new int[] { 0, 0, 0, 0 }, true);
			// Starts the header slide-in; paintScreen hides the list until slideStep finishes.
			this.setSliding(true);
			this.optionList.setActive(true);
			// Clears GameApp.sequenceDone whenever the main menu opens.
			GameApp.sequenceDone = false;
			this.showHeaderBar = false;
			break;
		}
		case 7: {
			this.setHeaderText(GameApp.okLabel, GameApp.backLabel);
			this.titleSprite.setFrame(15);
			this.firstVisibleRow = 0;
			// Shows rows 0 up to at most 4, which is all three rows here.
			this.lastVisibleRow = Math.min(this.rowNames.length, 4);
			this.showHeaderBar = true;
			break;
		}
		case 8: {
			this.setHeaderText(GameApp.okLabel, GameApp.backLabel);
			this.titleSprite.setFrame(10);
			this.resultBox.setPosition(GameApp.upperBox[0] + 2, GameApp.upperBox[1] + 2);
			// Example: selections[0] = 5 picks sheet 1 and, below, frame 2.
			this.trackSheet = this.selections[0] / 3;
			// Both sheets are positioned, using the width of the sheet being shown, so switching
			// sheets later needs no move.
			this.trackPictures[0].setPosition((this.host.getWidth() - this.trackPictures[this.trackSheet].width) / 2, this.headerSprite.posY + this.headerSprite.height + GameApp.trackGap);
			this.trackPictures[1].setPosition((this.host.getWidth() - this.trackPictures[this.trackSheet].width) / 2, this.headerSprite.posY + this.headerSprite.height + GameApp.trackGap);
			this.trackPictures[this.trackSheet].setFrame(this.selections[0] % 3);
			this.optionList.setStyle(OptionList.SCROLLBAR);
			// Text starts half a line below the title box inside upperBox; the scroll bar runs
			// from there to the box bottom.
			final int labelY = GameApp.upperBox[1] + this.resultBox.height + ((GameApp) this.host).font.height() / 2;
			// Race types 1 and 2 use fixed alternate descriptions. Other types describe the chosen
			// entry, selections[0].
			switch (GameApp.raceType) {
			case 1: {
				this.optionList.setRowItems(this.lineAltOptions[0], GameApp.lineBox, new int[] { GameApp.upperBox[0] + GameApp.upperBox[2] - GameApp.scrollBarBox[2] - 1, labelY, GameApp.scrollBarBox[2], GameApp.upperBox[3] + GameApp.upperBox[1] - labelY }, false);
				break;
			}
			case 2: {
				this.optionList.setRowItems(this.lineAltOptions[2], GameApp.lineBox, new int[] { GameApp.upperBox[0] + GameApp.upperBox[2] - GameApp.scrollBarBox[2] - 1, labelY, GameApp.scrollBarBox[2], GameApp.upperBox[3] + GameApp.upperBox[1] - labelY }, false);
				break;
			}
			default: {
				this.optionList.setRowItems(this.lineOptions[this.selections[0]], GameApp.lineBox, new int[] { GameApp.upperBox[0] + GameApp.upperBox[2] - GameApp.scrollBarBox[2] - 1, labelY, GameApp.scrollBarBox[2], GameApp.upperBox[3] + GameApp.upperBox[1] - labelY }, false);
				break;
			}
			}
			// Starts the marquee of the first row from its beginning.
			this.scrollOffset = 0;
			this.showHeaderBar = true;
			break;
		}
		case 9: {
			// In game mode 3 this page has no Back.
			if (GameApp.gameMode == 3) {
				this.setHeaderText(GameApp.okLabel, null);
			} else {
				this.setHeaderText(GameApp.okLabel, GameApp.backLabel);
			}
			this.titleSprite.setFrame(13);
			this.optionList.setStyle(15);
			this.optionList.setItems(this.epOptions, GameApp.listBox, GameApp.scrollBarBox, true);
			this.setSliding(true);
			this.optionList.setActive(true);
			this.showHeaderBar = true;
			break;
		}
		case 10: {
			this.titleSprite.setFrame(7);
			this.setHeaderText(GameApp.doneLabel, null);
			this.showHeaderBar = true;
			// Restarts the swatch bounce from the ground, rising.
			this.dotPhase = 0;
			this.dotRising = true;
			this.pickerSprite.setPosition((this.host.getWidth() - this.pickerSprite.width) / 2, (this.host.getHeight() - this.pickerSprite.height) / 2);
			this.pickerSprite.setFrame(this.pickedType);
			break;
		}
		case 11: {
			this.titleSprite.setFrame(6);
			this.pickerSprite.setPosition((this.host.getWidth() - this.pickerSprite.width) / 2, (this.host.getHeight() - this.pickerSprite.height) / 2);
			this.pickerSprite.setFrame(this.pickedType);
			this.setHeaderText(GameApp.doneLabel, null);
			this.showHeaderBar = true;
			break;
		}
		case 12: {
			this.setHeaderText(null, null);
			this.optionList.setStyle(7);
			this.optionList.setItems(new String[] { GameApp.yesLabel, GameApp.noLabel }, GameApp.choiceBox, GameApp.scrollBarBox, true);
			this.showHeaderBar = true;
			break;
		}
		case 14: {
			// Resets the mirror; onKeyInput reloads it from the list on the next key.
			this.cursorIndex = 0;
			this.titleSprite.setFrame(1);
			this.optionList.setStyle(15);
			this.optionList.setItems(this.settingItems, GameApp.listBox, GameApp.scrollBarBox, true);
			this.setSliding(true);
			this.optionList.setActive(true);
			// Refreshes the sound label in case sound was switched elsewhere since buildLayout.
			if (((GameApp) this.host).soundState.isOn()) {
				this.settingItems[0] = this.settingLabels[0];
			} else {
				this.settingItems[0] = this.settingLabels[1];
			}
			this.setHeaderText(GameApp.mainMenuLabel, null);
			this.showHeaderBar = true;
			break;
		}
		case 15: {
			this.setHeaderText(GameApp.mainMenuLabel, null);
			this.titleSprite.setFrame(2);
			this.optionList.setStyle(OptionList.BARS);
			this.optionList.setRowItems(this.acOptions, GameApp.aboutTextBox, new int[] { GameApp.lowerBox[0] + GameApp.lowerBox[2] - GameApp.scrollBarBox[2] - 1, GameApp.lowerBox[1], GameApp.scrollBarBox[2], GameApp.lowerBox[3] }, false);
			this.showHeaderBar = true;
			break;
		}
		case 17: {
			this.optionList.setStyle(OptionList.SCROLLBAR);
			// The y is moved so the wrapped lines sit vertically centred in popupBox; see
			// centerOffset.
			this.optionList.setRowItems(this.raysOptions, new int[] { GameApp.popupBox[0], centerOffset(GameApp.popupBox, ((GameApp) this.host).font.height(), this.raysOptions), GameApp.popupBox[2], GameApp.popupBox[3] }, GameApp.scrollBarBox, true);
			this.setHeaderText(GameApp.yesLabel, GameApp.noLabel);
			this.showHeaderBar = false;
			break;
		}
		case 18: {
			this.setHeaderText(GameApp.okLabel, null);
			this.titleSprite.setFrame(8);
			this.showHeaderBar = true;
			// Clears GameApp.sequenceDone when the race summary opens.
			GameApp.sequenceDone = false;
			break;
		}
		case 19: {
			this.setHeaderText(null, null);
			this.titleSprite.setFrame(8);
			this.optionList.setStyle(15);
			this.optionList.setItems(this.retryOptions, GameApp.listBox, GameApp.scrollBarBox, true);
			this.setSliding(true);
			this.optionList.setActive(true);
			this.showHeaderBar = true;
			break;
		}
		case 20: {
			this.setHeaderText(GameApp.mainMenuLabel, null);
			this.titleSprite.setFrame(12);
			this.optionList.setStyle(15);
			this.optionList.setItems(this.smLabels, GameApp.listBox, new int[] { 0, 0, 0, 0 }, true);
			this.setSliding(true);
			this.optionList.setActive(true);
			GameApp.sequenceDone = false;
			this.showHeaderBar = true;
			break;
		}
		case 21: {
			// Back returns to the cup menu; without it, OK ends the cup in onCommand.
			if (this.canGoBack) {
				this.setHeaderText(null, GameApp.backLabel);
			} else {
				this.setHeaderText(GameApp.okLabel, null);
			}
			this.titleSprite.setFrame(9);
			this.optionList.setStyle(OptionList.SCROLLBAR);
			final int labelY2 = GameApp.lowerBox[1] + this.resultBox.height + ((GameApp) this.host).font.height();
			// The table starts one text line below the title box inside lowerBox; the scroll bar
			// spans from there to the box bottom.
			this.optionList.setItems(this.sortedRows, GameApp.tableBox, new int[] { GameApp.lowerBox[0] + GameApp.lowerBox[2] - GameApp.scrollBarBox[2] - 1, labelY2, GameApp.scrollBarBox[2], GameApp.lowerBox[1] + GameApp.lowerBox[3] - labelY2 });
			// Highlights the player's standing; this may be -1 if the player was not found.
			this.optionList.selectIndex(this.selectedRow);
			this.resultBox.setPosition(GameApp.lowerBox[0] + 2, GameApp.lowerBox[1]);
			this.showHeaderBar = true;
			break;
		}
		case 22: {
			this.setHeaderText(GameApp.okLabel, null);
			this.titleSprite.setFrame(9);
			this.optionList.setStyle(7);
			// This overload also receives the flags sprite and one flag index per row, so each
			// standing shows a flag.
			this.optionList.setItems(this.topRows, GameApp.standingsBox, new int[] { GameApp.lowerBox[0] + GameApp.lowerBox[2] - GameApp.scrollBarBox[2] - 1, GameApp.lowerBox[1], GameApp.scrollBarBox[2], GameApp.lowerBox[3] }, this.flagsSprite, this.rowFlags);
			this.optionList.selectIndex(this.selectedRow);
			this.showHeaderBar = true;
			break;
		}
		case 23: {
			this.setHeaderText(null, GameApp.backLabel);
			this.titleSprite.setFrame(17);
			this.optionList.setStyle(OptionList.SCROLLBAR);
			final int labelY3 = GameApp.lowerBox[1] + this.resultBox.height + ((GameApp) this.host).font.height();
			this.optionList.setItems(this.wkOptions, GameApp.tableBox, new int[] { GameApp.lowerBox[0] + GameApp.lowerBox[2] - GameApp.scrollBarBox[2] - 1, labelY3, GameApp.scrollBarBox[2], GameApp.lowerBox[1] + GameApp.lowerBox[3] - labelY3 });
			// Selects the row of the next level to race, since levelsDone counts the levels
			// already finished.
			this.optionList.selectIndex(GameApp.levelsDone);
			this.showHeaderBar = true;
			break;
		}
		case 24: {
			this.setHeaderText(null, GameApp.backLabel);
			this.titleSprite.setFrame(14);
			this.optionList.setStyle(15);
			this.optionList.setItems(this.stLabels, GameApp.listBox, GameApp.scrollBarBox, true);
			this.setSliding(true);
			this.optionList.setActive(true);
			this.showHeaderBar = true;
			break;
		}
		case 25: {
			this.setHeaderText(null, GameApp.backLabel);
			this.titleSprite.setFrame(14);
			this.optionList.setStyle(OptionList.SCROLLBAR);
			// Unlike states 21 and 23, the table starts half a text line below the title box.
			final int labelY3 = GameApp.lowerBox[1] + this.resultBox.height + ((GameApp) this.host).font.height() / 2;
			this.optionList.setItems(this.resultRows, GameApp.tableBox, new int[] { GameApp.lowerBox[0] + GameApp.lowerBox[2] - GameApp.scrollBarBox[2] - 1, labelY3, GameApp.scrollBarBox[2], GameApp.lowerBox[1] + GameApp.lowerBox[3] - labelY3 });
			this.resultBox.setPosition(GameApp.lowerBox[0] + 2, GameApp.lowerBox[1]);
			this.showHeaderBar = true;
			break;
		}
		case 26: {
			this.setHeaderText(GameApp.mainMenuLabel, null);
			this.titleSprite.setFrame(12);
			this.optionList.setStyle(15);
			this.optionList.setItems(this.dfLabels, GameApp.listBox, GameApp.scrollBarBox, true);
			this.setSliding(true);
			this.optionList.setActive(true);
			this.showHeaderBar = true;
			break;
		}
		case 27: {
			this.setHeaderText(GameApp.okLabel, null);
			// Centres the title box horizontally at a third of the screen height.
			this.resultBox.setPosition(this.host.getWidth() / 2 - this.resultBox.width / 2, this.host.getHeight() * 1 / 3);
			// The result text depends on won, which saveRun set before this state.
			if (this.won) {
				this.uwText = ((GameApp) this.host).getText("UW");
			} else {
				this.uwText = ((GameApp) this.host).getText("UL");
			}
			this.showHeaderBar = true;
			break;
		}
		case 28: {
			// Browsing shows Back. Otherwise OK is shown and the last finished level's award is
			// picked, which needs levelsDone of at least 1.
			if (this.browseAwards) {
				this.setHeaderText(null, GameApp.backLabel);
			} else {
				this.setHeaderText(GameApp.okLabel, null);
				this.currentIndex = GameApp.levelCodes[GameApp.levelsDone - 1];
			}
			this.titleSprite.setFrame(11);
			this.pfSprite.setPosition((this.host.getWidth() - this.pfSprite.width) / 2, this.headerSprite.posY + this.headerSprite.height + GameApp.awardGap);
			this.selectArrows.setPosition(0, this.pfSprite.posY + (this.pfSprite.height - this.selectArrows.height) / 2);
			this.tySprite.setPosition(this.pfSprite.posX + this.pfSprite.width / 2 - this.tySprite.width / 2, this.pfSprite.posY + this.pfSprite.height / 2 - this.tySprite.height / 2);
			// Locked awards show frame 9 instead of their own frame.
			if (((GameApp) this.host).isUnlocked(this.currentIndex, GameApp.mode)) {
				this.tySprite.setFrame(this.currentIndex);
			} else {
				this.tySprite.setFrame(9);
			}
			this.optionList.setStyle(OptionList.SCROLLBAR);
			// Shows the award text in upperBox with a scroll bar at its right edge.
			this.optionList.setHint(this.awLabels[this.currentIndex], GameApp.awardTextBox, new int[] { GameApp.upperBox[0] + GameApp.upperBox[2] - GameApp.scrollBarBox[2] - 1, GameApp.upperBox[1], GameApp.scrollBarBox[2], GameApp.upperBox[3] }, true);
			this.showHeaderBar = true;
			break;
		}
		case 29: {
			this.setHeaderText(GameApp.mainMenuLabel, null);
			// Final page: the title box at a quarter height and both award sprites centred at two
			// thirds.
			this.resultBox.setPosition(this.host.getWidth() / 2 - this.resultBox.width / 2, this.host.getHeight() / 4);
			this.tySprite.setPosition((this.host.getWidth() - this.tySprite.width) / 2, this.host.getHeight() * 2 / 3 - this.tySprite.height / 2);
			this.tySprite.setFrame(8);
			this.ty1Sprite.setPosition((this.host.getWidth() - this.ty1Sprite.width) / 2, this.host.getHeight() * 2 / 3 - this.ty1Sprite.height / 2);
			this.showHeaderBar = true;
			break;
		}
		case 30:
		case 32: {
			// Both states show the same profile page: state 30 offers Done, state 32 offers
			// Delete.
			if (this.state == 30) {
				this.setHeaderText(GameApp.doneLabel, GameApp.backLabel);
			} else {
				this.setHeaderText(GameApp.deleteLabel, GameApp.backLabel);
			}
			this.titleSprite.setFrame(4);
			// The pilot picture shows the current run's frame.
			this.pilotSprite.setFrame(GameApp.curRun);
			this.showHeaderBar = true;
			break;
		}
		case 31: {
			this.setHeaderText(null, null);
			this.optionList.setStyle(7);
			// Order is No then Yes, so index 0 cancels in onKeyInput state 31.
			this.optionList.setItems(new String[] { GameApp.noLabel, GameApp.yesLabel }, GameApp.choiceBox, GameApp.scrollBarBox, true);
			this.showHeaderBar = true;
			break;
		}
		default:
			break;
		}
	}

	/**
	 * Advances the intro counter in state 0 or the blink counter in state 2, then moves the header
	 * one step if it is sliding.
	 */
	@Override
	public final void tick() {
		switch (this.state) {
		case 0: {
			this.elapsed = (this.elapsed + 1) % 1000;
			break;
		}
		case 2: {
			this.animFrame = (this.animFrame + 1) % 1000;
			break;
		}
		default:
			break;
		}
		if (this.sliding) {
			this.slideStep();
		}
	}

	/**
	 * Key codes as handled here: -5 selects, -1 and -2 move up and down, -3 and -4 move left and
	 * right. Most list states pass keys to optionList first, then act on -5 with its selected
	 * index.
	 */
	@Override
	public final void onKeyInput(final int[] keys) {
		switch (this.state) {
		case 1: {
			this.optionList.handleKeys(keys);
			// Index 0 enables sound and 1 disables it; either way the next page is state 2.
			if (keys[0] == -5) {
				switch (this.optionList.selectedIndex()) {
				case 0: {
					SoundSettings.setEnabled(true);
					break;
				}
				case 1: {
					SoundSettings.setEnabled(false);
					break;
				}
				default:
					break;
				}
				this.host.sendMessage(new Message(2, GameApp.MSG_CMD, Integer.toString(2).getBytes(), new String[] { this.screenName }));
				return;
			}
			break;
		}
		case 2: {
			// Any key leaves the press-a-key page. In debug mode it sets game mode 3 and routes by
			// screen name; otherwise it opens state 6.
			if (GameApp.debugMode) {
				GameApp.gameMode = 3;
				this.host.sendMessage(new Message(2, GameApp.MSG_ROUTE, this.screenName.getBytes(), null));
			} else {
				this.host.sendMessage(Message.of(GameApp.MSG_CMD, new byte[][] { Integer.toString(6).getBytes() }));
			}
			this.host.switchTo(this.screenName);
			return;
		}
		case 4:
		case 5: {
			this.optionList.handleKeys(keys);
			// The pilot picture follows the highlighted list entry.
			this.pilotSprite.setFrame(this.optionList.selectedIndex());
			if (keys[0] == -5) {
				// Select does the same as the confirm soft key.
				this.onCommand(-6, null);
				return;
			}
			break;
		}
		case 6: {
			this.optionList.handleKeys(keys);
			if (keys[0] == -5) {
				// Nothing is selected, so select is ignored.
				if (this.optionList.selectedIndex() < 0) {
					return;
				}
				// Quick race: random pilot (0..14) and level (0..5), race type 0 and mode 0, then
				// MSG_BACK.
				switch (this.actionMap[0][this.optionList.selectedIndex()]) {
				case 0: {
					GameApp.gameMode = 0;
					GameApp.selectedPlane = GameApp.random(15);
					GameApp.chosenIndex = GameApp.random(6);
					GameApp.raceType = 0;
					GameApp.mode = 0;
					this.host.sendMessage(new Message(2, GameApp.MSG_BACK, null, null));
					this.host.switchTo(this.screenName);
					return;
				}
				case 1: {
					GameApp.gameMode = 0;
					GameApp.raceType = 0;
					this.host.sendMessage(Message.of(GameApp.MSG_CMD, new byte[][] { Integer.toString(7).getBytes() }));
					this.host.switchTo(this.screenName);
					return;
				}
				case 2: {
					GameApp.gameMode = 1;
					// Started cup: it restarts and opens the cup menu (20). Otherwise it opens the
					// difficulty list (26).
					if (((GameApp) this.host).started) {
						((GameApp) this.host).restart();
						this.host.sendMessage(new Message(2, GameApp.MSG_CMD, Integer.toString(20).getBytes(), null));
						this.host.switchTo(this.screenName);
						return;
					}
					this.host.sendMessage(new Message(2, GameApp.MSG_CMD, Integer.toString(26).getBytes(), new String[] { this.screenName }));
					return;
				}
				case 3: {
					// Like quick race but with race type 4 and no level chosen.
					GameApp.gameMode = 0;
					GameApp.raceType = 4;
					GameApp.selectedPlane = GameApp.random(15);
					GameApp.mode = 0;
					this.host.sendMessage(new Message(2, GameApp.MSG_BACK, null, null));
					this.host.switchTo(this.screenName);
					return;
				}
				case 4: {
					this.host.sendMessage(new Message(2, GameApp.MSG_CMD, Integer.toString(14).getBytes(), new String[] { this.screenName }));
					return;
				}
				case 5: {
					this.host.sendMessage(new Message(2, GameApp.MSG_CMD, Integer.toString(15).getBytes(), new String[] { this.screenName }));
					return;
				}
				// Exits the MIDlet through SPMIDlet.quit.
				case 6: {
					((SPMIDlet) this.host.midlet).quit();
					break;
				}
				default:
					break;
				}
				return;
			}
			break;
		}
		case 7: {
			switch (keys[0]) {
			case -4: {
				// Right wraps forward. Example: row 1 has three options, so 2 goes to 0.
				this.selections[this.focusRow] = ((this.selections[this.focusRow] < this.rowOptions[this.focusRow].length - 1) ? (this.selections[this.focusRow] + 1) : 0);
				this.scrollOffset = 0;
				this.rightPressed = true;
				break;
			}
			case -3: {
				this.selections[this.focusRow] = ((this.selections[this.focusRow] > 0) ? (this.selections[this.focusRow] - 1) : (this.rowOptions[this.focusRow].length - 1));
				this.scrollOffset = 0;
				this.leftPressed = true;
				// Left wraps backward, so 0 goes to the last option. The right case leaves through
				// the same final return.
				return;
			}
			case -2: {
				// Focus can reach row 2 only when race type row 1 is 0. Otherwise the limit is
				// rowNames.length - 2 = 1, matching drawRows, which hides row 2 then.
				this.focusRow = ((this.focusRow < this.rowNames.length - ((this.selections[1] == 0) ? 1 : 2)) ? (this.focusRow + 1) : this.focusRow);
				// Moving focus past the window's end slides the window down one row.
				if (this.focusRow >= this.lastVisibleRow) {
					this.lastVisibleRow = Math.min(this.rowNames.length, this.lastVisibleRow + 1);
					++this.firstVisibleRow;
				}
				this.scrollOffset = 0;
				return;
			}
			case -1: {
				// Up stops at row 0 and slides the window up one row when focus leaves its top.
				this.focusRow = ((this.focusRow > 0) ? (this.focusRow - 1) : 0);
				if (this.focusRow < this.firstVisibleRow) {
					this.firstVisibleRow = Math.max(0, this.firstVisibleRow - 1);
					--this.lastVisibleRow;
				}
				this.scrollOffset = 0;
				return;
			}
			default:
				break;
			}
			return;
		}
		case 8: {
			this.optionList.handleKeys(keys);
			return;
		}
		case 9: {
			this.optionList.handleKeys(keys);
			if (keys[0] == -5) {
				switch (this.optionList.selectedIndex()) {
				case 0: {
					this.host.sendMessage(new Message(2, GameApp.MSG_CMD, Integer.toString(11).getBytes(), new String[] { this.screenName }));
					return;
				}
				case 1: {
					this.host.sendMessage(new Message(2, GameApp.MSG_CMD, Integer.toString(10).getBytes(), new String[] { this.screenName }));
					break;
				}
				default:
					break;
				}
				return;
			}
			break;
		}
		case 10: {
			int changed = 0;
			switch (keys[0]) {
			case -4: {
				// Colour index wraps within 0..4 and restarts the swatch bounce.
				this.pickedColor = ((this.pickedColor < 4) ? (this.pickedColor + 1) : 0);
				this.rightPressed = true;
				this.dotPhase = 0;
				this.dotRising = true;
				changed = 1;
				break;
			}
			case -3: {
				this.pickedColor = ((this.pickedColor > 0) ? (this.pickedColor - 1) : 4);
				this.leftPressed = true;
				this.dotPhase = 0;
				this.dotRising = true;
				changed = 1;
				break;
			}
			default:
				break;
			}
			// Releases the old image before building the recoloured one, then re-centres it on its
			// current type frame.
			if (changed != 0) {
				this.pickerSprite.release();
				this.pickerSprite = Sprite.createSprite(((GameApp) this.host).loadRecoloredImage("pp", "", ((GameApp) this.host).resourceData, new byte[] { 0, 1, 2 }, new int[][] { { GameApp.planeColors[this.pickedType][this.pickedColor][0], GameApp.planeColors[this.pickedType][this.pickedColor][1] }, { GameApp.planeColors[this.pickedType][this.pickedColor][3], GameApp.planeColors[this.pickedType][this.pickedColor][2] }, { GameApp.planeColors[this.pickedType][this.pickedColor][3], GameApp.planeColors[this.pickedType][this.pickedColor][2] } }, new int[][] { { 0, 100 }, { 0, 100 }, { 0, 100 } }), 3, 1);
				this.pickerSprite.setPosition((this.host.getWidth() - this.pickerSprite.width) / 2, (this.host.getHeight() - this.pickerSprite.height) / 2);
				this.pickerSprite.setFrame(this.pickedType);
				return;
			}
			break;
		}
		case 11: {
			int changed = 0;
			switch (keys[0]) {
			case -4: {
				// Type index wraps within 0..2. The picture is rebuilt below because each type has
				// its own palette.
				this.pickedType = ((this.pickedType < 2) ? (this.pickedType + 1) : 0);
				this.pickerSprite.setFrame(this.pickedType % 3);
				this.rightPressed = true;
				changed = 1;
				break;
			}
			case -3: {
				this.pickedType = ((this.pickedType > 0) ? (this.pickedType - 1) : 2);
				this.pickerSprite.setFrame(this.pickedType % 3);
				this.leftPressed = true;
				changed = 1;
				break;
			}
			default:
				break;
			}
			if (changed != 0) {
				this.pickerSprite.release();
				this.pickerSprite = Sprite.createSprite(((GameApp) this.host).loadRecoloredImage("pp", "", ((GameApp) this.host).resourceData, new byte[] { 0, 1, 2 }, new int[][] { { GameApp.planeColors[this.pickedType][this.pickedColor][0], GameApp.planeColors[this.pickedType][this.pickedColor][1] }, { GameApp.planeColors[this.pickedType][this.pickedColor][3], GameApp.planeColors[this.pickedType][this.pickedColor][2] }, { GameApp.planeColors[this.pickedType][this.pickedColor][3], GameApp.planeColors[this.pickedType][this.pickedColor][2] } }, new int[][] { { 0, 100 }, { 0, 100 }, { 0, 100 } }), 3, 1);
				this.pickerSprite.setPosition((this.host.getWidth() - this.pickerSprite.width) / 2, (this.host.getHeight() - this.pickerSprite.height) / 2);
				this.pickerSprite.setFrame(this.pickedType);
				return;
			}
			break;
		}
		case 12: {
			this.optionList.handleKeys(keys);
			if (keys[0] == -5) {
				switch (this.optionList.selectedIndex()) {
				case 0: {
					// Yes commits the working design. Cup modes reset the cup and open state 20,
					// and mode 3 opens state 30. No returns to state 9.
					GameApp.planeColor = this.pickedColor;
					GameApp.planeType = this.pickedType;
					switch (GameApp.gameMode) {
					case 1:
					case 2: {
						((GameApp) this.host).resetCup();
						this.host.sendMessage(new Message(2, GameApp.MSG_CMD, Integer.toString(20).getBytes(), null));
						this.host.switchTo(this.screenName);
						break;
					}
					case 3: {
						this.host.sendMessage(new Message(2, GameApp.MSG_CMD, Integer.toString(30).getBytes(), new String[] { this.screenName }));
						break;
					}
					default:
						break;
					}
					return;
				}
				case 1: {
					this.host.sendMessage(new Message(2, GameApp.MSG_CMD, Integer.toString(9).getBytes(), new String[] { this.screenName }));
					break;
				}
				default:
					break;
				}
				return;
			}
			break;
		}
		case 14: {
			// Only acts when the list has a selection. The cursor is stepped by hand after
			// handleKeys so that it stays within actionSlots.
			this.cursorIndex = (byte) this.optionList.selectedIndex();
			if (this.cursorIndex >= 0) {
				this.optionList.handleKeys(keys);
				// Up stops at 0 and down stops at the last slot.
				if (keys[0] == -1) {
					if (this.cursorIndex > 0) {
						--this.cursorIndex;
					}
					return;
				}
				if (keys[0] == -2) {
					if (this.cursorIndex < this.actionSlots.length - 1) {
						++this.cursorIndex;
					} else {
						this.cursorIndex = (byte) (this.actionSlots.length - 1);
					}
					return;
				}
				if (keys[0] == -5) {
					// Slot 2 opens the state 17 confirmation, and slot 3 sets game mode 3 and
					// opens state 32.
					if (this.actionSlots[this.cursorIndex] == 2) {
						this.host.sendMessage(new Message(2, GameApp.MSG_CMD, Integer.toString(17).getBytes(), new String[] { this.screenName }));
					} else if (this.actionSlots[this.cursorIndex] == 3) {
						GameApp.gameMode = 3;
						this.host.sendMessage(new Message(2, GameApp.MSG_CMD, Integer.toString(32).getBytes(), null));
						this.host.switchTo(this.screenName);
					} else {
						if (this.actionSlots[this.cursorIndex] == 0) {
							// Turning sound on resumes the menu loop; turning it off silences
							// output.
							SoundSettings.setEnabled(!((GameApp) this.host).soundState.isOn());
							if (((GameApp) this.host).soundState.isOn()) {
								this.settingItems[0] = this.settingLabels[0];
								((GameApp) this.host).setLoop(this.mainMenuFile, -1);
							} else {
								this.settingItems[0] = this.settingLabels[1];
								((GameApp) this.host).setSilenced(true);
							}
						} else if (this.actionSlots[this.cursorIndex] == 1) {
							// Flips vibration, shows the opposite label, then vibrates for 500 ms
							// either way.
							final boolean vibrationOn = ((GameApp) this.host).vibrationOn;
							((GameApp) this.host).vibrationOn = !vibrationOn;
							if (vibrationOn) {
								this.settingItems[1] = this.settingLabels[3];
							} else {
								this.settingItems[1] = this.settingLabels[2];
							}
							((GameApp) this.host).vibrate(500);
						}
						((GameApp) this.host).setSetting(GameApp.soundSetting, ((GameApp) this.host).soundState.isOn() ? 1 : 0);
						((GameApp) this.host).setSetting(GameApp.vibrationSetting, ((GameApp) this.host).vibrationOn ? 1 : 0);
						((GameApp) this.host).saveSettings();
					}
					// Refills the list so the changed label shows. Sliding stays off so the header
					// does not slide again, and the cursor's entry stays selected.
					this.optionList.setItems(this.settingItems, GameApp.listBox, GameApp.scrollBarBox, true);
					this.setSliding(false);
					this.optionList.setActive(false);
					this.optionList.setSelectedIndex(this.cursorIndex);
					return;
				}
			}
			break;
		}
		case 15: {
			this.optionList.handleKeys(keys);
			return;
		}
		case 19: {
			this.optionList.handleKeys(keys);
			if (keys[0] == -5) {
				// onResult handles the chosen item.
				this.onResult(this.optionList.selectedIndex());
				return;
			}
			break;
		}
		case 20: {
			this.optionList.handleKeys(keys);
			if (keys[0] == -5) {
				switch (this.optionList.selectedIndex()) {
				case 0: {
					// The third level of stage 0 uses race type 1 and the fifth level of stage 1
					// uses type 2; everything else uses type 0. Example: levelsDone 2, stageCount
					// 0 gives type 1.
					if (GameApp.levelsDone == 2 && GameApp.stageCount == 0) {
						GameApp.raceType = 1;
					} else if (GameApp.levelsDone == 4 && GameApp.stageCount == 1) {
						GameApp.raceType = 2;
					} else {
						GameApp.raceType = 0;
					}
					GameApp.gameMode = 1;
					// The next level is levelCodes[levelsDone], the first level not yet finished;
					// the page then opens state 8.
					GameApp.chosenIndex = GameApp.levelCodes[GameApp.levelsDone];
					this.host.sendMessage(new Message(2, GameApp.MSG_CMD, Integer.toString(8).getBytes(), null));
					this.host.switchTo(this.screenName);
					return;
				}
				case 1: {
					GameApp.raceType = 0;
					GameApp.gameMode = 2;
					GameApp.chosenIndex = GameApp.levelCodes[GameApp.levelsDone];
					this.host.sendMessage(new Message(2, GameApp.MSG_CMD, Integer.toString(8).getBytes(), null));
					this.host.switchTo(this.screenName);
					return;
				}
				case 2: {
					this.host.sendMessage(new Message(2, GameApp.MSG_CMD, Integer.toString(23).getBytes(), new String[] { this.screenName }));
					return;
				}
				case 3: {
					// Sends command 9 plus the current state, packed into one payload, so the
					// design page knows where it came from.
					final byte[][] parts = new byte[2][0];
					parts[0] = String.valueOf(9).getBytes();
					parts[1] = String.valueOf(this.state).getBytes();
					this.host.sendMessage(new Message(2, GameApp.MSG_CMD, Message.pack(parts), null));
					this.host.switchTo(this.screenName);
					return;
				}
				case 4: {
					this.host.sendMessage(new Message(2, GameApp.MSG_CMD, Integer.toString(21).getBytes(), new String[] { this.screenName }));
					return;
				}
				case 5: {
					this.host.sendMessage(new Message(2, GameApp.MSG_CMD, Integer.toString(24).getBytes(), new String[] { this.screenName }));
					break;
				}
				default:
					break;
				}
				return;
			}
			break;
		}
		case 21:
		case 23: {
			this.optionList.handleKeys(keys);
			return;
		}
		case 22: {
			this.optionList.handleKeys(keys);
			return;
		}
		case 24: {
			this.optionList.handleKeys(keys);
			if (keys[0] == -5) {
				switch (this.optionList.selectedIndex()) {
				case 0: {
					this.host.sendMessage(new Message(2, GameApp.MSG_CMD, Integer.toString(28).getBytes(), new String[] { this.screenName }));
					return;
				}
				case 1: {
					this.host.sendMessage(new Message(2, GameApp.MSG_CMD, Integer.toString(25).getBytes(), new String[] { this.screenName }));
					break;
				}
				default:
					break;
				}
				return;
			}
			break;
		}
		case 25: {
			this.optionList.handleKeys(keys);
			return;
		}
		case 26: {
			this.optionList.handleKeys(keys);
			if (keys[0] == -5) {
				if (this.optionList.selectedIndex() < 0) {
					return;
				}
				// The list index becomes GameApp.mode, and the game is marked started before the
				// cup menu opens.
				GameApp.mode = this.optionList.selectedIndex();
				// Marks the game as started only if it is not already.
				if (!((GameApp) this.host).started) {
					((GameApp) this.host).setStarted(true);
				}
				this.host.sendMessage(Message.of(GameApp.MSG_CMD, new byte[][] { Integer.toString(20).getBytes() }));
				this.host.switchTo(this.screenName);
				return;
			}
			break;
		}
		case 28: {
			// Keys move between awards only while browsing. When not browsing, this page ignores
			// keys.
			if (this.browseAwards) {
				this.optionList.handleKeys(keys);
				switch (keys[0]) {
				case -4: {
					// The award index wraps in both directions across awLabels.
					this.currentIndex = ((this.currentIndex < this.awLabels.length - 1) ? (this.currentIndex + 1) : 0);
					this.optionList.setHint(this.awLabels[this.currentIndex]);
					this.rightPressed = true;
					break;
				}
				case -3: {
					this.currentIndex = ((this.currentIndex > 0) ? (this.currentIndex - 1) : (this.awLabels.length - 1));
					this.optionList.setHint(this.awLabels[this.currentIndex]);
					this.leftPressed = true;
					break;
				}
				default:
					break;
				}
				// Shows the award's own frame if unlocked, else frame 9.
				if (((GameApp) this.host).isUnlocked(this.currentIndex, GameApp.mode)) {
					this.tySprite.setFrame(this.currentIndex);
					return;
				}
				this.tySprite.setFrame(9);
			}
			break;
		}
		case 31: {
			this.optionList.handleKeys(keys);
			if (keys[0] == -5) {
				switch (this.optionList.selectedIndex()) {
				case 0: {
					this.host.sendMessage(new Message(2, GameApp.MSG_CMD, Integer.toString(32).getBytes(), new String[] { this.screenName }));
					return;
				}
				// Yes resets all progress and routes by screen name; index 0 (No) returns to state
				// 32.
				case 1: {
					((GameApp) this.host).resetProgress();
					this.host.sendMessage(new Message(2, GameApp.MSG_ROUTE, this.screenName.getBytes(), null));
					break;
				}
				default:
					break;
				}
				return;
			}
			break;
		}
		default:
			break;
		}
	}

	/**
	 * Only the scrolling table pages (21, 22, 23 and 25) pass pointer input to the list.
	 */
	@Override
	public final void forwardPointer(final int[] keys) {
		if (this.state == 23 || this.state == 21 || this.state == 25 || this.state == 22) {
			this.optionList.pointerInput(keys);
		}
	}

	/**
	 * Releasing any key clears both arrow highlights on pages that show left and right arrows.
	 */
	@Override
	public final void onKeyReleased(final int[] keys) {
		switch (this.state) {
		case 7:
		case 10:
		case 11:
		case 28: {
			this.leftPressed = false;
			this.rightPressed = false;
			break;
		}
		default:
			break;
		}
	}

	/**
	 * Handles the two soft keys per state: -6 confirms, -7 goes back. Most branches send a MSG_CMD
	 * message with the next state number.
	 */
	@Override
	public final void onCommand(final int softKey, final String arg) {
		switch (this.state) {
		case 5: {
			// Confirm stores the highlighted pilot as selectedPlane and sends MSG_BACK; Back
			// returns to state 7.
			if (softKey == -6) {
				GameApp.selectedPlane = this.optionList.selectedIndex();
				this.host.sendMessage(new Message(2, GameApp.MSG_BACK, null, null));
				this.host.switchTo(this.screenName);
				return;
			}
			if (softKey == -7) {
				this.host.sendMessage(Message.of(GameApp.MSG_CMD, new byte[][] { Integer.toString(7).getBytes() }));
				this.host.switchTo(this.screenName);
				return;
			}
			break;
		}
		case 7: {
			// Back goes to the main menu. Confirm stores only the race type and opens the level
			// page (8).
			if (softKey == -7) {
				this.host.sendMessage(Message.of(GameApp.MSG_CMD, new byte[][] { Integer.toString(6).getBytes() }));
				this.host.switchTo(this.screenName);
				return;
			}
			if (softKey == -6) {
				// chosenIndex and mode are committed later, when state 8 is confirmed.
				GameApp.raceType = this.selections[1];
				this.host.sendMessage(new Message(2, GameApp.MSG_CMD, Integer.toString(8).getBytes(), new String[] { this.screenName }));
				return;
			}
			break;
		}
		case 8: {
			if (softKey == -7) {
				// Back returns to state 7 in quick play or to the cup menu in cup modes.
				switch (GameApp.gameMode) {
				case 0: {
					this.host.sendMessage(new Message(2, GameApp.MSG_CMD, Integer.toString(7).getBytes(), new String[] { this.screenName }));
					return;
				}
				case 1:
				case 2: {
					this.host.sendMessage(new Message(2, GameApp.MSG_CMD, Integer.toString(20).getBytes(), null));
					this.host.switchTo(this.screenName);
					break;
				}
				default:
					break;
				}
				return;
			}
			if (softKey == -6) {
				// In quick play the level, race type and mode are committed and the pilot list (5)
				// opens.
				switch (GameApp.gameMode) {
				case 0: {
					GameApp.chosenIndex = this.selections[0];
					GameApp.raceType = this.selections[1];
					// The yes/no row maps to mode 0 for index 0 and mode 2 for index 1.
					if (this.selections[2] == 0) {
						GameApp.mode = 0;
					} else {
						GameApp.mode = 2;
					}
					this.host.sendMessage(new Message(2, GameApp.MSG_CMD, Integer.toString(5).getBytes(), null));
					this.host.switchTo(this.screenName);
					return;
				}
				case 1: {
					// In a normal cup race (type 0) it opens the standings (22); other race types
					// return with MSG_BACK.
					if (GameApp.raceType == 0) {
						this.host.sendMessage(Message.of(GameApp.MSG_CMD, new byte[][] { String.valueOf(22).getBytes() }));
					} else {
						this.host.sendMessage(Message.of(GameApp.MSG_BACK, (byte[][]) null));
					}
					this.host.switchTo(this.screenName);
					return;
				}
				case 2: {
					this.host.sendMessage(Message.of(GameApp.MSG_BACK, (byte[][]) null));
					this.host.switchTo(this.screenName);
					break;
				}
				default:
					break;
				}
				return;
			}
			break;
		}
		case 9: {
			if (softKey == -6) {
				// Confirm opens the save prompt (12). Back returns to the pre-race page in quick
				// play or to the cup menu in cup modes.
				this.host.sendMessage(new Message(2, GameApp.MSG_CMD, Integer.toString(12).getBytes(), new String[] { this.screenName }));
				return;
			}
			if (softKey == -7) {
				switch (GameApp.gameMode) {
				case 0: {
					this.host.sendMessage(Message.of(GameApp.MSG_CMD, new byte[][] { Integer.toString(7).getBytes() }));
					this.host.switchTo(this.screenName);
					break;
				}
				case 1:
				case 2: {
					this.host.sendMessage(Message.of(GameApp.MSG_CMD, new byte[][] { Integer.toString(20).getBytes() }));
					this.host.switchTo(this.screenName);
					return;
				}
				default:
					break;
				}
				return;
			}
			break;
		}
		case 10:
		case 11: {
			// Done on the colour or design page returns to state 9.
			if (softKey == -6) {
				this.host.sendMessage(new Message(2, GameApp.MSG_CMD, Integer.toString(9).getBytes(), new String[] { this.screenName }));
				return;
			}
			break;
		}
		case 14:
		case 15: {
			if (softKey == -6) {
				this.host.sendMessage(new Message(2, GameApp.MSG_CMD, Integer.toString(6).getBytes(), new String[] { this.screenName }));
				return;
			}
			break;
		}
		case 17: {
			// Confirm clears the started flag. Either key returns to the settings page.
			if (softKey == -6) {
				((GameApp) this.host).setStarted(false);
			}
			this.host.sendMessage(new Message(2, GameApp.MSG_CMD, Integer.toString(14).getBytes(), new String[] { this.screenName }));
			return;
		}
		case 18: {
			if (softKey == -6) {
				// Confirm on the race summary opens the retry list (19).
				this.host.sendMessage(new Message(2, GameApp.MSG_CMD, Integer.toString(19).getBytes(), new String[] { this.screenName }));
				return;
			}
			break;
		}
		case 20: {
			if (softKey == -6) {
				this.host.sendMessage(Message.of(GameApp.MSG_CMD, new byte[][] { Integer.toString(6).getBytes() }));
				this.host.switchTo(this.screenName);
				return;
			}
			break;
		}
		case 21:
		case 23: {
			// With Back available, only Back acts. Otherwise only confirm acts.
			if (this.canGoBack) {
				if (softKey == -7) {
					this.host.sendMessage(new Message(2, GameApp.MSG_CMD, Integer.toString(20).getBytes(), new String[] { this.screenName }));
					return;
				}
				break;
			}
			if (softKey == -6) {
				// The cup leader goes to the final page (29). Anyone else clears the started flag
				// and returns to the main menu.
				if (this.canRetry) {
					this.host.sendMessage(new Message(2, GameApp.MSG_CMD, Integer.toString(29).getBytes(), new String[] { this.screenName }));
					return;
				}
				((GameApp) this.host).setStarted(false);
				this.host.sendMessage(Message.of(GameApp.MSG_CMD, new byte[][] { Integer.toString(6).getBytes() }));
				this.host.switchTo(this.screenName);
				return;
			}
			break;
		}
		case 22: {
			if (softKey == -6) {
				// If the current run has no time, confirm returns without scoring. Otherwise
				// saveRun scores the race before the result page (27) opens.
				if (GameApp.times[GameApp.curRun] == Long.MAX_VALUE) {
					this.host.sendMessage(Message.of(GameApp.MSG_BACK, (byte[][]) null));
					this.host.switchTo(this.screenName);
					return;
				}
				// Must run first, because state 27 reads won, roundTimes and roundPoints at
				// levelsDone - 1.
				this.saveRun();
				this.host.sendMessage(new Message(2, GameApp.MSG_CMD, Integer.toString(27).getBytes(), new String[] { this.screenName }));
				return;
			}
			break;
		}
		case 24: {
			if (softKey == -7) {
				this.host.sendMessage(new Message(2, GameApp.MSG_CMD, Integer.toString(20).getBytes(), new String[] { this.screenName }));
				return;
			}
			break;
		}
		case 25: {
			if (softKey == -7) {
				this.host.sendMessage(new Message(2, GameApp.MSG_CMD, Integer.toString(24).getBytes(), new String[] { this.screenName }));
				return;
			}
			break;
		}
		case 26: {
			if (softKey == -6) {
				this.host.sendMessage(new Message(2, GameApp.MSG_CMD, Integer.toString(6).getBytes(), new String[] { this.screenName }));
				return;
			}
			break;
		}
		case 27: {
			if (softKey == -6) {
				// A win shows the award (28). A loss returns to the cup menu while levels remain,
				// otherwise to the final standings (21).
				if (this.won) {
					this.host.sendMessage(Message.of(GameApp.MSG_CMD, new byte[][] { Integer.toString(28).getBytes() }));
				} else if (GameApp.levelsDone < GameApp.levelCodes.length) {
					this.host.sendMessage(Message.of(GameApp.MSG_CMD, new byte[][] { Integer.toString(20).getBytes() }));
				} else {
					this.host.sendMessage(Message.of(GameApp.MSG_CMD, new byte[][] { Integer.toString(21).getBytes() }));
				}
				this.host.switchTo(this.screenName);
				return;
			}
			break;
		}
		case 28: {
			// While browsing, only Back acts. After a won race, confirm continues the cup as state
			// 27 does.
			if (this.browseAwards) {
				if (softKey == -7) {
					this.host.sendMessage(new Message(2, GameApp.MSG_CMD, Integer.toString(24).getBytes(), new String[] { this.screenName }));
					return;
				}
				break;
			}
			if (softKey == -6) {
				// Browsing is switched back on so the next award visit starts in browse mode.
				if (GameApp.levelsDone < GameApp.levelCodes.length) {
					this.browseAwards = true;
					this.host.sendMessage(new Message(2, GameApp.MSG_CMD, Integer.toString(20).getBytes(), new String[] { this.screenName }));
					return;
				}
				this.host.sendMessage(Message.of(GameApp.MSG_CMD, new byte[][] { Integer.toString(21).getBytes() }));
				this.host.switchTo(this.screenName);
				return;
			}
			break;
		}
		case 29: {
			// Records score slot 6 for the mode, clears the started flag and returns to the main
			// menu.
			if (softKey == -6) {
				((GameApp) this.host).recordScore(6, GameApp.mode);
				((GameApp) this.host).setStarted(false);
				this.host.sendMessage(Message.of(GameApp.MSG_CMD, new byte[][] { Integer.toString(6).getBytes() }));
				this.host.switchTo(this.screenName);
			}
			break;
		}
		case 30: {
			if (softKey == -6) {
				// Launches the race after switching, with state 6 queued as the next page.
				this.host.sendMessage(new Message(2, GameApp.MSG_CMD, Integer.toString(6).getBytes(), null));
				this.host.switchTo(this.screenName);
				((GameApp) this.host).launchRace();
				return;
			}
			if (softKey == -7) {
				this.host.sendMessage(new Message(2, GameApp.MSG_CMD, Integer.toString(9).getBytes(), new String[] { this.screenName }));
				return;
			}
			break;
		}
		case 32: {
			// Delete asks for confirmation (31); any other soft key returns to settings.
			if (softKey == -6) {
				this.host.sendMessage(new Message(2, GameApp.MSG_CMD, Integer.toString(31).getBytes(), new String[] { this.screenName }));
				return;
			}
			// Reached for every soft key except -6.
			this.host.sendMessage(new Message(2, GameApp.MSG_CMD, Integer.toString(14).getBytes(), null));
			this.host.switchTo(this.screenName);
			return;
		}
		default:
			break;
		}
	}

	/**
	 * Acts on the retry list: 0 retries and 1 continues.
	 */
	private void onResult(final int selection) {
		switch (selection) {
		case 0: {
			// Retry clears GameApp.sequenceDone and sends MSG_BACK.
			GameApp.sequenceDone = false;
			this.host.sendMessage(new Message(2, GameApp.MSG_BACK, null, null));
			this.host.switchTo(this.screenName);
			return;
		}
		case 1: {
			// Continue resets the game state, then picks the next page by game mode.
			GameApp.reset();
			if (GameApp.gameMode == 0) {
				this.host.sendMessage(Message.of(GameApp.MSG_CMD, new byte[][] { Integer.toString(6).getBytes() }));
				this.host.switchTo(this.screenName);
				return;
			}
			if (GameApp.gameMode == 1) {
				// After a normal cup race it opens the standings (22).
				if (GameApp.raceType == 0) {
					this.host.sendMessage(new Message(2, GameApp.MSG_CMD, String.valueOf(22).getBytes(), new String[] { this.screenName }));
					return;
				}
				// After a special race type the stage counter advances and progress is saved
				// before the cup menu opens.
				++GameApp.stageCount;
				((GameApp) this.host).saveProgress();
				this.host.sendMessage(Message.of(GameApp.MSG_CMD, new byte[][] { Integer.toString(20).getBytes() }));
				this.host.switchTo(this.screenName);
				return;
			}
			if (GameApp.gameMode == 2) {
				this.host.sendMessage(Message.of(GameApp.MSG_CMD, new byte[][] { Integer.toString(20).getBytes() }));
				this.host.switchTo(this.screenName);
			}
			break;
		}
		default:
			break;
		}
	}

	/**
	 * Draws the current state, then the red bar if enabled and the host overlay last. Several
	 * states use the same framed-popup pattern: drawFrame with ty half a line above the box and by
	 * one line taller than its height.
	 */
	@Override
	public final void paintScreen(final Graphics g) {
		final TextFont font = ((GameApp) this.host).font;
		switch (this.state) {
		case 0: {
			// frameTable is null after releaseResources, so the intro draws nothing then.
			if (this.frameTable != null) {
				g.setColor(0);
				g.fillRect(0, 0, this.host.getWidth(), this.host.getHeight());
				// From step 46 only the black fill is drawn, and at step 50 the screen moves to
				// state 1.
				if (this.elapsed / (this.tickDivisor / 10) >= this.thresholds[4]) {
					if (this.elapsed / (this.tickDivisor / 10) >= this.thresholds[5]) {
						this.host.sendMessage(new Message(2, GameApp.MSG_CMD, Integer.toString(1).getBytes(), new String[] { this.screenName }));
					}
					break;
				}
				// Centres the 56-pixel-wide logo. Its height runs to the bottom of the row-7
				// strip: 62 + 10 = 72 pixels.
				final int[] start = { (this.host.getWidth() - this.frameTable[0][2]) / 2, (this.host.getHeight() - this.frameTable[7][5] - this.frameTable[7][3]) / 2 };
				// Draws the three regions named by sequence at their offsets from the centred
				// origin.
				for (int i = 0; i < this.sequence.length; ++i) {
					this.logoSprite.setPosition(start[0] + this.frameTable[this.sequence[i]][4], start[1] + this.frameTable[this.sequence[i]][5]);
					this.logoSprite.drawRegion(g, this.frameTable[this.sequence[i]][0], this.frameTable[this.sequence[i]][1], this.frameTable[this.sequence[i]][2], this.frameTable[this.sequence[i]][3]);
				}
				int shutterHeight = 0;
				// Shutter closing: with 2 ticks per step, the bars are 28*(8 - elapsed)/8 pixels
				// high. Example: elapsed 4 gives 14.
				if (this.elapsed / (this.tickDivisor / 10) < this.thresholds[0]) {
					shutterHeight = this.frameTable[0][3] / 2 * (this.thresholds[0] * (this.tickDivisor / 10) - this.elapsed) / (this.thresholds[0] * (this.tickDivisor / 10));
				} else if (this.elapsed / (this.tickDivisor / 10) < this.thresholds[1]) {
					this.sequence[2] = 7;
					final int reveal = this.frameTable[7][3] * (this.elapsed - this.thresholds[0] * (this.tickDivisor / 10)) / ((this.thresholds[1] - this.thresholds[0]) * (this.tickDivisor / 10));
					g.setColor(0);
					g.fillRect(0, start[1] + this.frameTable[7][5] + reveal, this.host.getWidth(), this.frameTable[7][3] - reveal);
					shutterHeight = 0;
				} else if (this.elapsed / (this.tickDivisor / 10) < this.thresholds[2]) {
					this.sequence[1] = 1 + this.elapsed / (this.tickDivisor / 10) - this.thresholds[1];
				} else if (this.elapsed / (this.tickDivisor / 10) < this.thresholds[3]) {
					this.sequence[1] = 0;
				} else if (this.elapsed / (this.tickDivisor / 10) < this.thresholds[4]) {
					final int reveal = this.frameTable[7][3] * (this.thresholds[4] * (this.tickDivisor / 10) - this.elapsed) / ((this.thresholds[4] - this.thresholds[3]) * (this.tickDivisor / 10));
					g.setColor(0);
					g.fillRect(0, start[1] + this.frameTable[7][5] + reveal, this.host.getWidth(), this.frameTable[7][3] - reveal);
					shutterHeight = this.frameTable[0][3] / 2 * (this.elapsed - this.thresholds[3] * (this.tickDivisor / 10)) / ((this.thresholds[4] - this.thresholds[3]) * (this.tickDivisor / 10));
				}
				// Draws matching black bars at the top and bottom of the logo area.
				if (shutterHeight > 0) {
					g.setColor(0);
					g.fillRect(0, start[1], this.host.getWidth(), shutterHeight);
					g.fillRect(0, start[1] + this.frameTable[0][3] - shutterHeight, this.host.getWidth(), shutterHeight);
				}
			}
			break;
		}
		case 1: {
			// Passing false skips the header and title, so the popup stands alone.
			this.drawChrome(g, false);
			final int ty = GameApp.pickerBox[1] - ((GameApp) this.host).font.height() / 2;
			final int by = GameApp.pickerBox[3] + ((GameApp) this.host).font.height();
			drawFrame(g, GameApp.pickerBox, ty, by, this.host.getWidth(), this.host.getHeight());
			// The clip keeps the list from drawing over the bottom corner piece.
			g.setClip(GameApp.pickerBox[0], ty, GameApp.pickerBox[2], by - popupCorner.height);
			this.optionList.draw(g, false);
			g.setClip(0, 0, this.host.getWidth(), this.host.getHeight());
			popupCorner.draw(g);
			// The question is centred one line below the top corner piece.
			font.drawText(g, this.soundQuestion, (this.host.getWidth() - font.textWidth(this.soundQuestion)) / 2, ty + popupCorner.height + font.height());
			break;
		}
		case 2: {
			for (int i = 0; i < this.spSprites.length; ++i) {
				this.spSprites[i].draw(g);
			}
			// Blinks the prompt: shown for 10 ticks, hidden for 10.
			if (this.animFrame % 20 < 10) {
				font.drawText(g, this.pakText, (this.host.getWidth() - font.textWidth(this.pakText)) / 2, this.spSprites[2].posY - font.height() - 5);
			}
			break;
		}
		case 4:
		case 5: {
			this.drawChrome(g, true);
			this.pfSprite.draw(g);
			this.pilotSprite.draw(g);
			final int ty = GameApp.pilotBox[1] - ((GameApp) this.host).font.height() / 2;
			final int by = GameApp.pilotBox[3] + ((GameApp) this.host).font.height();
			drawFrame(g, GameApp.pilotBox, ty, by, this.host.getWidth(), this.host.getHeight());
			g.setClip(GameApp.pilotBox[0], ty, GameApp.pilotBox[2], by - popupCorner.height);
			this.optionList.draw(g, true);
			g.setClip(0, 0, this.host.getWidth(), this.host.getHeight());
			break;
		}
		case 6: {
			this.drawChrome(g, true);
			// The list and its arrows wait until the header has finished sliding.
			if (!this.sliding) {
				this.optionList.draw(g, true);
				if (this.optionList.scrollable()) {
					int arrowColor = 0;
					int ax = 0;
					int ay = 0;
					if (this.optionList.canScrollUp()) {
						GameApp.drawArrow(g, 16777215, (byte) 1, GameApp.listBox[0] + (GameApp.listBox[2] - 10) / 2, GameApp.listBox[1] + GameApp.listBox[3] + 10 - 5, 10, 5);
					}
					if (this.optionList.canScrollDown()) {
						GameApp.drawArrow(g, 16777215, (byte) 0, GameApp.listBox[0] + (GameApp.listBox[2] - 10) / 2, GameApp.listBox[1] - 10 - 5, 10, 5);
					}
				}
			}
			break;
		}
		case 7: {
			this.drawChrome(g, true);
			this.drawRows(g, font);
			break;
		}
		case 8: {
			this.drawChrome(g, true);
			this.trackPictures[this.trackSheet].draw(g);
			final int ty = GameApp.upperBox[1] - ((GameApp) this.host).font.height() / 2;
			final int by = GameApp.upperBox[3] + ((GameApp) this.host).font.height();
			drawFrame(g, GameApp.upperBox, ty, by, this.host.getWidth(), this.host.getHeight());
			this.resultBox.draw(g);
			// The title box shows the chosen entry's name; beside the track picture a counter
			// "n/6" is drawn.
			font.drawText(g, this.pageTitles[this.selections[0]], this.resultBox.posX + (this.resultBox.width - font.textWidth(this.pageTitles[this.selections[0]])) / 2, this.resultBox.posY + (this.resultBox.height - font.height()) / 2);
			font.drawText(g, (this.selections[0] + 1) + "/" + 6, this.host.getWidth() - font.textWidth((this.selections[0] + 1) + "/" + 6) - 2, this.trackPictures[0].posY + this.trackPictures[0].height - font.height());
			this.optionList.draw(g, true);
			break;
		}
		case 9: {
			this.drawChrome(g, true);
			if (!this.sliding) {
				this.optionList.draw(g, true);
			}
			break;
		}
		case 10: {
			this.drawChrome(g, true);
			this.drawColorPicker(g);
			break;
		}
		case 11: {
			this.drawChrome(g, true);
			this.drawDesignPicker(g, font);
			break;
		}
		case 12: {
			this.drawChrome(g, false);
			final int ty = GameApp.pickerBox[1] - ((GameApp) this.host).font.height() / 2;
			final int by = GameApp.pickerBox[3] + ((GameApp) this.host).font.height();
			drawFrame(g, GameApp.pickerBox, ty, by, this.host.getWidth(), this.host.getHeight());
			g.setClip(GameApp.pickerBox[0], ty, GameApp.pickerBox[2], by - popupCorner.height);
			this.optionList.draw(g, false);
			g.setClip(0, 0, this.host.getWidth(), this.host.getHeight());
			// Draws the wrapped HC lines centred, one per text line, below the top corner piece.
			for (int i = 0; i < this.hcOptions.length; ++i) {
				font.drawText(g, this.hcOptions[i], (this.host.getWidth() - font.textWidth(this.hcOptions[i])) / 2, ty + popupCorner.height + font.height() * i);
			}
			break;
		}
		case 14: {
			this.drawChrome(g, true);
			if (!this.sliding) {
				this.optionList.draw(g, true);
			}
			break;
		}
		case 15: {
			this.drawChrome(g, true);
			final int ty = GameApp.lowerBox[1] - ((GameApp) this.host).font.height() / 2;
			final int by = GameApp.lowerBox[3] + ((GameApp) this.host).font.height();
			drawFrame(g, GameApp.lowerBox, ty, by, this.host.getWidth(), this.host.getHeight());
			this.optionList.draw(g, true);
			break;
		}
		case 17: {
			this.drawChrome(g, false);
			final int ty = GameApp.pickerBox[1] - ((GameApp) this.host).font.height() / 2;
			final int by = GameApp.pickerBox[3] + ((GameApp) this.host).font.height();
			drawFrame(g, GameApp.pickerBox, ty, by, this.host.getWidth(), this.host.getHeight());
			this.optionList.draw(g, true);
			break;
		}
		case 18: {
			this.drawChrome(g, true);
			final int ty = GameApp.pickerBox[1] - ((GameApp) this.host).font.height() / 2;
			final int by = GameApp.pickerBox[3] + ((GameApp) this.host).font.height();
			drawFrame(g, GameApp.pickerBox, ty, by, this.host.getWidth(), this.host.getHeight());
			for (int i = 0; i < this.statusLines.length; ++i) {
				// Centres the lines around the middle of pickerBox. Example: 3 lines, font height
				// 10: offsets (2i-3)*11/2 give -16, -5 and 5.
				font.drawText(g, this.statusLines[i], (this.host.getWidth() - font.textWidth(this.statusLines[i])) / 2, GameApp.pickerBox[1] + GameApp.pickerBox[3] / 2 + (2 * i - this.statusLines.length) * (font.height() + 1) / 2);
			}
			break;
		}
		case 19: {
			this.drawChrome(g, true);
			if (!this.sliding) {
				this.optionList.draw(g, true);
			}
			break;
		}
		case 20:
		case 24:
		case 26: {
			this.drawChrome(g, true);
			if (!this.sliding) {
				this.optionList.draw(g, true);
			}
			// Unlike state 6, these scroll arrows are drawn even while the header slides.
			if (this.optionList.scrollable()) {
				int arrowColor = 0;
				int ax = 0;
				int ay = 0;
				if (this.optionList.canScrollUp()) {
					GameApp.drawArrow(g, 16777215, (byte) 1, GameApp.listBox[0] + (GameApp.listBox[2] - 10) / 2, GameApp.listBox[1] + GameApp.listBox[3] + 10 - 5, 10, 5);
				}
				if (this.optionList.canScrollDown()) {
					GameApp.drawArrow(g, 16777215, (byte) 0, GameApp.listBox[0] + (GameApp.listBox[2] - 10) / 2, GameApp.listBox[1] - 10 - 5, 10, 5);
				}
			}
			break;
		}
		case 21: {
			this.drawChrome(g, true);
			final int ty = GameApp.lowerBox[1] - ((GameApp) this.host).font.height() / 2;
			final int by = GameApp.lowerBox[3] + ((GameApp) this.host).font.height();
			drawFrame(g, GameApp.lowerBox, ty, by, this.host.getWidth(), this.host.getHeight());
			this.optionList.draw(g, true);
			break;
		}
		case 22: {
			this.drawChrome(g, true);
			final int ty = GameApp.lowerBox[1] - ((GameApp) this.host).font.height() / 2;
			final int by = GameApp.lowerBox[3] + ((GameApp) this.host).font.height();
			drawFrame(g, GameApp.lowerBox, ty, by, this.host.getWidth(), this.host.getHeight());
			this.optionList.draw(g, true);
			break;
		}
		case 23: {
			this.drawChrome(g, true);
			final int ty = GameApp.lowerBox[1] - ((GameApp) this.host).font.height() / 2;
			final int by = GameApp.lowerBox[3] + ((GameApp) this.host).font.height();
			drawFrame(g, GameApp.lowerBox, ty, by, this.host.getWidth(), this.host.getHeight());
			this.optionList.draw(g, true);
			break;
		}
		case 25: {
			this.drawChrome(g, true);
			final int ty = GameApp.lowerBox[1] - ((GameApp) this.host).font.height() / 2;
			final int by = GameApp.lowerBox[3] + ((GameApp) this.host).font.height();
			drawFrame(g, GameApp.lowerBox, ty, by, this.host.getWidth(), this.host.getHeight());
			this.resultBox.draw(g);
			font.drawText(g, this.ostText, (this.host.getWidth() - font.textWidth(this.ostText)) / 2, this.resultBox.posY + (this.resultBox.height - font.height()) / 2);
			this.optionList.draw(g, true);
			break;
		}
		case 27: {
			this.drawChrome(g, false);
			this.resultBox.draw(g);
			font.drawText(g, this.uwText, (this.host.getWidth() - font.textWidth(this.uwText)) / 2, this.resultBox.posY + (this.resultBox.height - font.height()) / 2);
			font.drawText(g, this.tmText, this.host.getWidth() / 2 - font.textWidth(this.tmText), this.resultBox.posY + this.resultBox.height + 10);
			// Shows the time and points of the race just scored; saveRun has already advanced
			// levelsDone.
			font.drawText(g, GameApp.roundTimes[GameApp.levelsDone - 1], this.host.getWidth() / 2 + 3, this.resultBox.posY + this.resultBox.height + 10);
			font.drawText(g, this.scText, this.host.getWidth() / 2 - font.textWidth(this.scText), this.resultBox.posY + this.resultBox.height + font.height() + 20);
			font.drawText(g, "" + GameApp.roundPoints[GameApp.levelsDone - 1], this.host.getWidth() / 2 + 3, this.resultBox.posY + this.resultBox.height + font.height() + 20);
			break;
		}
		case 28: {
			this.drawChrome(g, true);
			this.pfSprite.draw(g);
			this.tySprite.draw(g);
			if (this.browseAwards) {
				// The same arrow sprite is drawn twice: normal on the left, mirrored on the right,
				// each in its pressed frame while held. Mirroring is switched off again for other
				// users.
				this.selectArrows.setFrame(this.leftPressed ? 0 : 1);
				this.selectArrows.setPosition(this.pfSprite.posX - this.selectArrows.width - 5, this.selectArrows.posY);
				this.selectArrows.draw(g);
				this.selectArrows.setMirrored(true);
				this.selectArrows.setFrame(this.rightPressed ? 0 : 1);
				this.selectArrows.setPosition(this.pfSprite.posX + this.pfSprite.width + 5, this.selectArrows.posY);
				this.selectArrows.draw(g);
				this.selectArrows.setMirrored(false);
			}
			final int ty = GameApp.upperBox[1] - ((GameApp) this.host).font.height() / 2;
			final int by = GameApp.upperBox[3] + ((GameApp) this.host).font.height();
			drawFrame(g, GameApp.upperBox, ty, by, this.host.getWidth(), this.host.getHeight());
			this.optionList.draw(g, true);
			// One-based page counter, for example "3/7".
			final String page = this.currentIndex + 1 + "/" + this.awLabels.length;
			font.drawText(g, page, (this.host.getWidth() - font.textWidth(page)) / 2, this.tySprite.posY + this.tySprite.height + 5);
			break;
		}
		case 29: {
			this.drawChrome(g, false);
			this.resultBox.draw(g);
			font.drawText(g, this.cngText, (this.host.getWidth() - font.textWidth(this.cngText)) / 2, this.resultBox.posY + (this.resultBox.height - font.height()) / 2);
			font.drawText(g, this.chmText, (this.host.getWidth() - font.textWidth(this.chmText)) / 2, this.resultBox.posY + this.resultBox.height + 10);
			this.ty1Sprite.draw(g);
			this.tySprite.draw(g);
			break;
		}
		case 30:
		case 32: {
			this.drawChrome(g, true);
			this.paintRows(g, font);
			break;
		}
		case 31: {
			this.drawChrome(g, false);
			final int ty = GameApp.pickerBox[1] - ((GameApp) this.host).font.height() / 2;
			final int by = GameApp.pickerBox[3] + ((GameApp) this.host).font.height();
			drawFrame(g, GameApp.pickerBox, ty, by, this.host.getWidth(), this.host.getHeight());
			this.optionList.draw(g, false);
			font.drawText(g, this.daysText, (this.host.getWidth() - font.textWidth(this.daysText)) / 2, GameApp.popupBox[1]);
			break;
		}
		default:
			break;
		}
		// Drawn after the page so it stays on top.
		if (this.showHeaderBar) {
			this.redBar.draw(g);
		}
		((GameApp) this.host).paintOverlay(g, this.screenMode, this.screenY);
	}

	/**
	 * Paints the visible state-7 rows from firstVisibleRow, each as a label, a highlight box with
	 * arrows and the current option. rowY advances by the same height for every row.
	 */
	private void drawRows(final Graphics g, final TextFont font) {
		int rowY = this.headerSprite.posY + this.headerSprite.height + GameApp.setupGap;
		for (int i = this.firstVisibleRow; i < this.lastVisibleRow; ++i) {
			// Row 2 is hidden when race type row 1 is not 0, but its height is still skipped, so
			// the layout does not jump.
			if (i == 2 && this.selections[1] != 0) {
				rowY += font.height() + 5 + this.highlightSprite.height + 10;
			} else {
				font.drawText(g, this.rowNames[i] + " :", this.redBar.width + this.redBar.posX + 10, rowY);
				// The option box starts one text line plus 5 pixels below the row label.
				final int firstLabelY = rowY + (font.height() + 5);
				this.highlightSprite.setFrame((i == this.focusRow) ? 1 : 0);
				this.highlightSprite.setPosition((this.host.getWidth() - this.highlightSprite.width) / 2, firstLabelY);
				this.highlightSprite.draw(g);
				// Arrows show their pressed frame only on the focused row.
				this.selectArrows.setFrame(this.leftPressed && i == this.focusRow ? 0 : 1);
				this.selectArrows.setPosition(this.highlightSprite.posX - this.selectArrows.width - 5, firstLabelY + (this.highlightSprite.height - this.selectArrows.height) / 2);
				this.selectArrows.draw(g);
				this.selectArrows.setMirrored(true);
				this.selectArrows.setFrame(this.rightPressed && i == this.focusRow ? 0 : 1);
				this.selectArrows.setPosition(this.highlightSprite.posX + this.highlightSprite.width + 5, firstLabelY + (this.highlightSprite.height - this.selectArrows.height) / 2);
				this.selectArrows.draw(g);
				this.selectArrows.setMirrored(false);
				// Every row passes and overwrites the shared scrollOffset; only the focused row is
				// flagged, so its marquee keeps advancing.
				this.scrollOffset = OptionList.drawItem(g, font, this.rowOptions[i][this.selections[i]], (this.host.getWidth() - font.textWidth(this.rowOptions[i][this.selections[i]])) / 2, firstLabelY + (this.highlightSprite.height - font.height()) / 2, this.highlightSprite.posX, this.highlightSprite.width, this.scrollOffset, i == this.focusRow);
				// The next row starts 10 pixels below this row's box.
				rowY = firstLabelY + (this.highlightSprite.height + 10);
			}
		}
	}

	/**
	 * Draws the design page: stand, plane, the mirrored pair of bar arrows and an "n/3" counter.
	 */
	private void drawDesignPicker(final Graphics g, final TextFont font) {
		this.psSprite.draw(g);
		this.pickerSprite.draw(g);
		// Unlike selectArrows, this sprite uses frame 1 when pressed and 0 when idle.
		this.arrowBar.setFrame(this.leftPressed ? 1 : 0);
		this.arrowBar.setPosition(this.pickerSprite.posX - this.arrowBar.width - 5, this.arrowBar.posY);
		this.arrowBar.draw(g);
		this.arrowBar.setMirrored(true);
		this.arrowBar.setFrame(this.rightPressed ? 1 : 0);
		this.arrowBar.setPosition(this.pickerSprite.posX + this.pickerSprite.width + 5, this.arrowBar.posY);
		this.arrowBar.draw(g);
		this.arrowBar.setMirrored(false);
		final String designText = this.pickedType + 1 + "/" + 3;
		font.drawText(g, designText, (this.host.getWidth() - font.textWidth(designText)) / 2, this.psSprite.posY + this.psSprite.height + 5);
	}

	/**
	 * Draws five colour swatches centred on the picked colour, bounces the selected one and draws
	 * both arrows. Each call advances the bounce once, so its speed follows the paint rate.
	 */
	private void drawColorPicker(final Graphics g) {
		this.cbSprite.draw(g);
		this.psSprite.draw(g);
		this.pickerSprite.draw(g);
		// The swatch top sits so that the swatch is centred on bottomY, one pixel higher.
		final int cy = this.bottomY - this.dotSize / 2 - 1;
		int i = 0;
		// Shows colours pickedColor-2 to pickedColor+2, wrapped into 0..4. Example: pickedColor 0
		// shows 3, 4, 0, 1 and 2, with the picked one in the middle slot.
		for (int iter = this.pickedColor - 2; iter <= this.pickedColor + 2; ++iter) {
			g.setColor((iter == this.pickedColor) ? 16777215 : 10066329);
			// Each swatch is drawn as a 1-pixel outline rectangle, then a fill; the picked one
			// gets its own outline colour and is raised by dotPhase.
			g.fillRect(this.dotX[i] - 1, cy - 1 - ((iter == this.pickedColor) ? this.dotPhase : 0), this.dotSize + 2, this.dotSize + 2);
			g.setColor(GameApp.planeColors[this.pickedType][this.wrapIndex(iter, 5)][2]);
			g.fillRect(this.dotX[i], cy - ((iter == this.pickedColor) ? this.dotPhase : 0), this.dotSize, this.dotSize);
			++i;
		}
		// Bounces between 0 and 17: the direction flips on reaching either end.
		this.dotPhase += (this.dotRising ? 1 : -1);
		if (this.dotPhase == 17) {
			this.dotRising = false;
		} else if (this.dotPhase == 0) {
			this.dotRising = true;
		}
		this.selectArrows.setFrame(this.leftPressed ? 0 : 1);
		this.selectArrows.setPosition(this.dotX[5], this.selectArrows.posY);
		this.selectArrows.draw(g);
		this.selectArrows.setMirrored(true);
		this.selectArrows.setFrame(this.rightPressed ? 0 : 1);
		this.selectArrows.setPosition(this.dotX[6], this.selectArrows.posY);
		this.selectArrows.draw(g);
		this.selectArrows.setMirrored(false);
	}

	/**
	 * Draws the profile page for states 30 and 32: a framed column with the pilot's name, pilot
	 * picture, a fixed plane label and the plane image, stacked with profileGap between items.
	 */
	private void paintRows(final Graphics g, final TextFont font) {
		final int rowY = GameApp.infoBox[1] + GameApp.profileGap;
		final int ty = GameApp.infoBox[1] - ((GameApp) this.host).font.height() / 2;
		final int by = GameApp.infoBox[3] + ((GameApp) this.host).font.height();
		drawFrame(g, GameApp.infoBox, ty, by, this.host.getWidth(), this.host.getHeight());
		this.tickSprite.setPosition(GameApp.infoBox[0] + 15, rowY);
		this.tickSprite.draw(g);
		String pilotName;
		// Index 15 (the last PD slot) is the player's own pilot, so the live playerName is shown.
		if (GameApp.curRun == this.pdLabels.length - 1) {
			pilotName = ((GameApp) this.host).playerName;
		} else {
			pilotName = this.pdLabels[GameApp.curRun];
		}
		font.drawText(g, pilotName, this.tickSprite.posX + this.tickSprite.width + 15, rowY + (this.tickSprite.width - font.height()) / 2);
		// Each item's y is the previous item's y plus its height plus profileGap.
		final int pilotY = rowY + (GameApp.profileGap + this.tickSprite.height);
		this.pfSprite.setPosition((this.host.getWidth() - this.pfSprite.width) / 2, pilotY);
		this.pilotSprite.setPosition(this.pfSprite.posX, this.pfSprite.posY);
		this.pfSprite.draw(g);
		this.pilotSprite.draw(g);
		final int planeY = pilotY + (GameApp.profileGap + this.pfSprite.height);
		this.tickSprite.setPosition(this.tickSprite.posX, planeY);
		this.tickSprite.draw(g);
		font.drawText(g, "EDGE S40", this.tickSprite.posX + this.tickSprite.width + 15, planeY + (this.tickSprite.width - font.height()) / 2);
		final int pickerY = planeY + (GameApp.profileGap + this.tickSprite.height);
		this.pickerSprite.setPosition(this.host.getWidth() / 2 - this.pickerSprite.width / 2, pickerY);
		this.pickerSprite.draw(g);
	}

	private int wrapIndex(final int value, final int range) {
		// Moves value into 0..range-1 one range at a time. Examples: -2 with range 5 gives 3, and
		// 7 gives 2.
		if (value > range - 1) {
			return this.wrapIndex(value - range, range);
		}
		if (value < 0) {
			return this.wrapIndex(value + range, range);
		}
		return value;
	}

	/**
	 * Leaves the old state and sets up the new one. A request for the current state does nothing,
	 * so the page is not reset.
	 */
	@Override
	public final void setState(final int next) {
		if (this.state == next) {
			return;
		}
		this.leaveState(this.state);
		this.state = next;
		this.setupState(next);
	}

	private void drawChrome(final Graphics g, final boolean showBar) {
		((GameApp) this.host).paintBackground(g);
		if (showBar) {
			this.headerSprite.draw(g);
			this.titleSprite.draw(g);
		}
		// The top bar is drawn last so it covers the header while that starts hidden above it.
		this.topBar.draw(g);
	}

	/**
	 * Draws a popup panel from ty down to ty + by: the top corner piece, inner pieces tiled down
	 * under a clip, then the bottom corner frame. It depends on the static pieces from
	 * buildLayout. b is {x, y, width, height}, and it leaves the clip reset to W by H.
	 */
	public static final void drawFrame(final Graphics g, final int[] b, final int ty, final int by, final int W, final int H) {
		g.setClip(b[0], ty, b[2], by - popupCorner.height);
		popupCorner.setFrame(0);
		popupCorner.setPosition(b[0], ty);
		popupCorner.draw(g);
		// Tiles inner pieces from below the top corner to the panel bottom; the clip trims the
		// last one so the bottom corner is not overdrawn.
		for (int py = popupCorner.posY + popupCorner.height; py < ty + by; py += popupInner.height) {
			popupInner.setPosition(b[0], py);
			popupInner.draw(g);
		}
		g.setClip(0, 0, W, H);
		// Frame 1 of the corner sprite is the bottom piece, placed flush with the panel's bottom.
		popupCorner.setFrame(1);
		popupCorner.setPosition(b[0], ty + by - popupCorner.height);
		popupCorner.draw(g);
	}

	public static final int centerOffset(final int[] box, final int rowH, final String[] items) {
		// Example: box y 100, height 80, rowH 10, three items gives 100 + 40 - 10 - 5 = 125, so
		// lines span 125..155 around the centre at 140.
		return box[1] + box[3] / 2 - items.length / 2 * rowH - items.length % 2 * rowH / 2;
	}

	private void setSliding(final boolean on) {
		this.sliding = on;
		if (on) {
			// Parks the header just above the top bar's lower edge, where the top bar covers it,
			// and brings the title with it.
			this.headerSprite.setPosition(this.headerSprite.posX, this.topBar.height - this.headerSprite.height);
			this.titleSprite.setPosition(this.titleSprite.posX, this.headerSprite.posY + (this.headerSprite.height - this.titleSprite.height) / 2);
		}
	}

	private void slideStep() {
		// Moves 3 pixels per tick and snaps to rest below the top bar on the step that would reach
		// it. Example: top bar 20 high, header 30: from -10 it reaches 17, then snaps to 20.
		if (this.headerSprite.posY + 3 < this.topBar.height) {
			this.headerSprite.setPosition(this.headerSprite.posX, this.headerSprite.posY + 3);
			this.titleSprite.setPosition(this.titleSprite.posX, this.titleSprite.posY + 3);
			return;
		}
		this.sliding = false;
		this.headerSprite.setPosition(this.headerSprite.posX, this.topBar.height);
		this.titleSprite.setPosition(this.titleSprite.posX, this.headerSprite.posY + (this.headerSprite.height - this.titleSprite.height) / 2);
	}

	/**
	 * Ranks all pilots for the cup table with an insertion sort into a Vector. It fills sortedRows
	 * with rank and name, points and total time, notes the player's row and sets canRetry.
	 */
	private void buildSortedRows() {
		this.sortedRows = new String[GameApp.extended ? 16 : 15][3];
		final Vector ranking = new Vector();
		// The ranking starts with pilot 0; pilots 1 up to 14 (or 15 when extended) are then
		// inserted one by one.
		ranking.addElement(new Integer(0));
		// Higher points first; equal points ordered by the shorter total time
		for (int i = 1; i < (GameApp.extended ? 16 : 15); ++i) {
			for (int j = 0; j < ranking.size(); ++j) {
				final int diff;
				// A pilot is inserted before the first ranked pilot that has fewer points.
				if ((diff = GameApp.cupPoints[i] - GameApp.cupPoints[((Integer) ranking.elementAt(j)).intValue()]) > 0) {
					ranking.insertElementAt(new Integer(i), j);
					break;
				}
				// With equal points the shorter total time goes first. Equal points and times keep
				// the lower index first.
				if (diff == 0 && GameApp.totalTimes[i] < GameApp.totalTimes[((Integer) ranking.elementAt(j)).intValue()]) {
					ranking.insertElementAt(new Integer(i), j);
					break;
				}
				// Reaching the end without an insert appends the pilot last.
				if (j == ranking.size() - 1) {
					ranking.addElement(new Integer(i));
					break;
				}
			}
		}
		for (int i = 0; i < this.sortedRows.length; ++i) {
			final int id = ((Integer) ranking.elementAt(i)).intValue();
			this.sortedRows[i][0] = i + 1 + ". " + this.pdLabels[id];
			this.sortedRows[i][1] = String.valueOf(GameApp.cupPoints[id]);
			this.sortedRows[i][2] = GameApp.formatTime(GameApp.totalTimes[id]);
			if (id == GameApp.curRun) {
				this.selectedRow = i;
			}
		}
		ranking.removeAllElements();
		// Only the leader can reach the final page from the end-of-cup standings.
		this.canRetry = (this.selectedRow == 0);
	}

	/**
	 * Returns pilot indices sorted by rising time, built by insertion like buildSortedRows. Ties
	 * keep the lower index first. Example: times {30, 20, 30} give [1, 0, 2].
	 */
	private Vector timeOrder(final long[] times) {
		final Vector ranking = new Vector();
		ranking.addElement(new Integer(0));
		for (int i = 1; i < times.length; ++i) {
			for (int j = 0; j < ranking.size(); ++j) {
				if (times[i] - times[((Integer) ranking.elementAt(j)).intValue()] < 0L) {
					ranking.insertElementAt(new Integer(i), j);
					break;
				}
				if (j == ranking.size() - 1) {
					ranking.addElement(new Integer(i));
					break;
				}
			}
		}
		return ranking;
	}

	private void saveRun() {
		final Vector ranking = this.timeOrder(GameApp.times);
		// The race is won only if the current run ranks first.
		this.won = (GameApp.curRun == ((Integer) ranking.elementAt(0)).intValue());
		if (this.won) {
			((GameApp) this.host).recordScore(GameApp.levelCodes[GameApp.levelsDone], GameApp.mode);
		}
		// Starts at 0 so a run outside the scoring places records no points.
		GameApp.roundPoints[GameApp.levelsDone] = 0;
		// The first nine places score 9 down to 1 point
		for (int k = 0; k < 9; ++k) {
			// Example: third place (k = 2) adds 7 cup points. This loop needs at least nine
			// entries in times.
			GameApp.cupPoints[((Integer) ranking.elementAt(k)).intValue()] += 9 - k;
			if (((Integer) ranking.elementAt(k)).intValue() == GameApp.curRun) {
				GameApp.roundPoints[GameApp.levelsDone] = 9 - k;
			}
		}
		// Pilots tied with ninth place also get one point
		for (int k = 9; k < GameApp.times.length && GameApp.times[((Integer) ranking.elementAt(8)).intValue()] == GameApp.times[((Integer) ranking.elementAt(k)).intValue()]; ++k) {
			// Example: if places 9 and 10 share a time, place 10 also gets 1 point. The loop stops
			// at the first different time.
			GameApp.cupPoints[((Integer) ranking.elementAt(k)).intValue()]++;
			if (((Integer) ranking.elementAt(k)).intValue() == GameApp.curRun) {
				GameApp.roundPoints[GameApp.levelsDone] = 1;
			}
		}
		// Every pilot's race time is added to their cup total, which buildSortedRows uses to break
		// ties.
		for (int k = 0; k < GameApp.totalTimes.length; ++k) {
			GameApp.totalTimes[k] += GameApp.times[k];
		}
		// Round results are stored at the old levelsDone. The increment after it makes state 27
		// read them at levelsDone - 1.
		GameApp.roundTimes[GameApp.levelsDone] = GameApp.formatTime(GameApp.times[GameApp.curRun]);
		++GameApp.levelsDone;
		// Releases the ranking entries, then the host saves progress.
		ranking.removeAllElements();
		((GameApp) this.host).saveProgress();
	}

	/**
	 * Stops music when the screen resumes; afterDelay starts it again.
	 */
	@Override
	public final void onResume() {
		super.onResume();
		((GameApp) this.host).stopMusic();
	}

	/**
	 * Waits 300 ms, ignoring an interrupt, then loads and loops the menu track.
	 */
	@Override
	public final void afterDelay() {
		try {
			Thread.sleep(300L);
		} catch (Exception ex) {}
		((GameApp) this.host).loadMusic(this.mainMenuFile);
		((GameApp) this.host).playTrack(this.mainMenuFile, true);
		((GameApp) this.host).setLoop(this.mainMenuFile, -1);
	}

	/**
	 * Uses the message command as the next state.
	 */
	@Override
	public final void onMessage(final Message incoming) {
		this.setState(incoming.getCommand());
	}

	/**
	 * Frees the shared chrome, then the resources of the current state's group: the intro for
	 * state 2, and texts and sprites for the listed menu states. It finally resets the list and
	 * asks the host to clear its state.
	 */
	@Override
	public final void releaseResources() {
		// Clears both header labels before the chrome sprites are released.
		this.setHeaderText(null, null);
		if (this.redBar != null) {
			this.redBar.release();
			this.redBar = null;
		}
		if (this.topBar != null) {
			this.topBar.release();
			this.topBar = null;
		}
		if (this.headerSprite != null) {
			this.headerSprite.release();
			this.headerSprite = null;
		}
		if (this.highlightSprite != null) {
			this.highlightSprite.release();
			this.highlightSprite = null;
		}
		if (this.titleSprite != null) {
			this.titleSprite.release();
			this.titleSprite = null;
		}
		// Only state 2, the last intro state, frees the intro sprites and animation tables; from
		// then on paintScreen state 0 draws nothing.
		if (this.state == this.startStates[this.startStates.length - 1]) {
			this.leaveState(this.state);
			if (this.spSprites != null) {
				for (int i = 0; i < this.spSprites.length; ++i) {
					this.spSprites[i].release();
					this.spSprites[i] = null;
				}
				this.spSprites = null;
			}
			if (this.logoSprite != null) {
				this.logoSprite.release();
				this.logoSprite = null;
			}
			this.thresholds = null;
			this.sequence = null;
			for (int k = 0; k < this.frameTable.length; ++k) {
				this.frameTable[k] = null;
			}
			this.frameTable = (int[][]) null;
			this.pakText = null;
			this.soundQuestion = null;
		} else if (this.state == 6 || this.state == 26 || this.state == 7 || this.state == 8 || this.state == 22 || this.state == 27 || this.state == 19 || this.state == 12 || this.state == 9 || this.state == 5 || this.state == 30 || this.state == 32 || this.state == 20 || this.state == 29 || this.state == 1) {
			this.leaveState(this.state);
			// Each case frees the group its state belongs to; states in a group share the same
			// loaded resources.
			switch (this.state) {
			case 1:
			case 6:
			case 26: {
				GameApp.release(this.acOptions);
				this.acOptions = null;
				this.raysOptions = null;
				GameApp.release(this.mainMenuItems);
				this.mainMenuItems = null;
				GameApp.release(this.settingItems);
				this.settingItems = null;
				this.settingLabels = null;
				GameApp.release(this.actionMap);
				break;
			}
			case 5:
			case 9:
			case 12:
			case 30:
			case 32: {
				if (this.selectArrows != null) {
					this.selectArrows.release();
					this.selectArrows = null;
				}
				if (this.arrowBar != null) {
					this.arrowBar.release();
					this.arrowBar = null;
				}
				if (this.cbSprite != null) {
					this.cbSprite.release();
					this.cbSprite = null;
				}
				if (this.psSprite != null) {
					this.psSprite.release();
					this.psSprite = null;
				}
				if (this.pickerSprite != null) {
					this.pickerSprite.release();
					this.pickerSprite = null;
				}
				if (this.tickSprite != null) {
					this.tickSprite.release();
					this.tickSprite = null;
				}
				GameApp.release(this.epOptions);
				this.epOptions = null;
				this.hcOptions = null;
				this.dotX = null;
				if (this.pfSprite != null) {
					this.pfSprite.release();
					this.pfSprite = null;
				}
				if (this.pilotSprite != null) {
					this.pilotSprite.release();
					this.pilotSprite = null;
				}
				GameApp.freeLabels(this.pdLabels);
				this.pdLabels = null;
				this.daysText = null;
				break;
			}
			case 7:
			case 8:
			case 22: {
				if (this.selectArrows != null) {
					this.selectArrows.release();
					this.selectArrows = null;
				}
				if (this.trackPictures != null) {
					for (int k = 0; k < this.trackPictures.length; ++k) {
						this.trackPictures[k].release();
						this.trackPictures[k] = null;
					}
					this.trackPictures = null;
				}
				if (this.resultBox != null) {
					this.resultBox.release();
					this.resultBox = null;
				}
				GameApp.release(this.pageTitles);
				this.pageTitles = null;
				GameApp.release((Object[]) this.lineOptions);
				this.lineOptions = (String[][]) null;
				GameApp.release((Object[]) this.lineAltOptions);
				this.lineAltOptions = (String[][]) null;
				GameApp.release((Object[]) this.rowOptions);
				this.rowOptions = (String[][]) null;
				GameApp.release(this.rowNames);
				this.rowNames = null;
				GameApp.release((Object[]) this.topRows);
				this.topRows = (String[][]) null;
				if (this.flagsSprite != null) {
					this.flagsSprite.release();
					this.flagsSprite = null;
				}
				this.selections = null;
				break;
			}
			case 19:
			case 27: {
				if (this.resultBox != null) {
					this.resultBox.release();
					this.resultBox = null;
				}
				GameApp.release(this.retryOptions);
				this.retryOptions = null;
				this.uwText = null;
				this.tmText = null;
				this.scText = null;
				GameApp.release(this.statusLines);
				this.statusLines = null;
				GameApp.freeLabels(this.pdLabels);
				this.pdLabels = null;
				this.rowFlags = null;
				break;
			}
			case 20: {
				if (this.flagsSprite != null) {
					this.flagsSprite.release();
					this.flagsSprite = null;
				}
				if (this.resultBox != null) {
					this.resultBox.release();
					this.resultBox = null;
				}
				GameApp.release((Object[]) this.sortedRows);
				this.sortedRows = (String[][]) null;
				GameApp.release(this.smLabels);
				this.smLabels = null;
				GameApp.release(this.stLabels);
				this.stLabels = null;
				GameApp.release(this.dfLabels);
				this.dfLabels = null;
				GameApp.release((Object[]) this.wkOptions);
				this.wkOptions = (String[][]) null;
				GameApp.release(this.evdtLabels);
				this.evdtLabels = null;
				GameApp.freeLabels(this.pdLabels);
				this.pdLabels = null;
				GameApp.release((Object[]) this.resultRows);
				this.resultRows = (String[][]) null;
				GameApp.release(this.awLabels);
				this.awLabels = null;
				if (this.pfSprite != null) {
					this.pfSprite.release();
					this.pfSprite = null;
				}
				if (this.tySprite != null) {
					this.tySprite.release();
					this.tySprite = null;
				}
				if (this.ty1Sprite != null) {
					this.ty1Sprite.release();
					this.ty1Sprite = null;
				}
				this.ostText = null;
				this.chmText = null;
				this.cngText = null;
				break;
			}
			default:
				break;
			}
		}
		// Runs for every state, whichever branch above ran.
		this.optionList.reset();
		((GameApp) this.host).clearState();
	}

	/**
	 * Clears the header labels on every state change and resets the list for states that filled
	 * it, so setupState starts from an empty list.
	 */
	private void leaveState(final int s) {
		this.setHeaderText(null, null);
		// States 1 to 2 and the list pages need cleanup; the other states set no list items or
		// only their own fields.
		switch (s) {
		case 1: {
			this.optionList.reset();
			return;
		}
		case 2: {
			return;
		}
		case 4:
		case 5:
		case 6:
		case 8:
		case 9:
		case 12:
		case 15:
		case 17:
		case 19:
		case 20:
		case 22:
		case 23:
		case 24:
		case 25:
		case 26: {
			this.optionList.reset();
			break;
		}
		default:
			break;
		}
	}
}
