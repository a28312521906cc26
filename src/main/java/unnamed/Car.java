/*
 * Models the player's car in a race: per-car layout and sprite tables, a gear box that caps speed,
 * and reactions to opponents and track edges, with most shared state held on the RaceTrack passed
 * to the constructor (speed, steerOffset, slideOffset, opponents and the image arrays). The
 * constructor ends in init, which runs initGears while carType is still 0; setCarType later
 * replaces the per-type tables, gear speeds, baseX and body images, so whichever of initGears and
 * setCarType runs last decides the gear caps. Each frame update turns slideOffset into a stance
 * and resizes the hit box, and render derives left and top from that stance before drawing the
 * effect icon, body and wheels. checkCollisions and checkTrackBounds change game.speed and
 * game.steerOffset and set the flags and effect point that render reads.
 */
package unnamed;

// The player's car: gears, speed, collisions with opponent cars and drawing.
public class Car extends Rect {
	/**
	 * Start x for each Game.selectedCar, passed with yStarts to the Rect constructor.
	 */
	public static short[] xStarts = {
			134, 157,
			149, 137,
			151
	};

	public static short[] yStarts = {
			82, 81, 88,
			85, 88
	};

	// Layout positions
	public short baseX;
	/**
	 * initGears sets it to 155; render adds offsetY for the current stance to get top, and update
	 * passes it with baseX to setPosition.
	 */
	public short baseY;

	// Draw position of the car body
	public short left;
	/**
	 * render sets left and top from baseX/baseY plus the stance offsets, so collision and wall
	 * code that places the effect icon uses the position from the last render.
	 */
	public short top;

	/**
	 * The frameIndex, frameOffset, frameDelay and frameShift tables are filled per car type by
	 * setCarType and are not read within this class.
	 */
	public byte[] frameIndexA;
	public byte[] frameIndexB;
	public byte[] frameIndexC;

	public byte[] frameOffsetA;
	public byte[] frameOffsetB;
	public byte[] frameOffsetC;

	public byte[] frameDelayA;
	public byte[] frameDelayB;
	public byte[] frameDelayC;
	public byte[] frameDelayD;

	public byte[] frameShiftA;
	public byte[] frameShiftC;

	/**
	 * Indexed by |stance| in render, so only the first three of the fourteen entries are used
	 * here.
	 */
	public byte[] offsetX;
	public byte[] offsetY;

	/**
	 * Filled per car type by setCarType and not read within this class.
	 */
	public byte[] sideFrameA;
	public byte[] sideFrameB;
	public byte[] flashFrames;

	/**
	 * initGears sets these to 49 and 155; they are not read within this class.
	 */
	public short initialX;
	public short initialY;
	/**
	 * Set by updateSteerState: 1 near the left bound, 2 near the right bound, 0 otherwise.
	 */
	public short steerState;

	/**
	 * Three entries each, indexed by |stance| in drawWheels to place the rear and front wheel
	 * images relative to the body.
	 */
	public byte[] rearFrameX;
	public byte[] rearFrameY;
	public byte[] frontFrameX;
	public byte[] frontFrameY;
	/**
	 * Filled per car type by setCarType and not read within this class.
	 */
	public byte[] wheelDelayA;
	public byte[] wheelDelayB;

	/**
	 * Index into gearSpeeds and gearAccel; shiftUp and shiftDown keep it in 0..maxGears-1.
	 */
	public byte gearIndex;
	/**
	 * Counts updateAcceleration calls while below the gear's target speed; reset whenever speed
	 * steps up and on a downshift.
	 */
	public byte frameCounter;

	/**
	 * Fixed at 0, 1 and 2 in the constructor and not read within this class.
	 */
	public final byte modeNone;
	public final byte modeDrive;
	public final byte modeReverse;

	/**
	 * Starts at 40; update replaces it with the body image height plus 20, and the hit box height
	 * adds 10 more.
	 */
	public short bodyHeight;
	/**
	 * Starts at 70; update replaces it with the width of the body image for |stance|.
	 */
	public short bodyWidth;
	/**
	 * Ranges -2..2: the magnitude picks the body, badge and tick image row, a negative sign draws
	 * it mirrored. update chooses it from game.slideOffset.
	 */
	public short stance;
	/**
	 * Toggles between 1 and 2 on each update while speed is positive and drops to 0 at rest.
	 */
	public short exhaustPhase;
	public final short id;
	public final byte frameRate;
	/**
	 * Recomputed by updateSteerState as game.distanceScale[150] times 6; a third of it is the
	 * margin used there.
	 */
	public short stopDistance;
	public short gearStep;

	// source regions of the wheel sprite frames: x, y, width, height
	public byte[][] spriteSrcX;
	/**
	 * Like spriteSrcX, rows are |stance| 0..2 and columns are animFrame 0 or 1, which
	 * drawWheelSprites alternates on each call.
	 */
	public byte[][] spriteSrcY;
	public byte[][] spriteWidths;
	public byte[][] spriteHeights;

	/**
	 * Rows are indexed by Game.selectedCar and columns by |stance|. In rearOffsetsX and
	 * rearOffsetsY, row 0 holds one value, so that row can only be read at stance 0.
	 */
	public byte[][] wheelOffsetsX;
	public byte[][] wheelOffsetsY;
	public byte[][] rearOffsetsX;
	public byte[][] rearOffsetsY;

	// gears stuff
	public byte maxGears;
	/**
	 * Six slots but maxGears is 5, so shiftUp stops at index 4; slot 5 stays 0 and is only printed
	 * by initGears.
	 */
	public byte[] gearSpeeds;
	public byte[] gearSteps;
	/**
	 * Base wait in updateAcceleration; all entries are 1, so the wait in higher gears comes mostly
	 * from the speed gap.
	 */
	public byte[] gearAccel;

	/**
	 * Holds "skid", "gear up", "gear down" or an empty string. update overwrites it with "skid" or
	 * empty on every call, so a shift message lasts only until the next update; render draws the
	 * wheels while it is "skid".
	 */
	public String statusText;
	/**
	 * These breakpoint, length, wheel-frame, ratio and offset tables are not read within this
	 * class.
	 */
	public short[] gearBreakpointsA;
	public short[] gearBreakpointsB;
	public short[] gearBreakpointsC;
	public short[] gearLengths;
	public byte[] wheelFrameA;
	public byte[] wheelFrameB;
	public byte[] gearRatios;
	public byte[] gearOffsets;
	/**
	 * Starts at 176 by 208, but the constructor overwrites both with Game.screenWidth and
	 * Game.screenHeight before init runs.
	 */
	public short screenWidth;
	public short screenHeight;
	/**
	 * Indexed by skidLevel, so skidLevel must stay in 0..4; initGears copies it from game.gearB.
	 */
	public byte[] skidSpeedMin;
	public byte[] skidTurnMin;
	public byte skidLevel;
	/**
	 * Rows are indexed by Game.selectedCar and columns by |stance|, 0..2.
	 */
	public short[][] wheelTrimOffsets;
	/**
	 * Set when the player touches an opponent's side; cleared when an in-window opponent matches
	 * none of the five collision tests, when no opponent is in the window, and by resetState.
	 */
	public boolean hitRight;
	public boolean hitLeft;
	/**
	 * Index of the opponent last hit on a side, narrowed to a byte.
	 */
	public byte hitBotLane;
	public byte rank;
	/**
	 * Left and right bounds used by updateSteerState; only zeroed within this class.
	 */
	public short prevX;
	public short rightLimit;
	/**
	 * Screen point where render draws the effect icon while wallHit or collisionFlag is set.
	 */
	public short effectX;
	public short effectY;
	/**
	 * Cycles 0, 1, 2 while wallHit holds and indexes game.gearIcons in render.
	 */
	public short effectFrame;
	public short spare;
	public boolean wallHit;
	public boolean collisionFlag;
	/**
	 * initGears sets it to game.gearA * 2 + 44.
	 */
	public short engineRange;
	/**
	 * Selects the bonus in updateScore: 1 to 4, higher stage gives a smaller bonus. Starts at 4;
	 * resetState sets 1.
	 */
	public byte raceStage;
	public boolean active;
	public byte phase;
	/**
	 * updateLaneBias sets it to -2, 0 or 2.
	 */
	public byte laneBias;
	/**
	 * 0..4 selects the tables in setCarType, initGears and drawWheelSprites; other values match
	 * none of their branches and leave the earlier values in place.
	 */
	public byte carType;
	public boolean finished;
	/**
	 * Added to the body's y only at stance 0. During boost it alternates 0, 1, 0, 1 because values
	 * at or below 0 step up and others step down.
	 */
	public int wobble;
	/**
	 * Column index into the sprite tables, alternating 0 and 1 in drawWheelSprites.
	 */
	public int animFrame;
	public RaceTrack game;

