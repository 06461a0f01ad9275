/*
 * Runs a fortune-telling screen in three phases: in phase 20 the user types a birth month, day and
 * blood type, in phase 21 an intro card and a three-slot constellation wheel play, and in phase 23
 * three result pages are shown. onKeyPressed and draw both branch on the inherited phase field.
 * Key handlers only change state, while draw advances the animation counters once per call, so
 * timings here are counted in draw calls (frames). The entered birth date gives profileSign, which
 * names the "/<sign>.ind" offset table and the "/<sign>.dat" text resource; the wheel's three
 * final signs become elements, are compared in pairs, and turn into scores that pick texts from
 * those files. One record store keeps the sign and blood type, another keeps the wheel signs,
 * random picks and the date they were drawn, and a reading saved on the current date is reused.
 * attach must run before drawing, because it binds the canvas, graphics and images and seeds the
 * random values.
 */
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.Calendar;
import java.util.Date;
import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;
import javax.microedition.rms.RecordStoreNotOpenException;

/**
 * Takes canvas, graphics, items and phase from GameScreen; draw and the key handlers rely on
 * attach having set canvas and graphics first.
 */
public class FortuneCanvas extends GameScreen {

	/**
	 * Wheel positions of the three slots. attach and resetState seed them with randomInRange(1,
	 * 12), and the advance methods keep them in 0..11, setting the matching sign to slot + 1.
	 */
	int sunSlot;
	int moonSlot;
	int risingSlot;
	
	/**
	 * Stop counters: 0 while a slot spins freely, then 1..11 as advanceStopSteps runs; 11 marks
	 * the slot as settled.
	 */
	int sunStopStep;
	int moonStopStep;
	int risingStopStep;
	
	/**
	 * x of the row labels and of the score icons or value text on the result pages.
	 */
	int labelX = 14;
	int valueX = 35;
	/**
	 * profileStoreName holds the reading (wheel signs, picks, date); settingsStoreName holds
	 * profileSign and bloodIndex.
	 */
	String profileStoreName = "QiYuanStore";
	String settingsStoreName = "QiYuan";

	/**
	 * Wrap width of the message page: countLines and visibleCharCount break each fortune string
	 * into lines of this many characters.
	 */
	private int charsPerLine = 7;
	/**
	 * Vertical scroll of the message page in pixels, 0 or negative, changed in steps of 15, the
	 * height of one text line.
	 */
	private int scrollOffset;
	
	/**
	 * Set by loadSettings when the settings record was read; while true, updateFortuneData skips
	 * loading the index table because attach already loaded it.
	 */
	boolean  hasSavedSettings = false;
	
	/**
	 * Set by loadProfile after a saved reading has been read in full.
	 */
	boolean hasSavedProfile = false;
	
	
	/**
	 * Slide positions for drawTransition: slideX runs from -128 up to 128 and slideX2 from 128
	 * down to -128, and draw shows the result page once slideX reaches 0.
	 */
	private int slideX = -128;
	private int slideX2 = 128;
	

	/**
	 * Texts read from the .dat resource for luck, career, social, finance and health, in that
	 * order, and shown one after another on the message page.
	 */
	String fortuneLine1 = "";
	String fortuneLine2 = "";
	String fortuneLine3 = "";
	String fortuneLine4 = "";
	String fortuneLine5 = "";
	
	/**
	 * Variant picks, 0 or 1, choosing one of the two texts kept per category and level; drawn in
	 * attach and not redrawn by resetState.
	 */
	int randIdx1;
	int randIdx2;
	int randIdx3;
	int randIdx4;
	int randIdx5;
	
	/**
	 * Byte offsets into the sign's .dat file, filled by loadIndexTable: ten per category, at
	 * (level - 1) * 2 + variant plus a base of 0, 10, 20, 30 or 40 for luck, career, social,
	 * finance and health.
	 */
	int [] indexTable =  new int [50];
	
	/**
	 * The first three strings are revealed line by line on the entry card; entries 3 and 4 head
	 * the sign and blood type in the confirm view.
	 */
	String[] headerStrings = { "請輸入你的", "生日和", "血型：", "你的星座：", "你的血型：", };
	/**
	 * Full size of the intro card; cardW and cardH grow toward it and later shrink back to 0.
	 */
	final int menuBoxW = 80;
	final int menuBoxH = 80;
	int cardW;
	int cardH;
	/**
	 * Wheel position. wheelY starts above the screen at -60 and drawConstellationWheel lowers it
	 * after the intro card has closed.
	 */
	int wheelX = 60;
	int wheelY = -60;
	/**
	 * Intro reveal counter: rises by one per frame once the card is full size and stops at 50;
	 * every 8 steps reveal one more text row.
	 */
	int	introStep;
	/**
	 * True once the intro text has been fully revealed or a key press has skipped the reveal.
	 */
	boolean introShown;
	/**
	 * Flipped by each confirm press after introShown is set; drawIntro closes the card when it is
	 * true at introStep 50.
	 */
	boolean introToggle = false;
	/**
	 * Set when the intro card starts closing; the wheel starts moving only after this and after
	 * the card has shrunk to 0.
	 */
	boolean introDone;
	/**
	 * Wheel bobbing direction: true moves wheelY down the number line toward 30, false up toward
	 * 38.
	 */
	boolean wheelDir;
	final String introLines[] = {
			"的你是否有興",
			"趣在水晶球中",
			"得知自己的未",
			"來呢？",
	};
	/**
	 * Frame counters: starTick 0..30 and starFrame 0..19 drive drawStars, sparkleTick 0..39 and
	 * sparkleFrame 0..3 drive drawBall.
	 */
	private int starTick;
	private int starFrame;
	private int sparkleFrame;
	private int sparkleTick;
	/**
	 * Frame counter for the wheel dots, taken modulo 5 while the wheel spins and modulo 9
	 * otherwise.
	 */
	private int animTick;
	/**
	 * Random dot offsets; drawConstellationWheel reads the first three entries.
	 */
	private int[] ballOffsets = new int[10];
	/**
	 * Frame counter for the entry card's line-by-line reveal, while titleW and titleH grow to 66.
	 */
	private int textStep;
	final int cardMaxW = 60;
	final int cardMaxH = 60;
	int titleW; 
	int titleH;
	/**
	 * editing is true while the confirm view (sign and blood type) is shown; confirmed is set by
	 * the second confirm press and allows the save.
	 */
	private boolean editing;
	private boolean confirmed;
	/**
	 * Birth date kept as decimal digits: the month is birthMonthTens * 10 + birthMonthOnes, and
	 * the day likewise.
	 */
	private int birthMonthTens;
	private int birthMonthOnes = 1;
	private int birthDayTens;
	private int birthDayOnes = 1;
	/**
	 * Entry cursor: menuRow 0 is the date row, where menuColumn 1 is the month and 2 the day;
	 * menuRow 1 is the blood type row.
	 */
	private int menuRow;
	private int menuColumn = 1;
	/**
	 * 1-based index into bloodTypes, 1..4.
	 */
	private int bloodIndex = 1;
	/**
	 * True after one digit has been typed into the month or day; the next digit pushes it into the
	 * tens place.
	 */
	private boolean monthTensPending;
	private boolean dayTensPending;
	/**
	 * Star coordinates for drawStars: starsA and starsB flash for a single frame, while starsC,
	 * starsD and starsE step through the frames of the star image.
	 */
	private int[][] starsA = { { 21, 30 }, { 65, 68 }, { 74, 23 }, { 98, -3 }, { 115, 45 }, { 47, 25 } };
	private int[][] starsB = { { 23, 58 }, { 64, 10 }, { 83, 37 }, { 80, -2 }, { 114, 10 } };
	private int[][] starsC = { { 15, 0 }, { 39, 37 }, { 113, 26 } };
	private int[][] starsD = { { 12, 52 }, { 28, 26 }, { 60, 3 }, { 79, 65 }, { 87, 12 }, { 118, 3 } };
	private int[][] starsE = { { 8, 4 }, { 18, 44 }, { 46, 6 }, { 48, 52 }, { 67, 31 }, { 104, 23 } };
	
	// per constellation: x offset, y offset, source x, source y, width, height
	private int[][] constOffsets = { { 2, 4, 16, 18, 17, 12 }, { 1, 2, 0, 13, 18, 15 }, { 0, 2, 35, 27, 20, 16 },
			{ 2, 4, 0, 27, 15, 11 }, { 2, 4, 19, 28, 16, 11 }, { 3, 2, 19, 0, 14, 16 }, { 2, 5, 34, 16, 17, 10 },
			{ 3, 2, 33, 0, 14, 16 }, { 1, 2, 55, 20, 19, 17 }, { 3, 0, 61, 0, 14, 20 }, { 2, 3, 0, 0, 16, 13 },
			{ 4, 2, 48, 0, 13, 17 }, };
	/**
	 * Source corners in signImg for signs 1..12 on a 23-pixel grid, read at profileSign - 1; for
	 * example sign 1 uses (69, 0).
	 */
	private int[][] signOffsets = { { 69, 0 }, { 92, 0 }, { 115, 0 }, { 0, 23 }, { 23, 23 }, { 46, 23 }, { 69, 23 },
			{ 92, 23 }, { 115, 23 }, { 0, 0 }, { 23, 0 }, { 46, 0 }, };
	private String[] bloodTypes = { "A", "B", "O", "AB" };
	private String[] birthLabels = { "生日：", "血型：", };
	private String[] dateUnits = { "月", "日", };
	private String[] confirmLabels = { "確定", "退出", "修改", };
	private String[] nextExitLabels = { "下一項", "退出", };
	private String[] colorNames = { "黃", "紅", "紫", "藍", "綠", "白", "橙", };
	/**
	 * The trailing empty label lets fortuneRow reach length - 3 = 5, so the last view shows the
	 * color, the luck number and a blank row.
	 */
	private String[] fortuneLabels = { "綜合運勢：", "工作狀況：", "理財投資：", "健康指數：", "商談指數：", "幸運顏色：",
				"幸運數字：",""};
	/**
	 * With six entries loveRow stops at 3, showing rows 3, 4 and the empty last row.
	 */
	private String[] loveLabels = { "愛情運勢：", "速配星座：", "約會佳時：", "約會佳境：", "幸運禮物：" ,""};
	/**
	 * placeNames, giftNames and timeSlots have ten entries and zodiacNames twelve, matching the
	 * upper bounds in randomizeFortuneFields; the pages read them at pick - 1.
	 */
	private String[] placeNames = { "公園", "電影院", "郊外", "海邊", "家中", "動物園", "餐廳", "網球場", "展覽館", "音樂廳", };
	private String[] giftNames = { "演唱會門票", "銀製的飾品", "民俗工藝品", "一個微笑", "糖果", "懷舊的相片", "古典CD", "小動物", "電影票", "鮮花" };
	private String[] zodiacNames = { "白羊座", "金牛座", "雙子座", "巨蟹座", "獅子座", "處女座", "天秤座", "天蠍座", "射手座", "魔羯座", "水瓶座",
			"雙魚座", };
	private String[] timeSlots = { "9:00_10:00", "10:00_11:00", "11:00_12:00", "12:00_13:00", "13:00_14:00",
			"14:00_15:00", "15:00_16:00", "16:00_17:00", "17:00_18:00", "18:00_19:00", };

	/**
	 * Signs shown on the wheel, 1..12; 7 is the start value that resetState restores.
	 */
	private int sunSign = 7;
	private int moonSign = 7;
	private int risingSign = 7;
	/**
	 * Sign of the entered birth date, 1..12, recomputed each frame of phase 20; it names the .ind
	 * and .dat resources and picks the sign icon.
	 */
	private short profileSign;
	/**
	 * Values read back by loadProfile from the stored reading.
	 */
	private short savedSunSign;
	private short savedMoonSign;
	private short savedRisingSign;
	private short savedLoveSign;
	private short savedGift;
	private short savedPlace;
	private short savedTime;
	private short savedColor;
	private short savedLuck;
	
