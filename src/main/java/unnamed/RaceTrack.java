/*
 * Runs one pseudo-3D road race. In newGame, per-track tables of turn positions and angles become a
 * bend table (curveDeltaX), turn-sign marks, random roadside sprites and minimap points. Each
 * run() tick then moves the player along those positions, and paint() draws the road and HUD from
 * the same state. The expected order is the constructor, loadImages for the needed steps, resume()
 * (which creates the car and opponents and calls init), then run() until it starts the race, and
 * after that run() and paint() every frame. steerOffset and trackPos are shared: run changes them
 * from curves, steering and speed, and drawFrame reads them to place the ten road rows. drawFrame
 * also writes the car's steering limits back and projects opponents onto rows, while run and
 * checkGameOver detect the finish and pay out through awardCash.
 */
package unnamed;

import java.util.Random;

public class RaceTrack {
	/**
	 * Shared table of 2048 packed random values filled by initNoise; drawRays reads it to aim the
	 * boost rays, masking its indexes with 0x7ff so they stay in 0 to 2047.
	 */
	public static short[] noise;
	/**
	 * Created on the first randomRange call and reused after that, so every static random draw
	 * comes from one sequence.
	 */
	private static Random rng;
	/**
	 * Index of the hint text to show: -1 before any hint, and drawHintText has text only for 0 to
	 * 3. newGame resets it to -1 and run raises it by one when the pause after the intro ends.
	 */
	public static byte hintStep = -1;
	/**
	 * While true, run skips driving and the race clocks and paint overlays the hint panel; being
	 * static, it is shared by every RaceTrack.
	 */
	public static boolean hintShown = false;
	/**
	 * Sine scaled by 1000 at 10-degree steps from 0 to 90 degrees. projectPoint indexes it with
	 * angle / 10; the steering code in run reads entry Math.abs(stance), which is 1 in the
	 * branches that reach it, giving 173.
	 */
	private static final long[] sinTable10 = { 0, 173, 342, 500, 643, 766, 866, 940, 985, 1000 };
	/**
	 * Cosine partner of sinTable10 at the same steps; entry i equals sinTable10[9 - i].
	 */
	private static final long[] cosTable10 = { 1000, 985, 940, 866, 766, 643, 500, 342, 173, 0 };
	/**
	 * Sine scaled by 1000 at 5-degree steps, 19 entries covering 0 to 90 degrees.
	 */
	public static final long[] sinTable5 = { 0, 87, 173, 258, 342, 422, 500, 573, 643, 707, 766, 819,
			866, 906, 940, 966, 985, 996, 1000 };
	/**
	 * Cosine at the same 5-degree steps; entry i equals sinTable5[18 - i].
	 */
	public static final long[] cosTable5 = { 1000, 996, 985, 966, 940, 906, 866, 819, 766, 707, 643,
			573, 500, 422, 342, 258, 173, 87, 0 };
	/**
	 * Number of boost rays that drawRays draws; the static block sets it to 10 before rayTable is
	 * sized from it.
	 */
	private static int length;
	/**
	 * One row per ray: [0] is an index into noise and [1] is a jitter of 0 to 49 that lengthens
	 * the ray. resetRaysNoise refills both on every frame that draws the rays.
	 */
	private static int[][] rayTable;
	/**
	 * Offset added to the ray origin's y and subtracted from the ray reach; the static block sets
	 * it to 1.
	 */
	private static int rayPhase;
	/**
	 * In drawFrame, the distanceScale index of the far edge of the row being drawn. After each row
	 * it takes the value of rowIndex, so the next row starts where this one ended.
	 */
	public short curIndex;
	/**
	 * One image for each pixel row below the skid line's top y, 255 in all, loaded by loadImages
	 * case 7.
	 */
	public Image[] skidMarks;
	public Image[] trackMapImages;
	public Image[] carBodyImages;
	public Image[] badgeImages;
	public Image[] gearIcons;
	public Image[] tickImages;
	public Image[] paintA;
	public Image[] paintB;
	public Image[] paintC;
	public Image[] paintD;
	public Image[] paintE;
	public Image speedIconA;
	public Image frameImage;
	public Image speedIconB;
	public Image speedIconC;
	public Image carIconA;
	/**
	 * Output of projectPoint; the minimap builders read it right after each call.
	 */
	public short projectedX;
	public short projectedY;
	public Image carIconB;
	public Image carIconC;
	public Image carIconD;
	public Image carIconE;
	public Image lapBadgeA;
	public Image skyImage;
	public Image lapBadgeB;
	public Image lapBadgeC;
	public Image lapBadgeD;
	public Image lapBadgeE;
	public Image lapBadgeF;
	public Image lapBadgeG;
	public Image lapBadgeH;
	public Image leftRumble;
	public Image rightRumble;
	public Image finishLine;
	public Image titleImage;
	public Image[] rankImages;
	public Image timerIconA;
	public Image timerIconB;
	public Image pickupImage;
	public Image pickupTakenImage;
	/**
	 * Quarter-screen image onto which buildTrackB draws the course outline, one line per segment.
	 */
	private Image trackBuffer;
	private Graphics trackGraphics;
	/**
	 * Set once drawFrame fills a row at a track position above 25; from then on the checkered band
	 * at position 5 is no longer drawn.
	 */
	public boolean passedHalf;
	/**
	 * Corners of the current road quad: index 0 is far left, 1 far right, 2 near right and 3 near
	 * left. polyY holds the y values in the same order, so 0 and 1 share the far y and 2 and 3 the
	 * near y.
	 */
	private int[] polyX;
	private int[] polyY;
	private float[] workA;
	private float[] workB;
	private float[] workC;
	private float[] workD;
	private float[] workE;
	/**
	 * Sign code for each track position, written by buildTurnMarks nine positions ahead of each
	 * turn. The code is ±1, ±2 or ±3 by sharpness, with the sign of the turn, or 4 for three close
	 * turns; 0 means no sign.
	 */
	private int[] turnMarks;
	/**
	 * Minimap pixel coordinates for each scaled track position, filled by buildTrackA or
	 * buildTrackB; drawCar and drawMinimap look them up.
	 */
	public short[] pointX;
	public short[] pointY;
	/**
	 * Code of the last turn mark reached. signalTimer counts drawn frames since then, and the sign
	 * shows while it is between 1 and 7.
	 */
	public byte startSignal;
	public int signalTimer;
	/**
	 * distanceScale index of the near edge of the row being drawn. It starts at distanceCount - 1
	 * each frame and falls by rumbleProfile[i1] for each row.
	 */
	public short rowIndex;
	/**
	 * Running sums of curveDeltaX and curveDeltaY while drawFrame builds cumX and cumY.
	 */
	public short curveSumX;
	public short curveSumY;
	/**
	 * Road centre x at the far edge (y1) and the near edge (y2) of the current row.
	 */
	public short y1;
	public short y2;
	public boolean needsResume;
	public short[] lapMinutes;
	public short[] lapSeconds;
	/**
	 * Scratch corners for the stripes, walls, kerbs and checkered band; each piece drawn in a row
	 * overwrites them.
	 */
	private int[] polyBufX;
	private int[] polyBufY;
	/**
	 * Depth of each of the ten road rows, nearest first. run picks a row of rumbleProfiles by
	 * distanceAccum, so the rows slide nearer between track steps instead of jumping a whole
	 * position.
	 */
	public byte[] rumbleProfile;
	/**
	 * Left roadside sprite kind, 0 to 2, for each track position; sprites are drawn only on even
	 * positions, and rightOffsets is the right-hand twin. randomizeTrack gives both trackLength +
	 * 10 entries so drawFrame can read past the last position.
	 */
	private short[] leftOffsets;
	private short[] rightOffsets;
	/**
	 * Row width factor by depth index; drawFrame uses three times this value as the road half
	 * width.
	 */
	public short[] distanceScale;
	public Car playerCar;
	/**
	 * Horizontal (cumX) and vertical (cumY) screen offsets of the 11 row edges, rebuilt at the
	 * start of every drawFrame.
	 */
	public short[] cumX;
	public short[] cumY;
	/**
	 * Bend for each position, written by setCurve in five-step bells. Positions that no turn
	 * touches stay 0, which means straight road.
	 */
	public short[] curveDeltaX;
	public short[] curveDeltaY;
	public boolean accelerating;
	public boolean raceFinished;
	public boolean steerLeft;
	public boolean steerRight;
	public short[] lapCentis;
	public short lapMinutesTimer;
	public short lapSecondsTimer;
	public short lapCentisTimer;
	public int totalTime;
	/**
	 * Rival cars, created by resume: one when Game.active is set, three otherwise.
	 */
	public Soldier[] opponents;
	/**
	 * Progress value for each opponent, compared with playerScore in updatePositions.
	 */
	public short[] opponentPos;
	/**
	 * Player's track position, 0 to trackLength - 1. run moves it one step per 50 accumulated
	 * speed units and resets it to 0 at a lap end.
	 */
	public short trackPos;
	public short countdown;
	/**
	 * Lateral slide from steering, kept between -7 and 7 by run and eased back toward 0 once the
	 * steering input stops.
	 */
	public short slideOffset;
	public short slideTicks;
	public short brakeTicks;
	public short crashState;
	public byte gearMode;
	public byte throttleMode;
	public short horizonY;
	public byte gearA;
	public byte gearB;
	/**
	 * Turn positions of the active track, chosen in newGame. segmentSlope holds the turn angle in
	 * degrees for each gap, and segmentHeight holds the track positions of the boost pickups.
	 */
	public short[] segmentX;
	public short[] segmentSlope;
	public short[] segmentHeight;
	/**
	 * Lane 0, 1 or 2 of the boost pickup: one sign width left of the road centre, on the centre,
	 * or one sign width to the right.
	 */
	public int lane = 1;
	/**
	 * Pickup size from 0 (nearest) to 3 (farthest), set for each row in drawFrame and used to
	 * index the sign tables.
	 */
	public byte sizeIndex = 3;
	/**
	 * boostTaken is set when the car touches the pickup and cleared after the pickup's row leaves
	 * the bottom of the screen. While boostActive is set and boostTimer is above 0, run pins speed
	 * to boostSpeed.
	 */
	public boolean boostTaken = false;
	public boolean boostActive = false;
	public short boostTimer = 0;
	public short boostSpeed = 0;
	/**
	 * Clock time that run compares against, waiting 100 ms before it calls newGame.
	 */
	public long startTime = 0L;
	/**
	 * Parts of a lap time built by formatTime; timeText joins them as m:ss:cc.
	 */
	public String minutesText = "";
	public String secondsText = "";
	public String centisText = "";
	public String timeText = "";
	/**
	 * Minimap start point for each track index, one entry for each of the 26 tracks.
	 */
	public short[] mapStartX = { 41, 49, 14, 37, 31, 17, 62, 69, 2, 8, 14, 2, 2, 2, 128, 139, 2, 68, 49, 6,
			10, 4, 19, 74, 80, 19 };
	public short[] mapStartY = { 38, 13, 28, 23, 26, 49, 2, 110, 2, 114, 29, 113, 116, 2, 7, 2, 38, 2, 103,
			41, 134, 29, 2, 2, 5, 2 };
	public byte[] scaleDownA;
	public byte[] offsetUpA;
	public byte[] rangeA;
	public byte[] stepA;
	public short[] boostSpeeds;
	public byte[] scaleDownB;
	public byte[] offsetUpB;
	public byte[] rangeB;
	public byte[] stepB;
	/**
	 * Per-track fraction scaleNum / scaleDen that turns raw segment values into track positions;
	 * both arrays have 26 entries, one per track index.
	 */
	public int[] scaleNum;
	public int[] scaleDen;
	public short[] signClipX;
	public short[] signClipY;
	public short[] signWidths;
	public short[] signHeights;
	public int[] skyColors;
	/**
	 * Extra multiplier applied after the fraction for tracks 0 to 5; drawCar divides a track
	 * position by it to find the minimap point.
	 */
	public byte[] segmentScale;
	/**
	 * Minimap scale in percent for tracks 6 and up, indexed by trackIndex - 6.
	 */
	public int[] trackPercent;
	public TextFont plainFont;
	public TextFont boldFont;
	public TextFont mediumBoldFont;
	public short[] slotX;
	public short[] slotY;
	public Random random;
	/**
	 * y offset added to every road row; newGame sets it to 0.
	 */
	private int horizon;
	public float fade;
	/**
	 * 0 or 1; picks the background, verge and wall colours in drawFrame.
	 */
	public byte viewMode;
	public byte dayMode;
	public boolean finishNear;
	public short startOffset;
	public String banner;
	public boolean raceDone;
	public boolean lapJustEnded;
	public byte gameMode;
	/**
	 * Even index into lapBoundaries of the wall range in effect. drawFrame steps it by 2 once
	 * trackPos passes the end of that range; a lap end and newGame reset it to 0.
	 */
	public byte boundaryIndex;
	public byte bonusTicks;
	public boolean overlayShown;
	public boolean running;
	public boolean introPlaying;
	public boolean afterIntro;
	public boolean needsNewGame;
	public boolean holdFlag;
	public boolean careerFlag;
	public boolean optionFlag;
	public boolean resetPending;
	/**
	 * x of the boost pickup on the current row, derived from lane and sizeIndex.
	 */
	private int markerX;
	/**
	 * y of the far road edge, captured on the farthest row; skid lines start there and the rays
	 * are drawn around it.
	 */
	private int rayBaseY;
	public short centerX;
	public short leftEdge;
	public short distanceCount;
	/**
	 * Track 5 positions at which drawFrame clears bonusActive and moves lapIndex to the next
	 * entry.
	 */
	private short[] lapSegments;
	public byte[] judgeLevels;
	public short[][] imageWidths;
	public short[][] imageHeights;
	private int shadowColor;
	public int sceneHeight;
	public int bannerY;
	/**
	 * Pairs of track positions [start, end] over which a wall is drawn on one side: 185 to 195,
	 * 200 to 350 and 366 to 390. lapSides at each pair's start index gives the side, 1 for right
	 * and 0 for left.
	 */
	private short[] lapBoundaries;
	private short[] lapSides;
	public byte spawnCount;
	public short lapsDone;
	public boolean gameOverFlag;
	public short spawnTimer;
	public final byte minLane;
	private final byte maxLane;
	public short shiftRange;
	public short shiftLimit;
	public short shiftStep;
	public short targetSpeed;
	public short speedStep;
	public boolean bonusActive;
	public boolean countdownShow;
	public short lapIndex;
	public byte challengeTemp;
	public byte challengeTimer;
	/**
	 * Number of tracks in the per-track tables.
	 */
	public final byte trackCount;
	/**
	 * Set from Game.trackNumber in newGame, with a floor of 1. awardCash multiplies payouts by it,
	 * and in career mode it also picks trackIndex.
	 */
	public byte lapTotal;
	public byte lapTotalSaved;
	public byte trackIndex;
	public byte savedTrack;
	public byte savedMode;
	public int prevPosition;
	public int bonusScore;
	public int bonusPoints;
	public int bonusCount;
	public int extraPoints;
	public int frameCounter;
	public short stepCounter;
	/**
	 * Number of positions on the active track, taken from trackLengths in newGame.
	 */
	public short trackLength;
	/**
	 * Horizontal scroll of the backdrop strips drawn with rightRumble (bannerOffsetX) and
	 * leftRumble (rumbleOffsetX). run wraps each value into the open range from minus one to plus
	 * one image width.
	 */
	public short bannerOffsetX;
	public short viewWidth;
	public short rumbleOffsetX;
	public short viewCenter;
	public short totalMinutes;
	public short totalSeconds;
	public short totalCentis;
	public short playerScore;
	public byte opponentCount;
	public short animTick;
	public short introTimer;
	public short timeMinutes;
	public short timeSeconds;
	public short timeTick;
	public short timeCentis;
	public byte raceCount;
	public byte placeNumber;
	/**
	 * Player speed, kept between 0 and 50 by run.
	 */
	public short speed;
	public short minSpeed;
	/**
	 * Speed units gathered toward the next track step. It stays below 50 after each step, which
	 * also keeps it a valid row index into the 50 rows of rumbleProfiles.
	 */
	public short distanceAccum;
	public short speedLimit;
	public short steerOffset;
	public short speedMax;
	public short speedCap;
	public Image[][] gearImages;
	public Image[] bannerImages;
	public Image[] turnSignImages;
	/**
	 * Track positions between which the roadside edges sit closer to the road. newGame sets 115 to
	 * 350 for track 5 and -1 to -1 otherwise, so no position matches on other tracks.
	 */
	public short startSeg;
	public short endSeg;
	public boolean frameChanged;
	public boolean firstFrame;
	public short lapCentisTotal;
	public byte[] levelSteps;
	/**
	 * Fifty depth profiles for the road rows, indexed by distanceAccum; the first entry falls by
	 * one from row to row while later entries grow. The opponent depth lookup in drawFrame uses
	 * row 0.
	 */
	public byte[][] rumbleProfiles;
	/**
	 * Turn positions for tracks 6 to 25, indexed by trackIndex - 6. courseSlopesByTrack holds one
	 * angle for each gap, so each of its rows has one entry fewer.
	 */
	private short[][] courseSegsByTrack;
	private short[][] courseSlopesByTrack;
	/**
	 * Number of positions on each track, indexed by trackIndex.
	 */
	public short[] trackLengths;
	/**
	 * Turn positions, turn angles in degrees and boost positions of track 0; tracks 1 to 4 use the
	 * same layout.
	 */
	private short[] track0Segments;
	private short[] track0Turns;
	private byte[] track0Sides;
	private short[] track0Boosts;
	private short[] track1Segments;
	private short[] track1Turns;
	private byte[] track1Sides;
	private short[] track1Boosts;
	private short[] track2Segments;
	private short[] track2Turns;
	private byte[] track2Sides;
	private short[] track2Boosts;
	private short[] track3Segments;
	private short[] track3Turns;
	private byte[] track3Sides;
	private short[] track3Boosts;
	private short[] track4Segments;
	private short[] track4Turns;
	private byte[] track4Sides;
	private short[] track4Boosts;
	/**
	 * Two layouts of track 5 that share their first 17 positions and all turn angles. newGame
	 * calls buildTrackB while the A tables are active, then switches to the B tables for curves
	 * and turn marks.
	 */
	private short[] track5SegmentsA;
	private short[] track5TurnsA;
	private short[] track5SegmentsB;
	private short[] track5TurnsB;
	private short[] track5Boosts;
	private byte[] track5Sides;
	public int maxCash;
	public int maxRespect;
	public byte[] carLevel;
	public short[] carPrices;
	public byte[] carUnlocked;
	public byte[] carSpeedA;
	public byte[] carSpeedB;
	public byte[] carTier;
	public byte[] carGrip;
	public short[] carPriceB;
	public short[] carPriceC;
	public byte[] carUnlockB;
	public byte selectedCar;
	public short menuX;
	public short menuY;
	public short menuWidth;
	public short menuGap;
	public short menuPadX;
	public short menuPadY;
	public short listWidth;
	public short listHeight;
	public short[] columnX;
	public short[] columnY;
	public String[] statLabels;
	public int scrollX;
	public int scrollY;
	public int scrollIndex;
	public int loadStep;
	public boolean scrolling;
	public float hintAlpha;
	public float hintBeta;
	/**
	 * Owning screen; checkGameOver uses it to lay out the results menu.
	 */
	public GameScreen2 game;

	static {
		// Ten rays, each with a noise index slot and a jitter slot in rayTable.
		length = 10;
		rayTable = new int[length][2];
		rayPhase = 1;
	}

