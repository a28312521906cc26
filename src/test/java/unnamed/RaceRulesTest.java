/*
 * Checks the race rules by calling RaceTrack, Car and Soldier methods directly and reading the
 * fields they change. Before each test the activity is built, the static Game fields are set to
 * known values, and a fresh RaceTrack is made with a null argument and resumed. Some tests also
 * set track and position fields by hand. The private turnMarks array and drawFrame method are
 * reached through reflection.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.mibetia.twistedmachines.TwistedMachinesActivity;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/**
 * The race's rules on a race set up by hand: payouts, places, collisions, walls, rivals, turn
 * signs and pickups.
 */
@RunWith(RobolectricTestRunner.class)
public class RaceRulesTest {
   /**
    * Rebuilt before every test, so no state carries over from one test to the next except the
    * static Game fields that setUpRace resets.
    */
   private RaceTrack race;

   @Before
   public void setUpRace() {
      // The activity is built first so the race is constructed while a live activity exists.
      Robolectric.buildActivity(TwistedMachinesActivity.class).create();
      Game.screenWidth = 960;
      Game.screenHeight = 540;
      Game.active = false;
      Game.selectedCar = 0;
      race = new RaceTrack(null);
      race.resume();
      // Gives 700 zero curve offsets, so every check that reads curveDeltaX sees a straight road.
      race.curveDeltaX = new short[700];
      // Known starting totals let the payout test check exact increments.
      Game.cash = 1000;
      Game.respect = 50;
   }

   @Test
   public void payoutsFollowModeAndPlace() {
      // career track, second over 4: cash 2 * 12 * (10 / 4) * 4, respect 400 / (2 * 2)
      Game.soundFlag = 1;
      race.lapTotal = 4;
      race.playerCar.raceStage = 2;
      // With integer division 10 / 4 is 2, so cash is 2 * 12 * 2 * 4 = 192 and respect is 400 / 4
      // = 100.
      race.awardCash();
      assertEquals(1000 + 192, Game.cash);
      assertEquals(50 + 100, Game.respect);
      assertEquals(192, Game.bonusValue);
      assertEquals(100, Game.scoreValue);
      // fourth earns nothing
      race.playerCar.raceStage = 4;
      race.awardCash();
      assertEquals(0, Game.bonusValue);
      assertEquals(0, Game.scoreValue);
      // a boss beaten in the third tier
      Game.active = true;
      Game.itemCount = 2;
      race.playerCar.raceStage = 1;
      // With active set, a win pays a bonus of 100 and a score of 1200.
      race.awardCash();
      assertEquals(100, Game.bonusValue);
      assertEquals(1200, Game.scoreValue);
      // a boss lost pays nothing
      race.playerCar.raceStage = 2;
      race.awardCash();
      assertEquals(0, Game.bonusValue);
      // quick race, first on track 3: 12 * 10 * 3 / 1.5
      Game.soundFlag = 0;
      race.lapTotal = 3;
      race.playerCar.raceStage = 1;
      // The quick-race sum is 12 * 10 * 3 / 1.5 = 240, and no respect is given.
      race.awardCash();
      assertEquals(240, Game.bonusValue);
      assertEquals(0, Game.scoreValue);
   }

   @Test
   public void ranksCountTheRivalsAhead() {
      race.playerScore = 6;
      race.opponentPos[0] = 9;
      race.opponentPos[1] = 3;
      race.opponentPos[2] = 0;
      race.opponents[0].side = 1;
      race.opponents[1].side = 2;
      race.opponents[2].side = 3;
      // Only rival 0 (9) is ahead of the player (6), so the player ranks 2. Rival 1 (3) and rival
      // 2 (0) follow at 3 and 4.
      race.updatePositions();
      assertEquals(2, race.playerCar.rank);
      assertEquals(1, race.opponents[0].rank);
      assertEquals(3, race.opponents[1].rank);
      assertEquals(4, race.opponents[2].rank);
   }

   /** Puts rival i on the player's stretch of track at the given place on the screen. */
   private Soldier rivalAt(int i, int x, int y) {
      Soldier rival = race.opponents[i];
      rival.position = race.trackPos;
      rival.setPosition((short)x, (short)y);
      return rival;
   }

   @Test
   public void runningIntoARivalCostsSpeedAndPushesAside() {
      Car car = race.playerCar;
      car.setPosition((short)400, (short)300);
      // Every rival is moved 50 ahead on the track, so only the ones rivalAt places share the
      // player's stretch.
      for(int i = 0; i < race.opponentCount; i++) {
         race.opponents[i].position = (short)(race.trackPos + 50);
      }
      // its rear just above the player's front
      Soldier ahead = rivalAt(1, 400, 300 - race.opponents[1].height + 2);
      race.speed = 30;
      // Speed 30 drops by 10 to 20.
      car.checkCollisions();
      assertEquals(20, race.speed);
      assertTrue(ahead.crashed);
      assertTrue(car.collisionFlag);
      // alongside on the left: pushed right, and the rival hit is remembered
      ahead.position = (short)(race.trackPos + 50);
      // The rival's right edge reaches a quarter of the car's width into its left side.
      Soldier beside = rivalAt(2, 400 - race.opponents[2].width + car.width / 4, 300);
      race.steerOffset = 0;
      car.checkCollisions();
      assertEquals(2, car.hitBotLane);
      assertTrue(race.steerOffset != 0);
   }