	/**
	 * todayText is the current date as updateTodayDate formats it; savedDate is the date stored
	 * with the last reading.
	 */
	String todayText;
	String savedDate;

	/**
	 * Score per element, indexed by element - 1: finance uses the rising element, health the moon,
	 * career and social the sun.
	 */
	private short[] financeTable = { 5, 1, 4, 3, 2 };
	private short[] socialTable = { 5, 4, 3, 2, 1 };
	private short[] careerTable = { 5, 1, 4, 3, 2 };
	private short[] healthTable = { 5, 1, 4, 3, 2 };

	/**
	 * Elements 1..5 of the three scored signs, set by assignElements.
	 */
	private int elemSun;
	private int elemMoon;
	private int elemRise;
	/**
	 * Pair flags from applyCompatibility, combined by assignLuckLevel.
	 */
	private boolean matchA;
	private boolean matchB;
	private boolean matchC;
	private boolean matchD;
	private boolean matchE;
	private boolean matchF;
	
	/**
	 * When true, confirming the entry also deletes the stored reading and returns to the menu
	 * screen instead of starting the wheel.
	 */
	public boolean deleteMode;
	
	/**
	 * 1-based picks for the love page; randomizeFortuneFields or the saved reading replaces these
	 * start values.
	 */
	private short timeIdx = 2;
 	private short placeIdx = 4;
	private short loveSignIdx = 6;
	private short giftIdx = 8;
	/**
	 * Scores 1..5 from the element tables and assignLuckLevel; each selects a level in the index
	 * table.
	 */
	private short careerScore;
	private short healthScore;
	private short financeScore;
	private short socialScore;
	private short luckLevel;
	/**
	 * Integer mean of the five scores, shown as the first daily row.
	 */
	private int overallScore;
	/**
	 * After randomizeFortuneFields colorIdx is 1..7 and luckNumber 1..10.
	 */
	private int colorIdx;
	private int luckNumber;

	/**
	 * Last arguments and result of computeZodiacIndex; zodiacIdx keeps its previous value when a
	 * date matches no range.
	 */
	private int zodiacDay;
	private int zodiacMonth;
	private int zodiacIdx;
	/**
	 * Height of the fairy in drawBall, moving one pixel per frame between 30 and 45.
	 */
	private int sparkMid = 30;

	
    boolean ballDirUp;

	/**
	 * Spin flags of the three slots, cleared one after another by handleIntroKey and
	 * advanceStopSteps.
	 */
	private boolean sunSpinning = true;
	private boolean moonSpinning = true;
	private boolean risingSpinning = true;
	/**
	 * A confirm press clears sunSpinning only while this is true, and drawConfirmButton needs it
	 * for its final label.
	 */
	private boolean stopToggle = true;

	/**
	 * spinStarted is set by the first confirm press once the wheel has landed; fortuneReady is set
	 * after the reading is built, and the next confirm press moves to phase 23.
	 */
	private boolean spinStarted = false;
	boolean fortuneReady = false;

	/**
	 * Result page: 0 daily, 1 love, 2 message; fortuneRow and loveRow give the first visible row
	 * on the first two pages.
	 */
	private byte menuState;
	private int loveRow;
	private int fortuneRow;

	
	/**
	 * Bound in attach: backgroundImg is shared from GameCanvas and the others come from claimSlot.
	 */
	private Picture spriteFairy = null;
	private Picture spriteMagic = null;
	private Picture backgroundImg = null;
	private Picture wheelImg = null;
	private Picture starImg = null;
	private Picture ballImg = null;
	private Picture dotImg = null;
	private Picture constellationImg = null;
	private Picture signImg = null;
	private Picture tileImg = null;
	private Picture clipImg = null;

	/**
	 * Queues ten image paths in the inherited items list and starts in phase 20, the entry menu.
	 */
	public FortuneCanvas() {
		items = new Vector();
		items.addElement("/fairy.png");
		items.addElement("/magic.png");
		items.addElement("/ball.png");
		items.addElement("/star.png");
		items.addElement("/wing.png");
		items.addElement("/ball_dot.png");
		items.addElement("/constellation.png");
		items.addElement("/constellations.png");
		items.addElement("/grid2.png");
		items.addElement("/star1.png");
		phase = 20;
	}

	/**
	 * Binds this screen to the canvas and its images, seeds the wheel slots and text variants, and
	 * loads saved settings; with settings present the index table for the saved sign is read at
	 * once.
	 */
	public void attach(GameCanvas parent) {
		canvas = parent;
		graphics = this.canvas.graphics;
		
		// There are exactly ten claimSlot calls, in the same order as the ten paths queued in the
		// constructor. backgroundImg is shared from GameCanvas and takes none.
		spriteFairy = this.canvas.claimSlot();
		spriteMagic = this.canvas.claimSlot();
		backgroundImg = GameCanvas.background;
		wheelImg = this.canvas.claimSlot();
		starImg = this.canvas.claimSlot();
		ballImg = this.canvas.claimSlot();
		dotImg = this.canvas.claimSlot();
		constellationImg = this.canvas.claimSlot();
		signImg = this.canvas.claimSlot();
		tileImg = this.canvas.claimSlot();
		clipImg = this.canvas.claimSlot();
		
		// Start positions; the advance methods wrap them into 0..11 on the first step.
		sunSlot = this.canvas.randomInRange(1, 12);
		moonSlot = this.canvas.randomInRange(1, 12);
		risingSlot = this.canvas.randomInRange(1, 12);
		
		
		// Each category stores two texts per level; these picks choose between them for the rest
		// of this attach.
		randIdx1 = this.canvas.randomInRange(0,1);
		randIdx2 = this.canvas.randomInRange(0,1);
		randIdx3 = this.canvas.randomInRange(0,1);
		randIdx4 = this.canvas.randomInRange(0,1);
		randIdx5 = this.canvas.randomInRange(0,1);
		// loadSettings sets profileSign and bloodIndex, so the .ind name below uses the saved
		// sign.
		loadSettings();
		if(hasSavedSettings) {
			loadIndexTable("/"+profileSign+".ind");
		}
	}

	public void exit() {
		if (canvas != null) {
			canvas.exit();
		}
	}

	/**
	 * Releases the claimed image slots through the canvas; the null check lets it run before
	 * attach.
	 */
	public void reset() {
		if (canvas != null) {
			canvas.clearSlots();
		}
	}

	
	/**
	 * Returns the reading and every animation to its start state so the next entry replays the
	 * intro and wheel, and draws fresh wheel slots. Clearing hasSavedSettings makes
	 * updateFortuneData reload the index table; the variant picks and the birth digits are kept.
	 */
	public void resetState() {
	    sunSpinning = true;
	    moonSpinning = true;
	    risingSpinning = true;
	    stopToggle = true;
		spinStarted = false;
		sunSign = 7;
		moonSign = 7;
		risingSign = 7;
		fortuneReady = false;
		
		
		menuState = 0;
		deleteMode = false;
		loveRow = 0;
		fortuneRow = 0;
		editing = false;
		confirmed = false;
		textStep = 0;
		titleW = 0;
		titleH = 0;
		
		fortuneLine1 = "";
		fortuneLine2 = "";
		fortuneLine3 = "";
		fortuneLine4 = "";
		fortuneLine5 = "";
		
		sunSlot = canvas.randomInRange(1, 12);
		moonSlot = canvas.randomInRange(1, 12);
		risingSlot = canvas.randomInRange(1, 12);
		
		scrollOffset = 0; 
		moonStopStep = 0;
		sunStopStep = 0;
		risingStopStep = 0;
		introDone = false;
		wheelX = 60;
		wheelY = -60;
		introStep = 0;
		introShown = false;
		introToggle = false;
		slideX = -128;
		slideX2 = 128;
		hasSavedProfile = false;
		hasSavedSettings = false;
	    
	}

	
	/**
	 * Dispatch by phase: 20 is the entry menu, 21 the intro and wheel, and 23 the result
	 * pages.
	 */
	public void onKeyPressed(int code) {
		switch (phase) {
			case 20:
				handleMenuKey(code);
				break;
					
			case 21:
				
				handleIntroKey(code);
				break;

			case 23:
				switch (code) {
					// Key -7 returns to the menu screen and clears the reading.
					case -7:
						switchScreen();
						resetState();
						break;
					// Cycles the pages 0, 1, 2 and back to 0; rows, scroll and slide positions are
					// reset so each page starts at its top and replays drawTransition.
					case -6:
					case Canvas.KEY_NUM5:
						fortuneRow = 0;
						loveRow = 0;
						scrollOffset = 0; 
						slideX = -128;
						slideX2 = 128;
	
						menuState++;
	
						if (menuState > 2) {
							menuState = 0;
						}
						break;
						
					// Moves the current page down. Rows stop at labels.length - 3 so three rows
					// stay filled.
					case -2:
					case Canvas.KEY_NUM8:
						if (menuState == 0) {
							fortuneRow++;
						}
						if (menuState == 1) {
							loveRow++;
						}
						if (fortuneRow > fortuneLabels.length - 3) {
							fortuneRow = fortuneLabels.length - 3;
						}
						if (loveRow > loveLabels.length - 3) {
							loveRow = loveLabels.length - 3;
						}
						if (menuState == 2) {
							scrollOffset -= 15;
						}

						// The message page may scroll up by the height of the first four texts,
						// leaving the last text at the top. Example: four texts of 10 characters
						// take 2 lines each, so scrollOffset stops at -(8 * 15) = -120.
						if (scrollOffset <= -(countLines(fortuneLine1) + countLines(fortuneLine2) + countLines(fortuneLine3)
								+ countLines(fortuneLine4))
										* 15) {
							scrollOffset = -(countLines(fortuneLine1) + countLines(fortuneLine2) + countLines(fortuneLine3)
									+ countLines(fortuneLine4))
									* 15;
						}
						break;
					// Moves the current page up; rows and scroll stop at 0.
					case -1:
					case Canvas.KEY_NUM2: 	
						if (menuState == 0) {
							fortuneRow--;
						}
						if (menuState == 1) {
							loveRow--;
						}
	
						if (menuState == 2) {
							scrollOffset += 15;
						}
						
						if (loveRow < 0) {
							loveRow = 0;
						}
						if (fortuneRow < 0) {
							fortuneRow = 0;
						}
						if (scrollOffset > 0) {
							scrollOffset = 0;
						}
						break;
					default:
						break;
				}
				break;
			default:
				break;
			}
		}
	
	
	public void onKeyReleased(int code) {
	}

	/**
	 * Renders one frame for the current phase and advances its animation counters, so each call is
	 * one step of every timing in this class.
	 */
	public void draw() {
		switch (phase) {
            case 20:
            	// Clamping runs first so the sign comes from a valid date; while a digit is
            	// pending the month may still be 0, and computeZodiacIndex then returns its
            	// previous result.
            	clampBirthDate();
            	profileSign = (short)computeZodiacIndex(birthMonthTens*10+birthMonthOnes, birthDayTens*10+birthDayOnes);
    			drawBackground();
    			drawStars ();
    			drawBackgroundTiles();
    			drawMenu(); 
    			break;
            case 21:
				
				 drawBackground();
				 drawStars ();
				 drawIntro ();
				 // The stop counters step before updateFortuneData reads them, so the first frame
				 // after the stop press already counts as step 1.
				 if (wheelX == 60) 
				 {
					 advanceStopSteps();
					 updateFortuneData();
					 
				 }
				 drawConstellationWheel();
				 drawBall(0,0);
				 drawConfirmButton();
				 
				break;
            case 23:
            	
    	        
                // A page is drawn from slideX >= 0, after the stripes have covered the screen, and
                // drawTransition runs on top until slideX reaches 128.
                switch (menuState) {
                    case 0:
                        
                    	if (slideX >= 0) {
                    		
                    		drawBackground();
                    		drawStars ();
                    		drawBackgroundTiles();
                            drawDailyFortune();
                        }
                        if (slideX < 128) {
                            drawTransition();
                        }
                        return;
                    case 1:
                    	 if (slideX >= 0) {
                     		drawBackground();
                     		drawStars ();
                     		drawBackgroundTiles();
                        	drawLoveFortune();
                        }
                        if (slideX < 128) {
                            drawTransition();
                        }
                        return;
                    case 2:
                    	 if (slideX >= 0) {
                      		drawBackground();
                     		drawStars ();
                     		drawBackgroundTiles();
                     		drawMessageFortune();
                        }
                        if (slideX < 128) {
                            drawTransition();
                        }
                        return;
                    default:
                        return;
                    	}
            default:
                break;
                }
	}
	
