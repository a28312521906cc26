package scratch;

import java.io.File;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import com.mibetia.twistedmachines.GameDriver;
import unnamed.*;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class DebugTest {
   void p(String s) { System.out.println("DBG " + s + " keyState=" + Game.keyState + " phase=" + Game.phase + " sel=" + GameScreen2.selectedMode + " hintShown=" + RaceTrack.hintShown + " hintStep=" + RaceTrack.hintStep + " loaded=" + Game.loaded + " paused=" + GameScreen.paused); }
   @Test public void a() throws Exception { GameDriver g = new GameDriver(); g.toMainMenu(true);
      g.tap(900, 300); g.tapCard(); g.toMenu(13); g.tapCard();
      g.runUntil(() -> Game.keyState == 4, 10000); p("racing"); g.run(3000); p("3s");
      g.tap(920, 40); p("after pause tap"); g.run(500); p("0.5s"); g.save(new File("target/dbg1.png"));
      g.finish(); }
}
