/*
 * Exercises AndroidPlayer on Robolectric's ShadowMediaPlayer: streams written to a temporary file,
 * the realize, prefetch and start states, loop counts, error delivery, and how names map to raw
 * resources. Playback only advances when the test idles the main looper, so play() is how time
 * passes for a player. Every source is reported as 500 ms long unless a test changes the provider.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.mibetia.twistedmachines.R;
import com.mibetia.twistedmachines.TwistedMachinesActivity;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowMediaPlayer.MediaInfo;
import org.robolectric.shadows.util.DataSource;

/**
 * J2ME players on Android's MediaPlayer, as Robolectric plays media: each source lasts 500 ms.
 */
@RunWith(RobolectricTestRunner.class)
public class MediaTest {
   private MediaInfo info;

   @Before
   public void createActivity() {
      // Before each test, since the tests read Bridge.getActivity() for its cache directory and
      // resources.
      Robolectric.buildActivity(TwistedMachinesActivity.class).create();
      info = new MediaInfo(500, 0);
      // The lambda returns the current info field, so scheduling an error on it before creating a
      // player applies to that player.
      ShadowMediaPlayer.setMediaInfoProvider(source -> info);
   }

   private static void play(long ms) {
      // Idling the main looper drives ShadowMediaPlayer's playback clock and its completion and
      // error callbacks.
      shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
   }

   @Test
   public void streamPlaysToItsEndAndTheTemporaryFileGoesOnClose() throws Exception {
      AndroidPlayer p = (AndroidPlayer)MediaFactory.createFromStream(new ByteArrayInputStream(new byte[] { 1, 2, 3 }), "audio/x-wav");
      p.realize();
      assertEquals(AndroidPlayer.REALIZED, p.getState());
      p.prefetch();
      assertEquals(AndroidPlayer.PREFETCHED, p.getState());
      p.start();
      assertEquals(AndroidPlayer.STARTED, p.getState());
      // 600 ms passes the 500 ms end, so the completion event arrives and the player drops back to
      // PREFETCHED.
      play(600);
      assertEquals("endOfMedia", p.lastEvent);
      assertEquals(PlayerEvent.PlaybackCompleted, p.getEvent());
      assertEquals(AndroidPlayer.PREFETCHED, p.getState());
      // The stream was written to a cache file named after the player's id, and close must delete
      // it.
      File file = new File(Bridge.getActivity().getCacheDir(), "Street_Racer/media/media" + p.id + ".tmp");
      assertTrue(file.exists());
      p.close();
      assertFalse(file.exists());
      assertEquals(AndroidPlayer.CLOSED, p.getState());
   }

   @Test
   public void loopCountPlaysThatManyTimes() throws Exception {
      AndroidPlayer p = (AndroidPlayer)MediaFactory.createFromStream(new ByteArrayInputStream(new byte[1]), "audio/x-wav");
      // With loop count 2 and a 500 ms source, the player is still STARTED at 600 ms on its second
      // pass, and back to PREFETCHED by 1200 ms.
      p.setLoopCount(2);
      // start() is called without realize or prefetch, and the player still reaches STARTED.
      p.start();
      play(600);
      assertEquals(AndroidPlayer.STARTED, p.getState());
      play(600);
      assertEquals(AndroidPlayer.PREFETCHED, p.getState());
   }

   @Test
   public void errorReachesTheListenerAndReleasesThePlayer() throws Exception {
      // Schedules an error with what 1 at 100 ms into playback; 200 ms of playing reaches it.
      info.scheduleErrorAtOffset(100, 1, 0);
      AndroidPlayer p = (AndroidPlayer)MediaFactory.createFromStream(new ByteArrayInputStream(new byte[1]), "audio/x-wav");
      p.start();
      play(200);
      assertEquals("error", p.lastEvent);
      assertEquals("media error 1", p.lastEventData);
      assertEquals(PlayerEvent.Error, p.getEvent());
      // After the error, the player is released and reports CLOSED.
      assertEquals(AndroidPlayer.CLOSED, p.getState());
   }

   @Test
   public void apkUrlOrBareNameFindsTheRawResourceByName() throws Exception {
      DataSource resource = DataSource.toDataSource(Bridge.getActivity(),
            android.net.Uri.parse("android.resource://com.mibetia.twistedmachines/" + R.raw.rp27part1));
      DataSource bare = DataSource.toDataSource(Bridge.getActivity(),
            android.net.Uri.parse("android.resource://com.mibetia.twistedmachines/" + R.raw.rp1));
      // Only the two raw-resource URIs get media info. The REALIZED asserts therefore show that
      // open resolved each name to its raw resource.
      ShadowMediaPlayer.setMediaInfoProvider(source -> source.equals(resource) || source.equals(bare) ? info : null);
      Player p = MediaFactory.open("apk://res/raw/rp27part1.wav");
      p.realize();
      assertEquals(AndroidPlayer.REALIZED, p.getState());
      // a name shorter than any scheme
      p = MediaFactory.open("rp1");
      p.realize();
      assertEquals(AndroidPlayer.REALIZED, p.getState());
   }
}