	public void switchScreen() {
		canvas.menuScreen.resetState();
		canvas.loadingScreen.startLoad(this, canvas.menuScreen);
	}
		
	
	/**
	 * Example: slot 11 becomes 12 % 12 = 0, giving sign 1, so sign 12 wraps back to 1.
	 */
	private void advanceSunSign() {
		sunSlot++;
		sunSlot %= 12;
		sunSign = sunSlot + 1;
	}

	private void advanceMoonSign() {
		moonSlot++;
		moonSlot %= 12;
		moonSign = moonSlot + 1;
	}

	private void advanceRisingSign() {
		risingSlot++;
		risingSlot %= 12;
		risingSign = risingSlot + 1;
		
	}

	/**
	 * Maps each sign to an element: 3, 4, 6 and 11 to 3; 2 and 7 to 1; 1 and 12 to 4; 5 and 9 to
	 * 2; 8 and 10 to 5. Each of 1..12 falls in exactly one group; a value outside 1..12 leaves
	 * that element at its previous value.
	 */
	private void assignElements(int sun, int moon, int rising) {
		if (sun == 3 || sun == 6 || sun == 11 || sun == 4) {
			elemSun = 3;
		}
		if (moon == 3 || moon == 6 || moon == 11 || moon == 4) {
			elemMoon = 3;
		}
		if (rising == 3 || rising == 6 || rising == 11 || rising == 4) {
			elemRise = 3;
		}
		if (sun == 2 || sun == 7) {
			elemSun = 1;
		}
		if (moon == 2 || moon == 7) {
			elemMoon = 1;
		}
		if (rising == 2 || rising == 7) {
			elemRise = 1;
		}
		if (sun == 1 || sun == 12) {
			elemSun = 4;
		}
		if (moon == 1 || moon == 12) {
			elemMoon = 4;
		}
		if (rising == 1 || rising == 12) {
			elemRise = 4;
		}
		if (sun == 5 || sun == 9) {
			elemSun = 2;
		}
		if (moon == 5 || moon == 9) {
			elemMoon = 2;
		}
		if (rising == 5 || rising == 9) {
			elemRise = 2;
		}
		if (sun == 10 || sun == 8) {
			elemSun = 5;
		}
		if (moon == 10 || moon == 8) {
			elemMoon = 5;
		}
		if (rising == 10 || rising == 8) {
			elemRise = 5;
		}
	}

	/**
	 * Pairs follow two five-step cycles of elements. matchA, matchB and matchC fire when the
	 * second element follows the first in 3, 1, 4, 5, 2, 3, for sun to moon, sun to rise and rise
	 * to moon. matchD, matchE and matchF use 3, 4, 2, 1, 5, 3 for the same pairs. Flags are
	 * cleared first, so each reading's matches come from its own elements only.
	 */
	private void applyCompatibility() {
		matchA = matchB = matchC = matchD = matchE = matchF = false;
		if (elemSun == 3 && elemMoon == 1) {
			matchA = true;
		}
		if (elemSun == 1 && elemMoon == 4) {
			matchA = true;
		}
		if (elemSun == 4 && elemMoon == 5) {
			matchA = true;
		}
		if (elemSun == 5 && elemMoon == 2) {
			matchA = true;
		}
		if (elemSun == 2 && elemMoon == 3) {
			matchA = true;
		}
		if (elemSun == 3 && elemRise == 1) {
			matchB = true;
		}
		if (elemSun == 1 && elemRise == 4) {
			matchB = true;
		}
		if (elemSun == 4 && elemRise == 5) {
			matchB = true;
		}
		if (elemSun == 5 && elemRise == 2) {
			matchB = true;
		}
		if (elemSun == 2 && elemRise == 3) {
			matchB = true;
		}
		if (elemRise == 3 && elemMoon == 1) {
			matchC = true;
		}
		if (elemRise == 1 && elemMoon == 4) {
			matchC = true;
		}
		if (elemRise == 4 && elemMoon == 5) {
			matchC = true;
		}
		if (elemRise == 5 && elemMoon == 2) {
			matchC = true;
		}
		if (elemRise == 2 && elemMoon == 3) {
			matchC = true;
		}
		if (elemSun == 3 && elemMoon == 4) {
			matchD = true;
		}
		if (elemSun == 4 && elemMoon == 2) {
			matchD = true;
		}
		if (elemSun == 2 && elemMoon == 1) {
			matchD = true;
		}
		if (elemSun == 1 && elemMoon == 5) {
			matchD = true;
		}
		if (elemSun == 5 && elemMoon == 3) {
			matchD = true;
		}
		if (elemSun == 3 && elemRise == 4) {
			matchE = true;
		}
		if (elemSun == 4 && elemRise == 2) {
			matchE = true;
		}
		if (elemSun == 2 && elemRise == 1) {
			matchE = true;
		}
		if (elemSun == 1 && elemRise == 5) {
			matchE = true;
		}
		if (elemSun == 5 && elemRise == 3) {
			matchE = true;
		}
		if (elemRise == 3 && elemMoon == 4) {
			matchF = true;
		}
		if (elemRise == 4 && elemMoon == 2) {
			matchF = true;
		}
		if (elemRise == 2 && elemMoon == 1) {
			matchF = true;
		} 
		if (elemRise == 1 && elemMoon == 5) {
			matchF = true;
		}
		if (elemRise == 5 && elemMoon == 3) {
			matchF = true;
		}
	}
	
	/**
	 * Integer division rounds down: 4 + 4 + 5 + 3 + 2 = 18 gives 3.
	 */
	private void computeOverallScore() {

		overallScore = (careerScore + healthScore + financeScore + socialScore + luckLevel) / 5;
	}

	/**
	 * Confirm presses skip or close the intro, start and stop the wheel, and finally open the
	 * results; the other listed digit keys only mark the intro as shown.
	 */
	private void handleIntroKey(int keyCode) {
		switch (keyCode) {
		case -7:
			resetState();
			switchScreen();
			break;
		case -6:
		case Canvas.KEY_NUM5:
			// The first press only marks the intro as shown; later presses toggle introToggle,
			// which drawIntro needs true to close the card.
			if(introShown == true)
			introToggle = !introToggle;
			introShown = true;
				// Once landed, the wheel bobs within 30..38, so presses before that do not start a
				// spin.
				if (wheelY >= 30 && wheelY <= 38) {
				spinStarted = true;

				if (spinStarted == true) {
					// stopToggle flips only before any slot has begun stopping. From its initial
					// true, the first press turns it false, so spinStarted alone starts the spin.
					// The second press turns it true and clears sunSpinning, which starts the
					// staged stop in advanceStopSteps.
					if (risingSpinning == true && risingStopStep == 0 && sunSpinning == true) {
						stopToggle = !stopToggle;
					}
					if (stopToggle == true) { 
						sunSpinning = false;
					}
					
				}
				// Checked after the spin logic, so the press after the reading is ready opens the
				// result pages.
				if (fortuneReady) {
					phase = 23;
				}
			}
			break;
		case Canvas.KEY_POUND:
		case Canvas.KEY_STAR:
		case Canvas.KEY_NUM0:
		case Canvas.KEY_NUM1:
		case Canvas.KEY_NUM2:
		case Canvas.KEY_NUM3:
		case Canvas.KEY_NUM4:
		case Canvas.KEY_NUM6:
		case Canvas.KEY_NUM7:
		case Canvas.KEY_NUM8:
		case Canvas.KEY_NUM9:
			introShown = true;
			break;

		}

	}