	/**
	 * Fills the fixed tables and defaults only; tracks, images and opponents come later through
	 * loadImages, resume and newGame.
	 */
	public RaceTrack(GameScreen2 game) {
		scaleDownA = new byte[] { 23, 19, 15, 12, 8, 4, 0 };
		offsetUpA = new byte[] { 0, 5, 11, 19, 28, 39, 52 };
		rangeA = new byte[] { 27, 35, 41, 49, 57, 63, 73 };
		stepA = new byte[] { 5, 6, 7, 8, 9, 13, 15 };
		boostSpeeds = new short[] { 40, 42, 44, 47, 50 };
		scaleDownB = new byte[] { 25, 22, 17, 13, 8, 3, 0 };
		offsetUpB = new byte[] { 0, 7, 14, 23, 33, 43, 54 };
		rangeB = new byte[] { 62, 69, 79, 87, 97, 106, 113 };
		stepB = new byte[] { 7, 7, 9, 10, 10, 11, 13 };
		// Example: track 1 uses 2/3, so its turn at raw segment 16 maps to 16 * 2 / 3 = 10, and
		// times segmentScale[1] of 4 lands at position 40.
		scaleNum = new int[] { 1, 2, 3, 3, 3, 1, 83, 144, 21, 41, 231, 240, 100, 225, 109, 214, 227, 116,
				95, 52, 106, 445, 217, 238, 222, 212 };
		scaleDen = new int[] { 1, 3, 4, 4, 4, 4, 100, 100, 10, 100, 100, 100, 90, 100, 100, 100, 100, 100,
				100, 100, 100, 100, 100, 100, 100, 100 };
		signClipX = new short[] { 0, 83, 142, 184 };
		signClipY = new short[] { 0, 25, 45, 62 };
		signWidths = new short[] { 84, 59, 42, 23 };
		signHeights = new short[] { 83, 58, 38, 21 };
		skyColors = new int[] { 16711165, 15856364, 14803925, 13554107, 12172958, 10791553, 9475941,
				8423503, 7371065, 6582057, 6582057 };
		segmentScale = new byte[] { 3, 4, 4, 4, 4, 4, 6, 11, 12, 3, 9, 9, 6, 9, 8, 8, 9, 6, 7, 3, 8, 8,
				13, 9, 8, 8 };
		trackPercent = new int[] { 40, 30, 30, 60, 30, 25, 40, 25, 35, 25, 30, 40, 25, 70, 25, 30, 20, 30,
				30, 25 };
		plainFont = TextFont.getFont(0, 0, 0);
		boldFont = TextFont.getFont(0, 1, 0);
		mediumBoldFont = TextFont.getFont(0, 1, 8);
		slotX = new short[] { 147, 147, 157, 157, 167, 167 };
		slotY = new short[] { 185, 202, 185, 202, 185, 202 };
		random = new Random();
		// Starting value only; newGame sets horizon to 0 before the first frame is drawn.
		horizon = 120;
		fade = 0.0F;
		viewMode = 1;
		dayMode = 0;
		finishNear = false;
		startOffset = -40;
		banner = "START START START";
		raceDone = false;
		lapJustEnded = false;
		gameMode = 3;
		boundaryIndex = 0;
		bonusTicks = 0;
		overlayShown = false;
		running = false;
		introPlaying = false;
		afterIntro = false;
		needsNewGame = false;
		holdFlag = false;
		careerFlag = false;
		optionFlag = false;
		resetPending = false;
		markerX = 0;
		rayBaseY = 0;
		// Defaults for a 176-pixel-wide view; init replaces centerX and leftEdge from
		// Game.screenWidth. distanceCount is the number of depth steps in distanceScale.
		centerX = 88;
		leftEdge = -176;
		distanceCount = 205;
		lapSegments = new short[] { 23, 40, 115, 162, 188, 196, 226, 240, 299, 332, 361, 400, 508, 576,
				584 };
		judgeLevels = new byte[] { 0, 6, 15, 28, 44, 64 };
		// Width of each roadside sprite kind (row) by variant (column). loadImages case 7 replaces
		// the first two columns of the first three rows with the sizes of the loaded images.
		imageWidths = new short[][] { { 51, 40, 30, 20, 10, 10 }, { 43, 35, 28, 20, 12, 12 },
				{ 57, 46, 35, 24, 13, 13 }, { 57, 46, 35, 24, 13, 13 }, { 39, 32, 24, 16, 8, 8 },
				{ 40, 32, 24, 16, 8, 8 }, { 35, 28, 21, 14, 7, 7 } };
		imageHeights = new short[][] { { 78, 65, 50, 35, 20, 20 }, { 62, 50, 38, 26, 14, 14 },
				{ 74, 60, 45, 30, 15, 15 }, { 55, 44, 33, 22, 11, 11 }, { 61, 48, 36, 24, 12, 12 },
				{ 68, 54, 40, 26, 12, 12 }, { 29, 23, 17, 11, 5, 5 } };
		// Starting value only; drawFrame sets it for every row according to dayMode.
		shadowColor = -12040120;
		sceneHeight = 73;
		bannerY = 0;
		lapBoundaries = new short[] { 185, 195, 200, 350, 366, 390 };
		lapSides = new short[] { 0, 0, 1, 1, 0, 0 };
		spawnCount = 0;
		lapsDone = 0;
		gameOverFlag = false;
		spawnTimer = 0;
		minLane = 0;
		maxLane = 2;
		shiftRange = 75;
		shiftLimit = 89;
		shiftStep = 21;
		targetSpeed = 0;
		speedStep = 0;
		bonusActive = false;
		countdownShow = false;
		lapIndex = 0;
		challengeTemp = 0;
		challengeTimer = 0;
		// Matches the 26 entries of trackLengths, scaleNum and mapStartX.
		trackCount = 26;
		lapTotal = 1;
		lapTotalSaved = 1;
		trackIndex = 0;
		savedTrack = 0;
		savedMode = 0;
		prevPosition = 0;
		bonusScore = 0;
		frameCounter = 0;
		stepCounter = 0;
		// Default only; newGame sets the length from trackLengths.
		trackLength = 600;
		bannerOffsetX = 0;
		viewWidth = 176;
		rumbleOffsetX = 0;
		viewCenter = 88;
		totalMinutes = 0;
		totalSeconds = 0;
		totalCentis = 0;
		playerScore = 0;
		opponentCount = 3;
		animTick = 0;
		introTimer = 0;
		timeMinutes = 0;
		timeSeconds = 0;
		timeTick = 0;
		timeCentis = 0;
		raceCount = 1;
		placeNumber = 4;
		speed = 0;
		minSpeed = 0;
		distanceAccum = 0;
		speedLimit = 60;
		steerOffset = 0;
		// updateSpeed scales speed by speedCap / speedMax using integer division.
		speedMax = 50;
		speedCap = 0;
		gearImages = new Image[3][2];
		bannerImages = new Image[6];
		turnSignImages = new Image[4];
		// Track 5 defaults; newGame sets both to -1 for every other track.
		startSeg = 115;
		endSeg = 350;
		frameChanged = true;
		firstFrame = true;
		lapCentisTotal = 0;
		levelSteps = new byte[] { 0, 1, 2, 4 };
		// Row k starts at 50 - k. The first ten entries of row 1 sum to 201, so drawFrame's
		// rowIndex falls from 204 to 3 across the ten rows.
		rumbleProfiles = new byte[][] { { 50, 40, 30, 25, 20, 15, 10, 5, 4, 3, 2, 1, 1, 1, 1, 1, 1, 1 },
				{ 49, 40, 30, 25, 20, 15, 10, 5, 4, 3, 2, 1, 1, 1, 1, 1, 1, 1, 1 },
				{ 48, 41, 30, 25, 20, 15, 10, 5, 4, 3, 2, 1, 1, 1, 1, 1, 1, 1, 1 },
				{ 47, 41, 31, 25, 20, 15, 10, 5, 4, 3, 2, 1, 1, 1, 1, 1, 1, 1, 1 },
				{ 46, 41, 31, 26, 20, 15, 10, 5, 4, 3, 2, 1, 1, 1, 1, 1, 1, 1, 1 },
				{ 45, 41, 31, 26, 21, 15, 10, 5, 4, 3, 2, 1, 1, 1, 1, 1, 1, 1, 1 },
				{ 44, 41, 31, 26, 21, 16, 10, 5, 4, 3, 2, 1, 1, 1, 1, 1, 1, 1, 1 },
				{ 43, 41, 31, 26, 21, 16, 11, 5, 4, 3, 2, 1, 1, 1, 1, 1, 1, 1, 1 },
				{ 42, 41, 31, 26, 21, 16, 11, 6, 4, 3, 2, 1, 1, 1, 1, 1, 1, 1, 1 },
				{ 41, 41, 31, 26, 21, 16, 11, 6, 5, 3, 2, 1, 1, 1, 1, 1, 1, 1, 1 },
				{ 40, 41, 31, 26, 21, 16, 11, 6, 5, 4, 2, 1, 1, 1, 1, 1, 1, 1, 1 },
				{ 39, 41, 31, 26, 21, 16, 11, 6, 5, 4, 3, 1, 1, 1, 1, 1, 1, 1, 1 },
				{ 38, 41, 31, 26, 21, 16, 11, 6, 5, 4, 3, 2, 1, 1, 1, 1, 1, 1, 1 },
				{ 37, 42, 31, 26, 21, 16, 11, 6, 5, 4, 3, 2, 1, 1, 1, 1, 1, 1, 1 },
				{ 36, 42, 32, 26, 21, 16, 11, 6, 5, 4, 3, 2, 1, 1, 1, 1, 1, 1, 1 },
				{ 35, 42, 32, 27, 21, 16, 11, 6, 5, 4, 3, 2, 1, 1, 1, 1, 1, 1, 1 },
				{ 34, 42, 32, 27, 22, 16, 11, 6, 5, 4, 3, 2, 1, 1, 1, 1, 1, 1, 1 },
				{ 33, 42, 32, 27, 22, 17, 11, 6, 5, 4, 3, 2, 1, 1, 1, 1, 1, 1, 1 },
				{ 32, 42, 32, 27, 22, 17, 12, 6, 5, 4, 3, 2, 1, 1, 1, 1, 1, 1, 1 },
				{ 31, 42, 32, 27, 22, 17, 12, 7, 5, 4, 3, 2, 1, 1, 1, 1, 1, 1, 1 },
				{ 30, 43, 32, 27, 22, 17, 12, 7, 5, 4, 3, 2, 1, 1, 1, 1, 1, 1, 1 },
				{ 29, 43, 33, 27, 22, 17, 12, 7, 5, 4, 3, 2, 1, 1, 1, 1, 1, 1, 1 },
				{ 28, 43, 33, 28, 22, 17, 12, 7, 5, 4, 3, 2, 1, 1, 1, 1, 1, 1, 1 },
				{ 27, 43, 33, 28, 23, 17, 12, 7, 5, 4, 3, 2, 1, 1, 1, 1, 1, 1, 1 },
				{ 26, 43, 33, 28, 23, 18, 12, 7, 5, 4, 3, 2, 1, 1, 1, 1, 1, 1, 1 },
				{ 25, 43, 33, 28, 23, 18, 13, 7, 5, 4, 3, 2, 1, 1, 1, 1, 1, 1, 1 },
				{ 24, 43, 33, 28, 23, 18, 13, 8, 5, 4, 3, 2, 1, 1, 1, 1, 1, 1, 1 },
				{ 23, 44, 33, 28, 23, 18, 13, 8, 5, 4, 3, 2, 1, 1, 1, 1, 1, 1, 1 },
				{ 22, 44, 34, 28, 23, 18, 13, 8, 5, 4, 3, 2, 1, 1, 1, 1, 1, 1, 1 },
				{ 21, 44, 34, 29, 23, 18, 13, 8, 5, 4, 3, 2, 1, 1, 1, 1, 1, 1, 1 },
				{ 20, 44, 34, 29, 24, 18, 13, 8, 5, 4, 3, 2, 1, 1, 1, 1, 1, 1, 1 },
				{ 19, 44, 34, 29, 24, 19, 13, 8, 5, 4, 3, 2, 1, 1, 1, 1, 1, 1, 1 },
				{ 18, 44, 34, 29, 24, 19, 14, 8, 5, 4, 3, 2, 1, 1, 1, 1, 1, 1, 1 },
				{ 17, 44, 34, 29, 24, 19, 14, 9, 5, 4, 3, 2, 1, 1, 1, 1, 1, 1, 1 },
				{ 16, 45, 34, 29, 24, 19, 14, 9, 5, 4, 3, 2, 1, 1, 1, 1, 1, 1, 1 },
				{ 15, 45, 35, 29, 24, 19, 14, 9, 5, 4, 3, 2, 1, 1, 1, 1, 1, 1, 1 },
				{ 14, 45, 35, 30, 24, 19, 14, 9, 5, 4, 3, 2, 1, 1, 1, 1, 1, 1, 1 },
				{ 13, 45, 35, 30, 25, 19, 14, 9, 5, 4, 3, 2, 1, 1, 1, 1, 1, 1, 1 },
				{ 12, 45, 35, 30, 25, 20, 14, 9, 5, 4, 3, 2, 1, 1, 1, 1, 1, 1, 1 },
				{ 11, 45, 35, 30, 25, 20, 15, 9, 5, 4, 3, 2, 1, 1, 1, 1, 1, 1, 1 },
				{ 10, 45, 35, 30, 25, 20, 15, 10, 5, 4, 3, 2, 1, 1, 1, 1, 1, 1, 1 },
				{ 9, 46, 35, 30, 25, 20, 15, 10, 5, 4, 3, 2, 1, 1, 1, 1, 1, 1, 1 },
				{ 8, 46, 36, 30, 25, 20, 15, 10, 5, 4, 3, 2, 1, 1, 1, 1, 1, 1, 1 },
				{ 7, 47, 36, 30, 25, 20, 15, 10, 5, 4, 3, 2, 1, 1, 1, 1, 1, 1, 1 },
				{ 6, 47, 37, 30, 25, 20, 15, 10, 5, 4, 3, 2, 1, 1, 1, 1, 1, 1, 1 },
				{ 5, 48, 37, 30, 25, 20, 15, 10, 5, 4, 3, 2, 1, 1, 1, 1, 1, 1, 1 },
				{ 4, 48, 38, 30, 25, 20, 15, 10, 5, 4, 3, 2, 1, 1, 1, 1, 1, 1, 1 },
				{ 3, 49, 38, 30, 25, 20, 15, 10, 5, 4, 3, 2, 1, 1, 1, 1, 1, 1, 1 },
				{ 2, 49, 39, 30, 25, 20, 15, 10, 5, 4, 3, 2, 1, 1, 1, 1, 1, 1, 1 },
				{ 1, 50, 39, 30, 25, 20, 15, 10, 5, 4, 3, 2, 1, 1, 1, 1, 1, 1, 1 } };
		// Each row ends with the track's final raw position; buildTrackA sizes its point arrays
		// from that last value.
		courseSegsByTrack = new short[][] {
				{ 0, 57, 81, 102, 114, 153, 165, 179, 205, 217, 228, 250, 279, 310, 334, 353, 380, 393, 412,
						420, 428, 477, 507, 541, 556, 575, 691 },
				{ 0, 29, 67, 97, 126, 196, 230, 245, 261, 327, 376, 394, 421, 452 },
				{ 0, 19, 45, 60, 83, 123, 157, 170, 187, 199, 230, 247, 286, 320, 352, 376, 408 },
				{ 0, 63, 117, 177, 229, 290, 365, 427, 451, 529, 540, 578, 622, 644, 694, 797, 819, 873, 900,
						957, 1001, 1007, 1106 },
				{ 0, 30, 42, 50, 64, 88, 92, 97, 115, 131, 137, 151, 166, 173, 185, 194, 202, 214, 238, 247,
						254, 262, 280, 297, 312, 329, 339, 348, 354, 371 },
				{ 0, 11, 16, 22, 26, 42, 51, 59, 70, 83, 138, 161, 171, 183, 196, 205, 214, 223, 230, 243,
						254, 262, 271, 276, 283, 291, 309, 327, 357 },
				{ 0, 16, 33, 43, 62, 85, 106, 131, 163, 180, 212, 236, 271, 288, 307, 353, 369, 381, 391, 416,
						426, 439, 469, 479, 491, 511, 524, 558, 571, 592, 619, 627, 637 },
				{ 0, 14, 23, 36, 53, 65, 101, 115, 127, 139, 145, 154, 159, 174, 183, 205, 231, 280, 295, 303,
						335 },
				{ 0, 22, 31, 55, 84, 126, 149, 180, 189, 202, 213, 231, 298, 313, 342, 375, 396, 441, 458,
						502, 514, 537, 556, 594, 607, 649, 694, 712, 726, 769, 785, 803, 833 },
				{ 0, 20, 27, 33, 39, 47, 68, 77, 86, 96, 106, 123, 132, 142, 171, 184, 208, 247, 309, 324,
						359 },
				{ 0, 15, 25, 47, 60, 73, 89, 106, 125, 139, 150, 163, 175, 202, 219, 243, 252, 260, 269, 282,
						295, 311, 324 },
				{ 0, 50, 63, 99, 113, 131, 148, 188, 209, 223, 245, 263, 274, 301, 320, 336, 354, 365, 374,
						386, 402, 439 },
				{ 0, 82, 135, 152, 166, 208, 223, 261, 282, 307, 349, 393, 417, 460, 480, 504, 540, 556, 570,
						610, 629, 670, 695, 745 },
				{ 0, 12, 64, 88, 109, 140, 194, 212, 243, 307, 326, 347, 402, 455, 508, 557, 573, 589, 611,
						677 },
				{ 0, 18, 44, 67, 82, 93, 104, 138, 154, 184, 203, 240, 278, 296, 329, 369, 415, 428, 456, 519,
						534, 553, 569, 591, 600, 642, 669, 694 },
				{ 0, 12, 22, 29, 36, 53, 62, 77, 94, 102, 109, 132, 140 },
				{ 0, 17, 30, 39, 71, 101, 109, 117, 137, 156, 173, 189, 242, 257, 271, 287, 314, 325, 335,
						344, 356, 365, 385, 402, 416, 437 },
				{ 0, 47, 61, 85, 107, 130, 149, 167, 188, 200, 209, 226 },
				{ 0, 9, 38, 58, 69, 102, 111, 120, 140, 170, 210, 227, 245, 275 },
				{ 0, 33, 59, 94, 126, 149, 166, 175, 192, 202, 214, 227, 240, 255, 290 } };
		// Signed angles in degrees. Positive angles turn right on the minimap, because
		// projectPoint adds to x for angles between 0 and 180, and they bend the road with a
		// positive curveDeltaX. Entry 0 only sets the minimap's starting heading.
		courseSlopesByTrack = new short[][] {
				{ -170, -46, 73, 53, -73, 78, 29, -2, -12, 32, -22, 19, -62, 32, -47, -60, -25, 23, -14, 74,
						-49, 31, -39, -73, 67, -13 },
				{ -78, 48, 38, -71, -18, 53, -46, 137, -16, 35, -76, -54, 17 },
				{ 133, 63, 32, -61, -37, 47, -58, 44, -42, 26, -54, -92, 6, 63, -72, 24 },
				{ 15, 76, -79, -92, 94, 84, -83, -93, 89, -111, 83, -108, -82, 100, 74, 87, 92, -89, -90, 86,
						-92, 93 },
				{ -44, 110, 69, -84, 61, -67, 23, -102, 135, -50, 64, -25, 45, -69, 51, -50, -58, 98, 37, -54,
						76, -24, -109, 99, -14, -65, -111, 58, -40 },
				{ 41, 71, -22, 45, -131, 54, 18, -24, 11, -54, -34, 36, -20, 41, -86, 95, 0, -75, 73, 136, -9,
						1, -40, 53, -140, 12, -30, 38 },
				{ 63, -18, -56, -25, 67, -39, -1, 41, 58, -56, -36, 45, -26, 37, 49, -53, -41, -15, 43, 119,
						47, -21, -13, 81, -37, -20, -77, -3, 39, -35, -13, 65 },
				{ 102, 29, -28, 4, 38, -45, 84, -46, -68, 71, -33, 50, -88, 116, -45, 41, 27, -29, -50, 54,
						3 },
				{ -129, -45, 36, -50, 51, -68, 50, 52, -50, -49, -25, 124, -66, 67, -13, 80, -84, 88, 39, 62,
						-115, 61, -19, 16, -55, 36, -78, 33, -69, 65, 28, -29 },
				{ -123, -49, 82, -39, 79, -63, 44, 69, -73, -90, 80, -34, 44, -52, -42, 77, 46, -37, -29, 33,
						126 },
				{ 0, 0, 39, -30, 144, -36, 39, -34, -86, -26, 119, 46, -51, -96, 24, 25, -17, 107, -29, -75,
						-25, 43, -38 },
				{ -172, -56, 94, -34, 65, -32, 20, -60, -83, 62, 22, 62, 90, -59, 96, -6, -58, 43, -64, 27,
						-58 },
				{ -22, 79, 20, -94, -49, 55, -74, 50, 21, -31, 10, -50, 45, -70, 27, 125, -31, 19, -31, 7,
						-49, 9, -22 },
				{ 99, 90, 88, -132, 26, 16, -81, -3, -97, 26, -21, 88, -94, -84, 86, -54, -65, 35, 87 },
				{ -47, 19, -28, 138, -82, 85, -68, -39, 20, 49, -39, -36, 75, -22, -19, 48, -41, 51, -55, 49,
						-22, 24, -26, -34, 59, -49, -15 },
				{ -9, -2, 135, -18, 41, 20, -93, 6, 114, -120, 3, 110, -78 },
				{ 170, 23, -34, 30, 37, -32, 26, -43, 19, -37, -6, 36, 28, -97, 100, 44, -106, 59, -86, 84,
						-48, -114, 140, -82, -4, -35 },
				{ -119, -31, -32, 60, 22, -112, -9, 70, 96, -35, 13, 47 },
				{ -58, -38, -43, -19, 18, 29, -42, -42, 38, 22, -24, -12, 18 },
				{ -141, -52, 42, -9, -60, 23, -41, 33, -20, -40, 53, -7, 59, -20 } };
		// Position counts for each track; buildTurnMarks sizes turnMarks from these plus 20.
		trackLengths = new short[] { 564, 730, 642, 546, 621, 600, 573, 650, 856, 453, 857, 856, 707, 753,
				907, 768, 735, 509, 707, 352, 735, 623, 948, 537, 610, 614 };
		track0Segments = new short[] { 0, 25, 39, 58, 70, 85, 93, 101, 111, 121, 140, 174, 182, 184, 188 };
		track0Turns = new short[] { -120, 150, -30, -30, -150, 60, -120, 90, 30, -90, -90, -60, -60, -60 };
		track0Sides = new byte[] { 1, 1, 0, 0, 1, 1, 0, 1, 1, 1 };
		track0Boosts = new short[] { 62, 144, 181, 248, 295, 326, 368, 453, 491, 524 };
		track1Segments = new short[] { 0, 16, 31, 67, 80, 100, 110, 128, 144, 169, 182, 194, 204, 212, 230,
				242, 259, 274 };
		track1Turns = new short[] { -90, -60, 90, -60, -60, -30, -90, 30, 90, -120, 60, -60, -90, 60, 60,
				-90, -90 };
		track1Sides = new byte[] { 1, 1, 0, 1, 1, 1, 1, 1, 0 };
		track1Boosts = new short[] { 109, 139, 258, 305, 379, 399, 476, 557, 648 };
		track2Segments = new short[] { 0, 13, 22, 33, 40, 67, 81, 96, 109, 123, 133, 146, 156, 181, 206,
				214 };
		track2Turns = new short[] { 90, -30, 60, -30, -60, -120, -60, 120, -30, -30, -30, -90, -60, 150,
				-150 };
		track2Sides = new byte[] { 1, 1, 1, 1, 0, 0, 1, 1, 1, 1 };
		track2Boosts = new short[] { 107, 155, 185, 234, 293, 368, 421, 505, 558, 601 };
		track3Segments = new short[] { 0, 14, 20, 29, 47, 54, 59, 65, 69, 77, 90, 115, 130, 140, 150, 160,
				170, 182 };
		track3Turns = new short[] { 100, 50, 60, 60, 60, -120, -60, 30, 120, -30, 60, 60, 60, 60, 30, -120,
				60 };
		track3Sides = new byte[] { 1, 1, 0, 1, 1, 1, 1, 0, 1 };
		track3Boosts = new short[] { 61, 139, 147, 234, 264, 337, 375, 429, 457 };
		track4Segments = new short[] { 0, 13, 31, 40, 61, 80, 90, 100, 110, 126, 145, 151, 166, 185, 194,
				207 };
		track4Turns = new short[] { 60, 90, -90, -90, -60, 120, -120, -30, 60, -120, -120, 120, -120, 120,
				-120 };
		track4Sides = new byte[] { 1, 0, 1, 0, 0, 0, 0, 1, 0, 1 };
		track4Boosts = new short[] { 68, 158, 198, 254, 319, 363, 434, 485, 520, 578 };
		track5SegmentsA = new short[] { 0, 23, 115, 162, 188, 196, 226, 262, 287, 299, 307, 316, 324, 332,
				344, 361, 390, 468, 488, 504, 540, 568 };
		track5TurnsA = new short[] { 90, -90, 110, -140, 30, 45, -90, -65, 30, -60, 90, -40, 45, -45, 45,
				-115, -20, 20, -80, 60, -90 };
		track5SegmentsB = new short[] { 0, 23, 115, 162, 188, 196, 226, 262, 287, 299, 307, 316, 324, 332,
				344, 361, 390, 488, 508, 524, 576, 600 };
		track5TurnsB = new short[] { 90, -90, 110, -140, 30, 45, -90, -65, 30, -60, 90, -40, 45, -45, 45,
				-115, -20, 20, -80, 60, -90 };
		// Boost positions of track 5; neighbouring values such as 289 and 290 put two pickups on
		// adjacent positions.
		track5Boosts = new short[] { 50, 128, 204, 260, 289, 290, 333, 334, 376, 406, 420, 510 };
		track5Sides = new byte[] { 1, 1, 1, 1, 0, 1, 1, 0, 0, 0, 1, 0 };
		maxCash = 10000;
		maxRespect = 10000;
		// Per-car tables, indexed by car number 0 to 4.
		carLevel = new byte[] { 2, 1, 1, 1, 1 };
		carPrices = new short[] { 0, 8000, 8000, 8000, 8000 };
		carUnlocked = new byte[5];
		carSpeedA = new byte[] { 22, 24, 24, 24, 24 };
		carSpeedB = new byte[] { 25, 25, 25, 25, 25 };
		carTier = new byte[] { 0, 2, 2, 2, 2 };
		carGrip = new byte[] { 4, 4, 4, 4, 4 };
		carPriceB = new short[] { 2000, 3000, 3000, 3000, 3000 };
		carPriceC = new short[] { 600, 1000, 1000, 1000, 1000 };
		carUnlockB = new byte[] { 2, 2, 2, 2, 2 };
		selectedCar = 0;
		menuX = 25;
		menuY = 49;
		menuWidth = 110;
		menuGap = 9;
		menuPadX = 9;
		menuPadY = 9;
		listWidth = 84;
		listHeight = 84;
		columnX = new short[] { 76, 76, 84 };
		columnY = new short[] { 61, 94, 162 };
		statLabels = new String[] { "Speed", "Traction", "1970-1979", "1979-2005" };
		scrollX = 0;
		scrollY = 0;
		scrollIndex = 0;
		loadStep = 0;
		scrolling = false;
		hintAlpha = 0.0F;
		hintBeta = 0.0F;
		this.game = game;
	}