	/**
	 * Fills every table before init, because initGears writes into gearSpeeds and reads game
	 * values. At this point carType is 0, so the gear caps and skidLevel come from the type-0
	 * branch until setCarType or initGears runs again.
	 */
	public Car(RaceTrack game) {
		// Game.selectedCar indexes these start tables and the per-row tables below, so it must be in
		// 0..4.
		super(xStarts[Game.selectedCar], yStarts[Game.selectedCar]);
		modeNone = 0;
		modeDrive = 1;
		modeReverse = 2;
		bodyHeight = 40;
		bodyWidth = 70;
		stance = 0;
		exhaustPhase = 1;
		id = 150;
		frameRate = 6;
		stopDistance = 0;
		gearStep = 1;
		spriteSrcX = (new byte[][] {
				{ 0, 38 }, { 0, 61 }, { 0, 76 }
		});
		spriteSrcY = (new byte[][] {
				{ 23, 29 }, { 19, 24 }, { 21, 22 }
		});
		spriteWidths = (new byte[][] {
				{ 38, 38 }, { 61, 71 }, { 76, 88 }
		});
		spriteHeights = (new byte[][] {
				{ 72, 98 }, { 58, 82 }, { 55, 70 }
		});
		wheelOffsetsX = (new byte[][] {
				{ 11, -19, -39 }, { -18, -53, -75 }, { 17, -15, -46 }, { 10, -15, -45 }, { -17, -52, -70 }
		});
		wheelOffsetsY = (new byte[][] {
				{ 8, 9, 12 }, { 7, 8, 15 }, { 9, 9, 16 }, { 9, 9, 16 }, { 9, 11, 18 }
		});
		rearOffsetsX = (new byte[][] {
				{ 16 }, { 63, 21, -12 }, { 11, 13, -31 }, { 11, 13, -31 }, { 55, 25, 5 }
		});
		rearOffsetsY = (new byte[][] {
				{ 16 }, { 7, 5, 8 }, { 4, 5, 6 }, { 4, 5, 6 }, { 9, 9, 11 }
		});
		maxGears = 5;
		gearSpeeds = (new byte[6]);
		gearSteps = (new byte[] {
				6, 5, 4, 3, 2, 1
		});
		gearAccel = (new byte[] {
				1, 1, 1, 1, 1, 1
		});
		statusText = "";
		gearBreakpointsA = (new short[] {
				0, 71, 142, 215, 297, 0, 103, 222, 0, 71,
				142, 213, 284, 355
		});
		gearBreakpointsB = (new short[] {
				0, 0, 0, 0, 0, 50, 50, 52, 103, 103,
				103, 103, 103, 103
		});
		gearBreakpointsC = (new short[] {
				0, 12, 24, 38, 47, 59, 76, 93, 111, 122,
				135, 150, 170, 188, 200, 212
		});
		gearLengths = (new short[] {
				12, 12, 14, 9, 12, 17, 17, 18, 11, 13,
				15, 20, 18, 12, 12, 20
		});
		wheelFrameA = (new byte[] {
				0, 0, 1, 2, 3, 4, 5, 5, 0, 0,
				0, 0, 6, 7
		});
		wheelFrameB = (new byte[] {
				0, 0, 8, 9, 10, 11, 12, 12, 0, 0,
				0, 0, 6, 7
		});
		gearRatios = (new byte[] {
				31, 30, 31, 40, 52, 60, 80, 79, 31, 31,
				31, 31, 31, 31
		});
		gearOffsets = (new byte[] {
				23, 23, 23, 23, 22, 22, 20, 24, 25, 27,
				30, 22, 20, 18
		});
		screenWidth = 176;
		screenHeight = 208;
		skidSpeedMin = (new byte[] {
				30, 30, 30, 30, 30
		});
		skidTurnMin = (new byte[] {
				1, 1, 1, 1, 1
		});
		skidLevel = 4;
		wheelTrimOffsets = (new short[][] {
				(new short[] {
						0, 3, 5 }), (new short[] {
						0, 8, 10 }), (new short[] {
						0, 5, 6 }), (new short[] {
						0, 5, 6 }), (new short[] {
						0, 3, 5 }) }
				);
		hitRight = false;
		hitLeft = false;
		hitBotLane = 0;
		prevX = 0;
		rightLimit = 0;
		effectX = 0;
		effectY = 0;
		effectFrame = 0;
		spare = 0;
		wallHit = false;
		collisionFlag = false;
		engineRange = 0;
		raceStage = 4;
		active = true;
		phase = 1;
		laneBias = 0;
		carType = 0;
		finished = false;
		wobble = 0;
		animFrame = 0;
		this.game = game;
		// These overwrite the literal 176 and 208 set above, so drawing uses the game's real
		// screen size.
		screenWidth = Game.screenWidth;
		screenHeight = Game.screenHeight;

		init();
	}

	/**
	 * A negative stance draws the image for |stance| flipped (transform 2) and mirrors x from the
	 * right screen edge. A non-zero stance shifts x by the trim times |stance|, in opposite
	 * directions for the two signs. For example, selectedCar 1 with stance 2 gives a trim of 10,
	 * shifting x by 20.
	 */
	public void drawCar(Graphics g, short sx, short sy) {
		// The clip is reset to the whole screen before drawing, so a clip left by earlier drawing
		// cannot cut the body, and again afterwards for the drawing that follows.
		g.setClip(0, 0, screenWidth, screenHeight);

		// Mirrored example: width 176, sx 50, a 70-wide image, selectedCar 0 at stance -1 gives x
		// = 176 - 50 - 70 + 3 = 59. Only stance 0 adds wobble to y.
		if (stance == 0)
			Drawing.drawImage(g, game.carBodyImages[stance], sx, sy + wobble, 20);
		else if (stance < 0)
			Game.screenBuffer.drawImageRegion(g, game.carBodyImages[-stance], screenWidth - sx - game.carBodyImages[-stance].getWidth() + wheelTrimOffsets[Game.selectedCar][-stance] * -stance, sy, 0, 0, game.carBodyImages[-stance].getWidth(), game.carBodyImages[-stance].getHeight(), 2, 0);
		else
			Drawing.drawImage(g, game.carBodyImages[stance], sx + wheelTrimOffsets[Game.selectedCar][stance] * -stance, sy, 20);
		g.setClip(0, 0, screenWidth, screenHeight);
	}

	public void resetState() {
		// Clearing game.slideOffset as well as stance makes the next update keep stance 0 instead
		// of choosing a sliding stance again.
		raceStage = 1;
		hitRight = false;
		hitLeft = false;
		stance = 0;
		game.slideOffset = 0;
		wallHit = false;
		collisionFlag = false;
	}