	/**
	 * Edits the birth date and blood type. Key -6 switches between entry and the confirm view, and
	 * the second press saves and moves on; -7 backs out of the confirm view or leaves the screen;
	 * -1 to -4 move the cursor or step the blood type; digits fill in month and day.
	 */
	private void handleMenuKey(int keyCode) {
		switch (keyCode) {
		case -7:
		
			// Outside the confirm view -7 leaves the screen; inside it, -7 returns to entry unless
			// the choice is already confirmed.
			if (editing != true) {
				resetState();
				switchScreen();
			}
			if (confirmed != true) {
				editing = false;
			}
		
			break;
		case -6:
			// In delete mode a confirmed entry saves the settings, deletes the stored reading so
			// the next spin draws a new one, and returns to the menu screen.
			if (deleteMode) {
				if (editing == true) {
					confirmed = true;
					editing = false;
				} else {
					editing = true;
				}
				// Saving needs confirmed plus either a month in 1..12 or a day in 1..31.
				if (confirmed == true && ((((birthMonthTens * 10) + birthMonthOnes) > 0
						&& ((birthMonthTens * 10) + birthMonthOnes) <= 12)
								|| (((birthDayTens * 10) + birthDayOnes) > 0
										&& ((birthDayTens * 10) + birthDayOnes) <= 31))) { 
					saveSettings(profileSign, (short)bloodIndex);
					try {
						RecordStore.deleteRecordStore(profileStoreName);
					} catch (RecordStoreException e) {
						System.out.println(e);
					}
					resetState();
					switchScreen();
				}
			} else {
				if (editing == true) {
					confirmed = true;
					editing = false;
				} else {
					editing = true;
				}
				if (confirmed == true && ((((birthMonthTens * 10) + birthMonthOnes) > 0
						&& ((birthMonthTens * 10) + birthMonthOnes) <= 12)
								|| (((birthDayTens * 10) + birthDayOnes) > 0
										&& ((birthDayTens * 10) + birthDayOnes) <= 31))) {
					// The settings store is rewritten on each confirmation, then phase 21 starts
					// the intro.
					saveSettings(profileSign, (short)bloodIndex);
					phase = 21;
				}
			}
			break;
		// Key -4 steps forward: on the date row it switches between month and day and drops a
		// pending digit, on the blood row bloodIndex wraps from 4 to 1.
		case -4:
			if (editing != true) {
				if (menuRow == 0) {
					menuColumn++;
					if (menuColumn > 2) {
						menuColumn = 1;
					}
					monthTensPending = false;
					dayTensPending = false;
				}
				if (menuRow == 1) {
					bloodIndex++;
					if (bloodIndex > 4) {
						bloodIndex = 1;
					}
				}
			}
			break;
		// Key -3 mirrors -4 backward, wrapping column 1 to 2 and blood index 1 to 4.
		case -3:
			if (editing != true) {
				if (menuRow == 0) {
					menuColumn--;
					if (menuColumn < 1) {
						menuColumn = 2;
					}
					monthTensPending = false;
					dayTensPending = false;
				}
				if (menuRow == 1) {
					bloodIndex--;
					if (bloodIndex < 1) {
						bloodIndex = 4;
					}
				}
			}
			break;
		// Moves between the two rows, wrapping 1 to 0, and drops a pending digit.
		case -2:
			if (editing != true) {
				menuRow++;
				monthTensPending = false;
				dayTensPending = false;
			}
			if (menuRow > 1) {
				menuRow = 0;
			}
			break;
		// Outside the confirm view this moves up a row, wrapping 0 to 1.
		case -1:
			if (editing != true) {
				menuRow--;
				monthTensPending = false;
				dayTensPending = false;
			} else {
				if (monthTensPending == true) {
					birthMonthOnes++;
				}
				if (birthMonthOnes > 12) {
					birthMonthOnes = 12;
				}
			}
			if (menuRow < 0) {
				menuRow = 1;
			}
			break;
		// digit keys: the first digit goes to the ones place, a second one shifts it into the tens place
		case Canvas.KEY_NUM0:
			if (editing != true) {
				if (menuRow == 0) {
					if (menuColumn == 2) {
						if (dayTensPending != true) {
							birthDayOnes = 0;
							dayTensPending = true;
						} else {
							birthDayTens = birthDayOnes;
							birthDayOnes = 0;
							dayTensPending = false;
							menuRow = 1;
						}
					}
					if (menuColumn == 1) {
						if (monthTensPending != true) {
							birthMonthOnes = 0;
							monthTensPending = true;
						} else {
							birthMonthTens = birthMonthOnes;
							birthMonthOnes = 0;
							monthTensPending = false;
							menuColumn = 2;
						}
					}
				}
			}
			break;
		case Canvas.KEY_NUM1:
			if (editing != true) {
				if (menuRow == 0) {
					if (menuColumn == 2) {
						if (dayTensPending != true) {
							birthDayOnes = 1;
							dayTensPending = true;
						} else {
							birthDayTens = birthDayOnes;
							birthDayOnes = 1;
							dayTensPending = false;
							menuRow = 1;
						}
					}
					if (menuColumn == 1) {
						if (monthTensPending != true) {
							birthMonthOnes = 1;
							monthTensPending = true;
						} else {
							birthMonthTens = birthMonthOnes;
							birthMonthOnes = 1;
							monthTensPending = false;
							menuColumn = 2;
						}
					}
				}
			}
			break;
		case Canvas.KEY_NUM2:
			if (editing != true) {
				if (menuRow == 0) {
					if (menuColumn == 2) {
						if (dayTensPending != true) {
							birthDayOnes = 2;
							dayTensPending = true;
						} else {
							birthDayTens = birthDayOnes;
							birthDayOnes = 2;
							dayTensPending = false;
							menuRow = 1;
						}
					}
					if (menuColumn == 1) {
						if (monthTensPending != true) {
							birthMonthOnes = 2;
							monthTensPending = true;
						} else {
							birthMonthTens = birthMonthOnes;
							birthMonthOnes = 2;
							monthTensPending = false;
							// From the month column menuColumn++ gives 2, the same as the explicit
							// assignment in the 0 and 1 cases.
							menuColumn++;
						}
					}
				}
			}
			break;
		case Canvas.KEY_NUM3:
			if (editing != true) {
				if (menuRow == 0) {
					if (menuColumn == 2) {
						if (dayTensPending != true) {
							birthDayOnes = 3;
							dayTensPending = true;
						} else {
							birthDayTens = birthDayOnes;
							birthDayOnes = 3;
							dayTensPending = false;
							menuRow = 1;
						}
					}
					if (menuColumn == 1) {
						if (monthTensPending != true) {
							birthMonthOnes = 3;
							monthTensPending = true;
						} else {
							birthMonthTens = birthMonthOnes;
							birthMonthOnes = 3;
							monthTensPending = false;
							menuColumn++;
						}
					}
				}
			}
			break;
		case Canvas.KEY_NUM4:
			if (editing != true) {
				if (menuRow == 0) {
					if (menuColumn == 2) {
						if (dayTensPending != true) {
							birthDayOnes = 4;
							dayTensPending = true;
						} else {
							birthDayTens = birthDayOnes;
							birthDayOnes = 4;
							dayTensPending = false;
							menuRow = 1;
						}
					}
					if (menuColumn == 1) {
						if (monthTensPending != true) {
							birthMonthOnes = 4;
							monthTensPending = true;
						} else {
							birthMonthTens = birthMonthOnes;
							birthMonthOnes = 4;
							monthTensPending = false;
							menuColumn++;
						}
					}
				}
			}
			break;
		case Canvas.KEY_NUM5:
			if (editing != true) {
				if (menuRow == 0) {
					if (menuColumn == 2) {
						if (dayTensPending != true) {
							birthDayOnes = 5;
							dayTensPending = true;
						} else {
							birthDayTens = birthDayOnes;
							birthDayOnes = 5;
							dayTensPending = false;
							menuRow = 1;
						}
					}
					if (menuColumn == 1) {
						if (monthTensPending != true) {
							birthMonthOnes = 5;
							monthTensPending = true;
						} else {
							birthMonthTens = birthMonthOnes;
							birthMonthOnes = 5;
							monthTensPending = false;
							menuColumn++;
						}
					}
				}
			}
			break;
		case Canvas.KEY_NUM6:
			if (editing != true) {
				if (menuRow == 0) {
					if (menuColumn == 2) {
						if (dayTensPending != true) {
							birthDayOnes = 6;
							dayTensPending = true;
						} else {
							birthDayTens = birthDayOnes;
							birthDayOnes = 6;
							dayTensPending = false;
							menuRow = 1;
						}
					}
					if (menuColumn == 1) {
						if (monthTensPending != true) {
							birthMonthOnes = 6;
							monthTensPending = true;
						} else {
							birthMonthTens = birthMonthOnes;
							birthMonthOnes = 6;
							monthTensPending = false;
							menuColumn++;
						}
					}
				}
			}
			break;
		case Canvas.KEY_NUM7:
			if (editing != true) {
				if (menuRow == 0) {
					if (menuColumn == 2) {
						if (dayTensPending != true) {
							birthDayOnes = 7;
							dayTensPending = true;
						} else {
							birthDayTens = birthDayOnes;
							birthDayOnes = 7;
							dayTensPending = false;
							menuRow = 1;
						}
					}
					if (menuColumn == 1) {
						if (monthTensPending != true) {
							birthMonthOnes = 7;
							monthTensPending = true;
						} else {
							birthMonthTens = birthMonthOnes;
							birthMonthOnes = 7;
							monthTensPending = false;
							menuColumn++;
						}
					}
				}
			}
			break;
		case Canvas.KEY_NUM8:
			if (editing != true) {
				if (menuRow == 0) {
					if (menuColumn == 2) {
						if (dayTensPending != true) {
							birthDayOnes = 8;
							dayTensPending = true;
						} else {
							birthDayTens = birthDayOnes;
							birthDayOnes = 8;
							dayTensPending = false;
							menuRow = 1;
						}
					}
					if (menuColumn == 1) {
						if (monthTensPending != true) {
							birthMonthOnes = 8;
							monthTensPending = true;
						} else {
							birthMonthTens = birthMonthOnes;
							birthMonthOnes = 8;
							monthTensPending = false;
							menuColumn++;
						}
					}
				}
			}
			break;
		case Canvas.KEY_NUM9:
			if (editing != true) {
				if (menuRow == 0) {
					if (menuColumn == 2) {
						if (dayTensPending != true) {
							birthDayOnes = 9;
							dayTensPending = true;
						} else {
							birthDayTens = birthDayOnes;
							birthDayOnes = 9;
							dayTensPending = false;
							menuRow = 1;
						}
					}
					if (menuColumn == 1) {
						if (monthTensPending != true) {
							birthMonthOnes = 9;
							monthTensPending = true;
						} else {
							birthMonthTens = birthMonthOnes;
							birthMonthOnes = 9;
							monthTensPending = false;
							menuColumn++;
						}
					}
				}
			}
			break;
		}

	}

	/**
	 * Called each frame of phase 21 after advanceStopSteps. It steps the slots that are still
	 * moving and, once the third slot has settled, builds the reading: signs and picks, element
	 * scores, and the five texts.
	 */
	private void updateFortuneData() {
	    if (spinStarted == true) {
		    // A slot moves every frame while its spinning flag is true. After the flag is cleared
		    // it only moves on counter values 1, 3, 6 and 10, so the gaps widen before it halts
		    // at 11.
		    if (sunSpinning == true || (sunSpinning == false && (sunStopStep == 1 || sunStopStep == 3 || sunStopStep == 6 || sunStopStep == 10))) {
		        advanceSunSign();
		   }
	
		    if (moonSpinning == true || (moonSpinning == false && (moonStopStep == 1 || moonStopStep == 3 || moonStopStep == 6 || moonStopStep == 10))) {
		        advanceMoonSign();
		   }
		    if (risingSpinning == true || (risingSpinning == false && (risingStopStep == 1 || risingStopStep == 3 || risingStopStep == 6 || risingStopStep == 10))) {
		        advanceRisingSign();
		   }
		    
		    // This runs once: fortuneReady blocks a second pass after the third slot has settled
		    // at risingStopStep 11.
		    if (risingSpinning == false && spinStarted == true && risingStopStep >= 11 && fortuneReady == false) {
			        // loadProfile tells whether a stored reading exists; without one a new reading
			        // is drawn and stored.
			        loadProfile();
			        if (hasSavedProfile == false) {
			        	assignElements(sunSign, moonSign, risingSign);
			            randomizeFortuneFields();
			            saveProfile ((short)sunSign, (short)moonSign, (short)risingSign, loveSignIdx, giftIdx, placeIdx, timeIdx, (short)colorIdx, (short)luckNumber);
			      } else {
		            updateTodayDate();
		            // a profile saved today is reused, otherwise a new one is drawn
		            if (todayText.equals(savedDate)) {
		            	// The saved signs, not the ones the wheel just stopped on, are scored, so
		            	// repeated spins on one day give the same reading while the wheel keeps
		            	// showing its own stop positions.
		            	assignElements(savedSunSign, savedMoonSign, savedRisingSign);
		            	loveSignIdx = savedLoveSign;
		            	giftIdx = savedGift;
		            	placeIdx = savedPlace;
		            	timeIdx = savedTime;
		            	colorIdx = savedColor;
		            	luckNumber = savedLuck;
		            } else {
		               assignElements(sunSign, moonSign, risingSign);
		               randomizeFortuneFields();
		               saveProfile ((short)sunSign, (short)moonSign, (short)risingSign, loveSignIdx, giftIdx, placeIdx, timeIdx, (short)colorIdx, (short)luckNumber);
		           }
		        }
		        
		        // Order matters: compatibility needs the elements, the luck level needs the flags,
		        // and the overall score needs all five scores.
		        applyCompatibility(); 
		        
		        assignLuckLevel();
		        assignSignFields();
		        computeOverallScore();
		       // resetState clears hasSavedSettings, so after a return through the menu the table
		       // is read here for the current profileSign.
		       if (hasSavedSettings != true) loadIndexTable("/"+profileSign+".ind");
		       
		        // Each text comes from indexTable at category base + (score - 1) * 2 + variant.
		        // Example: careerScore 4 and randIdx2 1 give index 10 + 6 + 1 = 17, whose value is
		        // the byte offset passed to readResourceString.
		        fortuneLine1 = readResourceString(indexTable[(luckLevel-1)*2+randIdx1],"/"+ profileSign + ".dat");
		        fortuneLine2 = readResourceString(indexTable[(careerScore-1)*2+10+randIdx2],"/"+ profileSign + ".dat");
		        fortuneLine3 = readResourceString(indexTable[(socialScore-1)*2+20+randIdx3],"/" + profileSign +".dat");
		        fortuneLine4 = readResourceString(indexTable[(financeScore-1)*2+30+randIdx4],"/"+ profileSign + ".dat");
		        fortuneLine5 = readResourceString(indexTable[(healthScore-1)*2+40+randIdx5],"/"+ profileSign + ".dat");
		   	    
		        fortuneReady = true;
		    }
	    }
	    
	}

	/**
	 * Formats the date as year-month-day without zero padding, adding 1 because Calendar.MONTH
	 * counts from 0. saveProfile writes the same format, so the two strings are equal on the same
	 * day.
	 */
	private void updateTodayDate() {

		Date today = new Date();
		Calendar calendar = Calendar.getInstance();
		calendar.setTime(today);
		todayText = "" + calendar.get(Calendar.YEAR) + "-" + (calendar.get(Calendar.MONTH) + 1) + "-"
				+ calendar.get(Calendar.DAY_OF_MONTH);
	}