	/**
	 * Passes the arguments to the local atan2 in (y, x) order, so the result is the angle of the
	 * vector (x, y) in radians, measured from the positive x axis.
	 */
	private double angleOf(float x, float y) {
		return atan2(y, x);
	}

	// Draws the boost pickup on the given segment and detects when the car collects it.
	private void startFlash(Graphics g, short segNum, int x, int y, byte size) {
		// The table is null until newGame picks a track.
		if (this.segmentHeight == null)
			return;
		// Every boost position equal to segNum is handled. boostTaken is read again on each pass,
		// so collecting one entry changes how later entries behave in the same call.
		for (int i1 = 0; i1 < this.segmentHeight.length; i1++)
			if (!this.boostTaken) {
				if (segNum == this.segmentHeight[i1]) {
					// The car's hit box is the body image for its tilt, narrowed by 10 px on each
					// side. The pickup box is one sign size wide and sits half a sign height above
					// its base y.
					if (!Game.rectsOverlap(this.playerCar.left + 10, this.playerCar.top,
							this.carBodyImages[Math.abs(this.playerCar.stance)].getWidth() - 20,
							this.carBodyImages[Math.abs(this.playerCar.stance)].getHeight(),
							x - this.signWidths[size] / 2,
							y - this.signHeights[size] - this.signHeights[size] / 2, this.signWidths[size],
							this.signHeights[size])) {
						// pickupImage is a strip of four sizes, and the clip shows only the frame
						// for this size. Each frame starts roughly where the previous one ends (83
						// + 59 = 142, 142 + 42 = 184).
						g.setClip(x - this.signWidths[size] / 2, y - this.signHeights[size],
								this.signWidths[size], this.signHeights[size]);
						Drawing.drawImage(g, this.pickupImage, x - this.signClipX[size] - this.signWidths[size] / 2,
								y - this.signClipY[size] - this.signHeights[size], 20);
						g.setClip(0, 0, Game.screenWidth, Game.screenHeight);
					} else {
						Drawing.drawImage(g, this.pickupTakenImage, x - this.pickupTakenImage.getWidth() / 2,
								y - signHeights[size] - signHeights[size], 20);
						this.boostTaken = true;
						// Collecting adds 25 ticks to boostTimer but does not set boostActive.
						this.boostTimer += 25;
					}
				}
			} else if (segNum == this.segmentHeight[i1] && y - this.signHeights[size] > Game.screenHeight) {
				this.lane = randomShort((short) 3);
				this.boostTaken = false;
			}
	}

	/**
	 * Returns {angle in radians, length} of the vector from (x1, y1) to (x2, y2).
	 */
	private float[] toPolar(float x1, float y1, float x2, float y2) {
		// Example: from (0, 0) to (3, 4) the length is 5.
		float[] af = new float[2];
		float dx = x2 - x1;
		float dy = y2 - y1;
		af[0] = (float) angleOf(dx, dy);
		af[1] = (float) Math.sqrt(dx * dx + dy * dy);
		return af;
	}

	/**
	 * Refills the whole noise table and draws a fresh noise index (0 to 2047) and jitter (0 to 49)
	 * for each ray. drawRays calls this every frame, so the rays change every frame.
	 */
	private static void resetRaysNoise() {
		initNoise(length, 0, 0);
		for (int i1 = 0; i1 < length; i1++) {
			rayTable[i1][0] = randomRange(0, noise.length);
			rayTable[i1][1] = randomRange(0, 50);
		}
	}

	/**
	 * Picks one of five images with equal chance and prints the pick. loadImages case 8 calls it
	 * for the three speed icons when Game.active is off.
	 */
	private Image randomImage() {
		Image image = null;
		int temp = random.nextInt(5);
		System.out.println("temp " + temp);
		switch (temp) {
		case 0:
			image = ImageLoader.getImage(63488);
			break;
		case 1:
			image = ImageLoader.getImage(63489);
			break;
		case 2:
			image = ImageLoader.getImage(63490);
			break;
		case 3:
			image = ImageLoader.getImage(63491);
			break;
		case 4:
			image = ImageLoader.getImage(63492);
			break;
		}
		return image;
	}

	/**
	 * Allocates the table on the first call and refills every entry on each call.
	 */
	public static void initNoise(int i1, int j1, int k1) {
		if (noise == null)
			noise = new short[2048];
		for (int l1 = 0; l1 < noise.length; l1++)
			noise[l1] = (short) (randomRange(-20, 20) & 0xff | (randomRange(-20, 20) & 0xff) << 8);
	}

	/**
	 * Returns a value in [min, max), or max itself when the bounds are equal. rng is seeded from the
	 * clock on first use.
	 */
	public static int randomRange(int min, int max) {
		if (rng == null)
			rng = new Random(System.currentTimeMillis());
		// Example: min -20 and max 20 give a remainder of 0 to 39 minus 20, so a result from -20
		// to 19.
		if (max != min) {
			int value = rng.nextInt();
			// Turning a negative nextInt positive before % keeps the result at or above min.
			max = (value < 0 ? -value : value) % (max - min) + min;
		}
		return max;
	}