	public void updateScore() {
		// Example: stage 2 sets 500 points and a count of 6, so bonusScore grows by 500 plus
		// extraPoints and playerScore by 6. Only stage 4 clears extraPoints; a stage outside 1..4
		// keeps the bonus values from before and adds them again.
		if (raceStage == 1) {
			game.bonusPoints = 1000;
			game.bonusCount = 9;
		} else if (raceStage == 2) {
			game.bonusPoints = 500;
			game.bonusCount = 6;
		} else if (raceStage == 3) {
			game.bonusPoints = 200;
			game.bonusCount = 3;
		} else if (raceStage == 4) {
			game.bonusPoints = 0;
			game.extraPoints = 0;
			game.bonusCount = 0;
		}

		// Game.lapCount must not exceed the length of the lap arrays.
		for (int i = 0; i < Game.lapCount; i++)
			game.setTime(game.lapMinutes[i], game.lapSeconds[i], game.lapCentis[i]);

		// Each lap time goes to setTime in lap order, then the race total last.
		game.setTime(game.totalMinutes, game.totalSeconds, game.totalCentis);
		game.bonusScore += game.bonusPoints + game.extraPoints;
		game.playerScore += game.bonusCount;
	}

	public void checkCollisions() {
		// Flags are cleared first so they describe only this call; inRange records whether any
		// opponent fell in the window.
		collisionFlag = false;
		wallHit = false;
		boolean inRange = false;

		for (short i = 0; i < game.opponentCount; i++) {
			// Only opponents with position from trackPos up to trackPos + 4 are tested; others
			// cannot collide in this frame.
			if (game.opponents[i].position >= game.trackPos) {
				if (game.opponents[i].position < game.trackPos + 5) {
					boolean handled = false;

					// check for collision with bottom of AI car
					if (touchesBottom(game.opponents[i])) {
						System.out.println("collided with bot of ai");
						collisionFlag = true;
						effectX = (short) (left + bodyWidth / 2);
						effectY = (short) (top - 22);
						// Takes a third off the player's speed, with integer division: 60 becomes
						// 40.
						game.speed -= game.speed / 3; // bump
						game.opponents[i].depth = 180;
						game.opponents[i].crashed = true;
						handled = true;
					}
					// check for collision with top of AI car
					else if (touchesTop(game.opponents[i])) {
						System.out.println("collided with top of ai");
						collisionFlag = true;
						effectX = (short) (left + bodyWidth / 2);
						effectY = (short) (top + bodyHeight - 22);
						game.opponents[i].landedOn = true;
						// Landing on an opponent caps the player at 50 and halves the opponent's
						// speed, rounded toward the higher half: 45 becomes 23.
						if (game.speed > 50)
							game.speed = 50;
						game.opponents[i].speed -= game.opponents[i].speed / 2;
						game.opponents[i].depth = 100;
						game.opponents[i].touchesRight(game.opponents[i].hitBox);
						handled = true;
					}
					// check right collide (move left)
					else if (touchesLeft(game.opponents[i])) {
						if (handled == false) {
							System.out.println("collided with right of ai");
							collisionFlag = true;
							effectX = (short) (left - 22);
							effectY = (short) (top + 14);
							hitRight = true;
							hitBotLane = (byte) i;
							// Pushes the car away by the overlap. Example: opponent clipX 40 and
							// clipWidth 30 against left 60 lowers steerOffset by 10.
							game.steerOffset -= (game.opponents[i].clipX + game.opponents[i].clipWidth) - left;
							handled = true;
						}
					}
					// check left collide (move right)
					else if (touchesRight(game.opponents[i])) {
						if (handled == false) {
							System.out.println("collided with left of ai");
							collisionFlag = true;
							effectX = (short) (left + bodyWidth - 22);
							effectY = (short) (top + 14);
							hitLeft = true;
							hitBotLane = (byte) i;
							// Mirror of the case above. Example: left 20 and bodyWidth 70 against
							// clipX 80 raises steerOffset by 10.
							game.steerOffset += (left + bodyWidth) - game.opponents[i].clipX;
							handled = true;
						}
					} else if (intersects(game.opponents[i])) {
						System.out.println("collided newwwwwwwwwww");
						if (handled == false) {
							collisionFlag = true;
							effectX = (short) (left + bodyWidth / 2);
							effectY = (short) (top - 22);
							game.speed -= (game.speed / 2);
							game.opponents[i].speed = game.opponents[i].maxLevel;
							game.opponents[i].depth = 170;
							game.opponents[i].crashed = true;
						}
					} else {
						System.out.println("not collideddddddddddddddd");
						// An opponent in the window that matches none of the tests loses its
						// landed and crashed marks, and the side-hit flags clear.
						game.opponents[i].landedOn = false;
						game.opponents[i].crashed = false;
						hitLeft = false;
						hitRight = false;
					}
					// A second overlap test, checked both ways. Without an earlier hit, a shallow
					// opponent (depth below 150) is set back to depth 100, and a deeper one
					// crashes at half the player's speed. No overlap clears collisionFlag, so the
					// last opponent in the window decides the flag.
					if (overlaps(game.opponents[i]) || game.opponents[i].overlaps(game.playerCar)) {
						if (handled == false) {
							if (game.opponents[i].depth < 150) {
								game.opponents[i].depth = 100;
							} else {
								collisionFlag = true;
								effectX = (short) (left + bodyWidth / 2);
								effectY = (short) (top - 22);
								game.speed -= (game.speed / 2);
								game.opponents[i].speed = game.opponents[i].maxLevel;
								game.opponents[i].depth = 170;
								game.opponents[i].crashed = true;
							}
						}
					} else
						collisionFlag = false;
					inRange = true;
				}
			}
		}

		// With no opponent in the window, all hit flags clear, so render draws no effect icon.
		if (inRange == false) {
			collisionFlag = false;
			hitRight = false;
			hitLeft = false;
		}
	}

	public void initGears() {
		// Resets to first gear and zero speed before choosing the caps.
		gearIndex = 0;
		game.speed = 0;
		baseY = 155;
		initialX = 49;
		initialY = 155;
		if (this.carType == 0) {
			// Each type branch uses the same formula. Example: gearA 3 gives an engineRange and
			// speedMax of 50 and a speedCap of 300. skidLevel comes from gearB and must be 0..4,
			// since it indexes the skid tables.
			this.engineRange = (short) (this.game.gearA * 2 + 44);
			this.game.speedMax = (short) (this.game.gearA * 2 + 44);
			this.game.speedCap = (short) ((this.game.gearA * 2 + 44) * 6);
			this.skidLevel = this.game.gearB;
			this.gearStep = 1;
		}
		else if (this.carType == 1) {
			this.engineRange = (short) (this.game.gearA * 2 + 44);
			this.game.speedMax = (short) (this.game.gearA * 2 + 44);
			this.game.speedCap = (short) ((this.game.gearA * 2 + 44) * 6);
			this.skidLevel = this.game.gearB;
			this.gearStep = 1;
		}
		else if (this.carType == 2) {
			this.engineRange = (short) (this.game.gearA * 2 + 44);
			this.game.speedMax = (short) (this.game.gearA * 2 + 44);
			this.game.speedCap = (short) ((this.game.gearA * 2 + 44) * 6);
			this.skidLevel = this.game.gearB;
			this.gearStep = 1;
		}
		else if (this.carType == 3) {
			this.engineRange = (short) (this.game.gearA * 2 + 44);
			this.game.speedMax = (short) (this.game.gearA * 2 + 44);
			this.game.speedCap = (short) ((this.game.gearA * 2 + 44) * 6);
			this.skidLevel = this.game.gearB;
			this.gearStep = 1;
		}
		else if (this.carType == 4) {
			this.engineRange = (short) (this.game.gearA * 2 + 44);
			this.game.speedMax = (short) (this.game.gearA * 2 + 44);
			this.game.speedCap = (short) ((this.game.gearA * 2 + 44) * 6);
			this.skidLevel = this.game.gearB;
			this.gearStep = 1;
		}

		// Per-type caps for gears 1 to 5, rising with the type. setCarType writes its own set, so
		// the later call wins.
		if (this.carType == 0) {
			// gear 1
			gearSpeeds[0] = 4;
			// gear 2
			gearSpeeds[1] = 11;
			// gear 3
			gearSpeeds[2] = 20;
			// gear 4
			gearSpeeds[3] = 28;
			// gear 5
			gearSpeeds[4] = 36;
		} else if (this.carType == 1) {
			// gear 1
			gearSpeeds[0] = 8;
			// gear 2
			gearSpeeds[1] = 15;
			// gear 3
			gearSpeeds[2] = 26;
			// gear 4
			gearSpeeds[3] = 32;
			// gear 5
			gearSpeeds[4] = 38;
		} else if (this.carType == 2) {
			// gear 1
			gearSpeeds[0] = 9;
			// gear 2
			gearSpeeds[1] = 20;
			// gear 3
			gearSpeeds[2] = 30;
			// gear 4
			gearSpeeds[3] = 36;
			// gear 5
			gearSpeeds[4] = 40;
		} else if (this.carType == 3) {
			// gear 1
			gearSpeeds[0] = 10;
			// gear 2
			gearSpeeds[1] = 25;
			// gear 3
			gearSpeeds[2] = 34;
			// gear 4
			gearSpeeds[3] = 38;
			// gear 5
			gearSpeeds[4] = 42;
		} else if (this.carType == 4) {
			// gear 1
			gearSpeeds[0] = 15;
			// gear 2
			gearSpeeds[1] = 30;
			// gear 3
			gearSpeeds[2] = 38;
			// gear 4
			gearSpeeds[3] = 42;
			// gear 5
			gearSpeeds[4] = 44;
		}

		for (short i = 0; i < gearSpeeds.length; i++) {
			System.out.println("speed array [" + i + "] is " + gearSpeeds[i]);
		}
	}