	/**
	 * Staged stop of the three wheel slots. Once sunSpinning is false, sunStopStep counts 1..11,
	 * one per frame. Reaching 11 clears moonSpinning and starts moonStopStep, and that reaching 11
	 * clears risingSpinning and starts risingStopStep. Each counter stops at 11, which
	 * updateFortuneData treats as finished.
	 */
	private void advanceStopSteps() {
		if (sunSpinning != true) {
			sunStopStep++;
			if (sunStopStep > 10) {
			   sunStopStep = 11;
		   }
	   }
		// Checked after the increment, so the frame on which sunStopStep reaches 11 also clears
		// moonSpinning and gives moonStopStep its first step. Counting the first draw after the
		// stop press as frame 1, the sun settles at frame 11, the moon at 21 and the rising slot
		// at 31, when the reading is built.
		if (sunStopStep >= 11) {
		    moonSpinning = false;
		}
	   
		if ((sunSpinning != true) && (sunStopStep > 10)) {
			moonStopStep++;
			if (moonStopStep > 10) {
	       	  moonStopStep = 11;
       	  } 		    
		}
		if (moonStopStep >= 11) {
		    risingSpinning = false;    
		}
	   
		if ((moonStopStep > 10)) {
	    	risingStopStep++;
	    	if (risingStopStep > 10) {
	         	risingStopStep = 11;
	         }
		}
	}

	
	

	/**
	 * Draws the 1-based picks; the upper bounds equal the lengths of zodiacNames (12), giftNames,
	 * placeNames and timeSlots (10) and colorNames (7), which the pages read at pick - 1.
	 */
	private void randomizeFortuneFields() {
		loveSignIdx = (short)canvas.randomInRange(1, 12);
		giftIdx = (short)canvas.randomInRange(1, 10);
		placeIdx =  (short)canvas.randomInRange(1, 10);
		timeIdx =  (short)canvas.randomInRange(1, 10);
		colorIdx = canvas.randomInRange(1, 7);
		luckNumber = canvas.randomInRange(1, 10);
	}

	/**
	 * A zero month or day is allowed only while the cursor sits on that field, so a leading 0 can
	 * be typed; elsewhere it becomes 1. Once the second digit is in, a month over 12 becomes 12
	 * and a day over 31 becomes 31. February is capped at 29 and months 4, 6, 9 and 11 at 30, with
	 * no year to check, once neither field waits for its second digit.
	 */
	private void clampBirthDate() {
		if ((menuColumn != 1 || menuRow != 0) && ((birthMonthTens * 10) + birthMonthOnes) == 0) {
			birthMonthTens = 0;
			birthMonthOnes = 1;
		}
		if ((menuColumn != 2 || menuRow != 0) && ((birthDayTens * 10) + birthDayOnes) == 0) {
			birthDayTens = 0;
			birthDayOnes = 1;
		}
		// Example: month digits 1 and 5 give 15, which becomes 12 once no digit is pending.
		if (monthTensPending != true && (birthMonthTens * 10) + birthMonthOnes > 12) {
			birthMonthTens = 1;
			birthMonthOnes = 2;
		}

		if ((dayTensPending != true) && ((birthDayTens * 10) + birthDayOnes > 31)) {
			birthDayTens = 3;
			birthDayOnes = 1;
		}
		if (monthTensPending != true && dayTensPending != true
				&& ((birthMonthTens * 10) + birthMonthOnes == 2) && ((birthDayTens * 10) + birthDayOnes > 29)) {
			birthDayTens = 2;
			birthDayOnes = 9;
		}
		if (monthTensPending != true && dayTensPending != true
				&& (((birthMonthTens * 10) + birthMonthOnes == 4) || ((birthMonthTens * 10) + birthMonthOnes == 6)
				|| ((birthMonthTens * 10) + birthMonthOnes == 9) || ((birthMonthTens * 10) + birthMonthOnes == 11))
				&& ((birthDayTens * 10) + birthDayOnes > 30)) {
			birthDayTens = 3;
			birthDayOnes = 0;
		}
	}

	/**
	 * Returns 1..12, counting from the range that starts on month 3 day 21; for example month 7
	 * day 23 gives 5, and the pages show zodiacNames[4]. A month outside 1..12 matches no range,
	 * so the previous zodiacIdx is returned.
	 */
	private int computeZodiacIndex(int month, int day) {
		this.zodiacMonth = month;
		this.zodiacDay = day;
		if ((zodiacDay <= 0 && zodiacDay >= 32) || (zodiacMonth <= 0 && zodiacMonth >= 13)) {
			zodiacIdx = 0;
		}
		if ((zodiacMonth == 3 && zodiacDay >= 21 && zodiacDay <= 31) || (zodiacMonth == 4 && zodiacDay <= 20)) {
			zodiacIdx = 1;
		}
		if ((zodiacMonth == 4 && zodiacDay >= 21 && zodiacDay <= 30) || (zodiacMonth == 5 && zodiacDay <= 21)) {
			zodiacIdx = 2;
		}
		if ((zodiacMonth == 5 && zodiacDay >= 22 && zodiacDay <= 31) || (zodiacMonth == 6 && zodiacDay <= 21)) {
			zodiacIdx = 3;
		}
		if ((zodiacMonth == 6 && zodiacDay >= 22 && zodiacDay <= 30) || (zodiacMonth == 7 && zodiacDay <= 22)) {
			zodiacIdx = 4;
		}
		if ((zodiacMonth == 7 && zodiacDay >= 23 && zodiacDay <= 31) || (zodiacMonth == 8 && zodiacDay <= 23)) {
			zodiacIdx = 5;
		}
		if ((zodiacMonth == 8 && zodiacDay >= 24 && zodiacDay <= 31) || (zodiacMonth == 9 && zodiacDay <= 23)) {
			zodiacIdx = 6;
		}
		if ((zodiacMonth == 9 && zodiacDay >= 24 && zodiacDay <= 30) || (zodiacMonth == 10 && zodiacDay <= 23)) {
			zodiacIdx = 7;
		}
		if ((zodiacMonth == 10 && zodiacDay >= 24 && zodiacDay <= 31) || (zodiacMonth == 11 && zodiacDay <= 22)) {
			zodiacIdx = 8;
		}
		if ((zodiacMonth == 11 && zodiacDay >= 23 && zodiacDay <= 30) || (zodiacMonth == 12 && zodiacDay <= 21)) {
			zodiacIdx = 9;
		}
		if ((zodiacMonth == 12 && zodiacDay >= 22 && zodiacDay <= 31) || (zodiacMonth == 1 && zodiacDay <= 20)) {
			zodiacIdx = 10;
		}
		if ((zodiacMonth == 1 && zodiacDay >= 21 && zodiacDay <= 31) || (zodiacMonth == 2 && zodiacDay <= 18)) {
			zodiacIdx = 11;
		}
		if ((zodiacMonth == 2 && zodiacDay >= 19 && zodiacDay <= 30) || (zodiacMonth == 3 && zodiacDay <= 20)) {
			zodiacIdx = 12;
		}
		return zodiacIdx;
	}

	/**
	 * Elements are 1..5, so each table has five entries. Example: elemSun 3 gives careerScore
	 * careerTable[2] = 4 and socialScore socialTable[2] = 3.
	 */
	private void assignSignFields() {
		financeScore = financeTable[elemRise - 1];
		healthScore = healthTable[elemMoon - 1];
		careerScore = careerTable[elemSun - 1];
		socialScore = socialTable[elemSun - 1];
	}

	/**
	 * Later checks overwrite earlier ones, so the last true condition decides. Example: matchA and
	 * matchB with matchE and matchF false first give 5, then the matchA clause lowers it to 4;
	 * with matchD, matchE and matchF also true the 5 stands.
	 */
	private void assignLuckLevel() {
		luckLevel = 1;
		if ((matchD && matchE) || (matchD && matchF) || (matchE && matchF)) {
			luckLevel = 1;
		}
		if ((matchD && !matchE && !matchF) || (!matchD && !matchF && matchE) || (!matchE && matchF && !matchD)) {
			luckLevel = 2;
		}
		if (!matchA && !matchB && !matchC && matchD && matchE && matchF) {
			luckLevel = 3;
		}
		if ((matchA && matchB) || (matchA && matchC) || (matchB && matchC)) {
			luckLevel = 5;
		}
		if ((matchA && !matchE && !matchF) || (matchB && !matchD && !matchF) || (matchC && !matchD && !matchE)) {
			luckLevel = 4;
		}
	}

	/**
	 * Draws the fairy and ball at an offset. sparkleFrame 0..1 and 2..3 pick two different strips
	 * of ballImg, and during sparkleTick 35..39 an extra 6-pixel strip of spriteFairy is drawn;
	 * sparkleFrame / 4 is 0 for 0..3, so that strip's source row is 0.
	 */
	private void drawBall(int x,int y) {

		sparkleFrame++;
		sparkleFrame %= 4;
		sparkleTick++;
		sparkleTick %= 40;
		// The direction flips at the ends, so sparkMid runs 30 to 45 and back, one pixel per
		// frame, a 30-frame cycle.
		if (sparkMid == 45) {
			ballDirUp = true;
		} else if (sparkMid == 30) {
			ballDirUp = false;
		}
		if (ballDirUp) {
			sparkMid--;
		} else {
			sparkMid++;
		}

		if (sparkleFrame / 2 == 0) {
			canvas.drawImage(7+x, sparkMid + 24+y, ballImg.width, 8, 0, 1, ballImg);
		}
		if (sparkleFrame / 2 == 1) {
			canvas.drawImage(7+x, sparkMid + 25+y, ballImg.width, 10, 0, -2, ballImg);
		}

		canvas.drawImage(11+x, sparkMid+y, 32, 55, 0, 6, spriteFairy);
		if (sparkleTick >= 35) {
			canvas.drawImage(11+x, sparkMid+15+y, 32, 6, 0, 6 * (sparkleFrame / 4), spriteFairy); 
		}
		canvas.drawImage(39+x, sparkMid+15+y, spriteMagic.width, spriteMagic.height, 0, 0, spriteMagic);

	}

	/**
	 * Reads record 1 of the settings store as two shorts, sign then blood type. A missing store
	 * raises a RecordStoreException, which is caught, and an empty store returns early; neither
	 * path sets hasSavedSettings to true.
	 */
	public void loadSettings() {
		try {
			RecordStore option = RecordStore.openRecordStore(settingsStoreName, false);
			if (option.getNumRecords() == 0) {
				hasSavedSettings = false;
				return;
			}
			// A recreated store gives its first record ID 1, and saveSettings keeps one record in
			// it.
			byte[] primaryRecord = option.getRecord(1);
			try {
				option.closeRecordStore();
			} catch (RecordStoreNotOpenException noException) {
			}

			// record layout: sign, blood type
			ByteArrayInputStream bais = new ByteArrayInputStream(primaryRecord);
			DataInputStream dis = new DataInputStream(bais);
			try {

				// Set before the reads, so it stays true even if reading the shorts fails.
				hasSavedSettings = true;
				profileSign = dis.readShort();
				bloodIndex = dis.readShort();

				
			} catch (IOException noException) {
				System.out.println(noException);
				return;
			}
			primaryRecord = null;
			bais = null;
			dis = null;
			option = null;
		} catch (RecordStoreException e) {

		}
	}
	
		/**
		 * Opens the resource anew on each call, skips position bytes and reads one string in
		 * DataInputStream's UTF format, a two-byte length followed by modified UTF-8 bytes. An
		 * IOException leaves the result as "init".
		 */
		public String readResourceString(int position,String fileName) {
		String result = "init";
		try {
			DataInputStream is = new DataInputStream(getClass().getResourceAsStream(fileName));
			if (is != null) {
				is.skipBytes(position);
				result = is.readUTF();
				is.close();
			}
		} catch (IOException e) {
			System.err.println("File Read Failed!");
		}
		return result;
	}	
	
