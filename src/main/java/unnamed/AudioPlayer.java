package unnamed;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * The game's sound, its saved progress, and the entry of a name with the keypad (T9Input)
 * that goes with a record time.
 */
public class AudioPlayer
{
    /** Set when a key entry ends; the menus then go back to the main menu. */
    public static boolean returnToMain;
    /** Pack entries of the race music and of the race sound. */
    public static final int MUSIC = 27 << 10;
    public static final int SOUND = 32 << 10;
    public static final String RECORDS = "records";
    public static final int NAME_LENGTH = 8;

    public boolean hashPressed;
    /** The name typed so far. */
    public String label = "";
    /** The time the entered name goes with, in ms. */
    public long code;

    private final Game game;
    private final T9Input keypad = new T9Input();
    private Player music;
    private Player sound;
    /** The activity whose start read the records. */
    private Object readFor;

    public AudioPlayer(GameScreen screen, Game game)
    {
        this.game = game;
    }

    private static File recordFile()
    {
        return new File(Bridge.getActivity().getFilesDir(), RECORDS);
    }

    /**
     * Reads the saved career back, once a start: later calls keep the career played since.
     * Without a record the career starts afresh.
     */
    public void prepare()
    {
        if (readFor == Bridge.getActivity())
            return;
        readFor = Bridge.getActivity();
        File file = recordFile();
        if (!file.exists())
        {
            clearRecords();
            return;
        }
        try
        {
            DataInputStream in = new DataInputStream(new FileInputStream(file));
            try
            {
                Game.cash = in.readInt();
                Game.carsOwned = in.readInt();
                Game.respect = in.readInt();
                Game.itemCount = in.readInt();
                for (int i = 0; i < Game.buffer.length; i++)
                    Game.buffer[i] = in.readInt();
                Game.inited = in.readBoolean();
                Game.stage = in.readInt();
            }
            finally
            {
                in.close();
            }
        }
        catch (IOException e)
        {
            e.printStackTrace();
            clearRecords();
        }
    }

    /** Writes the career: cash, cars owned, respect, tier, each tier's progress, stage. */
    public void saveRecords()
    {
        try
        {
            DataOutputStream out = new DataOutputStream(new FileOutputStream(recordFile()));
            try
            {
                out.writeInt(Game.cash);
                out.writeInt(Game.carsOwned);
                out.writeInt(Game.respect);
                out.writeInt(Game.itemCount);
                for (int i = 0; i < Game.buffer.length; i++)
                    out.writeInt(Game.buffer[i]);
                out.writeBoolean(Game.inited);
                out.writeInt(Game.stage);
            }
            finally
            {
                out.close();
            }
        }
        catch (IOException e)
        {
            e.printStackTrace();
        }
    }

    /** A new career: no cash, no respect, the first car, every tier at its start. */
    public void clearRecords()
    {
        Game.cash = 0;
        Game.carsOwned = 1;
        Game.respect = 0;
        Game.itemCount = 0;
        for (int i = 0; i < Game.buffer.length; i++)
            Game.buffer[i] = 0;
        Game.inited = false;
        Game.stage = 0;
    }

    private static Player open(int id, int loops)
    {
        try
        {
            Player p = MediaFactory.createFromStream(new ByteArrayInputStream(ImageLoader.getEntry(id)), "audio/x-wav");
            p.setLoopCount(loops);
            p.start();
            return p;
        }
        catch (MediaException e)
        {
            e.printStackTrace();
            return null;
        }
    }

    /** The race music, looping until stop. */
    public void startMusic()
    {
        stop();
        music = open(MUSIC, -1);
    }

    public void playSound()
    {
        if (sound != null)
            sound.close();
        sound = open(SOUND, 1);
    }

    public void stop()
    {
        if (music != null)
        {
            music.close();
            music = null;
        }
        if (sound != null)
        {
            sound.close();
            sound = null;
        }
    }

    /** Starts the entry of a name for a record of elapsed ms. */
    public void setElapsed(long elapsed)
    {
        code = elapsed;
        label = "";
        hashPressed = false;
        keypad.setEnabled(true);
    }

    /** Takes '0'..'9', '*' and '#'; '#' that ends the entry is marked by hashPressed. */
    public void pressKey(int key)
    {
        if (hashPressed)
        {
            hashPressed = false;
            keypad.setEnabled(false);
            returnToMain = true;
            Game.keyState = 9;
            return;
        }
        keypad.handleKey(key);
    }

    /** Adds the letter typed in the last frame; a repeated press replaces the last letter. */
    public void update()
    {
        keypad.update(Game.frameTimer.getFrameDelta());
        char c = keypad.getLastChar();
        if (c == 0)
            return;
        if (keypad.isRepeated() && label.length() > 0)
            label = label.substring(0, label.length() - 1);
        if (label.length() < NAME_LENGTH)
            label += c;
    }

    public void render(Graphics g)
    {
        render(g, -1);
    }

    /** The name entry: the prompt of the menu (or race) it belongs to, the name and a keypad. */
    public void render(Graphics g, int menu)
    {
        GameScreen.menuImages.setFont(GameScreen.tileSetA);
        GameScreen.menuImages.drawString(g, GameScreen.textStore.getText(menu == -1 ? 62 : 63),
                Game.screenWidth >> 1, GameScreen.menuImages.getHeight(), 17);
        GameScreen.menuImages.setFont(GameScreen.tileSetB);
        GameScreen.menuImages.drawString(g, label + "_", Game.screenWidth >> 1, GameScreen.menuImages.getHeight() * 3, 17);
        drawKeypad(g, GameScreen.menuImages.getHeight() * 5);
        game.drawSoftKeys(-1, 3, g, false);
    }

    /** Rows of the keypad: digit keys 1..9, then 0 and the pound key that ends the entry. */
    private static final String KEYS = "123456789 0#";
    public static final int KEY_SIZE = 56;

    /** Draws the keys and puts the touch slots where they are drawn. */
    private void drawKeypad(Graphics g, int top)
    {
        GameScreen.pressW = KEY_SIZE;
        GameScreen.pressH = KEY_SIZE;
        int left = (Game.screenWidth - 3 * (KEY_SIZE + 8)) >> 1;
        GameScreen.menuImages.setFont(GameScreen.tileSetA);
        for (int i = 0; i < KEYS.length(); i++)
        {
            char c = KEYS.charAt(i);
            if (c == ' ')
                continue;
            int x = left + (i % 3) * (KEY_SIZE + 8);
            int y = top + (i / 3) * (KEY_SIZE + 8);
            byte slot = c == '#' ? GameScreen.slotKey3 : c == '0' ? GameScreen.slotKey16 : (byte) (GameScreen.slotKey17 + c - '1');
            GameScreen.slotXs[slot] = x;
            GameScreen.slotYs[slot] = y;
            g.setColor(GameScreen.keyHeld && GameScreen.pressedKey == slot ? 0x4a90d9 : 0x2a4a7a);
            g.fillRect(x, y, KEY_SIZE, KEY_SIZE);
            GameScreen.menuImages.drawString(g, String.valueOf(c), x + (KEY_SIZE >> 1), y + (KEY_SIZE - GameScreen.menuImages.getHeight() >> 1), 17);
        }
    }

    /** The name and time of an ended entry. */
    public void drawState(Graphics g, byte state)
    {
        GameScreen.menuImages.setFont(GameScreen.tileSetB);
        GameScreen.menuImages.drawString(g, label + "  " + code / 1000 + "." + code % 1000 / 10,
                Game.screenWidth >> 1, Game.screenHeight >> 1, 17);
        game.drawSoftKeys(2, 3, g, false);
    }
}