   @Test
   public void wallsStopTheCarAtTheirEdge() {
      Car car = race.playerCar;
      race.trackPos = 0;
      race.speed = 30;
      race.steerOffset = 60;
      // At offset 60 the car is past the edge. Speed 30 drops to 10 and the offset is set back to
      // 52, the edge.
      car.checkTrackBounds();
      assertEquals(10, race.speed);
      assertEquals(52, race.steerOffset);
      // the hit shows until the next check
      assertTrue(car.wallHit);
      assertEquals(1, car.effectFrame);
      // on a straight the speed does not drop below 5
      race.steerOffset = -60;
      // The same hit from speed 10 would go below zero, so the speed is held at 5 and the offset
      // is set to -52.
      car.checkTrackBounds();
      assertEquals(5, race.speed);
      assertEquals(-52, race.steerOffset);
      // within the edge, and past it by less than 5, nothing happens
      race.steerOffset = 56;
      car.checkTrackBounds();
      assertEquals(5, race.speed);
      assertEquals(56, race.steerOffset);
      assertFalse(car.wallHit);
   }

   @Test
   public void rivalsCloseInByStepsThatGrowWithTheGapInSpeed() {
      Game.trackNumber = 1;
      race.newGame();
      race.speed = 0;
      Soldier rival = race.opponents[0];
      rival.growing = false;
      rival.maxLevel = 100;
      rival.speed = 5;
      // Each pair is a rival level and the depth gained in one update while the player stands
      // still: level 60 gains 30, 12 gains 4, and 3 gains 2. Depth is reset to 100 each time.
      int[][] gapAndStep = { { 60, 30 }, { 12, 4 }, { 3, 2 } };
      for(int[] gs : gapAndStep) {
         rival.depth = 100;
         rival.level = (short)gs[0];
         rival.update();
         assertEquals(100 + gs[1], rival.depth);
      }
   }

   private int[] turnMarks() throws ReflectiveOperationException {
      // turnMarks is private, so it is read by reflection.
      Field marks = RaceTrack.class.getDeclaredField("turnMarks");
      marks.setAccessible(true);
      return (int[])marks.get(race);
   }

   @Test
   public void eachTrackMarksEveryTurnAndHasItsOwnPickups() throws Exception {
      Game.trackNumber = 1;
      race.newGame();
      int signs = 0;
      // Any nonzero mark counts as one sign.
      for(int mark : turnMarks()) {
         if(mark != 0) {
            signs++;
         }
      }
      // every point between the first and the last is a turn
      assertEquals(race.segmentX.length - 2, signs);
      Game.trackNumber = 3;
      race.newGame();
      short[] before = race.segmentHeight;
      Game.trackNumber = 4;
      race.newGame();
      // Checks identity, not contents: track 4 must get a different height array from track 3.
      assertTrue(race.segmentHeight != null && race.segmentHeight != before);
   }

   @Test
   @GraphicsMode(GraphicsMode.Mode.NATIVE)
   public void aChicaneShowsItsSign() throws Exception {
      Game.level = 0;
      Game.trackNumber = 6;
      // The screen buffer and the images are loaded before newGame, so the turn sign images exist
      // when the frame is drawn.
      Game.screenBuffer = new ImageDrawer(960, 540);
      for(int stage : new int[] { 3, 4, 6, 7, 8 }) {
         race.loadImages(stage);
      }
      race.newGame();
      race.rumbleProfile = race.rumbleProfiles[1];
      int[] marks = turnMarks();
      race.trackPos = 0;
      // Moves to the first position marked 4. If no mark equals 4, the index runs off the array
      // and the test fails with an exception.
      while(marks[race.trackPos] != 4) {
         race.trackPos++;
      }
      Image screen = Image.createImage(960, 540);
      // drawFrame is private, so it is called through reflection on a new 960 by 540 image.
      Method drawFrame = RaceTrack.class.getDeclaredMethod("drawFrame", Graphics.class);
      drawFrame.setAccessible(true);
      drawFrame.invoke(race, screen.getGraphics());
      // sign image 0, mirrored, right of the centre
      assertEquals(race.turnSignImages[0].bitmap.getPixel(139, 10), screen.bitmap.getPixel(490, 60));
   }
}