	// Draws the road rows from the farthest (9) to the nearest (0).
	private final void drawFrame(Graphics g) {
		// Each offset is a sum of running sums, so a steady bend shifts far rows more than near
		// ones. Example: curveDeltaX of 2 at every position gives curveSumX 2, 4, 6 and cumX 4, 8,
		// 14.
		this.cumX = new short[11];
		this.cumY = new short[11];
		cumX[0] = this.curveDeltaX[trackPos];
		cumY[0] = this.curveDeltaY[trackPos];
		curveSumX = 0;
		curveSumY = 0;
		for (short s2 = 0; s2 < 10 + 1; s2++) {
			// Near the last positions, the sum reads curveDeltaX[s2] from the start of the table
			// instead of running past the end.
			if (trackPos + s2 >= this.trackLength - 1) {
				curveSumX += curveDeltaX[s2];
				curveSumY += curveDeltaY[s2];
			} else {
				curveSumX += this.curveDeltaX[trackPos + s2];
				curveSumY += this.curveDeltaY[trackPos + s2];
			}
			if (s2 == 0) {
				cumX[s2] += curveSumX;
				this.cumY[s2] += curveSumY;
			} else {
				this.cumX[s2] = (short) (this.cumX[s2 - 1] + curveSumX);
				this.cumY[s2] = (short) (this.cumY[s2 - 1] + curveSumY);
			}
		}
		// A non-zero mark at trackPos restarts the sign with that code; otherwise signalTimer
		// keeps counting frames.
		signalTimer++;
		if (turnMarks[trackPos] != 0) {
			startSignal = (byte) turnMarks[trackPos];
			signalTimer = 1;
		}
		// Background fill; the farthest row then draws the sky over it.
		if (dayMode == 0)
			g.setColor(255, 255, 255);
		else
			g.setColor(229, 223, 235);
		g.fillRect(0, 0, Game.screenWidth, Game.screenHeight);
		this.y1 = 0;
		this.y2 = 0;
		// Both indexes start at the far end of distanceScale, where the value is 1. Each row moves
		// rowIndex nearer, so rows are painted from far to near and nearer rows cover farther
		// ones.
		this.curIndex = (short) (this.distanceCount - 1);
		this.rowIndex = (short) (this.distanceCount - 1);
		// On track 5 only: reaching the current lapSegments position clears bonusActive and moves
		// to the next entry, staying on the last entry.
		if (trackIndex == 5 && trackPos == lapSegments[lapIndex]) {
			bonusActive = false;
			if (lapIndex < lapSegments.length - 1)
				lapIndex++;
		}

		for (short i1 = 9; i1 >= 0; i1--) {
			short s4;
			// Position of this row, or just i1 when trackPos + i1 would pass the last position,
			// which shows the start of the track ahead.
			if (trackPos + i1 < trackLength - 1)
				s4 = (short) (trackPos + i1);
			else
				s4 = i1;

			// Example with rumbleProfiles[1]: row 9 moves 3 steps, from 204 to 201, and after row
			// 0 the index is 3, so distanceScale[rowIndex - 1] stays in bounds.
			rowIndex -= rumbleProfile[i1];
			// Centre x = screen centre + width factor * steerOffset / 20 + curve offset, so
			// steering moves near rows more than far ones. Example: factor 100, steerOffset 10 and
			// cumX 4 give 88 + 50 + 4 = 142.
			y1 = (short) (centerX + distanceScale[curIndex] * steerOffset / 20 + cumX[i1 + 1]);
			y2 = (short) (centerX + distanceScale[rowIndex] * steerOffset / 20 + cumX[i1]);
			// The road half width is three width factors on each side of the centre.
			polyX[0] = (short) (y1 - (short) (distanceScale[curIndex - 1] * 3));
			polyX[1] = (short) (y1 + (short) (distanceScale[curIndex - 1] * 3));
			polyBufX[0] = (short) (y1 - (short) (distanceScale[curIndex - 1] / 10));
			polyBufX[1] = (short) (y1 + (short) (distanceScale[curIndex - 1] / 10));
			polyX[3] = (short) (y2 - (short) (distanceScale[rowIndex - 1] * 3));
			polyX[2] = (short) (y2 + (short) (distanceScale[rowIndex - 1] * 3));

			// Row y rises from horizon + screenHeight by 5/4 of the depth index, plus the vertical
			// curve offset. The near edge of the nearest row (i1 == 0) is pinned at horizon +
			// screenHeight.
			polyY[0] = (short) (this.horizon + Game.screenHeight - this.curIndex * 5 / 4 + this.cumY[i1 + 1]);
			if (i1 == 0)
				polyY[2] = (short) (this.horizon + Game.screenHeight);
			else {
				this.polyY[2] = (short) (this.horizon + Game.screenHeight - this.rowIndex * 5 / 4 + this.cumY[i1]);
			}
			polyY[1] = this.polyY[0];
			this.polyY[3] = this.polyY[2];
			// The farthest row draws the backdrop once per frame: the sky, the ground from the far
			// road edge down, and the two scrolling strips.
			if (i1 == 9) {
				bannerY = this.polyY[0] - this.rightRumble.getHeight();
				rayBaseY = (short) (this.horizon + Game.screenHeight - this.curIndex * 5 / 4 + this.cumY[10]);
				if (dayMode == 0) {
					Drawing.drawImage(g, skyImage, 0, 0, 20);
				} else
					Drawing.drawImage(g, skyImage, 0, 0, 20);
				g.setColor(60, 67, 2);
				g.fillRect(0, this.polyY[0], Game.screenWidth, Game.screenHeight);
				// Each strip is drawn three times side by side, starting one width to the left
				// when the offset is positive. This covers the screen for any offset between minus
				// and plus one width.
				if (bannerOffsetX > 0) {
					Drawing.drawImage(g, rightRumble, bannerOffsetX + rightRumble.getWidth(), bannerY, 20);
					Drawing.drawImage(g, rightRumble, bannerOffsetX - rightRumble.getWidth(), bannerY, 20);
					Drawing.drawImage(g, rightRumble, bannerOffsetX, bannerY, 20);
				} else {
					Drawing.drawImage(g, rightRumble, bannerOffsetX, bannerY, 20);
					Drawing.drawImage(g, rightRumble, bannerOffsetX + rightRumble.getWidth(), bannerY, 20);
					Drawing.drawImage(g, rightRumble, bannerOffsetX + rightRumble.getWidth() * 2, bannerY, 20);
				}

				// The same three-copy layout as the upper strip, chosen by the sign of
				// rumbleOffsetX.
				if (rumbleOffsetX <= 0) {
					Drawing.drawImage(g, leftRumble, rumbleOffsetX, this.polyY[0] - leftRumble.getHeight(), 20);
					Drawing.drawImage(g, leftRumble, rumbleOffsetX + leftRumble.getWidth(),
							this.polyY[0] - leftRumble.getHeight(), 20);
					Drawing.drawImage(g, leftRumble, rumbleOffsetX + leftRumble.getWidth() * 2,
							this.polyY[0] - leftRumble.getHeight(), 20);
				} else {
					Drawing.drawImage(g, leftRumble, rumbleOffsetX - leftRumble.getWidth(),
							this.polyY[0] - leftRumble.getHeight(), 20);
					Drawing.drawImage(g, leftRumble, rumbleOffsetX, this.polyY[0] - leftRumble.getHeight(), 20);
					Drawing.drawImage(g, leftRumble, rumbleOffsetX + leftRumble.getWidth(),
							this.polyY[0] - leftRumble.getHeight(), 20);
				}
			}
			// Skid line along the left road edge, from the far corner to the near corner, drawn
			// only in rows below rayBaseY.
			drawSkidLine(this.polyX[0], this.polyY[0], this.polyX[3], this.polyY[3], this.rayBaseY, g);
			short s3 = (short) (this.trackPos + i1);

			// A row is filled only when its near edge is not above its far edge.
			if (this.polyY[2] >= this.polyY[0]) {
				// Moves to the next wall range once trackPos passes the current range's end. Index
				// lapBoundaries.length - 2 is the last pair, so the index never goes past it.
				if (this.trackPos > this.lapBoundaries[this.boundaryIndex + 1]
						&& this.boundaryIndex != this.lapBoundaries.length - 2)
					this.boundaryIndex += 2;
				if (this.dayMode == 0) {
					g.setColor(100, 110, 40);
					this.shadowColor = -10195416;
				} else {
					g.setColor(90, 100, 10);
					this.shadowColor = -10853366;
				}

				// right verge
				int x4;
				int y4;
				// Right verge: the triangle fills the gap between the two right corners, and the
				// rectangle runs from there to the right edge of the screen.
				if (this.polyX[2] > this.polyX[1]) {
					x4 = this.polyX[2];
					y4 = this.polyY[1];
				} else {
					x4 = this.polyX[1];
					y4 = this.polyY[2];
				}
				g.setColor(this.shadowColor);
				g.fillTriangle(this.polyX[1], this.polyY[1], x4, y4, this.polyX[2], this.polyY[2]);
				g.fillRect(x4, this.polyY[1], Game.screenWidth - this.polyX[2], this.polyY[2] - this.polyY[1]);

				// left verge
				int x5;
				int y5;
				// Left verge, the mirror of the right one; the rectangle runs from x 0 to the
				// inner corner.
				if (this.polyX[3] < this.polyX[0]) {
					x5 = this.polyX[3];
					y5 = this.polyY[0];
				} else {
					x5 = this.polyX[0];
					y5 = this.polyY[3];
				}
				int x6;
				if (this.polyX[3] < this.polyX[0])
					x6 = this.polyX[0];
				else
					x6 = this.polyX[3];
				g.setColor(this.shadowColor);
				g.fillTriangle(this.polyX[0], this.polyY[0], x5, y5, this.polyX[3], this.polyY[3]);
				g.fillRect(0, this.polyY[0], x5 + 1, this.polyY[3] - this.polyY[0]);
				if (s4 > 25)
					this.passedHalf = true;
				// Checkered band at position 5 until passedHalf is set, and at trackLength - 2.
				// Each of 12 passes fills a quad narrowed by a further quarter width factor on
				// each side, in alternating colours, so later narrower quads leave bands; the 12th
				// pass stops a quarter factor from the centre.
				if ((s4 == 5) && (this.passedHalf == false)) {
					for (short s1 = 0; s1 < 12; s1 = (short) (s1 + 1)) {
						polyBufX[0] = this.polyX[0] + this.distanceScale[this.curIndex - 1] * s1 / 4;
						this.polyBufX[1] = this.polyX[1] - this.distanceScale[this.curIndex - 1] * s1 / 4;
						this.polyBufX[2] = this.polyX[2] - this.distanceScale[this.rowIndex - 1] * s1 / 4;
						this.polyBufX[3] = this.polyX[3] + this.distanceScale[this.rowIndex - 1] * s1 / 4;
						if (s1 % 2 == 0) {
							g.setColor(-1);
							g.fillTriangle(this.polyBufX[0], this.polyY[0], this.polyBufX[1], this.polyY[1],
									this.polyBufX[3], this.polyY[3]);
							g.fillTriangle(this.polyBufX[1], this.polyY[1], this.polyBufX[2], this.polyY[2],
									this.polyBufX[3], this.polyY[3]);
						} else {
							g.setColor(-16777216);
							g.fillTriangle(this.polyBufX[0], this.polyY[0], this.polyBufX[1], this.polyY[1],
									this.polyBufX[3], this.polyY[3]);
							g.fillTriangle(this.polyBufX[1], this.polyY[1], this.polyBufX[2], this.polyY[2],
									this.polyBufX[3], this.polyY[3]);
						}
					}
				} else if (s4 == this.trackLength - 2) {
					for (short s1 = 0; s1 < 12; s1 = (short) (s1 + 1)) {
						this.polyBufX[0] = polyX[0] + this.distanceScale[this.curIndex - 1] * s1 / 4;
						polyBufX[1] = this.polyX[1] - this.distanceScale[this.curIndex - 1] * s1 / 4;
						this.polyBufX[2] = polyX[2] - this.distanceScale[this.rowIndex - 1] * s1 / 4;
						this.polyBufX[3] = polyX[3] + this.distanceScale[this.rowIndex - 1] * s1 / 4;
						if (s1 % 2 == 0) {
							g.setColor(-1);
							g.fillTriangle(this.polyBufX[0], this.polyY[0], this.polyBufX[1], this.polyY[1],
									this.polyBufX[3], this.polyY[3]);
							g.fillTriangle(this.polyBufX[1], this.polyY[1], this.polyBufX[2], this.polyY[2],
									this.polyBufX[3], this.polyY[3]);
						} else {
							g.setColor(-16777216);
							g.fillTriangle(this.polyBufX[0], this.polyY[0], this.polyBufX[1], this.polyY[1],
									this.polyBufX[3], this.polyY[3]);
							g.fillTriangle(this.polyBufX[1], this.polyY[1], this.polyBufX[2], this.polyY[2],
									this.polyBufX[3], this.polyY[3]);
						}
					}
				}
				// Rows 8 and 9 give size 3, rows 5 to 7 size 2, rows 2 to 4 size 1, and rows 0 and
				// 1 size 0. The 6-to-2 test only catches rows 2 to 4, because 5 and 6 are taken by
				// the earlier test.
				if (i1 <= 9 && i1 >= 8)
					this.sizeIndex = 3;
				else if (i1 <= 7 && i1 >= 5)
					this.sizeIndex = 2;
				else if (i1 <= 6 && i1 >= 2)
					this.sizeIndex = 1;
				else if (i1 < 2)
					this.sizeIndex = 0;
				if (lane == 0)
					markerX = this.y1 - this.signWidths[sizeIndex];
				else if (lane == 1)
					markerX = this.y1;
				else
					markerX = this.y1 + this.signWidths[sizeIndex];
				// The pickup for this row is drawn at the row's far y.
				startFlash(g, s4, this.markerX, this.polyY[0], this.sizeIndex);

				// Wall colour chosen by dayMode.
				int i10;
				if (this.dayMode == 1)
					i10 = -8884686;
				else
					i10 = -7568836;
				// At the first position of a wall range, a tall triangle runs from just outside
				// the road edge to beyond the top of the screen on that side. Every position
				// inside the range then fills its own row's wall piece.
				if ((this.trackPos + i1 == this.lapBoundaries[this.boundaryIndex])
						&& (this.lapSides[this.boundaryIndex] == 1)) {
					this.polyBufX[0] = (short) (this.polyX[2] + this.distanceScale[this.curIndex - 1] * 4);
					this.polyBufY[0] = this.polyY[2];
					this.polyBufX[1] = Game.screenWidth + Game.screenWidth / 6;
					this.polyBufY[1] = 0;
					this.polyBufX[2] = Game.screenWidth + Game.screenWidth / 6;
					this.polyBufY[2] = this.polyY[2];
					g.setColor(i10);
					g.fillTriangle(this.polyBufX[0], this.polyBufY[0], this.polyBufX[1], this.polyBufY[1],
							this.polyBufX[2], this.polyBufY[2]);
				} else if ((this.trackPos + i1 == this.lapBoundaries[this.boundaryIndex])
						&& (this.lapSides[this.boundaryIndex] == 0)) {
					this.polyBufX[0] = this.polyX[3] - this.distanceScale[this.curIndex - 1] * 4;
					this.polyBufY[0] = this.polyY[3];
					this.polyBufX[1] = -(Game.screenWidth / 10);
					this.polyBufY[1] = 0;
					this.polyBufX[2] = -(Game.screenWidth / 10);
					this.polyBufY[2] = this.polyY[3];
					g.setColor(i10);
					g.fillTriangle(this.polyBufX[0], this.polyBufY[0], this.polyBufX[1], this.polyBufY[1],
							this.polyBufX[2], this.polyBufY[2]);
				}
				if ((this.trackPos + i1 >= this.lapBoundaries[this.boundaryIndex])
						&& (this.trackPos + i1 <= this.lapBoundaries[this.boundaryIndex + 1])) {
					if (this.lapSides[this.boundaryIndex] == 1) {
						this.polyBufX[0] = this.polyX[1] + this.distanceScale[this.curIndex - 1] * 4;
						this.polyBufY[0] = this.polyY[1];
						this.polyBufX[1] = Game.screenWidth + Game.screenWidth / 6;
						this.polyBufY[1] = 0;
						this.polyBufX[2] = this.polyX[2] + this.distanceScale[this.rowIndex - 1] * 4;
						this.polyBufY[2] = this.polyY[2];
						g.setColor(i10);
						g.fillTriangle(this.polyBufX[0], this.polyBufY[0], this.polyBufX[1], this.polyBufY[1],
								this.polyBufX[2], this.polyBufY[2]);
					} else if (this.lapSides[this.boundaryIndex] == 0) {
						this.polyBufX[0] = this.polyX[0] - this.distanceScale[this.curIndex - 1] * 4;
						this.polyBufY[0] = this.polyY[0];
						this.polyBufX[1] = -(Game.screenWidth / 10);
						this.polyBufY[1] = 0;
						this.polyBufX[2] = this.polyX[3] - this.distanceScale[this.rowIndex - 1] * 4;
						this.polyBufY[2] = this.polyY[3];
						g.setColor(i10);
						g.fillTriangle(this.polyBufX[0], this.polyBufY[0], this.polyBufX[1], this.polyBufY[1],
								this.polyBufX[2], this.polyBufY[2]);
					}
				}
				// Centre dash on even positions: a narrow quad from 1/25 of a width factor left of
				// the centre line to 1/8 of a factor right of it.
				if (s3 % 2 == 0) {
					this.polyBufX[0] = this.y1 - this.distanceScale[this.curIndex - 1] / 25;
					this.polyBufX[1] = this.y1 + this.distanceScale[this.curIndex - 1] / 8;
					this.polyBufX[2] = this.y2 + this.distanceScale[this.rowIndex - 1] / 8;
					this.polyBufX[3] = this.y2 - this.distanceScale[this.rowIndex - 1] / 25;
					this.polyBufY[0] = this.polyY[0];
					this.polyBufY[1] = this.polyY[0];
					this.polyBufY[2] = this.polyY[2];
					this.polyBufY[3] = this.polyY[2];
					g.setColor(-2702297);
					g.fillTriangle(this.polyBufX[0], this.polyBufY[0], this.polyBufX[1], this.polyBufY[1],
							this.polyBufX[3], this.polyBufY[3]);
					g.fillTriangle(this.polyBufX[1], this.polyBufY[1], this.polyBufX[2], this.polyBufY[2],
							this.polyBufX[3], this.polyBufY[3]);
				}
			}

			// Sprite variant: 1 for rows 8 and 9, 0 for rows 0 to 7.
			int i12;
			if (i1 == 9)
				i12 = 1;
			else if (i1 <= 8 && i1 > 7)
				i12 = 1;
			else if (i1 <= 7 && i1 > 4)
				i12 = 0;
			else if (i1 <= 4)
				i12 = 0;
			else
				i12 = 1;

			// Even positions get one roadside sprite per side, except on the side where the
			// current wall range stands. On level 0, left sprites of kinds 0 and 2 go through
			// drawImageRegion with transform 2.
			if (s4 % 2 == 0) {
				if ((s4 < this.lapBoundaries[this.boundaryIndex] || s4 > this.lapBoundaries[this.boundaryIndex + 1]
						|| this.lapSides[this.boundaryIndex] != 0) && this.leftOffsets[s4] != -1) {
					if (Game.level == 0) {
						if (this.leftOffsets[s4] != 1) {
							Game.screenBuffer.drawImageRegion(g, this.gearImages[this.leftOffsets[s4]][i12],
									this.polyX[0] - this.imageWidths[this.leftOffsets[s4]][i12]
											- this.distanceScale[this.rowIndex - 1] * 3,
									this.polyY[0] - this.gearImages[this.leftOffsets[s4]][i12].getHeight() + 3, 0, 0,
									this.gearImages[this.leftOffsets[s4]][i12].getWidth(),
									this.gearImages[this.leftOffsets[s4]][i12].getHeight(), 2, 0);
						} else {
							Drawing.drawImage(g, this.gearImages[this.leftOffsets[s4]][i12],
									this.polyX[0] - this.imageWidths[this.leftOffsets[s4]][i12]
											- this.distanceScale[this.rowIndex - 1] * 3,
									this.polyY[0] - this.gearImages[this.leftOffsets[s4]][i12].getHeight() + 3, 20);
						}
					} else {
						Drawing.drawImage(g, this.gearImages[this.leftOffsets[s4]][i12],
								this.polyX[0] - this.imageWidths[this.leftOffsets[s4]][i12]
										- this.distanceScale[this.rowIndex - 1] * 3,
								this.polyY[0] - this.gearImages[this.leftOffsets[s4]][i12].getHeight() + 3, 20);
					}
				}
				if ((s4 < this.lapBoundaries[this.boundaryIndex] || s4 > this.lapBoundaries[this.boundaryIndex + 1]
						|| this.lapSides[this.boundaryIndex] != 1) && this.rightOffsets[s4] != -1)
					Drawing.drawImage(g, this.gearImages[Math.abs(this.rightOffsets[s4])][i12],
							this.polyX[1] + this.distanceScale[this.rowIndex - 1] * 3,
							this.polyY[0] - this.gearImages[this.rightOffsets[s4]][i12].getHeight() + 3, 20);
				g.setClip(0, 0, Game.screenWidth, Game.screenHeight);
			}
			// Rows farther than row 1 also get finishLine, placed beyond the roadside sprite and
			// raised by i1 * 4 - 7.
			if (s4 % 2 == 0 && i1 > 1) {
				if ((s4 < this.lapBoundaries[this.boundaryIndex] || s4 > this.lapBoundaries[this.boundaryIndex + 1]
						|| this.lapSides[this.boundaryIndex] != 0) && this.leftOffsets[s4] != -1) {
					Game.screenBuffer.drawImageRegion(g, this.finishLine,
							this.polyX[0] - this.imageWidths[this.leftOffsets[s4]][i12] - this.finishLine.getWidth()
									- this.distanceScale[this.rowIndex - 1] * 3,
							this.polyY[0] - this.finishLine.getHeight() + i1 * 4 - 7, 0, 0,
							this.finishLine.getWidth(), this.finishLine.getHeight(), 2, 0);
				}
				if ((s4 < this.lapBoundaries[this.boundaryIndex] || s4 > this.lapBoundaries[this.boundaryIndex + 1]
						|| this.lapSides[this.boundaryIndex] != 1) && this.rightOffsets[s4] != -1)
					Drawing.drawImage(g, this.finishLine,
							this.polyX[1] + this.imageWidths[this.rightOffsets[s4]][i12]
									+ this.distanceScale[this.rowIndex - 1] * 3,
							this.polyY[0] - this.finishLine.getHeight() + i1 * 4 - 7, 20);
			}
			// Edge strips. Their positions give the car's limits at row 6, but they are drawn only
			// near bends. On track 5 between startSeg and endSeg, the edges sit a quarter factor
			// outside the road instead of three factors.
			if (this.polyY[2] >= this.polyY[0]) {
				if (s4 >= this.startSeg && s4 <= this.endSeg) {
					this.polyBufX[0] = polyX[3] - this.distanceScale[this.rowIndex - 1] / 4;
					this.polyBufX[1] = polyX[3] - this.distanceScale[this.rowIndex - 1] / 4;
					this.polyBufX[2] = polyX[0] - this.distanceScale[this.curIndex - 1] / 4;
					this.polyBufX[3] = polyX[0] - this.distanceScale[this.curIndex - 1] / 4;
				} else {
					this.polyBufX[0] = polyX[3] - this.distanceScale[this.rowIndex - 1] * 3;
					this.polyBufX[1] = polyX[3] - this.distanceScale[this.rowIndex - 1] * 3;
					this.polyBufX[2] = polyX[0] - this.distanceScale[this.curIndex - 1] * 3;
					this.polyBufX[3] = polyX[0] - this.distanceScale[this.curIndex - 1] * 3;
				}
				// On row 6, the outer left edge moved 20 px inward becomes playerCar.prevX; the
				// right edge does the same for playerCar.rightLimit below.
				if (6 == i1)
					this.playerCar.prevX = (short) (this.polyBufX[0] + 20);
				this.polyBufY[0] = this.polyY[3];
				this.polyBufY[1] = this.polyY[3] - (short) (this.distanceScale[this.rowIndex - 1] / 3);
				this.polyBufY[2] = this.polyY[0] - (short) (this.distanceScale[this.curIndex - 1] / 3);
				this.polyBufY[3] = this.polyY[0];
				// Kerb inside each road edge wherever any of positions s4 - 3 to s4 + 3 bends. The
				// range test keeps those indexes inside curveDeltaX, and the colour alternates
				// with s3.
				if (((s4 >= 5) && (s4 < this.trackLength - 5))
						&& ((this.curveDeltaX[s4] != 0) || (this.curveDeltaX[s4 + 1] != 0)
								|| (this.curveDeltaX[s4 + 2] != 0) || (this.curveDeltaX[s4 + 3] != 0)
								|| (this.curveDeltaX[s4 - 1] != 0) || (this.curveDeltaX[s4 - 2] != 0)
								|| (this.curveDeltaX[s4 - 3] != 0))) {
					this.polyBufX[0] = this.polyX[3];
					this.polyBufY[0] = this.polyY[3];
					this.polyBufX[1] = this.polyX[3] + this.distanceScale[this.rowIndex - 1] / 4;
					this.polyBufY[1] = this.polyY[3];
					this.polyBufX[2] = this.polyX[0] + this.distanceScale[this.curIndex - 1] / 4;
					this.polyBufY[2] = this.polyY[0];
					this.polyBufX[3] = this.polyX[0];
					this.polyBufY[3] = this.polyY[0];
					if (s3 % 2 == 0) {
						g.setColor(-65536);
						g.fillTriangle(this.polyBufX[0], this.polyBufY[0], this.polyBufX[1], this.polyBufY[1],
								this.polyBufX[3], this.polyBufY[3]);
						g.fillTriangle(this.polyBufX[1], this.polyBufY[1], this.polyBufX[2], this.polyBufY[2],
								this.polyBufX[3], this.polyBufY[3]);
					} else {
						g.setColor(-1);
						g.fillTriangle(this.polyBufX[0], this.polyBufY[0], this.polyBufX[1], this.polyBufY[1],
								this.polyBufX[3], this.polyBufY[3]);
						g.fillTriangle(this.polyBufX[1], this.polyBufY[1], this.polyBufX[2], this.polyBufY[2],
								this.polyBufX[3], this.polyBufY[3]);
					}
				}
				if (s4 >= this.startSeg && s4 <= this.endSeg) {
					this.polyBufX[0] = polyX[2] + this.distanceScale[this.rowIndex - 1] / 4;
					this.polyBufX[1] = polyX[2] + this.distanceScale[this.rowIndex - 1] / 4;
					this.polyBufX[2] = polyX[1] + this.distanceScale[this.curIndex - 1] / 4;
					this.polyBufX[3] = polyX[1] + this.distanceScale[this.curIndex - 1] / 4;
				} else {
					this.polyBufX[0] = polyX[2] + this.distanceScale[this.rowIndex - 1] * 3;
					this.polyBufX[1] = polyX[2] + this.distanceScale[this.rowIndex - 1] * 3;
					this.polyBufX[2] = polyX[1] + this.distanceScale[this.curIndex - 1] * 3;
					this.polyBufX[3] = polyX[1] + this.distanceScale[this.curIndex - 1] * 3;
				}
				if (6 == i1)
					this.playerCar.rightLimit = (short) (polyBufX[1] - 20);
				this.polyBufY[0] = this.polyY[2];
				this.polyBufY[1] = this.polyY[2] - (short) (this.distanceScale[this.rowIndex - 1] / 3);
				this.polyBufY[2] = this.polyY[1] - (short) (this.distanceScale[this.curIndex - 1] / 3);
				this.polyBufY[3] = this.polyY[1];
				if (((s4 >= 5) && (s4 < this.trackLength - 5))
						&& ((this.curveDeltaX[s4] != 0) || (this.curveDeltaX[s4 + 1] != 0)
								|| (this.curveDeltaX[s4 + 2] != 0) || (this.curveDeltaX[s4 + 3] != 0)
								|| (this.curveDeltaX[s4 - 1] != 0) || (this.curveDeltaX[s4 - 2] != 0)
								|| (this.curveDeltaX[s4 - 3] != 0))) {
					this.polyBufX[0] = this.polyX[2];
					this.polyBufY[0] = this.polyY[2];
					this.polyBufX[1] = this.polyX[2] - this.distanceScale[this.rowIndex - 1] / 4;
					this.polyBufY[1] = this.polyY[2];
					this.polyBufX[2] = this.polyX[1] - this.distanceScale[this.curIndex - 1] / 4;
					this.polyBufY[2] = this.polyY[1];
					this.polyBufX[3] = this.polyX[1];
					this.polyBufY[3] = this.polyY[1];
					if (s3 % 2 == 0) {
						g.setColor(-65536);
						g.fillTriangle(this.polyBufX[0], this.polyBufY[0], this.polyBufX[1], this.polyBufY[1],
								this.polyBufX[3], this.polyBufY[3]);
						g.fillTriangle(this.polyBufX[1], this.polyBufY[1], this.polyBufX[2], this.polyBufY[2],
								this.polyBufX[3], this.polyBufY[3]);
					} else {
						g.setColor(-1);
						g.fillTriangle(this.polyBufX[0], this.polyBufY[0], this.polyBufX[1], this.polyBufY[1],
								this.polyBufX[3], this.polyBufY[3]);
						g.fillTriangle(this.polyBufX[1], this.polyBufY[1], this.polyBufX[2], this.polyBufY[2],
								this.polyBufX[3], this.polyBufY[3]);
					}
				}
			}
			// start/finish gantry
			if ((s4 == 25) || (s4 == this.trackLength - 60)) {
				TextFont.getFont(0, 1, 0);
				short postX = (short) (this.polyX[0] - this.distanceScale[this.curIndex] * 3
						- this.distanceScale[this.curIndex] / 3);
				short postY = (short) (this.polyY[0] - this.distanceScale[this.curIndex] * 3);
				g.setColor(160, 160, 160);
				g.fillRect(postX, postY, this.distanceScale[this.curIndex] / 3, this.distanceScale[this.curIndex] * 3);
				g.fillRect((short) (this.polyX[1] + this.distanceScale[this.curIndex] * 3), postY,
						this.distanceScale[this.curIndex] / 3, this.distanceScale[this.curIndex] * 3);
				short beamY = (short) (this.polyY[0] - this.distanceScale[this.curIndex] * 3);
				g.setColor(160, 160, 160);
				g.fillRect(0, beamY, Game.screenWidth, this.distanceScale[this.curIndex]);
				g.setColor(0, 0, 0);
				short stripeY = (short) (this.polyY[0] - this.distanceScale[this.curIndex] * 2);
				g.setColor(0, 0, 0);
				g.fillRect(0, stripeY, Game.screenWidth, this.distanceScale[this.curIndex] / 3);
				short lowerX = (short) (this.polyX[3] - this.distanceScale[this.rowIndex] * 3
						- this.distanceScale[this.rowIndex] / 3);
				short lowerY = (short) (this.polyY[0] - this.distanceScale[this.curIndex] * 2);
				g.setColor(160, 160, 160);
				g.fillRect(lowerX, lowerY, this.distanceScale[this.rowIndex] / 3, this.polyY[3] - lowerY);
				g.fillRect((short) (this.polyX[2] + this.distanceScale[this.rowIndex] * 3), lowerY,
						this.distanceScale[this.rowIndex] / 3, this.polyY[3] - lowerY);
			}
			// Switches the banner once, at trackLength - 30, while it still holds the starting
			// text.
			if ((s4 == this.trackLength - 30) && this.banner.equals("START START START"))
				this.banner = "VELOX VELOX VELOX VELOX VELOX";
			// Red band across the road at position 15 on the first lap and at trackLength - 25 on
			// every lap.
			if (((s4 == 15) && (lapsDone == 0)) || (s4 == this.trackLength - 25)) {
				TextFont font1;
				if (i1 >= 2)
					font1 = TextFont.getFont(0, 1, 0);
				else
					font1 = TextFont.getFont(0, 1, 16);
				g.setFont(font1);
				short lineX = (short) (this.polyX[0] - this.distanceScale[this.curIndex]);
				short lineY = (short) (this.polyY[0] - this.distanceScale[this.curIndex] * 2);
				g.setColor(255, 0, 0);
				g.fillRect(lineX, lineY, this.polyX[1] + this.distanceScale[this.curIndex] - lineX,
						this.distanceScale[this.curIndex] / 2);
				g.setClip(0, 0, Game.screenWidth, Game.screenHeight);
			}
			// 150 * 5 / 4 is 187 in integer maths, so this is horizon + screenHeight - 117 +
			// cumY[6]; the value is the same on every row pass.
			this.playerCar.baseY = (short) (horizon + Game.screenHeight - 150 * 5 / 4 + this.cumY[6] + 70);

			// Once per frame, on the far row, each opponent within trackPos - 1 to trackPos + 17
			// and with depth up to 204 is mapped to a row. Its speed field gets the first row
			// whose summed rumbleProfiles[0] depth reaches its depth, or -1 if none does. Example:
			// depth 60 passes sums 50 and 90, giving row 1.
			if ((i1 == 9) && (gameMode != 2)) {
				for (int n = 0; n < opponentCount; n++)
					opponents[n].speed = -1;

				for (int m = 0; m < opponentCount; m++)
					if ((opponents[m].position >= trackPos - 1) && (opponents[m].position <= trackPos + 17)
							&& (opponents[m].depth <= 204)) {
						short depthSum = 0;
						for (int sp = 0; sp < 18; sp++) {
							depthSum += rumbleProfiles[0][sp];
							if (opponents[m].depth <= depthSum) {
								opponents[m].speed = (short) sp;
								break;
							}
						}

						if ((opponents[m].speed != -1) && (opponents[m].depth >= 0)) {
							opponents[m].computePhase();
							// Stance 0 centres the sprite on the road centre at the opponent's
							// depth; stances 1 and 2 shift it left or right by width factors and
							// clip width.
							if (opponents[m].stance == 0) {
								opponents[m].activeX = (short) (centerX
										+ distanceScale[opponents[m].depth] * steerOffset / 20
										+ cumX[opponents[m].speed] - opponents[m].clipWidth / 2);
								opponents[m].activeY = (short) (horizon - 12 + Game.screenHeight
										- opponents[m].depth * 5 / 4 + cumY[opponents[m].speed] + 30);
								opponents[m].clipX = opponents[m].activeX;
							} else if (opponents[m].stance == 1) {
								opponents[m].activeX = (short) (centerX
										+ distanceScale[opponents[m].depth] * steerOffset / 20
										+ cumX[opponents[m].speed] - distanceScale[opponents[m].depth] * 2
										- (opponents[m].clipWidth + opponents[m].clipWidth / 2) + 25);
								opponents[m].activeY = (short) (horizon - 12 + Game.screenHeight
										- opponents[m].depth * 5 / 4 + cumY[opponents[m].speed] + 30);
								opponents[m].clipX = opponents[m].activeX;
							} else if (opponents[m].stance == 2) {
								opponents[m].activeX = (short) (centerX
										+ distanceScale[opponents[m].depth] * steerOffset / 20
										+ cumX[opponents[m].speed] + distanceScale[opponents[m].depth]
										+ opponents[m].clipWidth - 25);
								opponents[m].activeY = (short) (horizon - 12 + Game.screenHeight
										- opponents[m].depth * 5 / 4 + cumY[opponents[m].speed] + 30);
								opponents[m].clipX = opponents[m].activeX;
							}
							opponents[m].computePhase();
						} else {
							opponents[m].activeX = 0;
							opponents[m].activeY = 0;
						}
					} else {
						opponents[m].activeX = 0;
						opponents[m].activeY = 0;
					}
			}
			// Opponents within trackPos to trackPos + 16 are drawn on every row pass, so the last
			// draw comes after the nearest row.
			if (gameMode != 2)
				for (int i = 0; i < opponentCount; i++)
					if ((opponents[i].position >= trackPos) && (opponents[i].position <= trackPos + 16)) {
						if (i1 <= 5) {
							opponents[i].draw(g);
						} else {
							opponents[i].draw(g);
						}
					}
			// The near edge of this row becomes the far edge of the next one.
			this.curIndex = this.rowIndex;
		}

		// Rays are drawn only while the boost is active and no hint is showing.
		if (boostActive && !hintShown)
			drawRays(g);

		try {
			// A turn sign stays up for seven ticks after its mark is reached. Negative marks draw
			// the image as it is; positive ones go through drawRegion with transform 2. The
			// chicane mark 4 shows image 0.
			if (signalTimer > 0 && signalTimer < 8) {
				if (startSignal < 0) {
					Drawing.drawImage(g, turnSignImages[Math.abs(startSignal) % 4], Game.screenWidth / 2, 50, 17);
				} else if (startSignal > 0) {
					Game.screenBuffer.drawImageRegion(g, turnSignImages[Math.abs(startSignal) % 4], Game.screenWidth / 2, 50, 0, 0,
							turnSignImages[Math.abs(startSignal) % 4].getWidth(),
							turnSignImages[Math.abs(startSignal) % 4].getHeight(), 2, 0);
				}
			}
		} catch (Exception e) {
			// a missing turn sign image is simply not drawn
		}
	}