	/**
	 * Reads 50 big-endian ints, one per indexTable entry; an IOException partway leaves the
	 * remaining entries as they were.
	 */
	private void loadIndexTable(String fileName) {
		try {
			DataInputStream is = new DataInputStream(
					getClass().getResourceAsStream(fileName));
			if (is != null) {
				for (int i=0;i<indexTable.length;i++) {
					indexTable[i] = is.readInt();
				}
				is.close();

			}
		} catch (IOException e) {
			System.err.println("File! Read Failed!");
		}

	}
	
	/**
	 * Reads record 1 of the profile store in the order saveProfile writes it. hasSavedProfile is
	 * set only after the last short, so a short record leaves it unchanged.
	 */
	public void loadProfile() {
		try {
			RecordStore option = RecordStore.openRecordStore(profileStoreName, false);
			if (option.getNumRecords() == 0) {
				hasSavedProfile = false;
				return;
			}
			byte[] primaryRecord = option.getRecord(1);
			try {
				option.closeRecordStore();
			} catch (RecordStoreNotOpenException noException) {
			} catch (RecordStoreException noException) {
			}

			ByteArrayInputStream bais = new ByteArrayInputStream(primaryRecord);
			DataInputStream dis = new DataInputStream(bais);
			try {
				
				savedSunSign = dis.readShort();
				savedMoonSign = dis.readShort();
				savedRisingSign = dis.readShort();
				savedDate = dis.readUTF();
				savedLoveSign = dis.readShort();
				savedGift = dis.readShort();
				savedPlace = dis.readShort();
				savedTime = dis.readShort();
				savedColor = dis.readShort();
				savedLuck = dis.readShort();
				
				
				hasSavedProfile = true;
			} catch (IOException noException) {
				System.out.println(noException);
				return;
			}
			primaryRecord = null;
			bais = null;
			dis = null;
			option = null;
		} catch (RecordStoreException e) {
		}
	}

	/**
	 * Writes sign and blood type as two shorts, then deletes and recreates the store so it holds
	 * just this record, which loadSettings reads as record 1. Deleting a store that does not exist
	 * throws, and that exception is ignored.
	 */
	public void saveSettings(short signOutput, short bloodOutput) {
			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			DataOutputStream dos = new DataOutputStream(baos);
			try {
				dos.writeShort(signOutput);
				dos.writeShort(bloodOutput);
			} catch (IOException ioE) {
				return;
			}
			byte[] primaryRecord = baos.toByteArray();
	
			try {
				RecordStore.deleteRecordStore(settingsStoreName);
			} catch (RecordStoreException noException) {
			}
			try {
				// Passing true creates the store that the delete just removed.
				RecordStore option = RecordStore.openRecordStore(settingsStoreName, true);
				option.addRecord(primaryRecord, 0, primaryRecord.length);
				option.closeRecordStore();
			} catch (RecordStoreException e) {
				return;
			}
			primaryRecord = null;
			baos = null;
			dos = null;
		}
		
	
	
	/**
	 * Record layout, which loadProfile reads back in the same order: three shorts, the date string
	 * via writeUTF, then six shorts. updateFortuneData passes the three wheel signs (sunSign,
	 * moonSign, risingSign) as the first three shorts. That is why loadProfile's savedSunSign,
	 * savedMoonSign and savedRisingSign are fed straight back into assignElements.
	 */
	public void saveProfile(short sunOutput, short moonOutput, short risingOutput , short loveSignOutput, short giftOutput, short placeOutput, short timeOutput, short colorOutput, short luckOutput) {
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		DataOutputStream dos = new DataOutputStream(baos);
		Date today = new Date();
		Calendar calendar = Calendar.getInstance();
		calendar.setTime(today);
		// This local hides the savedDate field, which keeps the value loadProfile last read.
		String savedDate = "" + calendar.get(Calendar.YEAR) + "-" + (calendar.get(Calendar.MONTH) + 1) + "-"
				+ calendar.get(Calendar.DAY_OF_MONTH);
	
		try {
			dos.writeShort(sunOutput);
			dos.writeShort(moonOutput);
			dos.writeShort(risingOutput);
			dos.writeUTF(savedDate);
			
			dos.writeShort(loveSignOutput);
			dos.writeShort(giftOutput);
			dos.writeShort(placeOutput);
			dos.writeShort(timeOutput);
			dos.writeShort(colorOutput);
			dos.writeShort(luckOutput);
		} catch (IOException ioE) {
			return;
		}
		byte[] primaryRecord = baos.toByteArray();

		// As in saveSettings, the store is recreated so loadProfile's record 1 is this profile.
		try {
			RecordStore.deleteRecordStore(profileStoreName);
		} catch (RecordStoreException noException) {
		}
		try {
			RecordStore option = RecordStore.openRecordStore(profileStoreName, true);
			option.addRecord(primaryRecord, 0, primaryRecord.length);
			option.closeRecordStore();
		} catch (RecordStoreException e) {
			return;
		}
		primaryRecord = null;
		baos = null;
		dos = null;
	}

	/**
	 * Fills the screen with dark grey first, then draws the shared background image at full screen
	 * size.
	 */
	private void drawBackground() {
		graphics.setColor(0x3e3e3e);
		graphics.fillRect(0, 0, GameCanvas.screenWidth, GameCanvas.screenHeight);
		canvas.drawImage(0, 0, GameCanvas.screenWidth, GameCanvas.screenHeight, 0, 0, backgroundImg);
	}

	/**
	 * Shows three rows from fortuneRow, labels at y 36 + 30i and values 15 pixels below, clipped
	 * to y 34..110. Rows 0..4 draw one clipImg icon per score point, 15 pixels apart; row 5 shows
	 * the color name and row 6 the luck number.
	 */
	private void drawDailyFortune() {
		drawHeader("今日運勢");

		graphics.setClip(0, 34, 128, 77);
		for (int i = 0; i < 3; i++) {
			drawShadowText(fortuneLabels[i + fortuneRow], 0, 0xffffff, labelX, 36 + i * 30);

			if (i + fortuneRow == 0) {
				for (int j = 0; j < overallScore; j++) {
					drawClippedSprite(0,34,128, 77, valueX + j * 15, 51 + i * 30, clipImg.width, clipImg.height);
				}
			}

			if (i + fortuneRow == 1) {
				for (int j = 0; j < careerScore; j++) {
					drawClippedSprite(0,34,128, 77, valueX + j * 15, 51 + i * 30, clipImg.width, clipImg.height);
				}
			}

			if (i + fortuneRow == 2) {
				for (int j = 0; j < financeScore; j++) {
					drawClippedSprite(0,34,128, 77, valueX + j * 15, 51 + i * 30, clipImg.width, clipImg.height);
				}
			}

			if (i + fortuneRow == 3) {
				for (int j = 0; j < healthScore; j++) {
					drawClippedSprite(0,34,128, 77, valueX + j * 15, 51 + i * 30, clipImg.width, clipImg.height);
				}
			}

			if (i + fortuneRow == 4) {
				for (int j = 0; j < socialScore; j++) {
					drawClippedSprite(0,34,128, 77, valueX + j * 15, 51 + i * 30, clipImg.width, clipImg.height);
				}
			}
			// drawClippedSprite narrows the clip to each icon, so the band clip is restored before
			// text is drawn.
			graphics.setClip(0, 34, 128, 77);
			
			if (i + fortuneRow == 5) {
				drawShadowText(colorNames[colorIdx-1], 0, 0xffffff, valueX, 51 + i * 30);
			}

			if (i + fortuneRow == 6) {
				drawShadowText(String.valueOf(luckNumber), 0, 0xffffff, valueX, 51 + i * 30);
			}
		}
	}

	/**
	 * Same three-row layout as the daily page: row 0 shows luckLevel icons, and rows 1..4 show the
	 * love sign, time slot, place and gift, each read at pick - 1.
	 */
	private void drawLoveFortune() {
		drawHeader("今日愛情");	

		graphics.setClip(0, 34, 128, 77);
		for (int i = 0; i < 3; i++) {
			drawShadowText(loveLabels[i + loveRow], 0, 0xffffff, labelX, 36 + i * 30);
			if (i + loveRow == 0) {
				for (int j = 0; j < luckLevel; j++) {
					drawClippedSprite(0,34,128, 77, valueX + j * 15, 51 + i * 30, clipImg.width, clipImg.height);
				}
			}
			graphics.setClip(0, 34, 128, 77);
			if (i + loveRow == 1) {
				drawShadowText(zodiacNames[loveSignIdx-1], 0, 0xffffff, valueX, 51 + i * 30);
			}
			
			if (i + loveRow == 2) {
				drawShadowText(timeSlots[timeIdx-1], 0, 0xffffff, valueX, 51 + i * 30);
			}
					
			if (i + loveRow == 3) {
				drawShadowText(placeNames[placeIdx-1], 0, 0xffffff, valueX, 51 + i * 30);
			}
					
			if (i + loveRow == 4) {
				drawShadowText(giftNames[giftIdx-1], 0, 0xffffff, valueX, 51 + i * 30);
			}
		}
	}

	/**
	 * Chooses the left label: 確定 while the revealed intro waits to close, 開始 once the wheel has
	 * landed and not started, 停止 while all three slots spin, and 確定 again after the rising slot
	 * has settled; confirmLabels[1] sits on the right at x 104.
	 */
	private void drawConfirmButton() {
		if (introShown == true && introStep >= 49 && introDone != true) {
			drawShadowText("確定", 0, 0xfffd7d, 0, 115);
		} else if (spinStarted != true && wheelY >= 30) {
			drawShadowText("開始", 0, 0xfffd7d, 0, 115);
		} else if (sunSpinning != false && spinStarted == true && moonSpinning != false && risingSpinning != false) {
			drawShadowText("停止", 0, 0xfffd7d, 0, 115);
		}
		if (moonSpinning != true && stopToggle == true && risingStopStep > 10) {
			drawShadowText("確定", 0, 0xfffd7d, 0, 115);
		}
		drawShadowText(confirmLabels[1], 0, 0xfffd7d, 104, 115);
	}

	private void drawTodayDate() {
		graphics.setColor(0x2260ff);
		if (introStep / 8 >= 1) {
			graphics.drawString(todayText, 49, 23, 0);
		}
		if (introStep / 8 >= 2) {
			graphics.drawString(zodiacNames[profileSign-1], 49, 35, 0);
		}
		if (introStep / 8 > 1) {
			for (int i = 0; i < 4; i++) {
				if (introStep / 8 - 3 >= i) {
					graphics.drawString(introLines[i], 49, 47 + i * 12, 0);
				}
			}
		}

	}

	// filled rounded box with an inset outline
	private void drawRoundPanel(int fillColor, int strokeColor, int w, int h, int x, int y) {
		graphics.setColor(fillColor);
		graphics.fillRoundRect(x, y, w, h, 10, 10);
		graphics.setColor(strokeColor);
		// The outline is inset one pixel and drawn 3 pixels smaller, so it lies inside the filled
		// shape.
		graphics.drawRoundRect(x + 1, y + 1, w - 3, h - 3, 10, 10);
	}

