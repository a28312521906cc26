package unnamed;

import android.content.res.Resources;
import android.graphics.BitmapFactory;

import com.javaground.android.AndroidBridgeActivity;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;

/**
 * Reads entries of the resource packs. Id = pack * 1024 + entry. Pack N is the raw resource rpN,
 * or rpNpart0, rpNpart1, ... read one after another as one stream: an entry count and each
 * entry's length (ints), then the entries in order.
 */
public class ImageLoader {
   private static final HashMap<Integer, byte[]> packs = new HashMap<Integer, byte[]>();
   private static final HashMap<Integer, Image> images = new HashMap<Integer, Image>();

   private static byte[] readPack(int pack) throws IOException {
      byte[] data = packs.get(pack);
      if(data != null) {
         return data;
      }
      AndroidBridgeActivity a = Bridge.getActivity();
      Resources res = a.getResources();
      ByteArrayOutputStream all = new ByteArrayOutputStream();
      int single = res.getIdentifier("rp" + pack, "raw", a.getPackageName());
      for(int part = 0; ; part++) {
         int resId = single != 0 ? single : res.getIdentifier("rp" + pack + "part" + part, "raw", a.getPackageName());
         if(resId == 0) {
            break;
         }
         InputStream in = res.openRawResource(resId);
         byte[] buf = new byte[4096];
         int n;
         while((n = in.read(buf)) > 0) {
            all.write(buf, 0, n);
         }
         in.close();
         if(single != 0) {
            break;
         }
      }
      data = all.toByteArray();
      packs.put(pack, data);
      return data;
   }

   /** The bytes of entry id. */
   public static byte[] getEntry(int id) {
      try {
         DataInputStream in = new DataInputStream(new ByteArrayInputStream(readPack(id >> 10)));
         int index = id & 1023;
         int count = in.readInt();
         int[] lengths = new int[count];
         for(int i = 0; i < count; i++) {
            lengths[i] = in.readInt();
         }
         for(int i = 0; i < index; i++) {
            in.skipBytes(lengths[i]);
         }
         byte[] entry = new byte[lengths[index]];
         in.readFully(entry);
         return entry;
      } catch(Exception ex) {
         throw new RuntimeException("cannot read resource entry " + (id >> 10) + ":" + (id & 1023), ex);
      }
   }

   public static Image getImage(int id) {
      Image image = images.get(id);
      if(image == null) {
         byte[] png = getEntry(id);
         image = new Image(BitmapFactory.decodeByteArray(png, 0, png.length));
         images.put(id, image);
      }
      return image;
   }

   /**
    * A font: entry id is the glyph sheet, entry id + 1 its table: a glyph count, then for each
    * glyph its character, x and y (shorts), width and height (bytes).
    */
   public static SpriteFrame[] loadFrames(int id) {
      Image sheet = getImage(id);
      try {
         DataInputStream in = new DataInputStream(new ByteArrayInputStream(getEntry(id + 1)));
         SpriteFrame[] frames = new SpriteFrame[in.readShort()];
         for(int i = 0; i < frames.length; i++) {
            frames[i] = new SpriteFrame(in.readChar(), sheet, in.readShort(), in.readShort(),
                  in.readUnsignedByte(), in.readUnsignedByte());
         }
         return frames;
      } catch(IOException ex) {
         throw new RuntimeException("bad font table " + (id >> 10), ex);
      }
   }

   /** The strings of a text entry: UTF-8, one a line, in id order. */
   public static TextBank loadText(int id) {
      try {
         return new TextBank(new String(getEntry(id), "UTF-8").split("\n", -1));
      } catch(IOException ex) {
         throw new RuntimeException(ex);
      }
   }

   /** Forgets the loaded images and packs. */
   public static void release() {
      images.clear();
      packs.clear();
   }

   /** Forgets the packs read so far; decoded images stay. */
   public static void releaseUnused() {
      packs.clear();
   }
}