	/**
	 * Text exists for hintStep 0 to 3; any other value wraps an empty string.
	 */
	private void drawHintText(Graphics g) {
		String s = "";
		switch (hintStep) {
		case 0:
			s = "Tap the bottom left of the screen to Steer Left";
			break;
		case 1:
			s = "Tap the bottom right of the screen to Steer Right";
			break;
		case 2:
			s = "Tap the Pedal button to brake";
			break;
		case 3:
			s = "Tap the Nitro button to active Nitro";
			break;
		}
		GameScreen.menuImages.setFont(GameScreen.tileSetB);
		// Wraps the text to the screen width less four panel margins.
		GameScreen.hudStore.wrapText(GameScreen.menuImages, s, Game.screenWidth - (MenuView.panelX << 2));
		// Panel height is twice the text height plus two margins, and panelY puts the panel's
		// bottom at mid-screen; the box starts one margin higher.
		MenuView.panelHeight = (GameScreen.menuImages.stringHeight("A") * GameScreen.hudStore.getLineCount() << 1)
				+ (MenuView.panelX << 1);
		MenuView.panelY = Game.screenHeight / 2 - MenuView.panelHeight;
		fillBox(g, 2, MenuView.panelY - MenuView.panelX, Game.screenWidth - 4, MenuView.panelHeight, 1384216,
				1353158);
		// The text starts a quarter of the spare panel height below panelY.
		GameScreen.hudStore.paint(g, MenuView.panelX, MenuView.panelY
				+ (MenuView.panelHeight - GameScreen.menuImages.stringHeight("A") * GameScreen.hudStore.getLineCount() >> 2),
				17);
	}

	public short randomShort(short bound) {
		// The result is 0 to bound - 1, because the remainder of nextInt lies between -(bound - 1)
		// and bound - 1 and Math.abs makes it non-negative. bound must be non-zero.
		return (short) (Math.abs((short) (random.nextInt() % bound)));
	}

	/**
	 * Walks one pixel at a time along the line from (x1, y1) to (x2, y2) and 10 px past its end.
	 * Each point uses the skidMarks image for its row below topY, so rows 0..254 below topY each have
	 * their own image. Points outside that band or below the screen are skipped.
	 */
	public void drawSkidLine(float x1, float y1, float x2, float y2, int topY, Graphics g) {
		float[] af = toPolar(x1, y1, x2, y2);
		// The step count is the line length plus 10 px; cos and sin come from the angle that
		// toPolar returns.
		for (int k = 0; k <= af[1] + 10.0F; k++) {
			double x = x1 + k * Math.cos(af[0]);
			double y = y1 + k * Math.sin(af[0]);
			if ((int) y < Game.screenHeight && y >= topY && y - topY < skidMarks.length) {
				Drawing.drawImage(g, skidMarks[(int) (y - topY)], (int) x, (int) y, 20);
			}
		}
	}

	public void fillBox(Graphics g, int x, int y, int w, int h, int inFill, int border) {
		// Fill first, then outline in the border colour so the edge stays visible.
		g.setColor(inFill);
		g.fillRect(x, y, w, h);
		g.setColor(border);
		g.drawRect(x, y, w, h);
	}

	public void drawMinimap(Graphics g, int i, short j) {
		// i is a track position, and k = trackPercent * i / 100 is the matching map point; 40
		// percent at position 100 gives point 40. The map image is shifted so that point lands at
		// (22, 27), under the marker dot centred at (23, 28).
		int k = trackPercent[trackIndex - 6] * i / 100;
		Drawing.drawImage(g, frameImage, 0, 0, 20);
		g.setClip(0, 0, frameImage.getWidth(), frameImage.getHeight());
		// On track 20 only, an unset point (0, 0) is filled in from the nearest earlier point that
		// is not (0, 0).
		if ((pointX[k] == 0) && (pointY[k] == 0) && (trackIndex == 20)) {
			int l = k;
			while ((pointX[k] == 0) && (pointY[k] == 0)) {
				l--;
				pointX[k] = pointX[l];
				pointY[k] = pointY[l];
			}
		}
		Drawing.drawImage(g, trackMapImages[trackIndex - 6], 22 - pointX[k], 27 - pointY[k], 20);
		g.setColor(0, 0, 0);
		g.fillArc(20, 25, 6, 6, 0, 360);
		g.setColor(255, 0, 0);
		g.fillArc(21, 26, 4, 4, 0, 360);
		g.setClip(0, 0, Game.screenWidth, Game.screenHeight);
	}

	public void formatTime(short minutes, short seconds, short centis) {
		// Pads seconds and hundredths to two digits but not minutes: 1, 5 and 7 give "1:05:07".
		minutesText = "" + minutes;
		if (seconds > 9)
			secondsText = "" + seconds;
		else
			secondsText = "0" + seconds;
		if (centis > 9)
			centisText = "" + centis;
		else
			centisText = "0" + centis;
		timeText = minutesText + ":" + secondsText + ":" + centisText;
	}

	public void loadImages(int i) {
		// Loads one group for each step 3, 4, 6, 7 or 8; other values do nothing. newGame copies
		// the level's pair from case 3 into leftRumble and rightRumble, so case 3 must run before
		// it; paint also needs cases 4 and 7.
		switch (i) {
		case 3:
			// Each level loads only its own pair of strips; the fields of other levels keep their
			// values.
			if (Game.level == 0) {
				lapBadgeA = ImageLoader.getImage(12290);
				lapBadgeB = ImageLoader.getImage(12289);
			} else if (Game.level == 1) {
				lapBadgeC = ImageLoader.getImage(13313);
				lapBadgeD = ImageLoader.getImage(13312);
			} else if (Game.level == 2) {
				lapBadgeF = ImageLoader.getImage(34816);
				lapBadgeE = ImageLoader.getImage(34817);
			} else if (Game.level == 3) {
				lapBadgeH = ImageLoader.getImage(35840);
				lapBadgeG = ImageLoader.getImage(35841);
			}
			skyImage = ImageLoader.getImage(14336);
			break;
		case 4:
			timerIconA = ImageLoader.getImage(29696);
			timerIconB = ImageLoader.getImage(29697);
			break;

		case 6:
			// carBodyImages gets three empty slots here.
			carBodyImages = new Image[3];
			paintA = new Image[3];
			paintB = new Image[3];
			paintC = new Image[3];
			paintD = new Image[3];
			paintE = new Image[3];

			// Only the array matching Game.selectedCar is filled; the others keep null entries.
			for (int j = 0; j < paintA.length; j++) {
				if (Game.selectedCar == 0) {
					paintA[j] = ImageLoader.getImage(j + 18432);
				} else if (Game.selectedCar == 1) {
					paintB[j] = ImageLoader.getImage(j + 19456);
				} else if (Game.selectedCar == 2) {
					paintC[j] = ImageLoader.getImage(j + 20480);
				} else if (Game.selectedCar == 3) {
					paintD[j] = ImageLoader.getImage(j + 21504);
				} else if (Game.selectedCar == 4) {
					paintE[j] = ImageLoader.getImage(j + 22528);
				}
			}
			badgeImages = new Image[6];
			for (int j = 0; j < badgeImages.length; j++) {
				badgeImages[j] = ImageLoader.getImage(33792 + j);
			}
			tickImages = new Image[3];
			for (int j = 0; j < tickImages.length; j++) {
				tickImages[j] = ImageLoader.getImage(36864 + j);
			}
			frameImage = ImageLoader.getImage(12288);
			break;

		case 7:
			skidMarks = new Image[255];
			for (int j = 0; j < 255; j++)
				skidMarks[j] = ImageLoader.getImage(j + 31744);

			gearIcons = new Image[3];
			rankImages = new Image[5];

			// Title and five rank slots for the intro; all five slots get the same image.
			this.titleImage = ImageLoader.getImage(38913);
			for (int j = 0; j < this.rankImages.length; j++) {
				rankImages[j] = ImageLoader.getImage(38912);
			}
			// Only the banner at index trackNumber - 1 is loaded. paint reads
			// bannerImages[trackIndex], which is that entry in career mode.
			for (int n = 0; n < 6; n++) {
				if (Game.trackNumber - 1 == n) {
					this.bannerImages[n] = ImageLoader.getImage(37888 + n);
				}
				if (n < 4) {
					this.turnSignImages[n] = ImageLoader.getImage(n + 16384);
				}
			}
			for (int j = 1; j < 4; j++) {
				this.gearIcons[j - 1] = ImageLoader.getImage(39936 + (j - 1));
			}
			this.finishLine = ImageLoader.getImage(37894);

			// Three roadside sprite kinds with two variants each. The image set depends on
			// Game.level, and levels 1 and 2 share one set.
			for (int i1 = 0; i1 < 3; i1++) {
				for (int l1 = 0; l1 < 2; l1++) {
					switch (Game.level) {
					case 0:
						gearImages[i1][l1] = ImageLoader.getImage(45056 + (2 * i1 + l1));
						break;
					case 1:
					case 2:
						gearImages[i1][l1] = ImageLoader.getImage(45058 + (2 * i1 + l1));
						break;
					case 3:
						gearImages[i1][l1] = ImageLoader.getImage(45062 + (2 * i1 + l1));
						break;
					}
					// The loaded sizes replace the defaults, so drawFrame places sprites by their
					// real sizes.
					this.imageWidths[i1][l1] = (short) gearImages[i1][l1].getWidth();
					this.imageHeights[i1][l1] = (short) gearImages[i1][l1].getHeight();
				}
			}
			break;
		case 8:
			trackMapImages = new Image[20];
			for (int n = 0; n < 20; n++) {
				// Only trackMapImages[trackNumber - 7] is loaded. It matches trackIndex - 6 in drawMinimap
				// when trackIndex = trackNumber - 1.
				if (Game.trackNumber - 7 == n) {
					trackMapImages[n] = ImageLoader.getImage(n + 11264);
				}
			}
			// With Game.active off, three random speed icons are loaded; with it on, only the car
			// icon for Game.itemCount.
			if (!Game.active) {
				speedIconA = randomImage();
				speedIconB = randomImage();
				speedIconC = randomImage();
			} else {
				switch (Game.itemCount) {
				case 0:
					carIconA = ImageLoader.getImage(40960);
					break;
				case 1:
					carIconB = ImageLoader.getImage(40961);
					break;
				case 2:
					carIconC = ImageLoader.getImage(40962);
					break;
				case 3:
					carIconD = ImageLoader.getImage(40963);
					break;
				case 4:
					carIconE = ImageLoader.getImage(40964);
					break;
				}
			}
			pickupImage = ImageLoader.getImage(23552);
			pickupTakenImage = ImageLoader.getImage(23553);
			break;
		}
	}