	public void updateLaneBias() {
		// A negative cumY[6] is checked first and wins over a positive curveDeltaY at the current
		// track position.
		laneBias = 0;
		if (game.cumY[6] < 0)
			laneBias = -2;
		else if (game.curveDeltaY[game.trackPos] > 0)
			laneBias = 2;
	}

	public void updateSteerState() {
		// Example: distanceScale[150] of 10 gives stopDistance 60 and a margin of 20, so baseX 60
		// with prevX 45 (gap 15) sets state 1. The left bound is checked before the right.
		stopDistance = (short) (game.distanceScale[150] * 6);
		if (baseX - prevX <= stopDistance / 3)
			steerState = 1;
		else if (rightLimit - (baseX + bodyWidth) <= stopDistance / 3)
			steerState = 2;
		else
			steerState = 0;
	}

	public void updateAcceleration() {

		if (game.boostActive) {
			if (wobble <= 0)
				wobble += 1;
			else
				wobble -= 1;
		}

		// Gears 0 and 1 add 2 on each call. Higher gears wait: with target 28, speed 8 and
		// gearAccel 1, delay is 1 + 20 / 10 = 3, so speed rises by 2 on every fourth call.
		if (game.speed < gearSpeeds[gearIndex]) {
			frameCounter++;
			short delay = (short) (gearAccel[gearIndex] + (Math.abs(game.speed - gearSpeeds[gearIndex]) / 10));
			if (gearIndex < 2) {
				game.speed += 2;
				frameCounter = 0;
			} else if (frameCounter >= delay + gearAccel[gearIndex]) {
				frameCounter = 0;
				game.speed += 2;
			}
		}
		// Speed above the gear cap is clamped down, so a step of 2 that overshoots by 1 is
		// trimmed. While boostActive holds, the clamp is skipped and speed may stay above the cap.
		if (game.speed > gearSpeeds[gearIndex] && !game.boostActive) {
			game.speed = gearSpeeds[gearIndex];
		}
	}

	/** A push of the throttle in a finished race's run-out shifts up. */
	public void boost() {
		shiftUp();
	}

	/**
	 * Drops one gear and clamps speed to the lower gear's cap.
	 */
	public void stopBoost() {
		shiftDown();
	}

	public void shiftUp() {
		// No change in the top gear (index maxGears - 1). Otherwise adds 2 to speed, but never
		// past the new gear's cap.
		if (gearIndex < maxGears - 1) {
			gearIndex++;
			game.speed += 2;
			if (game.speed > gearSpeeds[gearIndex])
				game.speed = gearSpeeds[gearIndex];
			statusText = "gear up";
		}
	}

	public void shiftDown() {
		if (gearIndex > 0) {
			gearIndex--;
			if (game.speed < 0)
				game.speed = 0;
			frameCounter = 0;
			statusText = "gear down";
		}
		// This clamp runs even when already in gear 0. Example: speed 30 dropping to a gear capped
		// at 20 becomes 20.
		if (game.speed > gearSpeeds[gearIndex])
			game.speed = gearSpeeds[gearIndex];
	}

	public void checkTrackBounds() {
		short trackWidth;
		short minOffset;
		boolean inCurve;
		// Both branches use the same limits: 52 either side of centre, shifted by six times
		// curveDeltaX. Example: curveDeltaX 2 gives a right limit of 40 and a left limit of -64.
		// inCurve is true only when trackPos + 2 lies in startSeg..endSeg.
		if (game.trackPos + 2 >= game.startSeg && game.trackPos + 2 <= game.endSeg) {
			trackWidth = (short) (52 - (game.curveDeltaX[game.trackPos] * 6)); // right limit
			minOffset = (short) (-52 - (game.curveDeltaX[game.trackPos] * 6)); // left limit
			inCurve = true;
		} else {
			trackWidth = (short) (52 - (game.curveDeltaX[game.trackPos] * 6)); // right limit
			minOffset = (short) (-52 - (game.curveDeltaX[game.trackPos] * 6)); // left limit
			inCurve = false;
		}

		// The offset may exceed either limit by up to 5 before a hit counts. After a hit it is
		// snapped back to the limit itself, and wallHit stays set until the next call.
		if (game.steerOffset < trackWidth + 5 && game.steerOffset > minOffset - 5) {
			wallHit = false;
		}
		if (game.steerOffset > trackWidth + 5) {
			// A hit costs 20 speed. Inside the segment window speed may fall to 0; outside it
			// never goes below 5. Example: speed 12 becomes 0 inside and 5 outside.
			if (inCurve) {
				game.speed -= 20;
				if (game.speed < 0)
					game.speed = 0;
			} else {
				game.speed -= 20;
				if (game.speed < 5)
					game.speed = 5;
			}
			game.steerOffset = trackWidth;
			wallHit = true;
			effectX = (short) (left - 18);
			effectY = (short) (top + 14);
		}
		else if (game.steerOffset < minOffset - 5) {
			if (inCurve) {
				game.speed -= 20;
				if (game.speed < 0)
					game.speed = 0;
			} else {
				game.speed -= 20;
				if (game.speed < 5)
					game.speed = 5;
			}
			game.steerOffset = minOffset;
			wallHit = true;
			effectX = (short) (left + bodyWidth - 18);
			effectY = (short) (top + 14);
		}
		else if (game.steerOffset >= minOffset - 5 && game.steerOffset <= trackWidth + 5)
			wallHit = false;

		// Outside the segment window, an offset beyond ±55 takes 5 from any speed above 30 on each
		// call.
		if (!inCurve) {
			if (game.steerOffset > 55 || game.steerOffset < -55) {
				if (game.speed > 30) {
					game.speed -= 5;
				}
			}
		}

		// Advances the effect icon frame 0, 1, 2, 0 while the wall contact lasts.
		if (wallHit) {
			if (effectFrame < 2)
				effectFrame++;
			else
				effectFrame = 0;
		}
	}

