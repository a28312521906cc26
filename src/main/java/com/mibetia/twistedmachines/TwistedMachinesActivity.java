/*
 * Connects an Android activity to the Drawing game view, waiting for its game thread to end and
 * saving or restoring its state as a byte array in the activity's Bundle.
 */
package com.mibetia.twistedmachines;

import android.os.Bundle;

import com.javaground.android.AndroidBridgeActivity;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;

import unnamed.Drawing;

public class TwistedMachinesActivity extends AndroidBridgeActivity {      
  @Override
  public void awaitGameThread() {
    Thread t = Drawing.getThread();
    boolean retry = true;
    // keep joining until the game thread has really finished
    while(retry) {
      try {
        // Interrupts are caught and ignored, so the loop retries the join and the method returns
        // only after the thread ends.
        t.join();
        retry = false;
        Drawing.setThread(null);
        Drawing.thread = null;
      }
      catch(InterruptedException ex) {
      }
    }
  }

  @Override
  public void onSaveInstanceState(Bundle savedInstanceState) {
    if(gameView instanceof Drawing) {
      ByteArrayOutputStream bos = new ByteArrayOutputStream();
      ((Drawing)gameView).writeState(bos);
      // The key must match the one read back in onRestoreInstanceState.
      savedInstanceState.putByteArray("savedInstance", bos.toByteArray());
    }
  }

  @Override
  public void onRestoreInstanceState(Bundle savedInstanceState) {
    if(gameView instanceof Drawing) {
      byte[] bytes = savedInstanceState.getByteArray("savedInstance");
      ByteArrayInputStream bis = new ByteArrayInputStream(bytes);
      ((Drawing)gameView).readState(bis);
    }  
  }
  
}