	public void setupOpponents() {
		// position is 1 to opponentCount and is passed last to opponents[0]; the first argument is
		// 3 to 5.
		short position = randomShort((short) opponentCount);
		position++;
		short side1 = randomShort((short) 3);
		side1 += 3;
		// With Game.active set, only opponents[0] is set up, and resume creates just one opponent
		// in that mode. Otherwise the values chosen give the three opponents different side and
		// kind values.
		if (Game.active) {
			opponents[0].setUp((byte) side1, (short) 180, (byte) 7, (byte) 0, (byte) position);
		} else {
			opponents[0].setUp((byte) side1, (short) 160, (byte) 7, (byte) 2, (byte) position);
			// With three opponents this draws 0 or 1, choosing a rotation of one or two steps from
			// opponents[0].side through the cycle 1, 2, 3.
			side1 = randomShort((short) (opponentCount - 1));
			if (side1 == 0) {
				if (opponents[0].side == 1)
					side1 = 2;
				else if (opponents[0].side == 2)
					side1 = 3;
				else if (opponents[0].side == 3)
					side1 = 1;
			} else {
				if (opponents[0].side == 1)
					side1 = 3;
				else if (opponents[0].side == 2)
					side1 = 1;
				else if (opponents[0].side == 3)
					side1 = 2;
			}

			// The same rotation for kind, through the cycle 3, 4, 5.
			short side2 = randomShort((short) 2);
			if (side2 == 0) {
				if (opponents[0].kind == 3)
					side2 = 4;
				else if (opponents[0].kind == 4)
					side2 = 5;
				else if (opponents[0].kind == 5)
					side2 = 3;
			} else {
				if (opponents[0].kind == 3)
					side2 = 5;
				else if (opponents[0].kind == 4)
					side2 = 3;
				else if (opponents[0].kind == 5)
					side2 = 4;
			}

			opponents[1].setUp((byte) side2, (short) 170, (byte) 6, (byte) 1, (byte) side1);
			// For opponents[2], takes whichever side in 1 to 3 and kind in 3 to 5 neither earlier
			// opponent holds.
			if ((opponents[0].side != 1) && (opponents[1].side != 1))
				side1 = 1;
			if ((opponents[0].side != 2) && (opponents[1].side != 2))
				side1 = 2;
			if ((opponents[0].side != 3) && (opponents[1].side != 3))
				side1 = 3;
			if ((opponents[0].kind != 3) && (opponents[1].kind != 3))
				side2 = 3;
			if ((opponents[0].kind != 4) && (opponents[1].kind != 4))
				side2 = 4;
			if ((opponents[0].kind != 5) && (opponents[1].kind != 5))
				side2 = 5;
			opponents[2].setUp((byte) side2, (short) 180, (byte) 5, (byte) 0, (byte) side1);
		}
	}

	public void newGame() {
		// loadStep records the stage reached, so the catch can print how far set-up got;
		// lapTotalSaved is copied even after a failure.
		try {
			placeNumber = (byte) (opponentCount + 1);
			horizon = 0;
			dayMode = 0;
			loadStep = 1;
			finishNear = false;
			steerLeft = false;
			steerRight = false;
			accelerating = false;
			raceFinished = false;
			startOffset = -40;
			banner = "START START START";
			raceDone = false;
			lapJustEnded = false;
			gameMode = savedMode;
			loadStep = 2;
			boundaryIndex = 0;
			System.gc();
			running = false;
			// Fresh scratch arrays for each race.
			polyX = new int[4];
			polyY = new int[4];
			workA = new float[3];
			workB = new float[3];
			workC = new float[3];
			workD = new float[3];
			workE = new float[3];
			polyBufX = new int[6];
			polyBufY = new int[6];
			selectedCar = (byte) Game.selectedCar;
			loadStep = 3;
			playerCar.setCarType(selectedCar);
			playerCar.init();
			gearMode = 0;
			throttleMode = 0;
			loadStep = 4;
			lapsDone = 0;
			gameOverFlag = false;
			hintShown = false;
			hintStep = -1;
			animTick = 0;
			trackPos = 0;
			spawnTimer = 0;
			steerOffset = 0;
			speed = 0;
			timeMinutes = 0;
			timeSeconds = 0;
			timeCentis = 0;
			totalMinutes = 0;
			totalSeconds = 0;
			totalCentis = 0;
			// boostSpeeds has five entries, one for each car 0 to 4.
			boostSpeed = boostSpeeds[selectedCar];
			if (gameMode != 2)
				setupOpponents();
			loadStep = 5;
			timeTick = 0;
			slideOffset = 0;
			slideTicks = 0;
			brakeTicks = 0;
			crashState = 0;
			shiftRange = 75;
			shiftLimit = 89;
			shiftStep = 21;
			targetSpeed = 0;
			speedStep = 0;
			bonusActive = false;
			lapIndex = 0;
			introPlaying = true;
			afterIntro = false;
			raceFinished = false;
			loadStep = 6;
			resetScores();
			playerCar.resetState();
			loadStep = 7;
			running = true;
			if (needsResume || gameMode == 0) {
				needsResume = false;
				loadStep = 8;
				loadStep = 9;
			}
			// In career mode (gameMode 0) Game.trackNumber selects trackIndex = trackNumber - 1. That is
			// also the only banner and track map image that loadImages fetches.
			lapTotal = (byte) Game.trackNumber;
			// Track numbers of 0 or below fall back to 1.
			if (lapTotal <= 0)
				lapTotal = 1;
			if (gameMode == 0) {
				// resetPending clears scores and ranks and forces the first track (trackIndex 0).
				if (resetPending) {
					resetRace();
					lapTotal = 1;
				}
				careerFlag = false;
				resetPending = false;
				trackIndex = (byte) (lapTotal - 1);
			} else
				trackIndex = savedTrack;

			loadStep = 10;
			// Game.level picks which pair from loadImages case 3 becomes the two scrolling strips.
			if (Game.level == 0) {
				leftRumble = lapBadgeA;
				rightRumble = lapBadgeB;
			} else if (Game.level == 1) {
				leftRumble = lapBadgeC;
				rightRumble = lapBadgeD;
			} else if (Game.level == 2) {
				leftRumble = lapBadgeE;
				rightRumble = lapBadgeF;
			} else if (Game.level == 3) {
				leftRumble = lapBadgeG;
				rightRumble = lapBadgeH;
			}
			if (trackIndex == 0) {
				segmentX = track0Segments;
				segmentSlope = track0Turns;
				segmentHeight = track0Boosts;
			} else if (trackIndex == 1) {
				segmentX = track1Segments;
				segmentSlope = track1Turns;
				segmentHeight = track1Boosts;
			} else if (trackIndex == 2) {
				segmentX = track2Segments;
				segmentSlope = track2Turns;
				segmentHeight = track2Boosts;
			} else if (trackIndex == 3) {
				segmentX = track3Segments;
				segmentSlope = track3Turns;
				segmentHeight = track3Boosts;
			} else if (trackIndex == 4) {
				segmentX = track4Segments;
				segmentSlope = track4Turns;
				segmentHeight = track4Boosts;
			} else if (trackIndex == 5) {
				segmentX = track5SegmentsA;
				segmentSlope = track5TurnsA;
				buildTrackB();
				segmentX = track5SegmentsB;
				segmentSlope = track5TurnsB;
				segmentHeight = track5Boosts;
			} else {
				// Tracks 6 and up use the shared course tables and the boost positions of track 4.
				segmentX = courseSegsByTrack[trackIndex - 6];
				segmentSlope = courseSlopesByTrack[trackIndex - 6];
				segmentHeight = track4Boosts;
			}
			trackLength = trackLengths[trackIndex];
			loadStep = 11;
			// randomizeTrack needs trackLength and the track's tables, which are set just above.
			randomizeTrack();
			// Minimap: buildTrackA for tracks 6 and up and buildTrackB for tracks 0 to 4; track
			// 5's map was built above while its A tables were active.
			if (trackIndex > 5) {
				buildTrackA();
			} else if (trackIndex != 5) {
				buildTrackB();
			}
			// Turn marks come last, after segmentX holds the final tables.
			buildTurnMarks();
			// The race starts with 100 boost ticks available and the pickup armed.
			boostTimer = 100;
			boostTaken = false;
			boostActive = false;
			loadStep = 12;
			if (trackIndex == 5) {
				startSeg = 115;
				endSeg = 350;
			} else {
				startSeg = -1;
				endSeg = -1;
			}
			accelerating = false;
			loadStep = 13;
		} catch (Exception ex) {
			System.out.println(loadStep + "error in new game " + ex);
		}
		lapTotalSaved = lapTotal;
	}

	public void buildTurnMarks() {
		// Turns run from index 1 to segmentX.length - 2; entry 0 is only the minimap's starting
		// heading. Positions are scaled as buildCurves scales them, so each sign appears 9
		// positions before its bend starts, or at position 0.
		turnMarks = new int[trackLengths[trackIndex] + 20];
		int turn = 1;
		short n = 0;
		while (turn < segmentX.length - 1) {
			if (trackIndex > 5) {
				n = (short) (segmentX[turn] * scaleNum[trackIndex] / scaleDen[trackIndex]);
			} else {
				n = (short) (segmentX[turn] * scaleNum[trackIndex] / scaleDen[trackIndex] * segmentScale[trackIndex]);
			}
			// Example on track 0: turn 1 at 25 * 1 / 1 * 3 = 75 with angle 150 writes 3 at
			// position 66. The next turn at 117 is 42 positions away, too far for a chicane.
			if (turn < segmentX.length - 3) {
				short nextTurn;
				short thirdTurn;
				if (trackIndex > 5) {
					nextTurn = (short) (segmentX[turn + 1] * scaleNum[trackIndex] / scaleDen[trackIndex]);
					thirdTurn = (short) (segmentX[turn + 2] * scaleNum[trackIndex] / scaleDen[trackIndex]);
				} else {
					nextTurn = (short) (segmentX[turn + 1] * scaleNum[trackIndex] / scaleDen[trackIndex]
							* segmentScale[trackIndex]);
					thirdTurn = (short) (segmentX[turn + 2] * scaleNum[trackIndex] / scaleDen[trackIndex]
							* segmentScale[trackIndex]);
				}
				// three close turns in a row get the "chicane" sign
				if ((nextTurn - n <= 9) && (thirdTurn - nextTurn <= 9)) {
					if (n - 9 >= 0)
						turnMarks[n - 9] = 4;
					else
						turnMarks[0] = 4;
					// All three turns of a chicane share one mark, so the loop skips past them.
					turn = turn + 3;
					continue;
				}
			}
			int direction;
			if (segmentSlope[turn] < 0)
				direction = -1;
			else
				direction = 1;
			// Up to 90 degrees gives 1, over 90 up to 120 gives 2, and over 120 gives 3, each
			// carrying the sign of the angle.
			if (Math.abs(segmentSlope[turn]) <= 90) {
				if (n - 9 >= 0)
					turnMarks[n - 9] = direction * 1;
				else
					turnMarks[0] = direction * 1;
				turn++;
				continue;
			}
			if ((Math.abs(segmentSlope[turn]) > 90) && (Math.abs(segmentSlope[turn]) <= 120)) {
				if (n - 9 >= 0)
					turnMarks[n - 9] = direction * 2;
				else
					turnMarks[0] = direction * 2;
				turn++;
				continue;
			}
			if (Math.abs(segmentSlope[turn]) > 120) {
				if (n - 9 >= 0)
					turnMarks[n - 9] = direction * 3;
				else
					turnMarks[0] = direction * 3;
				turn++;
			}
		}
	}

	public void randomizeTrack() {
		try {
			// Ten spare entries, because drawFrame reads past the current position. Each entry is
			// randomShort(3), so 0 to 2.
			leftOffsets = new short[trackLength + 10];
			for (short i1 = 0; i1 < trackLength + 10; i1++) {
				short s9;
				switch (randomShort((short) 2)) {
				case 0:
					s9 = randomShort((short) 3);
					break;
				case 1:
					s9 = randomShort((short) 3);
					break;
				case 2:
					s9 = -1;
					break;
				default:
					s9 = 0;
					break;
				}
				leftOffsets[i1] = s9;
			}

			rightOffsets = new short[trackLength + 10];
			for (short i1 = 0; i1 < trackLength + 10; i1++) {
				short s10;
				switch (randomShort((short) 2)) {
				case 0:
					s10 = randomShort((short) 3);
					break;
				case 1:
					s10 = randomShort((short) 3);
					break;
				case 2:
					s10 = -1;
					break;
				default:
					s10 = 0;
					break;
				}
				rightOffsets[i1] = s10;
			}
			System.out.println("entered in randomize");
			// curveDeltaY starts all zero; then the horizontal bends are built for the track's
			// group.
			curveDeltaY = new short[trackLength + 10];
			if (trackIndex > 5)
				buildLongCurves();
			else
				buildCurves();
			System.out.println("After in randomize");
		} catch (Exception e) {
			System.out.println("error in randomize track" + e);
		}
	}

	public void resetRace() {
		// Clears scores and ranks and sets lapTotal back to 1.
		playerScore = 0;
		bonusScore = 0;
		playerCar.rank = 0;
		lapTotal = 1;
		lapTotalSaved = 1;
		for (int i1 = 0; i1 < opponentCount; i1++) {
			opponentPos[i1] = 0;
			opponents[i1].rank = 0;
		}
	}

	public void updateSpeed() {
		// Example: speedCap 50 and speedMax 50 give a factor of 1; speed 30 with phase 3 gives 36,
		// plus 2 is 38, and speedStep = 38 / (300 / 75) = 9.
		targetSpeed = (short) (speed * (speedCap / speedMax) + (playerCar.phase - 2) * 6);
		// Both branches add 2 when reached: the first runs only on odd animTick, where animTick %
		// 2 * 2 is 2.
		if (accelerating && animTick % 2 != 0 && targetSpeed != speedCap)
			targetSpeed += animTick % 2 * 2;
		else
			targetSpeed += 2;
		// After the finish, odd ticks take away 5.
		if (raceFinished && animTick % 2 != 0)
			targetSpeed -= animTick % 2 * 5;
		// Results below 2 become 0, and results are capped at speedCap.
		if (targetSpeed < 2)
			targetSpeed = 0;
		if (targetSpeed > speedCap)
			targetSpeed = speedCap;
		speedStep = (short) (targetSpeed / (300 / shiftRange));
	}

	public void updatePositions() {
		// Player rank is 1 plus one for each opponent with a higher opponentPos; ties do not
		// count. Example: playerScore 10 against 12, 8 and 10 gives rank 2.
		playerCar.rank = 1;
		for (int i1 = 0; i1 < opponentCount; i1++) {
			if (playerScore < opponentPos[i1])
				playerCar.rank++;
		}
		// Each opponent starts at 1, gains 1 if the player is ahead, and gains 1 more for each
		// opponent of a different side that is ahead.
		for (int i1 = 0; i1 < opponentCount; i1++) {
			opponents[i1].rank = 1;
			if (opponentPos[i1] < playerScore)
				opponents[i1].rank++;
			for (int i2 = 0; i2 < opponentCount; i2++)
				if ((opponents[i2].side != opponents[i1].side) && (opponentPos[i1] < opponentPos[i2]))
					opponents[i1].rank++;
		}
	}

	public void checkGameOver() {
		// gameOverFlag makes the finish run once, although run calls this every tick. The finish
		// scores, ranks and pays before switching the screen to the results menu.
		try {
			if (lapsDone >= Game.lapCount && !gameOverFlag) {
				gameOverFlag = true;
				raceFinished = true;
				boostActive = false;
				playerCar.updateScore();
				updatePositions();
				awardCash();
				System.out.println("in chkgame over");
				if (Game.soundFlag == 1)
					Game.audioPlayer.stop();
				game.layoutMenu(4, true);
				GameScreen2.board.loadImages(18);
				Game.keyState = 18;
				game.game.state.showButton((byte) 4);
			}
		} catch (Exception e) {
			System.out.println("error in chkgameover " + e);
		}
	}

	public void awardCash() {
		// The results show what this race paid.
		int cash = Game.cash;
		int respect = Game.respect;
		// With soundFlag 1 and Game.active off, respect is paid for stages 1 to 3 and cash by
		// stage and laps. With Game.active on, only stage 1 pays, in fixed sums by Game.itemCount.
		// With soundFlag 0, only cash is paid.
		if (Game.soundFlag == 1) {
			if (!Game.active) {
				if (playerCar.raceStage < 4) {
					// raceStage must be non-zero. Respect grows with the square root of lapTotal:
					// stage 2 over 4 laps gives 400 / (2 * 2) = 100, added to Game.respect.
					int i = (int) (lapTotal * 100 / (playerCar.raceStage * Math.sqrt(lapTotal)));
					System.out.println(playerCar.raceStage + "   respect points  " + i + "        " + lapTotal);
					Game.respect = i + Game.respect;
				}
				// 10 / stage² is integer division, giving 10, 2 and 1 for stages 1, 2 and 3, and 0
				// from stage 4 on. Stage 2 over 3 laps pays 2 * 12 * 2 * 3 = 144, added to
				// Game.cash.
				int j = playerCar.raceStage * 12 * (10 / (playerCar.raceStage * playerCar.raceStage)) * lapTotal;
				System.out.println(playerCar.raceStage + "   cash  " + j + "        " + lapTotal);
				Game.cash = j + Game.cash;
			} else if (playerCar.raceStage == 1) {
				switch (Game.itemCount) {
				case 0:
					Game.respect += 300;
					Game.cash += 100;
					break;
				case 1:
					Game.respect += 800;
					Game.cash += 100;
					break;
				case 2:
					Game.respect += 1200;
					Game.cash += 100;
					break;
				case 3:
					Game.respect += 2000;
					Game.cash += 100;
					break;
				case 4:
					Game.respect += 2200;
					Game.cash += 100;
					break;
				}
			}
		} else if (Game.soundFlag == 0) {
			// Example: stage 1 over 3 laps gives 1 * 12 * 10 * 2.0 = 240.
			int j = (int) (playerCar.raceStage * 12 * (10 / (playerCar.raceStage * playerCar.raceStage))
					* (lapTotal / 1.5F));
			System.out.println(playerCar.raceStage + "   cash  " + j + "        " + lapTotal);
			Game.cash = j + Game.cash;
		}
		// The results report the difference from the totals read on entry.
		Game.scoreValue = Game.respect - respect;
		Game.bonusValue = Game.cash - cash;
	}