	public void drawWheels(Graphics g, short sx, short sy) {
		if (carType >= 0) {
			// Stance 0 and negative stances draw mirrored from the right screen edge. The back
			// wheel uses badgeImages at |stance| and the front wheel at |stance| + 3, so
			// badgeImages needs six entries.
			if (stance <= 0) {
				// back wheel
				Game.screenBuffer.drawImageRegion(g, game.badgeImages[-stance],
						(screenWidth - (rearFrameX[-stance] + sx)) - game.badgeImages[-stance].getWidth() + wheelTrimOffsets[Game.selectedCar][-stance],
						sy + rearFrameY[-stance],
						0, 0,
						game.badgeImages[-stance].getWidth(), game.badgeImages[-stance].getHeight(),
						2, 0);
				// front wheel
				Game.screenBuffer.drawImageRegion(g, game.badgeImages[-stance + 3],
						(screenWidth - (frontFrameX[-stance] + sx)) - game.badgeImages[-stance].getWidth() + wheelTrimOffsets[Game.selectedCar][-stance],
						sy + frontFrameY[-stance],
						0, 0,
						game.badgeImages[-stance].getWidth(), game.badgeImages[-stance].getHeight(),
						2, 0);
			} else if (stance > 0) {
				// back wheel
				Drawing.drawImage(g, game.badgeImages[stance],
						sx + rearFrameX[stance] - wheelTrimOffsets[Game.selectedCar][stance],
						sy + rearFrameY[stance],
						20);
				// front wheel
				Drawing.drawImage(g, game.badgeImages[stance + 3],
						sx + frontFrameX[stance] - wheelTrimOffsets[Game.selectedCar][stance],
						sy + frontFrameY[stance],
						20);
			}

		}
	}

