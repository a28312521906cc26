/*
 * Turns keypad presses into characters by multi-tap. handleKey maps a key and stores the result as
 * a pending character. update, called each frame with the elapsed time, counts the tap window down
 * and publishes that character for one frame through getLastChar and isRepeated. Only the last
 * character stored between two update calls survives, and nothing happens until setEnabled(true).
 */
package unnamed;

public class T9Input {
    private boolean composing;

    public int keyTimer;

    private int letterIndex;
    private int previousKey;
    private int currentKey;

    private int caseMode;
    private char pendingChar;
    private boolean repeated;

    private int lastCaseMode;
    private char lastChar;
    private boolean lastRepeated;

    private volatile boolean enabled = false;
    public boolean keyChanged = false;
    /**
     * Characters for each digit key, indexed by the digit; every run ends with the digit itself.
     */
    private static final String[] KEY_LETTERS = new String[] {
            "0", "111", "abc2", "def3", "ghi4", "jkl5", "mno6", "pqrs7",
            "tuv8", "wxyz9"
    };

    private void switchToUpperCase() {
	this.caseMode++;

        // caseMode is capped at 1, the value reset already sets.
        if (this.caseMode >= 1) {
            this.caseMode = 1;
        }

        this.composing = false;
    }

    private int mapKey(int p_key) {
        if (p_key == 42) { // '*'
            // Switches to upper case
            this.switchToUpperCase();
            this.letterIndex = 0;
            this.keyTimer = 0;
            p_key = 0;
        } else if (p_key == 35) { // '#'
            // Converts to space
            p_key = 32;
            this.letterIndex = 0;
            this.keyTimer = 0;
        } else if (p_key >= 48 && p_key <= 57) { // 0..9
            String keysAndLetters = T9Input.KEY_LETTERS[p_key - 48]; // gets value
                    // for the
                    // key

            if (p_key == this.currentKey && this.keyTimer > 0) {
                this.letterIndex++;

                if (this.letterIndex >= keysAndLetters.length()) {
                    this.letterIndex = 0;
                }

                // repeated marks a tap on the key that was already current at the last update.
                if (this.previousKey == p_key) {
                    this.repeated = true;
                }
            } else {
                this.currentKey = p_key;
                this.letterIndex = 0;
                this.keyChanged = true;
            }

            p_key = keysAndLetters.charAt(this.letterIndex);
            // Every digit press restarts the tap window at 750, counted down by the elapsed time
            // passed to update.
            this.keyTimer = 750;
        } else {
            // Any other key ends the tap sequence and is passed through unchanged.
            this.letterIndex = 0;
            this.keyTimer = 0;
        }

        return p_key;
    }

    public int handleKey(int p_key) {
        if (p_key != 0 && this.enabled) {
            p_key = mapKey(p_key);

            // Printable ASCII, backspace and newline are consumed and return 0. Anything else, and
            // every key while disabled, goes back to the caller.
            if ((p_key >= 32 && p_key <= 127) || p_key == 8 || p_key == 10) {
                this.pendingChar = ((char) p_key);

                // If lowercase, uppercase it :)
                if (this.pendingChar >= 97 && this.pendingChar <= 122 && this.caseMode == 1) {
                    this.pendingChar = ((char) (this.pendingChar - 32));
                }

                if (this.keyTimer <= 0) {
                    this.composing = false;
                }

                p_key = 0;
            }
        }

        return p_key;
    }

    public void setEnabled(final boolean p_state) {
        this.enabled = p_state;
        reset();
    }

    public void reset() {
        this.composing = false;
        this.keyChanged = false;
        this.currentKey = 0;
        this.letterIndex = 0;
        this.previousKey = 0;
        this.caseMode = 1;
        this.pendingChar = 0;
        this.repeated = false;
        this.lastCaseMode = 1;
        this.lastChar = 0;
        this.lastRepeated = false;
    }

    public char getLastChar() {
        return this.lastChar;
    }

    public boolean isRepeated() {
        return this.lastRepeated;
    }

    public void update(final int p_elapsedTime) {
        if (!this.enabled) {
            return;
        }

        if (this.keyTimer > 0) {
            this.keyTimer -= p_elapsedTime;
        }

        if (this.composing && this.keyTimer <= 0) {
            this.composing = false;
        }

        // Each update hands the pending values over once and then clears them, so getLastChar
        // holds a character for a single frame.
        this.lastCaseMode = this.caseMode;
        this.lastChar = this.pendingChar;
        this.pendingChar = 0;
        this.lastRepeated = this.repeated;
        this.repeated = false;
        this.keyChanged = false;
        this.previousKey = this.currentKey;
    }
}