	public void buildTrackA() {
		// Minimap for tracks 6 and up. Every index is raw * scaleNum / scaleDen * trackPercent /
		// 100, and the arrays hold the last position scaled that way plus 20. Example for track 6:
		// 691 * 83 / 100 = 573, then * 40 / 100 = 229, so 249 points.
		short startX = mapStartX[trackIndex];
		short startY = mapStartY[trackIndex];
		int size = courseSegsByTrack[trackIndex - 6][courseSegsByTrack[trackIndex - 6].length - 1]
				* scaleNum[trackIndex] / scaleDen[trackIndex] * trackPercent[trackIndex - 6] / 100 + 20;
		pointX = new short[size];
		pointY = new short[size];
		int angle = 0;
		for (int i1 = 0; i1 < segmentX.length - 1; i1++) {
			int segLength = (segmentX[i1 + 1] - segmentX[i1]) * scaleNum[trackIndex] / scaleDen[trackIndex]
					* trackPercent[trackIndex - 6] / 100;
			// The heading sums the turn angles and is wrapped into -180 to 180: -190 becomes 170
			// and 200 becomes -160.
			angle += segmentSlope[i1];
			if (angle < -180)
				angle = 180 - (Math.abs(angle) - 180);
			if (angle > 180)
				angle = angle - 180 - 180;
			short from = segmentX[i1];
			short to = segmentX[i1 + 1];
			// Each raw position in the segment stores the point reached that far along the
			// heading, clamped to the segment's end.
			for (int i2 = from; i2 <= to; i2++) {
				int dist = scaleNum[trackIndex] * i2 / scaleDen[trackIndex] * trackPercent[trackIndex - 6] / 100
						- scaleNum[trackIndex] * from / scaleDen[trackIndex] * trackPercent[trackIndex - 6] / 100;
				if (dist >= scaleNum[trackIndex] * to / scaleDen[trackIndex] * trackPercent[trackIndex - 6] / 100
						- scaleNum[trackIndex] * from / scaleDen[trackIndex] * trackPercent[trackIndex - 6] / 100)
					dist = scaleNum[trackIndex] * to / scaleDen[trackIndex] * trackPercent[trackIndex - 6] / 100
							- scaleNum[trackIndex] * from / scaleDen[trackIndex] * trackPercent[trackIndex - 6] / 100;
				projectPoint(startX, startY, dist, angle);
				pointX[scaleNum[trackIndex] * i2 / scaleDen[trackIndex] * trackPercent[trackIndex - 6] / 100] = projectedX;
				pointY[scaleNum[trackIndex] * i2 / scaleDen[trackIndex] * trackPercent[trackIndex - 6] / 100] = projectedY;
			}
			// The next segment starts where this one ends.
			projectPoint(startX, startY, segLength, angle);
			startX = projectedX;
			startY = projectedY;
		}
	}

	public void buildTrackB() {
		// Minimap for tracks 0 to 5 in 300-point arrays, also drawing the outline into
		// trackBuffer. Indexes leave out segmentScale, matching drawCar, which divides positions
		// by it.
		trackBuffer = Image.createImage(Game.screenWidth / 4, Game.screenHeight / 4);
		trackGraphics = trackBuffer.getGraphics();

		short startX = mapStartX[trackIndex];
		short startY = mapStartY[trackIndex];
		pointX = new short[300];
		pointY = new short[300];
		short heading = 0;
		int pointCount = -1;
		for (int i1 = 0; i1 < segmentX.length - 1; i1++) {
			short segLength = (short) ((segmentX[i1 + 1] - segmentX[i1]) * scaleNum[trackIndex] / scaleDen[trackIndex]);
			heading += segmentSlope[i1];
			if (heading < -180)
				heading = (short) (180 - (Math.abs(heading) - 180));
			if (heading > 180)
				heading = (short) (heading - 180 - 180);
			pointCount++;
			short segStart = (short) pointCount;
			// Tracks 0 to 4 store points at the scaled index num * i2 / den.
			if (trackIndex != 5) {
				short from = segmentX[i1];
				short to = segmentX[i1 + 1];
				pointCount = segStart;
				for (int i2 = from; i2 <= to; i2++) {
					pointCount++;
					short dist = (short) (scaleNum[trackIndex] * i2 / scaleDen[trackIndex]
							- scaleNum[trackIndex] * from / scaleDen[trackIndex]);
					if (dist >= segmentX[i1 + 1] * scaleNum[trackIndex] / scaleDen[trackIndex]
							- segmentX[i1] * scaleNum[trackIndex] / scaleDen[trackIndex])
						dist = (short) (segmentX[i1 + 1] * scaleNum[trackIndex] / scaleDen[trackIndex]
								- segmentX[i1] * scaleNum[trackIndex] / scaleDen[trackIndex]);
					projectPoint(startX, startY, dist, heading);
					pointX[scaleNum[trackIndex] * i2 / scaleDen[trackIndex]] = projectedX;
					pointY[scaleNum[trackIndex] * i2 / scaleDen[trackIndex]] = projectedY;
				}
			} else {
				// Track 5's fraction is 1/4, so i2 / 4 is the same scaled index; segments from
				// index 15 on take their range from track5SegmentsB.
				short from = segmentX[i1];
				short to = segmentX[i1 + 1];
				if (i1 >= 15) {
					from = track5SegmentsB[i1];
					to = track5SegmentsB[i1 + 1];
				}
				pointCount = segStart;
				for (int i2 = from; i2 <= to; i2++) {
					pointCount++;
					short dist = (short) (i2 / 4 - from / 4);
					if (dist >= segmentX[i1 + 1] / 4 - segmentX[i1] / 4)
						dist = (short) (segmentX[i1 + 1] / 4 - segmentX[i1] / 4);
					projectPoint(startX, startY, dist, heading);
					pointX[i2 / 4] = projectedX;
					pointY[i2 / 4] = projectedY;
				}
			}
			projectPoint(startX, startY, segLength, heading);
			// The outline gets one straight line for each segment, from its start to its projected
			// end.
			trackGraphics.drawLine(startX, startY, projectedX, projectedY);
			startX = projectedX;
			startY = projectedY;
		}
	}

	public void buildCurves() {
		// Tracks 0 to 5; positions use the fraction and segmentScale, as buildTurnMarks does, so
		// signs line up with bends.
		this.curveDeltaX = new short[this.trackLength + 10];
		for (short i1 = 1; i1 < this.segmentX.length - 1; i1++) {
			setCurve((short) (this.segmentX[i1] * scaleNum[trackIndex] / scaleDen[trackIndex] * segmentScale[trackIndex]),
					this.segmentSlope[i1]);
		}
	}

	public void buildLongCurves() {
		// Tracks 6 and up; positions use the fraction only, with 20 spare entries.
		this.curveDeltaX = new short[this.trackLength + 20];
		for (short i1 = 1; i1 < this.segmentX.length - 1; i1++) {
			setCurve((short) (this.segmentX[i1] * scaleNum[trackIndex] / scaleDen[trackIndex]), this.segmentSlope[i1]);
		}
	}

	/**
	 * Drops the references so the images can be collected. badgeImages, tickImages, gearIcons and
	 * trackMapImages are indexed without null checks, so loadImages cases 6, 7 and 8 must have run
	 * first.
	 */
	public void releaseImages() {
		if (skidMarks != null)
			for (int n = 0; n < 255; n++) {
				skidMarks[n] = null;
			}

		// The six arrays from loadImages case 6 are cleared together and share paintA's length of
		// 3.
		if (paintA != null) {
			for (int j = 0; j < paintA.length; j++) {
				paintA[j] = null;
				paintB[j] = null;
				paintC[j] = null;
				paintD[j] = null;
				paintE[j] = null;
				carBodyImages[j] = null;
			}
		}

		for (int j = 0; j < badgeImages.length; j++) {
			badgeImages[j] = null;
		}

		for (int j = 0; j < tickImages.length; j++) {
			tickImages[j] = null;
		}
		if (frameImage != null)
			frameImage = null;

		for (int n = 0; n < 135; n++) {
			skidMarks[n] = null;
		}
		if (pickupImage != null)
			pickupImage = null;
		if (pickupTakenImage != null)
			pickupTakenImage = null;
		if (timerIconA != null)
			timerIconA = null;
		if (timerIconB != null)
			timerIconB = null;
		if (titleImage != null)
			titleImage = null;
		if (rankImages != null)
			rankImages = null;
		if (skyImage != null)
			skyImage = null;
		if (leftRumble != null)
			leftRumble = null;
		if (rightRumble != null)
			rightRumble = null;
		for (int n = 0; n < 6; n++) {
			bannerImages[n] = null;
			if (n < 4)
				turnSignImages[n] = null;
		}

		if (lapBadgeA != null)
			lapBadgeA = null;
		if (lapBadgeF != null)
			lapBadgeF = null;
		if (lapBadgeE != null)
			lapBadgeE = null;
		if (lapBadgeH != null)
			lapBadgeH = null;
		if (lapBadgeG != null)
			lapBadgeG = null;
		for (int j = 1; j < 4; j++) {
			gearIcons[j - 1] = null;
		}
		if (lapBadgeB != null)
			lapBadgeB = null;
		if (lapBadgeD != null)
			lapBadgeD = null;
		if (lapBadgeC != null)
			lapBadgeC = null;
		if (finishLine != null)
			finishLine = null;

		for (int i1 = 0; i1 < 3; i1++)
			for (int l1 = 0; l1 < 2; l1++)
				gearImages[i1][l1] = null;

		for (int n = 0; n < 20; n++) {
			trackMapImages[n] = null;
		}
		if (speedIconA != null)
			speedIconA = null;
		if (speedIconB != null)
			speedIconB = null;
		if (speedIconC != null)
			speedIconC = null;
		// Only the car icon for the current Game.itemCount is dropped, which is the one loadImages
		// case 8 loaded.
		switch (Game.itemCount) {
		case 0:
			if (carIconA != null)
				carIconA = null;
			break;
		case 1:
			if (carIconB != null)
				carIconB = null;
			break;
		case 2:
			if (carIconC != null)
				carIconC = null;
			break;
		case 3:
			if (carIconD != null)
				carIconD = null;
			break;
		case 4:
			if (carIconE != null)
				carIconE = null;
			break;
		}
	}

	public void resetScores() {
		// Resets the lap clock and sets raceCount to 1; newGame calls this for each race.
		this.raceCount = 1;
		this.lapMinutesTimer = 0;
		this.lapSecondsTimer = 0;
		this.lapCentisTimer = 0;
		this.stepCounter = 0;
	}

	// Fast approximation of Math.atan2(y, x).
	public double atan2(double y, double x) {
		double base = 0.7853981633974483;
		// The tiny addend keeps the divisor non-zero at the origin, where the result comes out
		// near pi/2.
		double absY = Math.abs(y) + 1.000000013351432e-10;
		double r;
		if (x >= 0.0D) {
			r = (x - absY) / (absY + x);
		} else {
			r = (x + absY) / (absY - x);
			base = 3.0 * 0.7853981633974483;
		}
		// A cubic fit around pi/4, or 3pi/4 for negative x. For example, atan2(1, 1) gives r = 0
		// and exactly pi/4, while atan2(0, 1) gives r = 1 and about 0.
		double angle = base + r * (0.19629999995231628 * r * r - 0.9817000031471252);
		return y < 0.0 ? -angle : angle;
	}

	/**
	 * Writes a five-segment bell of 1, 2, 3, 2, 1 starting at segment start, scaled by the sharpness of the
	 * turn: x1 up to 30, x2 up to 60, x3 up to 90, x4 up to 180, with the sign of slope. A slope
	 * of -75 writes -3, -6, -9, -6, -3, and beyond 180 nothing is written. start + 4 must fall inside
	 * curveDeltaX, which the +10 and +20 padding covers. A turn starting within 5 segments of the
	 * previous one overwrites that turn's tail.
	 */
	public void setCurve(short start, short slope) {
		// A slope of 0 counts as positive and writes 1, 2, 3, 2, 1.
		int k = (slope < 0) ? -1 : 1;
		if (Math.abs(slope) <= 30) {
			this.curveDeltaX[start] = (short) (k * 1);
			this.curveDeltaX[start + 1] = (short) (k * 2);
			this.curveDeltaX[start + 2] = (short) (k * 3);
			this.curveDeltaX[start + 3] = (short) (k * 2);
			this.curveDeltaX[start + 4] = (short) (k * 1);
		} else if (Math.abs(slope) > 30 && Math.abs(slope) <= 60) {
			this.curveDeltaX[start] = (short) (k * 2);
			this.curveDeltaX[start + 1] = (short) (k * 4);
			this.curveDeltaX[start + 2] = (short) (k * 6);
			this.curveDeltaX[start + 3] = (short) (k * 4);
			this.curveDeltaX[start + 4] = (short) (k * 2);
		} else if (Math.abs(slope) > 60 && Math.abs(slope) <= 90) {
			this.curveDeltaX[start] = (short) (k * 3);
			this.curveDeltaX[start + 1] = (short) (k * 6);
			this.curveDeltaX[start + 2] = (short) (k * 9);
			this.curveDeltaX[start + 3] = (short) (k * 6);
			this.curveDeltaX[start + 4] = (short) (k * 3);
		} else if (Math.abs(slope) > 90 && Math.abs(slope) <= 180) {
			this.curveDeltaX[start] = (short) (k * 4);
			this.curveDeltaX[start + 1] = (short) (k * 8);
			this.curveDeltaX[start + 2] = (short) (k * 12);
			this.curveDeltaX[start + 3] = (short) (k * 8);
			this.curveDeltaX[start + 4] = (short) (k * 4);
		}
	}

	public void drawCar(Graphics g, short position, short side) {
		// The track position divided by segmentScale picks the map point. A 4 px black disc sits
		// behind a 2 px dot: side 0 is red and adds a white start mark at point 1, side 1 is green
		// and side 2 is blue.
		short point = (short) (position / segmentScale[trackIndex]);
		g.setColor(0, 0, 0);
		g.fillArc(pointX[point] - 1, pointY[point] - 1, 4, 4, 0, 360);
		if (side == 0) {
			g.setColor(255, 0, 0);
			g.fillArc(pointX[point], pointY[point], 2, 2, 0, 360);
			g.setColor(255, 255, 255);
			g.fillRect(pointX[1], pointY[1] - 2, 2, 4);
		} else if (side == 1) {
			g.setColor(0, 255, 0);
			g.fillArc(pointX[point], pointY[point], 2, 2, 0, 360);
		} else if (side == 2) {
			g.setColor(0, 0, 255);
			g.fillArc(pointX[point], pointY[point], 2, 2, 0, 360);
		}
	}

	public void setTime(int minutes, int seconds, int centis) {
		// Total in hundredths of a second; 1, 2 and 3 give 6203.
		totalTime = minutes * 60 * 100 + seconds * 100 + centis;
	}

	// Moves (px, py) by distance in the direction of angle (degrees, 0 = up); the result is left in
	// projectedX/projectedY.
	public void projectPoint(int px, int py, int distance, int angle) {
		// Angles are truncated to tens for the tables. Example: angle 45 with distance 100 uses 40
		// degrees, so x grows by 64 and y falls by 76; angle 135 gives the same step downward.
		// Angles outside -180 to 180 match no branch and leave the outputs unchanged.
		if (angle > 0 && angle < 90) {
			short w = (short) (distance * cosTable10[angle / 10] / 1000L);
			projectedX = (short) ((short) (distance * sinTable10[angle / 10] / 1000L) + px);
			projectedY = (short) (py - w);
		} else if (angle == 0) {
			projectedX = (short) px;
			projectedY = (short) (py - distance);
		} else if (angle == 90) {
			projectedX = (short) (px + distance);
			projectedY = (short) py;
		} else if (angle > 90 && angle < 180) {
			short w = (short) (90 - (angle - 90));
			short w1 = (short) (distance * cosTable10[w / 10] / 1000L);
			projectedX = (short) ((short) (distance * sinTable10[w / 10] / 1000L) + px);
			projectedY = (short) (py + w1);
		} else if (angle < 0 && angle > -90) {
			short w = (short) -angle;
			short w1 = (short) (distance * cosTable10[w / 10] / 1000L);
			projectedX = (short) (px - (short) (distance * sinTable10[w / 10] / 1000L));
			projectedY = (short) (py - w1);
		} else if (angle == -90) {
			projectedX = (short) (px - distance);
			projectedY = (short) py;
		} else if (angle < -90) {
			short w = (short) (90 - (Math.abs(angle) - 90));
			short w1 = (short) (distance * cosTable10[w / 10] / 1000L);
			projectedX = (short) (px - (short) (distance * sinTable10[w / 10] / 1000L));
			projectedY = (short) (py + w1);
		} else if (Math.abs(angle) == 180) {
			projectedX = (short) px;
			projectedY = (short) (py + distance);
		}
	}

	/**
	 * Must run after Game.lapCount is set, because the lap arrays get one entry per lap.
	 * distanceScale[i] is distanceCount - i, from 205 at the camera down to 1 at the far end.
	 */
	public void init() {
		System.out.println("entered in init " + Game.lapCount);
		// The lap arrays get one slot for each lap of Game.lapCount.
		lapMinutes = new short[Game.lapCount];
		lapSeconds = new short[Game.lapCount];
		lapCentis = new short[Game.lapCount];
		viewWidth = Game.screenWidth;
		centerX = (short) (Game.screenWidth >> 1);
		leftEdge = (short) -Game.screenWidth;
		distanceScale = new short[distanceCount];
		for (int i1 = 0; i1 < distanceCount; i1++)
			distanceScale[i1] = (short) (distanceCount - i1);
		// needsNewGame makes the next run() start a race; running lets paint draw once newGame has
		// cleared the flag.
		needsNewGame = true;
		running = true;
	}