	public void setCarType(byte carType) {
		this.carType = carType;
		// Replaces the per-type frame tables and gear caps and centres baseX: for example, a
		// 100-wide layout on a 176-wide screen gives baseX 38.
		if (carType == 0) {
			rearFrameX = (new byte[] { 13, 10, 61 });
			rearFrameY = (new byte[] { 50, 50, 46 });
			frontFrameX = (new byte[] { 107, 89, 39 });
			frontFrameY = (new byte[] { 50, 50, 52 });
			wheelDelayA = (new byte[] { 0, 0, 0, 0, 2, 2, 4, 6, 0, 0, 0, 0, 0, 0 });
			wheelDelayB = (new byte[] { 0, 0, 0, 1, 3, 3, 5, 5, 0, 0, 0, 0, 0, 0 });
			sideFrameA = (new byte[] { 0, 1, 2, 2, 3, 4, 5, 5 });
			flashFrames = (new byte[] { 5, 5, 13, 13 });
			sideFrameB = (new byte[] { 17, 17, 18, 18 });
			frameIndexA = (new byte[] { 100, 100, 3, 3, 3, 8, 9, 9, 100, 100, 100, 100, 100, 100 });
			frameIndexB = (new byte[] { 100, 100, -2, -1, -1, 0, -2, 0, 100, 100, 100, 100, 100, 100 });
			frameIndexC = (new byte[] { 100, 100, 13, 16, 13, 17, 18, 17, 100, 100, 100, 100, 100, 100 });
			frameOffsetA = (new byte[] { 0, 1, 4, 6, 6, 7, 11, 11, 0, 0, 0, 0, 0, 0 });
			frameOffsetB = (new byte[] { 1, 2, 0, 8, 14, 22, 37, 36, 1, 1, 1, 1, 1, 1 });
			frameDelayB = (new byte[] { 32, 33, 33, 34, 34, 34, 33, 35, 33, 34, 35, 31, 30, 29 });
			frameOffsetC = (new byte[] { 0, 2, 5, 6, 7, 6, 11, 11, 0, 0, 0, 0, 0, 0 });
			frameDelayA = (new byte[] { 58, 55, 54, 61, 69, 77, 86, 83, 58, 58, 58, 58, 58, 58 });
			frameDelayC = (new byte[] { 32, 33, 33, 33, 32, 31, 29, 35, 33, 34, 35, 31, 30, 29 });
			frameShiftC = (new byte[] { 0, 0, 1, -2, -2, -4, -5, -8, 0, 0, 0, 0, 0, 0 });
			frameDelayD = (new byte[] { 41, 41, 41, 21, 21, 23, 22, 27, 41, 41, 41, 41, 41, 41 });
			offsetX = (new byte[] { 0, 1, 1, -3, -9, -16, -20, -20, 0, 0, 0, 0, 0, 0 });
			offsetY = (new byte[] { 0, 0, 0, 0, 0, 0, 0, -6, -1, -2, -3, 1, 2, 3 });
			frameShiftA = (new byte[] { 0, 0, 0, 1, 2, 3, 4, 4, 0, 0, 0, 0, 0, 0 });
			maxGears = 5;
			baseX = (short) ((Game.screenWidth - LapLayout.layoutWidth0) / 2);
			// Type 0's top gear here is 30, below the 36 set by initGears, so a later initGears
			// call raises it again.
			gearSpeeds[0] = 4;
			gearSpeeds[1] = 11;
			gearSpeeds[2] = 20;
			gearSpeeds[3] = 28;
			// top speed
			gearSpeeds[4] = 30;
		} else if (carType == 1) {
			rearFrameX = (new byte[] { 23, 23, 57 });
			rearFrameY = (new byte[] { 35, 38, 17 });
			frontFrameX = (new byte[] { 119, 105, 127 });
			frontFrameY = (new byte[] { 35, 38, 24 });
			wheelDelayA = (new byte[] { 0, 0, 0, 1, 2, 3, 4, 5, 0, 0, 0, 0, 0, 0 });
			wheelDelayB = (new byte[] { 6, 7, 8, 9, 10, 11, 12, 13, 0, 0, 0, 0, 0, 0 });
			sideFrameA = (new byte[] { 6, 7, 7, 8, 9, 9 });
			flashFrames = (new byte[] { 13, 18, 18 });
			sideFrameB = (new byte[] { 25, 25, 24 });
			frameIndexA = (new byte[] { 100, 100, 100, 3, 3, 8, 9, 9, 100, 100, 100, 100, 100, 100 });
			frameIndexB = (new byte[] { 100, 100, 100, 0, 0, 2, 4, 3, 100, 100, 100, 100, 100, 100 });
			frameIndexC = (new byte[] { 100, 100, 100, 19, 19, 20, 20, 18, 100, 100, 100, 100, 100, 100 });
			frameOffsetA = (new byte[] { 0, 1, 1, 6, 7, 7, 11, 11, 0, 0, 0, 0, 0, 0 });
			frameOffsetB = (new byte[] { 4, 3, 5, 9, 16, 27, 47, 45, 4, 4, 4, 1, 1, 1 });
			frameDelayB = (new byte[] { 32, 33, 33, 34, 34, 33, 33, 31, 33, 34, 35, 31, 30, 29 });
			frameOffsetC = (new byte[] { 0, 2, 6, 6, 6, 6, 11, 11, 0, 0, 0, 0, 0, 0 });
			frameDelayA = (new byte[] { 61, 58, 59, 64, 73, 85, 102, 101, 61, 61, 61, 58, 58, 58 });
			frameDelayC = (new byte[] { 32, 33, 33, 33, 32, 32, 30, 32, 33, 34, 35, 31, 30, 29 });
			frameShiftC = (new byte[] { 0, 1, 1, 1, -1, -2, -2, -1, -1, 0, 0, 1, 0, 1 });
			frameDelayD = (new byte[] { 48, 48, 48, 35, 23, 22, 23, 26, 48, 49, 49, 48, 47, 45 });
			offsetX = (new byte[] { 0, 0, 0, -4, -12, -19, -34, -33, 0, 0, 0, 0, 0, 0 });
			offsetY = (new byte[] { 0, 0, 0, 0, 0, 0, 0, -2, -1, -2, -3, 1, 2, 3 });
			frameShiftA = (new byte[] { 0, 0, 0, 1, 2, 3, 4, 5, 0, 0, 0, 0, 0, 0 });
			maxGears = 5;
			baseX = (short) ((Game.screenWidth - LapLayout.layoutWidth1) / 2);
			gearSpeeds[0] = 8;
			gearSpeeds[1] = 22;
			gearSpeeds[2] = 40;
			gearSpeeds[3] = 56;
			// top speed
			gearSpeeds[4] = 60;
		} else if (carType == 2) {
			rearFrameX = (new byte[] { 26, 20, 0 });
			rearFrameY = (new byte[] { 42, 42, 35 });
			frontFrameX = (new byte[] { 110, 105, 73 });
			frontFrameY = (new byte[] { 42, 42, 40 });
			wheelDelayA = (new byte[] { 0, 0, 0, 1, 2, 3, 4, 5, 0, 0, 0, 0, 0, 0 });
			wheelDelayB = (new byte[] { 6, 7, 8, 9, 10, 11, 12, 13, 0, 0, 0, 0, 0, 0 });
			sideFrameA = (new byte[] { 6, 7, 7, 8, 9, 9 });
			flashFrames = (new byte[] { 13, 18, 18 });
			sideFrameB = (new byte[] { 25, 25, 24 });
			frameIndexA = (new byte[] { 100, 100, 100, 3, 3, 8, 9, 9, 100, 100, 100, 100, 100, 100 });
			frameIndexB = (new byte[] { 100, 100, 100, 0, 0, 2, 4, 3, 100, 100, 100, 100, 100, 100 });
			frameIndexC = (new byte[] { 100, 100, 100, 19, 19, 20, 20, 18, 100, 100, 100, 100, 100, 100 });
			frameOffsetA = (new byte[] { 0, 1, 1, 6, 7, 7, 11, 11, 0, 0, 0, 0, 0, 0 });
			frameOffsetB = (new byte[] { 4, 3, 5, 9, 16, 27, 47, 45, 4, 4, 4, 1, 1, 1 });
			frameDelayB = (new byte[] { 32, 33, 33, 34, 34, 33, 33, 31, 33, 34, 35, 31, 30, 29 });
			frameOffsetC = (new byte[] { 0, 2, 6, 6, 6, 6, 11, 11, 0, 0, 0, 0, 0, 0 });
			frameDelayA = (new byte[] { 61, 58, 59, 64, 73, 85, 102, 101, 61, 61, 61, 58, 58, 58 });
			frameDelayC = (new byte[] { 32, 33, 33, 33, 32, 32, 30, 32, 33, 34, 35, 31, 30, 29 });
			frameShiftC = (new byte[] { 0, 1, 1, 1, -1, -2, -2, -1, -1, 0, 0, 1, 0, 1 });
			frameDelayD = (new byte[] { 48, 48, 48, 35, 23, 22, 23, 26, 48, 49, 49, 48, 47, 45 });
			offsetX = (new byte[] { 0, 1, 0, -4, -12, -19, -34, -33, 0, 0, 0, 0, 0, 0 });
			offsetY = (new byte[] { 0, 0, 0, 0, 0, 0, 0, -2, -1, -2, -3, 1, 2, 3 });
			frameShiftA = (new byte[] { 0, 0, 0, 1, 2, 3, 4, 5, 0, 0, 0, 0, 0, 0 });
			maxGears = 5;
			baseX = (short) ((Game.screenWidth - LapLayout.layoutWidth2) / 2);
			gearSpeeds[0] = 9;
			gearSpeeds[1] = 25;
			gearSpeeds[2] = 45;
			gearSpeeds[3] = 63;
			// top speed
			gearSpeeds[4] = 68;
		} else if (carType == 3) {
			rearFrameX = (new byte[] { 19, 15, 0 });
			rearFrameY = (new byte[] { 42, 40, 13 });
			frontFrameX = (new byte[] { 105, 95, 65 });
			frontFrameY = (new byte[] { 42, 40, 38 });
			wheelDelayA = (new byte[] { 0, 0, 0, 1, 2, 3, 4, 5, 0, 0, 0, 0, 0, 0 });
			wheelDelayB = (new byte[] { 6, 7, 8, 9, 10, 11, 12, 13, 0, 0, 0, 0, 0, 0 });
			sideFrameA = (new byte[] { 6, 7, 7, 8, 9, 9 });
			flashFrames = (new byte[] { 13, 18, 18 });
			sideFrameB = (new byte[] { 25, 25, 24 });
			frameIndexA = (new byte[] { 100, 100, 100, 3, 3, 8, 9, 9, 100, 100, 100, 100, 100, 100 });
			frameIndexB = (new byte[] { 100, 100, 100, 0, 0, 2, 4, 3, 100, 100, 100, 100, 100, 100 });
			frameIndexC = (new byte[] { 100, 100, 100, 19, 19, 20, 20, 18, 100, 100, 100, 100, 100, 100 });
			frameOffsetA = (new byte[] { 0, 1, 1, 6, 7, 7, 11, 11, 0, 0, 0, 0, 0, 0 });
			frameOffsetB = (new byte[] { 4, 3, 5, 9, 16, 27, 47, 45, 4, 4, 4, 1, 1, 1 });
			frameDelayB = (new byte[] { 32, 33, 33, 34, 34, 33, 33, 31, 33, 34, 35, 31, 30, 29 });
			frameOffsetC = (new byte[] { 0, 2, 6, 6, 6, 6, 11, 11, 0, 0, 0, 0, 0, 0 });
			frameDelayA = (new byte[] { 61, 58, 59, 64, 73, 85, 102, 101, 61, 61, 61, 58, 58, 58 });
			frameDelayC = (new byte[] { 32, 33, 33, 33, 32, 32, 30, 32, 33, 34, 35, 31, 30, 29 });
			frameShiftC = (new byte[] { 0, 1, 1, 1, -1, -2, -2, -1, -1, 0, 0, 1, 0, 1 });
			frameDelayD = (new byte[] { 48, 48, 48, 35, 23, 22, 23, 26, 48, 49, 49, 48, 47, 45 });
			offsetX = (new byte[] { 0, 1, 0, -4, -12, -19, -34, -33, 0, 0, 0, 0, 0, 0 });
			offsetY = (new byte[] { 0, 0, 0, 0, 0, 0, 0, -2, -1, -2, -3, 1, 2, 3 });
			frameShiftA = (new byte[] { 0, 0, 0, 1, 2, 3, 4, 5, 0, 0, 0, 0, 0, 0 });
			maxGears = 5;
			baseX = (short) ((Game.screenWidth - LapLayout.layoutWidth3) / 2);
			gearSpeeds[0] = 10;
			gearSpeeds[1] = 28;
			gearSpeeds[2] = 50;
			gearSpeeds[3] = 70;
			// top speed
			gearSpeeds[4] = 75;
		} else if (carType == 4) {
			rearFrameX = (new byte[] { 31, 25, 0 });
			rearFrameY = (new byte[] { 42, 42, 33 });
			frontFrameX = (new byte[] { 105, 100, 81 });
			frontFrameY = (new byte[] { 40, 40, 38 });
			wheelDelayA = (new byte[] { 0, 0, 0, 1, 2, 3, 4, 5, 0, 0, 0, 0, 0, 0 });
			wheelDelayB = (new byte[] { 6, 7, 8, 9, 10, 11, 12, 13, 0, 0, 0, 0, 0, 0 });
			sideFrameA = (new byte[] { 6, 7, 7, 8, 9, 9 });
			flashFrames = (new byte[] { 13, 18, 18 });
			sideFrameB = (new byte[] { 25, 25, 24 });
			frameIndexA = (new byte[] { 100, 100, 100, 3, 3, 8, 9, 9, 100, 100, 100, 100, 100, 100 });
			frameIndexB = (new byte[] { 100, 100, 100, 0, 0, 2, 4, 3, 100, 100, 100, 100, 100, 100 });
			frameIndexC = (new byte[] { 100, 100, 100, 19, 19, 20, 20, 18, 100, 100, 100, 100, 100, 100 });
			frameOffsetA = (new byte[] { 0, 1, 1, 6, 7, 7, 11, 11, 0, 0, 0, 0, 0, 0 });
			frameOffsetB = (new byte[] { 4, 3, 5, 9, 16, 27, 47, 45, 4, 4, 4, 1, 1, 1 });
			frameDelayB = (new byte[] { 32, 33, 33, 34, 34, 33, 33, 31, 33, 34, 35, 31, 30, 29 });
			frameOffsetC = (new byte[] { 0, 2, 6, 6, 6, 6, 11, 11, 0, 0, 0, 0, 0, 0 });
			frameDelayA = (new byte[] { 61, 58, 59, 64, 73, 85, 102, 101, 61, 61, 61, 58, 58, 58 });
			frameDelayC = (new byte[] { 32, 33, 33, 33, 32, 32, 30, 32, 33, 34, 35, 31, 30, 29 });
			frameShiftC = (new byte[] { 0, 1, 1, 1, -1, -2, -2, -1, -1, 0, 0, 1, 0, 1 });
			frameDelayD = (new byte[] { 48, 48, 48, 35, 23, 22, 23, 26, 48, 49, 49, 48, 47, 45 });
			offsetX = (new byte[] { 0, 1, 0, -4, -12, -19, -34, -33, 0, 0, 0, 0, 0, 0 });
			offsetY = (new byte[] { 0, 0, 0, 0, 0, 0, 0, -2, -1, -2, -3, 1, 2, 3 });
			frameShiftA = (new byte[] { 0, 0, 0, 1, 2, 3, 4, 5, 0, 0, 0, 0, 0, 0 });
			maxGears = 5;
			baseX = (short) ((Game.screenWidth - LapLayout.layoutWidth4) / 2);
			gearSpeeds[0] = 12;
			gearSpeeds[1] = 33;
			gearSpeeds[2] = 60;
			gearSpeeds[3] = 84;
			// top speed
			gearSpeeds[4] = 90;
		}
		// Picks the body image set for the type; update and the drawing methods read
		// game.carBodyImages at |stance|.
		try {
			if (carType == 0)
				game.carBodyImages = game.paintA;
			else if (carType == 1)
				game.carBodyImages = game.paintB;
			if (carType == 2)
				game.carBodyImages = game.paintC;
			if (carType == 3)
				game.carBodyImages = game.paintD;
			if (carType == 4)
				game.carBodyImages = game.paintE;
		} catch (Exception e) {
			System.out.println("error in car load " + e);
		}
	}