	/**
	 * The card grows 16 pixels per frame until the text is shown, jumps to full size once a key
	 * has marked it shown, and shrinks 20 per frame after introDone. Any size over (60 + 80) / 2 =
	 * 70 snaps to 80, so growth runs 16, 32, 48, 64, 80 and shrinking 80, 60, 40, 20, 0.
	 */
	private void drawIntro() {
		if (introDone == false) {
			if (introShown == false) {
				cardW = cardW + 16;
				cardH = cardH + 16;
			} else {
				cardW = menuBoxW;
				cardH = menuBoxH;
				introStep = 50;
			}

		} else {
			cardW = cardW - 20;
			cardH = cardH - 20;
		}
		if (cardW > (cardMaxW + menuBoxW) / 2) {
			cardW = menuBoxW;
		}
		if (cardW < 0) {
			cardW = 0;
		}
		if (cardH > (cardMaxH + menuBoxH) / 2) {
			cardH = menuBoxH;
		}
		if (cardH < 0) {
			cardH = 0;
		}
		if (cardW >= menuBoxW) {
			introStep++;
		}
		if (introStep > 49) {
			introStep = 50;
		}
		if (introStep == 49) {
			introShown = true;
		}
		// Closing needs a finished reveal (50), a toggled confirm press and a full-size card.
		if (introStep == 50 && introToggle == true && cardW == menuBoxW && introShown == true) {
			introDone = true;
		}

		updateTodayDate();

		drawRoundPanel(0xfffeb6, 0, cardW, cardH, 45, 20);
		graphics.setFont(Font.getFont(Font.FACE_MONOSPACE, Font.STYLE_PLAIN, Font.SIZE_SMALL));
		if (introShown == true && introDone == false && introStep == 50) {
			drawTodayDate();
		}
		if (cardW > 0 && introStep <= 49) {
			drawTodayDate();
		}
		if (cardH > 0 && introStep <= 49 && introShown == false) {
			// Reveals the current row through a clip: row introStep / 8 at 12 pixels per row,
			// widened by 12 pixels each step. Example: introStep 20 exposes the first 48 pixels of
			// row 2, the first intro line.
			graphics.setClip(49, 23 + introStep / 8 * 12, introStep % 8 * 12, 12);
			graphics.drawString(todayText, 49, 23, 0);
			graphics.drawString(zodiacNames[profileSign-1], 49, 35, 0);
			for (int i = 0; i < 4; i++) {
				graphics.drawString(introLines[i], 49, 47 + i * 12, 0);
			}
		}
	}

	/**
	 * Draws the text twice, in backgroundColor at (x, y) and then in color one pixel right and
	 * down, which leaves a one-pixel shadow on the upper left.
	 */
	private void drawShadowText(String text, int backgroundColor, int color, int x, int y) {
		graphics.setColor(backgroundColor);
		graphics.drawString(text, x, y, Graphics.LEFT | Graphics.TOP);
		graphics.setColor(color);
		graphics.drawString(text, x + 1, y + 1, Graphics.LEFT | Graphics.TOP);
	}

	/**
	 * Same shadow effect for length characters from offset, used to draw one wrapped line of a
	 * longer string.
	 */
	private void drawShadowText(String text, int backgroundColor, int color, int offset, int length, int x, int y) {
		graphics.setColor(backgroundColor);
		graphics.drawSubstring(text, offset, length, x, y, Graphics.TOP | Graphics.LEFT);
		graphics.setColor(color);
		graphics.drawSubstring(text, offset, length, x + 1, y + 1, Graphics.TOP | Graphics.LEFT);
	}

	/**
	 * Characters left from offset, capped at charsPerLine: for a 10-character string offset 0
	 * gives 7 and offset 7 gives 3. offset must not exceed the string's length.
	 */
	private int visibleCharCount(String s, int offset) {
		return s.substring(offset).length() >= (charsPerLine) ? (charsPerLine) : s.substring(offset).length();
	}

	/**
	 * Ceiling of length / charsPerLine: 14 characters give 2 lines, 15 give 3, and an empty string
	 * 0.
	 */
	private int countLines(String s) {
		return s.length() % (charsPerLine) == 0 ? s.length() / (charsPerLine) : s.length() / (charsPerLine) + 1;
	}

	/**
	 * Intersects the band clip with the sprite rectangle and draws clipImg inside it; the narrowed
	 * clip stays set, so callers reset it before further drawing.
	 */
	private void drawClippedSprite(int clipX, int clipY, int clipW, int clipH, int x, int y, int w, int h) {
		graphics.setClip(clipX, clipY, clipW, clipH);
		graphics.clipRect(x, y, w, h);
		canvas.drawImage(x, y, w, h, 0, 0, clipImg);
	}
	
	/**
	 * Title at (39, 10) in the default font, then the two footer labels at x 1 and 105 in the
	 * small font, which stays set for the page body.
	 */
	private void drawHeader(String content) {
		graphics.setFont(Font.getDefaultFont());
		drawShadowText(content, 0, 0xffffff, 39, 10);

		graphics.setFont(Font.getFont(Font.FACE_MONOSPACE, Font.STYLE_PLAIN, Font.SIZE_SMALL));
		for (int i = 0; i < 2; i++) {
			drawShadowText(nextExitLabels[i], 0, 0xfffd7d, 1 + i * 104, 115);
		}
	}

	private void drawMessageFortune() {
        drawHeader("今日寄語");	
		


		graphics.setClip(0, 35, 128, 77);
		for (int i = 0; i < countLines(fortuneLine1); i++) {
			// Example: with scrollOffset -30 the third line of fortuneLine1 lands at 2 * 15 - 30 +
			// 37 = 37.
			if (i * 15 + scrollOffset + 1 + 36 > 0 && i * 15 + scrollOffset + 1 + 36 < 128) {
				drawShadowText(fortuneLine1, 0, 0xffffff, i * charsPerLine, visibleCharCount(fortuneLine1, i * charsPerLine),
											30, i * 15 + scrollOffset + 1 + 36);
			}
		}

		if ((scrollOffset + 2 + 36 >= 0) && (scrollOffset + 2 + 36 <= 128)) {
			drawClippedSprite(0,35,128, 77, 14, scrollOffset + 2 + 36, clipImg.width, clipImg.height);
		}
		
		graphics.setClip(0, 35, 128, 77);
		for (int i = 0; i < countLines(fortuneLine2); i++) {
			if (i * 15 + scrollOffset + 1 + 36 + countLines(fortuneLine1) * 15 > 0
					&& i * 15 + scrollOffset + 1 + 36 + countLines(fortuneLine1) * 15 < 128) {
				drawShadowText(fortuneLine2, 0, 0xffffff, i * charsPerLine, visibleCharCount(fortuneLine2, i * charsPerLine),
											30, i * 15 + scrollOffset + 1 + 36 + countLines(fortuneLine1) * 15);
			}
		}

		if ((scrollOffset + 2 + 36 + countLines(fortuneLine1) * 15 > 0)
				&& (scrollOffset + 2 + 36 + countLines(fortuneLine1) * 15 < 128)) {
			drawClippedSprite(0,35,128, 77, 14, scrollOffset + 2 + 36 + countLines(fortuneLine1) * 15, clipImg.width, clipImg.height);
		}
		
		graphics.setClip(0, 35, 128, 77);
		for (int i = 0; i < countLines(fortuneLine3); i++) {
			if (i * 15 + scrollOffset + 1 + 36 + countLines(fortuneLine1) * 15 + countLines(fortuneLine2) * 15 > 0
					&& i * 15 + scrollOffset + 1 + 36 + countLines(fortuneLine1) * 15 + countLines(fortuneLine2) * 15 < 128) {
				drawShadowText(fortuneLine3, 0, 0xffffff, i * charsPerLine,
						visibleCharCount(fortuneLine3, i * charsPerLine), 30, i * 15 + scrollOffset + 1 + 36
								+ countLines(fortuneLine1) * 15 + countLines(fortuneLine2) * 15);
			}
		}
		if (scrollOffset + 2 + 36 + countLines(fortuneLine1) * 15 + countLines(fortuneLine2) * 15 > 0
				&& scrollOffset + 2 + 36 + countLines(fortuneLine1) * 15 + countLines(fortuneLine2) * 15 < 128) {
			drawClippedSprite(0,35,128, 77, 14, scrollOffset + 2 + 36 + countLines(fortuneLine1) * 15 + countLines(fortuneLine2) * 15, clipImg.width, clipImg.height);
		}

		graphics.setClip(0, 35, 128, 77);
		for (int i = 0; i < countLines(fortuneLine4); i++) {
			if (i * 15 + scrollOffset + 1 + 35 + countLines(fortuneLine1) * 15 + countLines(fortuneLine2) * 15
					+ countLines(fortuneLine3) * 15 > 0
					&& i * 15 + scrollOffset + 1 + 35 + countLines(fortuneLine1) * 15 + countLines(fortuneLine2) * 15
							+ countLines(fortuneLine3) * 15 < 128) {
				drawShadowText(fortuneLine4, 0, 0xffffff, i * charsPerLine,
						visibleCharCount(fortuneLine4, i * charsPerLine), 30, i * 15 + scrollOffset + 1 + 35
								+ countLines(fortuneLine1) * 15 + countLines(fortuneLine2) * 15
								+ countLines(fortuneLine3) * 15);
			}
		}

		if (scrollOffset + 2 + 36 + countLines(fortuneLine1) * 15 + countLines(fortuneLine2) * 15
				+ countLines(fortuneLine3) * 15 > 0
				&& scrollOffset + 2 + 36 + countLines(fortuneLine1) * 15 + countLines(fortuneLine2) * 15
						+ countLines(fortuneLine3) * 15 < 128) {
			drawClippedSprite(0,35,128, 77, 14, scrollOffset + 2 + 36 + countLines(fortuneLine1) * 15 + countLines(fortuneLine2) * 15
					+ countLines(fortuneLine3) * 15, clipImg.width, clipImg.height);
		}
		graphics.setClip(0, 35, 128, 77);
		for (int i = 0; i < countLines(fortuneLine5); i++) {
			if (i * 15 + scrollOffset + 1 + 36 + countLines(fortuneLine1) * 15 + countLines(fortuneLine2) * 15
					+ countLines(fortuneLine3) * 15 + countLines(fortuneLine4) * 15 > 0
					&& i * 15 + scrollOffset + 1 + 36 + countLines(fortuneLine1) * 15 + countLines(fortuneLine2) * 15
							+ countLines(fortuneLine3) * 15 + countLines(fortuneLine4) * 15 < 128) {
				drawShadowText(fortuneLine5, 0, 0xffffff, i * charsPerLine,
						visibleCharCount(fortuneLine5, i * charsPerLine), 30, i * 15 + scrollOffset + 1 + 36
								+ countLines(fortuneLine1) * 15 + countLines(fortuneLine2) * 15
								+ countLines(fortuneLine3) * 15 + countLines(fortuneLine4) * 15);
			}
		}

		if (scrollOffset + 2 + 36 + countLines(fortuneLine1) * 15 + countLines(fortuneLine2) * 15
				+ countLines(fortuneLine3) * 15 + countLines(fortuneLine4) * 15 > 0
				&& scrollOffset + 2 + 36 + countLines(fortuneLine1) * 15 + countLines(fortuneLine2) * 15
						+ countLines(fortuneLine3) * 15 + countLines(fortuneLine4) * 15 < 128) {
			drawClippedSprite(0,35,128, 77, 14, scrollOffset + 2 + 36 + countLines(fortuneLine1) * 15 + countLines(fortuneLine2) * 15
					+ countLines(fortuneLine3) * 15 + countLines(fortuneLine4) * 15, clipImg.width, clipImg.height);
		}
	}