	public void paint(Graphics g) {
		// Draws only when a race is set up and running.
		if (!needsNewGame && running && !needsNewGame) {
			g.setColor(105, 142, 248);
			g.fillRect(0, 0, Game.screenWidth, Game.screenHeight);
			drawFrame(g);
			// Tracks 0 to 5 show a banner and map dots through drawCar; other tracks show the
			// scrolling drawMinimap.
			if (trackIndex <= 5)
				Drawing.drawImage(g, bannerImages[trackIndex], 8, 9, 20);
			g.setColor(255, 0, 0);
			playerCar.render(g);
			if (trackIndex <= 5) {
				if (gameMode != 2) {
					// Opponent dots: one with Game.active set, three otherwise.
					drawCar(g, opponents[0].position, opponents[0].side);
					if (!Game.active) {
						drawCar(g, opponents[1].position, opponents[1].side);
						drawCar(g, opponents[2].position, opponents[2].side);
					}
				}
				drawCar(g, trackPos, (short) 0);
			} else
				drawMinimap(g, trackPos, (short) 0);
			if (boostActive && !hintShown)
				playerCar.drawWheelSprites(g);
			if (gameMode != 2) {
				GameScreen.menuImages.setFont(GameScreen.tileSetC);
				// "8/8" serves as the widest text the position box must hold.
				int posXX = Game.screenWidth - GameScreen.menuImages.stringWidth("8/8") - 6
						- game.topRightBadge.getWidth() - 1;
				int posYY = GameScreen.menuImages.getHeight() + 4 + 4;
				int widthh = GameScreen.menuImages.stringWidth("8/8") + 5;
				int heightt = GameScreen.menuImages.getHeight() + 1;
				GameScreen.menuImages.setFont(GameScreen.tileSetC);
				fillBox(g, posXX, posYY, widthh, heightt, 1384216, 1353158);
				// Shows place and field size, such as "2/4".
				GameScreen.menuImages.drawString(g, placeNumber + "/" + (opponentCount + 1), posXX + 3,
						posYY + 2, 20);
			}
			// Lap counter, only for races of more than one lap.
			if (Game.lapCount > 1) {
				GameScreen.menuImages.setFont(GameScreen.tileSetC);
				fillBox(g, Game.screenWidth
						- GameScreen.menuImages.stringWidth("LAP - " + (lapsDone + 1) + "/" + Game.lapCount) - 6
						- game.topRightBadge.getWidth() - 1, GameScreen.menuImages.getHeight() * 3,
						GameScreen.menuImages.stringWidth("LAP - 8/8") + 5, GameScreen.menuImages.getHeight() + 1,
						1384216, 1353158);
				// When the last lap is done, the counter shows lapCount/lapCount instead of one lap past
				// it.
				if (lapsDone == Game.lapCount)
					GameScreen.menuImages.drawString(g, "LAP - " + Game.lapCount + "/" + Game.lapCount,
							Game.screenWidth
									- GameScreen.menuImages.stringWidth("LAP - " + (lapsDone + 1) + "/" + Game.lapCount)
									- 6 - game.topRightBadge.getWidth() + 2,
							GameScreen.menuImages.getHeight() * 3 + 2, 20);
				else
					GameScreen.menuImages.drawString(g, "LAP - " + (lapsDone + 1) + "/" + Game.lapCount,
							Game.screenWidth
									- GameScreen.menuImages.stringWidth("LAP - " + (lapsDone + 1) + "/" + Game.lapCount)
									- 6 - game.topRightBadge.getWidth() + 2,
							GameScreen.menuImages.getHeight() * 3 + 2, 20);
			}

			GameScreen.menuImages.setFont(GameScreen.tileSetC);
			// Timer box sized from "88 : 88 : 88"; minutes, seconds and hundredths are drawn
			// without padding.
			int timerX = Game.screenWidth - GameScreen.menuImages.stringWidth("88 : 88 : 88") - 5 - timerIconB.getWidth() - 1
					- game.topRightBadge.getWidth() - 1;
			fillBox(g, timerX, 2, GameScreen.menuImages.stringWidth("88 : 88 : 88") + 5 + timerIconA.getWidth(),
					GameScreen.menuImages.getHeight() + 1, 1384216, 1353158);
			GameScreen.menuImages.drawString(g,
					" " + this.timeMinutes + " : " + this.timeSeconds + " : " + this.timeCentis,
					timerX + 5 + timerIconB.getWidth() + 1, 2 + 2, 20);
			Drawing.drawImage(g, timerIconA, timerX + 3, 2 + 2, 20);
			g.setClip(0, 0, Game.screenWidth, Game.screenHeight);

			// Lap popup from a lap end until position 12, skipped after the final lap. lapsDone is
			// at least 1 here, because lapJustEnded is set only at a lap end that raises it.
			if (lapJustEnded && !raceDone) {
				formatTime(lapMinutes[lapsDone - 1], lapSeconds[lapsDone - 1], lapCentis[lapsDone - 1]);
				this.boldFont = TextFont.getFont(0, 1, 0);
				g.setFont(this.boldFont);
				short lapTextX = (short) ((Game.screenWidth - this.boldFont.stringWidth("Lap time: " + timeText)) / 2);
				g.setColor(0, 0, 0);
				g.fillRoundRect(lapTextX - 3, 41, this.boldFont.stringWidth("Lap time: " + timeText) + 4,
						this.boldFont.getHeight() + 4, 5, 5);
				g.setColor(255, 210, 100);
				g.drawString("Lap time: " + timeText, lapTextX, 44, 20);
			}

			if (countdownShow) {
				g.drawString(String.valueOf(countdown), 36, 34, 20);
			}

			// Intro: the title slides down one pixel per animTick until 80, then rank images
			// appear at 80, 100, 120, 140 and 160 and all vanish at 180. run advances animTick by
			// 8 per tick during the intro.
			if (introPlaying) {
				short x = (short) ((Game.screenWidth - this.titleImage.getWidth()) / 2);
				short y;
				if (animTick >= 0 && animTick < 80) {
					y = animTick;
				} else {
					y = 80;
				}
				Drawing.drawImage(g, this.titleImage, x, y, 20);
				if (animTick > 80 && animTick < 180) {
					Drawing.drawImage(g, rankImages[0], Layout.offsetX + x, y + 16, 20);
				}
				if (animTick > 100 && animTick < 180) {
					Drawing.drawImage(g, rankImages[1], Layout.offsetX + x + (Layout.gap + rankImages[0].getWidth()),
							y + 16, 20);
				}
				if (animTick > 120 && animTick < 180) {
					Drawing.drawImage(g, rankImages[2],
							Layout.offsetX + x + (Layout.gap + rankImages[0].getWidth()) * 2, y + 16, 20);
				}
				if (animTick > 140 && animTick < 180) {
					Drawing.drawImage(g, rankImages[3],
							Layout.offsetX + x + (Layout.gap + rankImages[0].getWidth()) * 3, y + 16, 20);
				}
				if (animTick > 160 && animTick < 180) {
					Drawing.drawImage(g, rankImages[4],
							x + Layout.offsetX + (Layout.gap + rankImages[0].getWidth()) * 4, y + 16, 20);
				}
			}

			// "Race Over" text, in mode 2 only.
			if (gameMode == 2 && gameOverFlag) {
				this.boldFont = TextFont.getFont(0, 1, 0);
				g.setColor(255, 0, 0);
				g.setFont(this.boldFont);
				g.drawString("Race Over", (Game.screenWidth - this.boldFont.stringWidth("Race Over")) / 2,
						(Game.screenHeight - 12) / 2, 20);
			}

			// Hint panel, unless Game.keyState is 2.
			if (hintShown && Game.keyState != 2) {
				drawHintText(g);
			}
		}
	}

	void drawRays(Graphics g) {
		resetRaysNoise();
		for (int ray = 0; ray < length; ray++) {
			// dy comes from the ray's own noise index and dx from 512 minus it, masked to the
			// table; both are shifted up by 4.
			int dx = noise[512 - rayTable[ray][0] & 0x7ff] << 4;
			int dy = noise[rayTable[ray][0] & 0x7ff] << 4;
			// With rayPhase 1 and jitter 0..49, reach is 3..7. The line runs from 1/16 of the noise
			// components out from the centre to reach/4096 of them, so each ray points toward the
			// centre.
			int reach = (60 - rayPhase + rayTable[ray][1]) / 15;
			g.setColor(255, 255, 255);
			g.drawLine(Game.screenWidth / 2 + (dx << 8 >> 12), rayBaseY + rayPhase + (dy << 8 >> 12),
					(dx * reach >> 12) + Game.screenWidth / 2, (dy * reach >> 12) + (rayBaseY + rayPhase));
		}
	}

	public void resume() {
		// Builds the opponents and the car for the current Game.active mode, then calls init; this
		// must run before run() and paint().
		if (Game.active) {
			opponentCount = 1;
		} else {
			opponentCount = 3;
		}
		opponents = new Soldier[opponentCount];
		opponentPos = new short[opponentCount];
		for (int j = 0; j < opponentCount; j++)
			opponents[j] = new Soldier(this);
		playerCar = new Car(this);
		init();
		needsResume = true;
	}

	public final void run() {
		// Rows default to profile 1 on every tick; the line further down replaces it once the car
		// moves.
		rumbleProfile = rumbleProfiles[1];
		if (needsNewGame) {
			// Waits until 100 ms after startTime before starting the race.
			if (System.currentTimeMillis() - startTime > 100L) {
				newGame();
				needsNewGame = false;
			}
		} else if (running && !introPlaying && !gameOverFlag) {
			if (afterIntro) {
				// introTimer rises by 4 per tick, so 51 ticks pass before it exceeds 200.
				introTimer += 4;
				if (introTimer > 200) {
					afterIntro = false;
					introTimer = 0;
					// hintShown is set when Game.itemCount is 0, Game.stage is 1 and soundFlag is
					// 1, or when soundFlag is 0 and the game is not paused.
					if ((Game.itemCount == 0 && Game.stage == 1 && Game.soundFlag == 1)
							|| (Game.soundFlag == 0 && !Game.paused))
						hintShown = true;
					// The check sees the step before it is raised, so leaving step 3 pauses the
					// game.
					if (!Game.paused && hintStep == 3)
						Game.paused = true;
					if (hintStep < 4)
						hintStep++;
				}
			}
			// Driving runs only while no hint is showing.
			if (!hintShown) {
				long currentTime = (short) (System.currentTimeMillis());
				// throttleMode 0 keeps the throttle held.
				if (throttleMode == 0)
					accelerating = true;
				// Accelerates once every gearStep ticks until the race is over.
				if (accelerating && (animTick % playerCar.gearStep == 0) && !raceFinished && !raceDone) {
					frameChanged = true;
					playerCar.updateAcceleration();
					if (playerCar.baseY > 130)
						playerCar.baseY -= 2;
					if (speed == 2)
						speed = 4;
				}
				playerCar.updateLaneBias();
				// While the boost is active and its timer lasts, speed is pinned to boostSpeed;
				// once either runs out, boostActive is cleared.
				if (boostTimer > 0 && boostActive) {
					boostTimer--;
					speed = boostSpeed;
				} else
					boostActive = false;
				// Clamps speed to 0 to 50. Since distanceAccum is below 50 before the add, it
				// stays below 100, and below 50 after a step.
				if (speed >= 50)
					speed = 50;
				else if (speed < 0)
					speed = 0;
				if ((speed < minSpeed) && raceFinished)
					speed = 0;
				if ((speed < minSpeed) && accelerating)
					speed = minSpeed;
				// Example: speed 25 advances one position every two ticks.
				distanceAccum += speed;
				currentTime = System.currentTimeMillis();
				// finishNear is armed 100 positions before the end, and a lap counts only when it
				// is armed.
				if (trackPos == this.trackLength - 100)
					finishNear = true;
				if (distanceAccum >= 50 && speed != 0) {
					distanceAccum -= 50;
					firstFrame = false;
					frameChanged = true;
					// Bends push steerOffset outward by the curve value times 6 on track 5 between
					// startSeg and endSeg, and times 5 elsewhere; a curveDeltaX of 9 adds 45.
					if ((trackPos + 2 >= this.startSeg) && (trackPos + 2 <= this.endSeg))
						this.steerOffset += (this.curveDeltaX[trackPos] * 6);
					else
						this.steerOffset += (this.curveDeltaX[trackPos] * 5);
					trackPos++;
					// The lap popup is cleared at position 12.
					if (trackPos == 12)
						lapJustEnded = false;
					if ((trackPos == this.trackLength - 1) && finishNear) {
						finishNear = false;
						trackPos = 0;
						lapJustEnded = true;
						// Lap times are stored at lapsDone before it is incremented. The lap
						// arrays have Game.lapCount entries, one per lap.
						lapMinutes[lapsDone] = lapMinutesTimer;
						lapSeconds[lapsDone] = lapSecondsTimer;
						lapCentis[lapsDone] = lapCentisTotal;
						lapMinutesTimer = 0;
						lapSecondsTimer = 0;
						lapCentisTimer = 0;
						if (lapsDone < 1)
							banner = "VELOX VELOX VELOX VELOX VELOX";
						else
							banner = "VELOX VELOX VELOX VELOX VELOX";

						// lapsDone stops at Game.lapCount.
						if (lapsDone < Game.lapCount)
							lapsDone++;
						if (lapsDone == Game.lapCount) {
							if (!raceDone) {
								// Totals add the laps field by field, only for races of one or two
								// laps.
								if (Game.lapCount == 2) {
									totalMinutes = (short) (lapMinutes[0] + lapMinutes[1]);
									totalSeconds = (short) (lapSeconds[0] + lapSeconds[1]);
									totalCentis = (short) (lapCentis[0] + lapCentis[1]);
								} else if (Game.lapCount == 1) {
									totalMinutes = lapMinutes[0];
									totalSeconds = lapSeconds[0];
									totalCentis = lapCentis[0];
								}
								// playerCar.raceStage, which awardCash divides by, comes from
								// raceCount; raceDone guards this block, so raceCount rises only
								// once per race.
								playerCar.raceStage = raceCount;
								raceCount++;
								if (gameMode != 2)
									for (int index = 0; index < opponentCount; index++)
										if (!opponents[index].done) {
											opponents[index].setTimeFromWorld();
										}
							}
							raceDone = true;
							raceFinished = true;
						}
						// The position and wall index go back to 0 after the finish check.
						checkGameOver();
						boundaryIndex = 0;
						trackPos = 0;
						spawnTimer = 0;
						lapIndex = 0;
					}
				} else if (speed > 0) {
					frameChanged = false;
				} else if (speed == 0)
					frameChanged = true;
				checkGameOver();
				// distanceAccum is below 50 here, so it is a valid row of rumbleProfiles.
				if (speed != 0)
					rumbleProfile = rumbleProfiles[distanceAccum];
				currentTime = System.currentTimeMillis();
				currentTime = System.currentTimeMillis();
				// placeNumber is recounted every tick until raceDone, then it stays as it is. An
				// opponent counts as ahead when it is within 12 positions ahead and has depth over
				// 150 or more laps, or when it is outside that window and has more laps, or the
				// same lap and more than 3 positions ahead.
				if (!raceDone)
					placeNumber = 1;
				if (gameMode != 2)
					for (int index = 0; index < opponentCount; index++) {
						if (!raceDone) {
							if ((opponents[index].position >= trackPos) && (opponents[index].position <= trackPos + 12)) {
								if (opponents[index].depth > 150 || opponents[index].count > lapsDone)
									placeNumber++;
							} else if ((opponents[index].count > lapsDone) || ((opponents[index].count == lapsDone)
									&& ((opponents[index].position - 3) > trackPos)))
								placeNumber++;
						}
						opponents[index].update();
					}

				// Steering left, unless touching on the right: slideOffset falls to -7 and
				// bonusTicks drops by 20 per tick. At stance -1, steerOffset grows by speed * 173
				// * 2 / 3000, which is 5 at speed 50; the backdrop strips scroll by 6 and 2 and
				// wrap by their widths.
				if (steerLeft && !playerCar.hitRight) {
					slideTicks++;
					if (speed > 0 && slideOffset > -7)
						slideOffset--;
					slideTicks = 0;
					bonusTicks -= 20;
					if (speed > 0 && slideOffset < 0 && playerCar.stance < 0 && playerCar.stance >= -1)
						this.steerOffset = (short) (this.steerOffset
								+ speed * sinTable10[Math.abs(playerCar.stance)] * 2L / 3000L);
					if (speed > 0) {
						rumbleOffsetX += 6;
						bannerOffsetX += 2;
					}
					if (Math.abs(rumbleOffsetX) >= leftRumble.getWidth()) {
						if (rumbleOffsetX < 0)
							rumbleOffsetX = (short) -(Math.abs(rumbleOffsetX) - leftRumble.getWidth());
						else
							rumbleOffsetX = (short) (Math.abs(rumbleOffsetX) - leftRumble.getWidth());
					}
					if (Math.abs(bannerOffsetX) >= rightRumble.getWidth()) {
						if (bannerOffsetX < 0)
							bannerOffsetX = (short) -(Math.abs(bannerOffsetX) - rightRumble.getWidth());
						else
							bannerOffsetX = (short) (Math.abs(bannerOffsetX) - rightRumble.getWidth());
					}
				} else if (speed > 0 && slideOffset < 0) {
					slideTicks = 0;
					slideOffset++;
					if (playerCar.stance < 0 && playerCar.stance >= -1)
						steerOffset = (short) (steerOffset
								+ speed * sinTable10[Math.abs(playerCar.stance)] * 2L / 3000L);
				}
				// Steering into a side contact halves the level of the opponent at index
				// hitBotLane.
				if (gameMode != 2 && steerLeft && playerCar.hitRight) {
					opponents[playerCar.hitBotLane].level /= 2;
				}
				if (gameMode != 2 && steerRight && playerCar.hitLeft) {
					opponents[playerCar.hitBotLane].level /= 2;
				}
				// Mirror of left steering: slideOffset rises to 7, bonusTicks gains 20 and
				// steerOffset is reduced; both strips scroll by -6.
				if (steerRight && !playerCar.hitLeft) {
					bonusTicks += 20;
					brakeTicks++;
					brakeTicks = 0;
					if (speed > 0 && slideOffset < 7)
						slideOffset++;
					if (slideOffset > 0 && playerCar.stance > 0 && playerCar.stance <= 1)
						this.steerOffset = (short) (this.steerOffset
								- speed * sinTable10[Math.abs(playerCar.stance)] * 2L / 3000L);
					if (speed > 0) {
						rumbleOffsetX -= 6;
						bannerOffsetX -= 6;
					}
					if (Math.abs(rumbleOffsetX) >= leftRumble.getWidth()) {
						if (rumbleOffsetX < 0)
							rumbleOffsetX = (short) -(Math.abs(rumbleOffsetX) - leftRumble.getWidth());
						else
							rumbleOffsetX = (short) (Math.abs(rumbleOffsetX) - leftRumble.getWidth());
					}
					if (Math.abs(bannerOffsetX) >= rightRumble.getWidth()) {
						if (bannerOffsetX < 0)
							bannerOffsetX = (short) -(Math.abs(bannerOffsetX) - rightRumble.getWidth());
						else
							bannerOffsetX = (short) (Math.abs(bannerOffsetX) - rightRumble.getWidth());
					}
				} else if (speed > 0 && slideOffset > 0) {
					brakeTicks = 0;
					slideOffset--;
					if (slideOffset < 0)
						slideOffset = 0;
					if (playerCar.stance > 0 && playerCar.stance <= 1)
						this.steerOffset = (short) (this.steerOffset
								- speed * sinTable10[Math.abs(playerCar.stance)] * 2L / 3000L);
				}
				// After the finish, the car loses 3 speed and sinks 2 px per tick; a speed of 2
				// snaps to 0.
				if (raceFinished && speed > 0) {
					crashState++;
					speed -= 3;
					playerCar.baseY += 2;
					if (speed < 0) {
						speed = 0;
						crashState = 0;
					}
					if (speed == 2)
						speed = 0;
				} else if (!raceFinished)
					crashState = 0;

				// A "skid" status takes 2 speed per tick until the car stops, then clears the
				// status.
				if (playerCar.statusText.equals("skid")) {
					speed -= 2;
					if (speed < 0) {
						speed = 0;
						crashState = 0;
						playerCar.statusText = "";
					}
				}
				// horizonY takes the vertical offset of row edge 4.
				horizonY = cumY[6 - 2];
				// Automatic gears in gearMode 0: shift up at the current gear's speed, and shift
				// down below the previous gear's speed.
				if (gearMode == 0) {
					if (speed >= playerCar.gearSpeeds[playerCar.gearIndex]) {
						playerCar.shiftUp();
					} else if (playerCar.gearIndex > 0 && speed < playerCar.gearSpeeds[playerCar.gearIndex - 1]) {
						playerCar.shiftDown();
					}
				}
				// The car updates, then checks the edges that drawFrame set on row 6; collisions
				// with opponents are checked except in mode 2.
				playerCar.update();
				playerCar.checkTrackBounds();
				if (gameMode != 2)
					playerCar.checkCollisions();
			}
			if (!hintShown) {
				// timeTick rises by 2 per tick, so a second passes every 5 ticks. The hundredths
				// shown are timeTick * 10 plus a random 0 to 8, so tick 8 shows 80 to 88; the lap
				// clock fills lapCentisTotal the same way.
				timeTick += 2;
				if (timeTick > 9) {
					timeTick = 0;
					timeSeconds++;
				}
				if (timeSeconds > 59) {
					timeSeconds = 0;
					timeMinutes++;
				}
				short randomInt = randomShort((short) 9);
				timeCentis = (short) (timeTick * 10 + randomInt);
				if (timeCentis >= 100)
					timeCentis = 0;
				lapCentisTimer += 2;
				lapCentisTotal = (short) (randomInt + lapCentisTimer * 10);
				if (lapCentisTotal >= 100)
					lapCentisTotal = 0;
				if (lapCentisTimer > 9) {
					lapCentisTimer = 0;
					lapSecondsTimer++;
				}
				if (lapSecondsTimer > 59) {
					lapSecondsTimer = 0;
					lapMinutesTimer++;
				}
			}
			// updateSpeed runs on every driving tick, even while a hint is showing.
			updateSpeed();
			animTick++;
			// animTick wraps at 1000.
			if (animTick >= 1000)
				animTick = 0;
		} else if (running && introPlaying) {
			// Intro: animTick grows by 8 per tick until it passes 200, after 26 ticks, then
			// afterIntro starts the hint countdown.
			animTick += 8;
			if (animTick > 200) {
				introPlaying = false;
				afterIntro = true;
				animTick = 0;
			}
		}
	}
}