	public void render(Graphics screen) {
		// Position comes from the offsets of |stance|, so a stance and its mirror share the same
		// shift.
		if (stance >= 0) {
			left = (short) (baseX + offsetX[stance]);
			top = (short) (baseY + offsetY[stance]);
		}
		else {
			left = (short) (baseX + offsetX[-stance]);
			top = (short) (baseY + offsetY[-stance]);
		}
		// The effect icon is drawn before the body, so the body covers it where they overlap.
		if (wallHit || collisionFlag) {
			Drawing.drawImage(screen, game.gearIcons[effectFrame], effectX, effectY, 20);
		}
		if (!game.raceFinished) {
			statusText.equals("skid");
		}
		drawCar(screen, left, top);
		// Wheels are drawn only after the race is finished or while skidding.
		if (game.raceFinished || statusText.equals("skid")) {
			drawWheels(screen, left, top);
		}
		screen.setColor(255, 0, 0);
	}

	public void drawWheelSprites(Graphics g) {
		// animFrame alternates 0 and 1, switching the sprite source region on each call.
		animFrame++;

		if (animFrame > 1)
			animFrame = 0;
		if (carType == 0) {
			// Positive stance draws unmirrored, ending at the offset point by subtracting the
			// sprite width. Example: selectedCar 0, stance 1, animFrame 0 gives x = baseX - 3 - 19
			// - 61 = baseX - 83 and y = baseY + image height - 9.
			if (stance > 0) {
				Game.screenBuffer.drawImageRegion(g, game.tickImages[stance],
						baseX + wheelTrimOffsets[Game.selectedCar][stance] * -stance + wheelOffsetsX[Game.selectedCar][stance] - spriteWidths[stance][animFrame],
						baseY + game.carBodyImages[stance].getHeight() - wheelOffsetsY[Game.selectedCar][stance],
						spriteSrcX[stance][animFrame], spriteSrcY[stance][animFrame],
						spriteWidths[stance][animFrame], spriteHeights[stance][animFrame],
						0, 0);
			} else if (stance <= 0) {
				// Stance 0 and negative stances draw mirrored with transform 2 and add the sprite
				// width instead of subtracting it.
				Game.screenBuffer.drawImageRegion(g, game.tickImages[-stance],
						baseX + wheelTrimOffsets[Game.selectedCar][-stance] * -stance
								+ wheelOffsetsX[Game.selectedCar][-stance]
								+ spriteWidths[-stance][animFrame], baseY
								+ game.carBodyImages[-stance].getHeight()
								- wheelOffsetsY[Game.selectedCar][-stance],
						spriteSrcX[-stance][animFrame],
						spriteSrcY[-stance][animFrame],
						spriteWidths[-stance][animFrame],
						spriteHeights[-stance][animFrame], 2,
						0);
			}
		}
		else if (carType == 1) {
			// Types 1 and 4 draw two sprites per side: one placed by rearOffsets and one placed by
			// wheelOffsets.
			if (stance > 0) {
				// wheel1
				Game.screenBuffer.drawImageRegion(g, game.tickImages[stance],
						baseX + wheelTrimOffsets[Game.selectedCar][stance] * -stance
								+ rearOffsetsX[Game.selectedCar][stance]
								- spriteWidths[stance][animFrame], baseY
								+ game.carBodyImages[stance].getHeight()
								- rearOffsetsY[Game.selectedCar][stance],
						spriteSrcX[stance][animFrame],
						spriteSrcY[stance][animFrame],
						spriteWidths[stance][animFrame],
						spriteHeights[stance][animFrame], 0,
						0);
				// wheel2
				Game.screenBuffer.drawImageRegion(g, game.tickImages[stance],
						baseX + wheelTrimOffsets[Game.selectedCar][stance] * -stance
								+ wheelOffsetsX[Game.selectedCar][stance]
								- spriteWidths[stance][animFrame], baseY
								+ game.carBodyImages[stance].getHeight()
								- wheelOffsetsY[Game.selectedCar][stance],
						spriteSrcX[stance][animFrame],
						spriteSrcY[stance][animFrame],
						spriteWidths[stance][animFrame],
						spriteHeights[stance][animFrame], 0,
						0);
			} else if (stance <= 0) {
				// wheel3
				Game.screenBuffer.drawImageRegion(g, game.tickImages[-stance],
						baseX + wheelTrimOffsets[Game.selectedCar][-stance] * -stance
								+ rearOffsetsX[Game.selectedCar][-stance]
								+ spriteWidths[-stance][animFrame], baseY
								+ game.carBodyImages[-stance].getHeight()
								- rearOffsetsY[Game.selectedCar][-stance],
						spriteSrcX[-stance][animFrame],
						spriteSrcY[-stance][animFrame],
						spriteWidths[-stance][animFrame],
						spriteHeights[-stance][animFrame], 2,
						0);
				// wheel4
				Game.screenBuffer.drawImageRegion(g, game.tickImages[-stance],
						baseX + wheelTrimOffsets[Game.selectedCar][-stance] * -stance
								+ wheelOffsetsX[Game.selectedCar][-stance]
								+ spriteWidths[-stance][animFrame], baseY
								+ game.carBodyImages[-stance].getHeight()
								- wheelOffsetsY[Game.selectedCar][-stance],
						spriteSrcX[-stance][animFrame],
						spriteSrcY[-stance][animFrame],
						spriteWidths[-stance][animFrame],
						spriteHeights[-stance][animFrame], 2,
						0);
			}
		}
		else if (carType == 2) {
			// Types 2 and 3 draw a single sprite per side, placed like type 0.
			if (stance > 0) {

				Game.screenBuffer.drawImageRegion(g, game.tickImages[stance],
						baseX + wheelTrimOffsets[Game.selectedCar][stance] * -stance
								+ wheelOffsetsX[Game.selectedCar][stance]
								- spriteWidths[stance][animFrame], baseY
								+ game.carBodyImages[stance].getHeight()
								- wheelOffsetsY[Game.selectedCar][stance],
						spriteSrcX[stance][animFrame],
						spriteSrcY[stance][animFrame],
						spriteWidths[stance][animFrame],
						spriteHeights[stance][animFrame], 0,
						0);
			} else if (stance <= 0) {

				Game.screenBuffer.drawImageRegion(g, game.tickImages[-stance],
						baseX + wheelTrimOffsets[Game.selectedCar][-stance] * -stance
								+ wheelOffsetsX[Game.selectedCar][-stance]
								+ spriteWidths[-stance][animFrame], baseY
								+ game.carBodyImages[-stance].getHeight()
								- wheelOffsetsY[Game.selectedCar][-stance],
						spriteSrcX[-stance][animFrame],
						spriteSrcY[-stance][animFrame],
						spriteWidths[-stance][animFrame],
						spriteHeights[-stance][animFrame], 2,
						0);
			}
		}
		else if (carType == 3) {
			if (stance > 0) {

				Game.screenBuffer.drawImageRegion(g, game.tickImages[stance],
						baseX + wheelTrimOffsets[Game.selectedCar][stance] * -stance
								+ wheelOffsetsX[Game.selectedCar][stance]
								- spriteWidths[stance][animFrame], baseY
								+ game.carBodyImages[stance].getHeight()
								- wheelOffsetsY[Game.selectedCar][stance],
						spriteSrcX[stance][animFrame],
						spriteSrcY[stance][animFrame],
						spriteWidths[stance][animFrame],
						spriteHeights[stance][animFrame], 0,
						0);
			} else if (stance <= 0) {

				Game.screenBuffer.drawImageRegion(g, game.tickImages[-stance],
						baseX + wheelTrimOffsets[Game.selectedCar][-stance] * -stance
								+ wheelOffsetsX[Game.selectedCar][-stance]
								+ spriteWidths[-stance][animFrame], baseY
								+ game.carBodyImages[-stance].getHeight()
								- wheelOffsetsY[Game.selectedCar][-stance],
						spriteSrcX[-stance][animFrame],
						spriteSrcY[-stance][animFrame],
						spriteWidths[-stance][animFrame],
						spriteHeights[-stance][animFrame], 2,
						0);
			}
		}
		else if (carType == 4) {
			if (stance > 0) {
				// wheel1

				Game.screenBuffer.drawImageRegion(g, game.tickImages[stance],
						baseX + wheelTrimOffsets[Game.selectedCar][stance] * -stance
								+ rearOffsetsX[Game.selectedCar][stance]
								- spriteWidths[stance][animFrame], baseY
								+ game.carBodyImages[stance].getHeight()
								- rearOffsetsY[Game.selectedCar][stance],
						spriteSrcX[stance][animFrame],
						spriteSrcY[stance][animFrame],
						spriteWidths[stance][animFrame],
						spriteHeights[stance][animFrame], 0,
						0);
				// wheel2

				Game.screenBuffer.drawImageRegion(g, game.tickImages[stance],
						baseX + wheelTrimOffsets[Game.selectedCar][stance] * -stance
								+ wheelOffsetsX[Game.selectedCar][stance]
								- spriteWidths[stance][animFrame], baseY
								+ game.carBodyImages[stance].getHeight()
								- wheelOffsetsY[Game.selectedCar][stance],
						spriteSrcX[stance][animFrame],
						spriteSrcY[stance][animFrame],
						spriteWidths[stance][animFrame],
						spriteHeights[stance][animFrame], 0,
						0);
			} else if (stance <= 0) {
				// wheel3

				Game.screenBuffer.drawImageRegion(g, game.tickImages[-stance],
						baseX + wheelTrimOffsets[Game.selectedCar][-stance] * -stance
								+ rearOffsetsX[Game.selectedCar][-stance]
								+ spriteWidths[-stance][animFrame], baseY
								+ game.carBodyImages[-stance].getHeight()
								- rearOffsetsY[Game.selectedCar][-stance],
						spriteSrcX[-stance][animFrame],
						spriteSrcY[-stance][animFrame],
						spriteWidths[-stance][animFrame],
						spriteHeights[-stance][animFrame], 2,
						0);
				// wheel4

				Game.screenBuffer.drawImageRegion(g, game.tickImages[-stance],
						baseX + wheelTrimOffsets[Game.selectedCar][-stance] * -stance
								+ wheelOffsetsX[Game.selectedCar][-stance]
								+ spriteWidths[-stance][animFrame], baseY
								+ game.carBodyImages[-stance].getHeight()
								- wheelOffsetsY[Game.selectedCar][-stance],
						spriteSrcX[-stance][animFrame],
						spriteSrcY[-stance][animFrame],
						spriteWidths[-stance][animFrame],
						spriteHeights[-stance][animFrame], 2,
						0);
			}
		}
	}