	/**
	 * Lands and bobs the wheel, draws the three slot signs from constellationImg at their places
	 * on it, then the sparkle dots.
	 */
	private void drawConstellationWheel() {

		if (introDone == true && introStep == 50 && cardW == 0 && introStep == 50) {
			// After the intro closes, a frame adds 5 and then 1 while wheelY is below 30, so -60
			// reaches 30 in 15 frames; from there it moves one pixel per frame between 30 and 38.
			if (wheelY < 30) {
				wheelY += 5;
			}
			if (wheelY == 38) {
				wheelDir = true;
			}
			if (wheelY == 30) {
				wheelDir = false;
			}
			if (wheelDir) {
				wheelY--;
			} else {
				wheelY++;
			}
		}

		canvas.drawImage(wheelX, wheelY, wheelImg.width, wheelImg.height, 0, 0, wheelImg);
		// advanceSunSign and its siblings only produce 1..12, and resetState uses 7. The check
		// keeps a 0 from indexing constOffsets[-1].
		if (sunSign != 0) {
			// Entries 4 and 5 are passed as the size and 2 and 3 as the source corner, as the
			// layout comment on constOffsets describes; on the wheel the sun sits at (6, 23), the
			// moon at (24, 6) and the rising sign at (30, 28).
			canvas.drawImage(wheelX + 6 + constOffsets[sunSign - 1][0],
					wheelY + 23 + constOffsets[sunSign - 1][1],
					constOffsets[sunSign - 1][4], constOffsets[sunSign - 1][5],
					constOffsets[sunSign - 1][2], constOffsets[sunSign - 1][3],
					constellationImg);
		}
		if (moonSign != 0) {
			canvas.drawImage(wheelX + 24 + constOffsets[moonSign - 1][0],
					wheelY + 6 + constOffsets[moonSign - 1][1],
					constOffsets[moonSign - 1][4], constOffsets[moonSign - 1][5],
					constOffsets[moonSign - 1][2], constOffsets[moonSign - 1][3],
					constellationImg);
		}
		if (risingSign != 0) {
			canvas.drawImage(wheelX + 30 + constOffsets[risingSign - 1][0],
					wheelY + 28 + constOffsets[risingSign - 1][1],
					constOffsets[risingSign - 1][4],
					constOffsets[risingSign - 1][5],
					constOffsets[risingSign - 1][2],
					constOffsets[risingSign - 1][3], constellationImg);
		}
		
		// While the wheel spins (spinStarted with risingSpinning still true), three dots are
		// repositioned every 5 frames. Otherwise two dots are repositioned every 9 frames.
		animTick++;
		if (spinStarted == true && risingSpinning == true) {
			animTick %= 5;
			for (int ax =0; ax < 3; ax++) {
				if (animTick == 0) {
					ballOffsets[ax] = canvas.randomInRange(0, 35);
				}
				canvas.drawImage(wheelX + 9 + ballOffsets[ax], wheelY + 9 + ballOffsets[ax], dotImg.width / 2,
						dotImg.height, (dotImg.width / 2) * (animTick / 2),0, dotImg);
				canvas.drawImage(wheelX + 9 + ballOffsets[ax], wheelY + 49 - ballOffsets[ax], dotImg.width / 2,
						dotImg.height, (dotImg.width / 2) * (animTick % 2), 0, dotImg);
			}
		} else {
			animTick %= 9;
			for (int ax = 0; ax < 2; ax++) {
				if (animTick == 0) {
					ballOffsets[ax] = canvas.randomInRange(0, 25);
				}

				canvas.drawImage(wheelX + 9 + ballOffsets[ax], wheelY + 9 + ballOffsets[ax], dotImg.width / 2,
						dotImg.height, (dotImg.width / 2) * (animTick / 4)*(ballOffsets[ax]/18), 0, dotImg);
				canvas.drawImage(wheelX + 15 + ballOffsets[1], wheelY + 35 - ballOffsets[1] + 5, dotImg.width / 2,
						dotImg.height, (dotImg.width / 2) * (animTick / 4)*(ballOffsets[1]/18), 0, dotImg);
			}
		}
	}

	/**
	 * starsA flash on starFrame 0 and starsB on frame 10 of a 20-frame cycle. Over the 31-tick
	 * starTick cycle starsC, starsD and starsE animate in turn, using source frame starTick / 4
	 * shifted back by 0, 2 and 4; for example tick 13 gives starsD frame 13 / 4 - 2 = 1.
	 */
	private void drawStars () {
			starFrame++;
			starTick++;
			starTick %= 31;
			starFrame %= 20;
			if (starFrame == 0) {
		 		for (int i = 0; i < 6; i++) {
					canvas.drawImage(starsA[i][0], starsA[i][1]+1, starImg.width / 3, starImg.height, 0, 0, starImg);
				}
		 	}
			
			if (starFrame == 10) {
				for (int i = 0; i < 5; i++) {
				canvas.drawImage(starsB[i][0], starsB[i][1]+1, starImg.width / 3, starImg.height, 0, 0, starImg);
				}
			}
			
			if (starTick < 12) {
				for (int i = 0; i < 3; i++) {
					 canvas.drawImage(starsC[i][0], starsC[i][1], starImg.width / 3, starImg.height, (starImg.width / 3) * (starTick / 4), 0, starImg);
				}
			}
			if (starTick >= 9 && starTick < 21) {
				for (int i = 0; i < 6; i++) {
					 canvas.drawImage(starsD[i][0]-1, starsD[i][1]-1, starImg.width / 3, starImg.height, (starImg.width / 3) * (starTick / 4 - 2), 0, starImg);
				}
			}
			if (starTick >= 21 && starTick < 30) {
				for (int i = 0; i < 6; i++) {
					 canvas.drawImage(starsE[i][0]-2, starsE[i][1]-2, starImg.width / 3, starImg.height, (starImg.width / 3) * (starTick / 4 - 4), 0, starImg);
				}
			}
				
	}
		
    /**
     * Tiles the screen with tileImg at x and y 4, 28, 52, 76 and 100, a 5 by 5 grid, then shows
     * the entered sign's icon outside phase 20; the profileSign check keeps the index from
     * becoming -1.
     */
    private void drawBackgroundTiles() {  
		for (int ax = 4; ax <= 120; ax += 24) {
			for (int by = 4; by <= 120; by += 24) {
				canvas.drawImage(ax, by, tileImg.width, tileImg.height, 0, 0, tileImg);
			}
		}
		
		if (profileSign != 0 && phase != 20) {
		canvas.drawImage(12, 6, signImg.width / 6, signImg.height / 2, signOffsets[profileSign-1][0], signOffsets[profileSign-1][1], signImg);
		}
	
    }

	/**
	 * Moves two stripe sets toward each other, 32 pixels per frame while slideX is negative and 64
	 * after. From -128 the stripes are drawn at -96, -64, -32 and 0, then slideX goes to 64 and
	 * 128 with no stripes; slideX stripes fall on rows with y % 4 == 0 and slideX2 stripes two
	 * rows lower.
	 */
	private void drawTransition() {

		graphics.setClip(0, 0, 128, 128);
		if (slideX < 0) {
			slideX+=32;
			slideX2-=32;
		} else {
			slideX+=64;
			slideX2-=64;
		}
		
		if (slideX > 128) {
			slideX = 128;
		}
		
		if (slideX2 < -128) {
			slideX2 = -128;
		}
		graphics.setColor(0xffffff);
		
		if (slideX <= 0) {
			for (int y = 0; y < 128; y += 4) {
				graphics.fillRect(slideX, y, 128, 1);
				graphics.fillRect(slideX2, y+2, 128, 1);
			}
		}
       
	}

	private void drawTitleCard() {
		textStep++;
		titleW += 30;
		titleH += 30;
		if (titleW > 60) {
			titleW = 66;
		}
		if (titleH > 60) {
			titleH = 66;
		}
		graphics.setFont(Font.getFont(Font.FACE_MONOSPACE, Font.STYLE_PLAIN, Font.SIZE_SMALL));
	
		drawRoundPanel(0xfffeb6, 0, titleW, titleH, 56, 10);
		graphics.setColor(0x2260ff);
		if (editing != true) {
			if (titleW >= 66) {
				for (int i = 0; i < 3; i++) {
					if ((textStep - 4) / 5 - 1 >= i) {
						graphics.drawString(headerStrings[i], 59, 12 + i * 15, Graphics.TOP | Graphics.LEFT);
					}
				}
				// reveal the current line progressively through a growing clip
				graphics.setClip(60, 12 + (textStep - 4) / 5 * 15, (textStep - 4) % 5 * 12, 12);
				for (int i = 0; i < 3; i++) {
					graphics.drawString(headerStrings[i], 59, 12 + i * 15, Graphics.TOP | Graphics.LEFT);
				}
				graphics.setClip(0, 0, 128, 128);
			}
		} else {
			for (int i = 0; i < 2; i++) {
				drawShadowText(headerStrings[i + 3], 0, 0x2260ff, 59, 11 + i * 36);
			}
			drawShadowText(bloodTypes[bloodIndex - 1], 0, 0xff1818, 80, 60);
			canvas.drawImage(75, 24, signImg.width / 6, signImg.height / 2, signOffsets[profileSign-1][0], signOffsets[profileSign-1][1], signImg);
		}
	}

	/**
	 * Entry view: the date fields with the selected one on a white box in black, the blood type
	 * row with the choice in red, and the footer labels; the confirm view shows only its two
	 * labels. The fairy is drawn 20 pixels higher than on the wheel screen.
	 */
	private void drawMenu() {
        
		drawTitleCard();
		graphics.setFont(Font.getFont(Font.FACE_MONOSPACE, Font.STYLE_PLAIN, Font.SIZE_SMALL));
		if (editing != true) {
			for (int i = 0; i < 2; i++) {
				drawShadowText(birthLabels[i], 0, 0xffffff, 14, 30 + i * 18 + 50);

				drawShadowText(dateUnits[i], 0, 0xffffff, 65 + i * 35, 80);

				graphics.drawLine(42 + i * 35, 95, 62 + i * 35, 95);
			}

			graphics.setColor(0xffffff);
			if (menuRow == 0) {
					// Highlight box for the month at x 43 or the day at x 78.
					graphics.fillRect(43 + ((menuColumn - 1) * 35), 82, 19, 11);
			}
     
			if (menuColumn == 1) {
			graphics.setColor(0x000000);
			} else {
			graphics.setColor(0xffffff);
			}
			if (menuRow != 0) {
				graphics.setColor(0xffffff);
			}
			// While a digit is pending only the ones digit is shown, and the tens digit is zeroed
			// so the value equals that digit.
			if (monthTensPending == true) {
				birthMonthTens = 0;
				graphics.drawString(String.valueOf(birthMonthOnes), 48, 82, Graphics.LEFT | Graphics.TOP);
			} else {
				graphics.drawString("" + birthMonthTens + birthMonthOnes, 47, 82, Graphics.LEFT | Graphics.TOP);
			}
	
			if (menuColumn - 1 == 1) {
				graphics.setColor(0x000000);
			} else {
				graphics.setColor(0xffffff);
			}
	
			if (menuRow != 0) {
				graphics.setColor(0xffffff);
			}
			if (dayTensPending == true) {
				birthDayTens = 0;
				graphics.drawString(String.valueOf(birthDayOnes), 83, 82, Graphics.LEFT | Graphics.TOP);
			} else {
				graphics.drawString("" + birthDayTens + birthDayOnes, 82, 82, Graphics.LEFT | Graphics.TOP);
			}
	
			if (menuRow == 1) {
				graphics.fillRect(43 + ((bloodIndex - 1) * 17), 98, 18, 13);
			}
	
			for (int i = 0; i < 2; i++) {
				drawShadowText(confirmLabels[i], 0, 0xfffd7d, i * 104, 115);
			}
			for (int i = 0; i < 4; i++) {
				if (bloodIndex - 1 == i) {
					graphics.setColor(0xff1818);
					graphics.setFont(Font.getDefaultFont());
					graphics.drawString(bloodTypes[i], 52 + i * 17, 112, Graphics.BOTTOM | Graphics.HCENTER);
				} else {
					graphics.setColor(0xffffff);
					graphics.setFont(Font.getFont(Font.FACE_MONOSPACE, Font.STYLE_PLAIN, Font.SIZE_SMALL));
					graphics.drawString(bloodTypes[i], 52 + i * 17, 111, Graphics.BOTTOM | Graphics.HCENTER);
				}
			}
		} else {
			drawShadowText(confirmLabels[2], 0, 0xfffd7d, 104, 115);
			drawShadowText(confirmLabels[0], 0, 0xfffd7d, 0, 115);
		}
		drawBall(0, -20);
	}

}