	public void init() {
		// Sets gears and caps before the hit box is sized. At construction the hit box is
		// bodyWidth 70 by 40 + 10 = 50.
		initGears();
		setPosition(left, top);
		width = bodyWidth;
		height = (short) (bodyHeight + 10);
	}

	public void update() {
		// Runs before the stance change, so its margin test uses the bodyWidth from the previous
		// update.
		updateSteerState();
		// Values of exactly 5 or -5 match no branch, and so do offsets beyond ±5 while speed is
		// below 48; stance then keeps its previous value. Example: slideOffset 7 at speed 40
		// leaves stance unchanged.
		if (game.slideOffset == 0)
			stance = 0;
		else if (game.slideOffset >= 1 && game.slideOffset <= 4)
			stance = 1;
		else if (game.slideOffset > 5 && game.speed >= 48)
			stance = 2;
		else if (game.slideOffset <= -1 && game.slideOffset >= -4)
			stance = -1;
		else if (game.slideOffset < -5 && game.speed >= 48)
			stance = -2;
		// With the shown tables this needs speed of at least 30 and |stance| exactly 1. Example:
		// speed 35 at stance -1 gives "skid", and stance 2 gives an empty string.
		if (game.speed >= skidSpeedMin[skidLevel]
				&& Math.abs(stance) >= skidTurnMin[skidLevel]
				&& Math.abs(stance) <= 1 && Math.abs(stance) != 0)
			statusText = "skid";
		else
			statusText = "";
		if (game.speed > 0) {
			if (exhaustPhase == 1)
				exhaustPhase = 2;
			else
				exhaustPhase = 1;
		} else
			exhaustPhase = 0;
		// The hit box follows the current body image: its width equals the image width, and its
		// height is the image height plus 20 plus 10.
		bodyWidth = (short) (game.carBodyImages[Math.abs(stance)].getWidth());
		bodyHeight = (short) (game.carBodyImages[Math.abs(stance)].getHeight() + 20);

		setPosition(baseX, baseY);
		width = bodyWidth;
		height = (short) (bodyHeight + 10);
	}
}
