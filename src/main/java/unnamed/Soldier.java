/*
 * Simulates one opponent car in a lap race. It keeps a speed level that rises, falls and is
 * capped, turns that level into a track position and a depth value measured against the player's
 * car, and records lap times, a finishing place and points in world.opponentPos. The constructor
 * fills fixed sprite, clip and speed tables, and setUp must run before a race to pick the speed
 * class, rates and top speed and to clear per-race state. Each update call moves the car and
 * adjusts depth, level and top speed from the shared RaceTrack state. computePhase turns depth
 * into a size phase and clip box, draw paints the matching sprite, and setTimeFromWorld fills in
 * an estimated result.
 */
package unnamed;

import java.util.Random;

/**
 * Opponent car that moves along the track relative to the player's car.
 */
public class Soldier extends Rect
{
    /** Depth value; picks the sprite size phase and drops below zero when the car falls behind. */
    public short                  depth;
    /**
     * Screen position of the car; draw paints only when both activeX and activeY are non-zero, and
     * update sets both to 1000 while depth is outside 91 to 202.
     */
    public short                  activeX;
    public short                  activeY;
    /**
     * Top-left corner of the clip window the sprite is drawn into; update also places the
     * collision Rect there, and computePhase derives clipY from activeY.
     */
    public short                  clipX;
    public short                  clipY;
    /**
     * Size of the clip window, read per phase from the clip tables by computePhase; for phases 3
     * to 6 update also copies it into the Rect size.
     */
    public short                  clipWidth;
    public short                  clipHeight;
    /**
     * Current speed level, compared with world.speed; in the far depth range it is added to
     * levelFraction, so a level L moves the car L track steps per 50 updates, with at most one
     * step per update.
     */
    public short                  level;
    /**
     * Speed class 3, 4 or 5; it picks the curve penalty, the lag margin for re-rolling top speed
     * and the estimated place in setTimeFromWorld, and any other value gets none of these.
     */
    public byte                   kind;
    /**
     * Floor of 25 applied while growing; while shrinking, a level below it drops straight to 0.
     */
    public short                  minLevel;

    /** Added to the depth step while closing the speed gap to the player. */
    public short                  baseStep;
    /** Slot 0–2, picked again when the depth drops below zero. */
    public byte                   stance;
    /** Driver index 1–3; picks the name, the sprite and the points slot. */
    public byte                   side;

    /**
     * Set once the result is fixed, either by finishing the last lap in update or by
     * setTimeFromWorld; it stops movement, lap counting and level changes in update.
     */
    public boolean                done;
    /**
     * Laps counted so far, up to Game.lapCount.
     */
    public byte                   count;
    /**
     * Finishing place; places 1 to 4 are mapped to points by addBonus and applyBonus.
     */
    public byte                   place;
    public byte                   rank;
    /**
     * Lap clock times, one slot per lap, written at index count before count is raised.
     */
    public short[]                lapMinutes;
    public short[]                lapSeconds;
    public short[]                lapCentis;
    /**
     * Finish time, copied from the world clock on the last lap or estimated by setTimeFromWorld.
     */
    public short                  timeMinutes;
    public short                  timeSeconds;
    public short                  timeCentis;
    /**
     * Points from the last addBonus or applyBonus call; a place outside 1 to 4 leaves the previous
     * value, which is then added again.
     */
    public short                  bonus;
    public String                 name;
    /**
     * Armed while position is within 100 to 90 steps of trackLength; a crossing into the start
     * zone counts a lap only while it is set, and counting clears it, so one pass counts once.
     */
    public boolean                pending;
    /** Set while the player has crashed into it, or landed on it. */
    public boolean                crashed;
    public boolean                landedOn;
    /** The rival's collision box. */
    public Rect                   hitBox;

    /** Base top speed; maxLevel is set 2 below or above it from world.curveDeltaY. */
    public short                  baseLevel;

    // Top speed choices, 2 apart
    public short                  levelHigh;
    public short                  levelMid;
    public short                  levelLow;
    /**
     * Counts every tenth world.animTick; update re-rolls the top speed once it reaches 5 and the
     * car is not far behind, then clears it.
     */
    public byte                   timer;

    public Random                 random;
    /**
     * Shared race state: the player's track position and speed, the clocks, the curve tables, the
     * sprites and the points array.
     */
    public RaceTrack              world;

    /**
     * Builds a car with default geometry and the fixed tables; the per-race values still depend on
     * a later setUp call.
     */
    public Soldier( RaceTrack world )
    {
        super( LapLayout.spriteWidth, LapLayout.spriteHeight );

        this.activeX    = 0;
        this.clipX      = 0;
        this.activeY    = 0;
        this.clipY      = 0;
        this.level      = 0;
        this.minLevel   = 25;
        this.clipWidth  = 15;
        this.clipHeight = 40;
        // The collision box starts at the default 15 by 40 clip size.
        this.hitBox     = new Rect( this.clipWidth, this.clipHeight );
        // 91 is the lowest depth at which update ties position to the player's track position.
        this.depth      = 91;
        this.position   = 0;
        this.paused     = false;

        // ---- sprite X offsets per size phase ----
        this.offsetX = new short[4];
        // Index 0 stays 0 because new Java arrays are zero-filled, so phase 0 draws the image at
        // clipX without a shift.
        this.offsetX[1] = 99;
        this.offsetX[2] = 172;
        this.offsetX[3] = 222;

        // ---- sprite Y offsets per size phase ----
        this.offsetY = new byte[4];

        // ---- sprite X offsets per size phase, one array per Game.itemCount value ----
        this.offsetsX0 = new short[4];
        this.offsetsX0[1] = 115;
        this.offsetsX0[2] = 195;
        this.offsetsX0[3] = 247;

        this.offsetsX1 = new short[4];
        this.offsetsX1[1] = 115;
        this.offsetsX1[2] = 195;
        this.offsetsX1[3] = 247;

        this.offsetsX2 = new short[4];
        this.offsetsX2[1] = 115;
        this.offsetsX2[2] = 195;
        this.offsetsX2[3] = 247;

        this.offsetsX3 = new short[4];
        this.offsetsX3[1] = 115;
        this.offsetsX3[2] = 195;
        this.offsetsX3[3] = 247;

        this.offsetsX4 = new short[4];
        this.offsetsX4[1] = 115;
        this.offsetsX4[2] = 195;
        this.offsetsX4[3] = 247;

        // ---- default clip dimensions per phase ----
        this.clipWidths  = new byte[]{ 98, 73, 49, 25 };
        // Phase 0, the lowest depths, gets the largest box, 98 by 94; phase 3 the smallest, 25 by
        // 23.
        this.clipHeights = new byte[]{ 94, 67, 45, 23 };

        // ---- clip dimensions per phase, one row per Game.itemCount value ----
        this.clipWidthsByTeam = new byte[][]{
            { 102, 70, 47, 26 },
            { 102, 70, 47, 26 },
            { 102, 70, 47, 26 },
            { 102, 70, 47, 26 },
            { 102, 70, 47, 26 }
        };
        this.clipHeightsByTeam = new byte[][]{
            { 92, 67, 45, 22 },
            { 92, 67, 45, 22 },
            { 92, 67, 45, 22 },
            { 92, 67, 45, 22 },
            { 92, 67, 45, 22 }
        };

        // ---- top speed values per driver ----
        this.timingTable = new byte[][][]{
            { { 22, 24, 28 }, { 24, 28, 32 }, { 26, 30, 34 } }
        };

        // Indexed [Game.itemCount][Game.stage][side - 1]; the five blocks have 5, 7, 9, 13 and 16
        // rows, so Game.stage must stay below the row count of its block, and row 0 holds a single
        // entry.
        this.speedTable = new byte[][][]{
            {
                { 5 },
                { 3, 3, 3 },
                { 3, 3, 4 },
                { 4, 4, 5 },
                { 4, 5, 5 }
            },
            {
                { 5 },
                { 3, 3, 3 },
                { 3, 3, 4 },
                { 3, 3, 3 },
                { 3, 4, 4 },
                { 4, 4, 5 },
                { 4, 5, 4 }
            },
            {
                { 5 },
                { 3, 3, 3 },
                { 3, 3, 3 },
                { 3, 3, 4 },
                { 3, 3, 4 },
                { 4, 4, 5 },
                { 4, 4, 5 },
                { 4, 5, 5 },
                { 4, 5, 5 }
            },
            {
                { 5 },
                { 3, 3, 3 },
                { 3, 3, 3 },
                { 3, 3, 3 },
                { 3, 3, 4 },
                { 3, 3, 4 },
                { 3, 3, 4 },
                { 4, 4, 5 },
                { 4, 4, 5 },
                { 4, 4, 5 },
                { 4, 5, 5 },
                { 4, 5, 5 },
                { 4, 5, 5 }
            },
            {
                { 5 },
                { 3, 3, 3 },
                { 3, 3, 3 },
                { 3, 3, 3 },
                { 3, 3, 4 },
                { 3, 3, 4 },
                { 3, 3, 4 },
                { 3, 4, 5 },
                { 3, 4, 4 },
                { 3, 4, 4 },
                { 4, 4, 5 },
                { 4, 4, 5 },
                { 4, 4, 5 },
                { 4, 5, 5 },
                { 4, 5, 5 },
                { 4, 5, 5 }
            }
        };

        // ---- depth thresholds that define the 4 size phases ----
        this.rangeLimits = new short[]{ 150, 182, 192, 204 };
        this.phase       = 0;
        this.levelFraction = 0;
        this.engaged     = true;
        this.ready       = true;
        this.side        = 0;
        this.growing     = true;
        this.shrinking   = false;
        this.minPos      = -20;
        this.maxPos      = 250;
        this.canHit      = true;
        this.tick        = 0;
        this.blocked     = false;
        this.finished    = false;
        this.done        = false;
        this.count       = 0;
        this.place       = 1;
        this.rank        = 1;
        this.lapMinutes  = new short[ 3 ];
        this.lapSeconds  = new short[ 3 ];
        this.lapCentis   = new short[ 3 ];
        this.timeMinutes = 0;
        this.timeSeconds = 0;
        this.timeCentis  = 0;
        this.bonus       = 0;
        this.name        = "";
        this.flag        = 1;
        this.pending     = false;
        this.baseLevel   = 0;
        this.levelLow    = 0;
        this.levelMid    = 0;
        this.levelHigh   = 0;
        this.timer       = 0;
        this.random      = new Random();
        this.world       = world;
    }

    /**
     * Initialises all per-race fields.
     *
     * @param speedClass speed class 3, 4 or 5; sets the rates and the top speed
     * @param startPos   starting depth
     * @param minSpd     position offset from the player's car
     * @param rng        initial slot
     * @param side       driver index 1–3
     */
    public void setUp( byte speedClass, short startPos, byte minSpd, byte rng, byte side )
    {
        // In active mode the class comes from speedTable instead of speedClass, but the rates and
        // top speed below still follow the speedClass argument.
        if ( Game.active )
        {
            this.kind = ( byte ) this.speedTable[ Game.itemCount ][ Game.stage ][ side - 1 ];
        }
        else
        {
            this.kind = speedClass;
        }

        this.depth   = startPos;
        // speed is the fixed offset added to world.trackPos while depth is in the near range.
        this.speed   = minSpd;
        this.stance  = rng;
        this.side    = side;

        // Restores the constructor defaults; the lap time arrays keep their old contents until
        // update overwrites them.
        this.levelLow    = 0;
        this.levelMid    = 0;
        this.levelHigh   = 0;
        this.timer       = 0;
        this.activeX     = 0;
        this.clipX       = 0;
        this.activeY     = 0;
        this.clipY       = 0;
        this.level       = 0;
        this.minLevel    = 25;
        this.clipWidth   = 15;
        this.clipHeight  = 40;
        this.position    = 0;
        this.paused      = false;
        this.phase       = 0;
        this.growing     = true;
        this.shrinking   = false;
        this.minPos      = -20;
        this.maxPos      = 250;
        this.canHit      = true;
        this.tick        = 0;
        this.blocked     = false;
        this.finished    = false;
        this.done        = false;
        this.count       = 0;
        this.levelFraction   = 0;
        this.engaged     = true;
        this.ready       = true;
        this.place       = 1;
        this.timeMinutes = 0;
        this.timeSeconds = 0;
        this.timeCentis  = 0;
        this.bonus       = 0;
        this.name        = "";

        this.flag        = 1;
        this.pending     = false;

        this.side  = side;
        // When speedClass is outside 3 to 5, baseLevel stays 0 while growRate, shrinkRate and
        // maxLevel keep their earlier values.
        this.baseLevel = 0;

        // A lower rate changes level more often, since update steps level only when world.animTick
        // is a multiple of the rate: class 5 grows and shrinks every tick, class 3 grows every 2nd
        // tick and shrinks every 5th.
        if ( speedClass == 3 )
        {
            this.growRate = 2;
            // All three classes get the same top speed. Example: side 2 with Game.itemCount 1
            // gives 32 + 2 = 34, so the choices become 30, 32 and 34.
            this.maxLevel = ( this.baseLevel = ( short ) ( this.timingTable[ 0 ][ side - 1 ][ 2 ] + Game.itemCount * 2 ) );
            this.shrinkRate  = 5;
        }
        else if ( speedClass == 4 )
        {
            this.growRate = 2;
            this.maxLevel = ( this.baseLevel = ( short ) ( this.timingTable[ 0 ][ side - 1 ][ 2 ] + Game.itemCount * 2 ) );
            this.shrinkRate  = 3;
        }
        else if ( speedClass == 5 )
        {
            this.growRate = 1;
            this.maxLevel = ( this.baseLevel = ( short ) ( this.timingTable[ 0 ][ side - 1 ][ 2 ] + Game.itemCount * 2 ) );
            this.shrinkRate  = 1;
        }

        // Top speed choices, 2 apart
        this.levelLow  = ( short ) ( this.maxLevel - 4 );
        this.levelMid  = ( short ) ( this.maxLevel - 2 );
        this.levelHigh = this.maxLevel;

        // Any other side leaves name empty.
        if ( side == 1 )      { this.name = "Shane"; }
        else if ( side == 2 ) { this.name = "John";  }
        else if ( side == 3 ) { this.name = "Brett"; }

        // The car starts accelerating and stays hidden until activeX and activeY are set.
        resetState();
    }

    /** Returns a non-negative pseudo-random index in [0, {@code bound}). */
    public int nextRandom( int bound )
    {
        // The remainder of nextInt() by bound lies strictly between -bound and bound, so its
        // absolute value is below bound; for example -7 % 10 gives -7 and then 7. The short casts
        // hold for bounds up to 32767.
        return ( short ) Math.abs( ( short ) ( this.random.nextInt() % bound ) );
    }

    /** Adds the points for the finishing place to this driver's total. */
    public void addBonus()
    {
        // Places 1 to 4 earn 9, 6, 3 and 0 points.
        if ( this.place == 1 )
        {
            this.bonus = 9;
        }
        else if ( this.place == 2 )
        {
            this.bonus = 6;
        }
        else if ( this.place == 3 )
        {
            this.bonus = 3;
        }
        else if ( this.place == 4 )
        {
            this.bonus = 0;
        }
        // Totals are kept per driver at side - 1, so side must be 1 to 3; update calls this once
        // and then sets done.
        world.opponentPos[ this.side - 1 ] += this.bonus;
    }

    /** Sets the slot from the given value: 0 gives 2, 1 or 2 give 0. */
    public void setStance( short speed )
    {
        // Values other than 0, 1 and 2 leave stance unchanged.
        if ( speed == 0 )
        {
            this.stance = 2;
        }
        else if ( speed == 2 )
        {
            this.stance = 0;
        }
        else if ( speed == 1 )
        {
            this.stance = 0;
        }
    }

    /** Switches back to accelerating and clears the screen position. */
    public void resetState()
    {
        // draw needs both activeX and activeY non-zero, so clearing them hides the car until they
        // are set again.
        this.growing   = true;
        this.shrinking = false;
        this.activeX   = 0;
        this.activeY   = 0;
    }

    /** Adds the points for the finishing place (used with an estimated result). */
    public void applyBonus()
    {
        // Same mapping as addBonus; setTimeFromWorld calls it only while count is below
        // Game.lapCount.
        if ( this.place == 1 )
        {
            this.bonus = 9;
        }
        else if ( this.place == 2 )
        {
            this.bonus = 6;
        }
        else if ( this.place == 3 )
        {
            this.bonus = 3;
        }
        else if ( this.place == 4 )
        {
            this.bonus = 0;
        }
        world.opponentPos[ this.side - 1 ] += this.bonus;
    }

    /** Sets an estimated finishing place and time from the world clock. */
    public void setTimeFromWorld()
    {
        // Kinds 5, 4 and 3 map to places 2, 3 and 4; any other kind keeps its place and time but
        // is still marked done.
        if ( this.kind == 5 )
        {
            this.place       = 2;
            this.timeMinutes = world.totalMinutes;
            // Kind 5 adds one second per track step left to the line, plus 3. Example: trackLength
            // 300 and position 250 give 53 extra seconds.
            this.timeSeconds = ( short ) ( world.totalSeconds + ( ( world.trackLength + 3 ) - this.position ) );
            // From position trackLength + 3 on the gain would be 0 or less, so it is raised to one
            // second.
            if ( this.timeSeconds - world.totalSeconds < 1 )
            {
                this.timeSeconds = ( short ) ( world.totalSeconds + 1 );
            }
            // timeCentis may now pass 99; the steps below carry the excess.
            this.timeCentis  = ( short ) ( world.totalCentis + 10 );
        }
        else if ( this.kind == 4 )
        {
            this.place       = 3;
            this.timeMinutes = world.totalMinutes;
            this.timeSeconds = ( short ) ( world.totalSeconds + 10 );
            // Kind 4 finishes 10 seconds and 10 centiseconds after the world total.
            this.timeCentis  = ( short ) ( world.totalCentis + 10 );
        }
        else if ( this.kind == 3 )
        {
            this.place       = 4;
            // Kind 3 is placed one full minute behind, plus 10 centiseconds.
            this.timeMinutes = ( short ) ( world.totalMinutes + 1 );
            this.timeSeconds = world.totalSeconds;
            this.timeCentis  = ( short ) ( world.totalCentis + 10 );
        }
        // done is set before the lap check, so update stops moving this car even when the carry
        // and points are skipped.
        this.done = true;
        // The carry and the points only apply while fewer laps than Game.lapCount are counted.
        if ( this.count < Game.lapCount )
        {
            // 100 centiseconds make one second. Each repeated step carries one second, so five steps
            // cover timeCentis up to 599. Example: worldTicks 95 + 10 = 105, which becomes 5 with one
            // second added.
            if ( this.timeCentis >= 100 )
            {
                this.timeCentis = ( short ) ( this.timeCentis - 100 );
                this.timeSeconds++;
            }
            if ( this.timeCentis >= 100 )
            {
                this.timeCentis = ( short ) ( this.timeCentis - 100 );
                this.timeSeconds++;
            }
            if ( this.timeCentis >= 100 )
            {
                this.timeCentis = ( short ) ( this.timeCentis - 100 );
                this.timeSeconds++;
            }
            if ( this.timeCentis >= 100 )
            {
                this.timeCentis = ( short ) ( this.timeCentis - 100 );
                this.timeSeconds++;
            }
            if ( this.timeCentis >= 100 )
            {
                this.timeCentis = ( short ) ( this.timeCentis - 100 );
                this.timeSeconds++;
            }
            // 60 seconds make one minute. The five repeated steps cover timeSeconds up to 359.
            if ( this.timeSeconds >= 60 )
            {
                // Example: 40 + 53 = 93 seconds carries once, leaving 33 seconds and one more
                // minute.
                this.timeMinutes++;
                this.timeSeconds = ( short ) ( this.timeSeconds - 60 );
            }
            if ( this.timeSeconds >= 60 )
            {
                this.timeMinutes++;
                this.timeSeconds = ( short ) ( this.timeSeconds - 60 );
            }
            if ( this.timeSeconds >= 60 )
            {
                this.timeMinutes++;
                this.timeSeconds = ( short ) ( this.timeSeconds - 60 );
            }
            if ( this.timeSeconds >= 60 )
            {
                this.timeMinutes++;
                this.timeSeconds = ( short ) ( this.timeSeconds - 60 );
            }
            if ( this.timeSeconds >= 60 )
            {
                this.timeMinutes++;
                this.timeSeconds = ( short ) ( this.timeSeconds - 60 );
            }
            // Points are added here only for a car that had not completed Game.lapCount laps.
            applyBonus();
        }
    }

    /** Recalculates which size phase this car is in based on its depth. */
    public void computePhase()
    {
        // Each range runs from the previous limit to the current one inclusive, and a later match
        // overwrites an earlier one, so a boundary depth takes the higher phase. Example: depth
        // 150 matches phases 0 and 1 and ends in 1, and depth 185 gives phase 2. A depth below 0
        // or above 204 leaves phase unchanged.
        short prevLimit = 0;
        for ( short i = 0; i < this.rangeLimits.length; i++ )
        {
            if ( ( this.depth >= prevLimit ) && ( this.depth <= this.rangeLimits[ i ] ) )
            {
                this.phase = ( byte ) i;
            }
            prevLimit = this.rangeLimits[ i ];
        }
        // prevLimit ends as the last limit, so phase 6 results only when rangeLimits is empty or
        // ends in 0.
        if ( prevLimit == 0 )
        {
            this.phase = 6;
        }
        if ( this.phase > 0 )
        {
            // Phases above 0 draw 5 lower than activeY.
            this.clipY = ( short ) ( this.activeY + 5 );
        }
        else
        {
            this.clipY = this.activeY;
        }
        // Example: phase 2 gives a 49 by 45 box, or 47 by 45 in active mode.
        if ( !Game.active )
        {
            this.clipWidth  = this.clipWidths[ this.phase ];
            this.clipHeight = this.clipHeights[ this.phase ];
        }
        else
        {
            this.clipWidth  = this.clipWidthsByTeam[ Game.itemCount ][ this.phase ];
            this.clipHeight = this.clipHeightsByTeam[ Game.itemCount ][ this.phase ];
        }
    }

    /**
     * Paints the car only when it has a non-zero screen position and lies 0 to 8 track steps ahead
     * of world.trackPos. The image is shifted by the phase's offsets, so the part of it at that
     * offset falls inside the clip window at clipX, clipY.
     */
    public void draw( Graphics g )
    {
        if ( this.activeX != 0 && this.activeY != 0 && this.position >= world.trackPos && this.position <= world.trackPos + 8 )
        {
            // clipRect intersects with the current clip, so after setClip to the same box the
            // window stays that box.
            g.setClip( this.clipX, this.clipY, this.clipWidth, this.clipHeight );
            g.clipRect( this.clipX, this.clipY, this.clipWidth, this.clipHeight );
            g.clipRect( this.clipX, this.clipY, this.clipWidth, this.clipHeight );

            if ( !Game.active )
            {
                if ( this.side == 1 )
                {
                    Drawing.drawImage( g, world.speedIconA, this.clipX - this.offsetX[ this.phase ], this.clipY - this.offsetY[ this.phase ], 20 );
                }
                else if ( this.side == 2 )
                {
                    Drawing.drawImage( g, world.speedIconB, this.clipX - this.offsetX[ this.phase ], this.clipY - this.offsetY[ this.phase ], 20 );
                }
                else if ( this.side == 3 )
                {
                    Drawing.drawImage( g, world.speedIconC, this.clipX - this.offsetX[ this.phase ], this.clipY - this.offsetY[ this.phase ], 20 );
                }
            }
            else
            {
                // In active mode only side 1 has a sprite, chosen by Game.itemCount; sides 2 and 3
                // draw nothing.
                if ( this.side == 1 )
                {
                    switch ( Game.itemCount )
                    {
                        case 0:
                            Drawing.drawImage( g, world.carIconA, this.clipX - this.offsetsX0[ this.phase ], this.clipY - this.offsetY[ this.phase ], 20 );
                            break;

                        case 1:
                            Drawing.drawImage( g, world.carIconB, this.clipX - this.offsetsX1[ this.phase ], this.clipY - this.offsetY[ this.phase ], 20 );
                            break;

                        case 2:
                            Drawing.drawImage( g, world.carIconC, this.clipX - this.offsetsX2[ this.phase ], this.clipY - this.offsetY[ this.phase ], 20 );
                            break;

                        case 3:
                            Drawing.drawImage( g, world.carIconD, this.clipX - this.offsetsX3[ this.phase ], this.clipY - this.offsetY[ this.phase ], 20 );
                            break;

                        case 4:
                            Drawing.drawImage( g, world.carIconE, this.clipX - this.offsetsX4[ this.phase ], this.clipY - this.offsetY[ this.phase ], 20 );
                            break;

                        default:
                            break;
                    }
                }
            }

            // The full-screen clip is restored so later drawing is not cut to this car's box.
            g.setClip( 0, 0, Game.screenWidth, Game.screenHeight );
        }
    }

    /**
     * Runs one step of the car: while not done it moves position, counts laps, steps level, moves
     * depth against the player's speed, applies curve penalties and re-rolls the top speed. The
     * lap arming and the slope rule for maxLevel at the end run even once done.
     */
    public void update()
    {
        if ( world.animTick % 10 == 0 )
        {
            this.timer++;
        }
        short threshold;
        if ( !this.done )
        {
            // Near range: the car holds the fixed offset speed from the player's track position.
            // Example: trackPos 195, speed 10 and trackLength 200 give 205, wrapped to 5 with
            // depth set to 204, which takes it out of this range.
            if ( ( this.depth >= 91 ) && ( this.depth < 203 ) )
            {
                this.position = ( short ) ( world.trackPos + this.speed );
                if ( this.position >= world.trackLength )
                {
                    this.position = ( short ) ( this.position - world.trackLength );
                    this.depth    = 204;
                }
            }
            else
            {
                // Far range: the car is hidden and moves on its own. levelFraction carries the
                // remainder, so level 30 moves 3 steps every 5 updates (30, 60 to 10, 40, 70 to
                // 20, 50 to 0).
                this.activeX   = 1000;
                this.activeY   = 1000;
                this.ready     = true;
                this.engaged   = true;
                this.levelFraction += this.level;
                if ( ( this.levelFraction >= 50 ) && ( this.level != 0 ) )
                {
                    this.levelFraction -= 50;
                    this.position++;
                }
            }
            // A negative position wraps to the end of the track.
            if ( this.position < 0 )
            {
                this.position = ( short ) ( world.trackLength + this.position );
            }
            // A lap counts when pending is set and position lies between 3 and 100, or at
            // trackLength + 2 or beyond.
            if ( ( ( this.position - 3 >= world.trackLength - 1 ) || ( ( this.position - 3 >= 0 ) && ( this.position <= 100 ) ) ) && this.pending )
            {
                this.pending    = false;
                this.position   = 0;
                // count is the slot index here, before it is raised, so it must stay below the
                // three slots of the lap arrays.
                this.lapMinutes[ this.count ] = world.timeMinutes;
                this.lapSeconds[ this.count ] = world.timeSeconds;
                this.lapCentis[ this.count ] = world.timeCentis;
                if ( this.count < Game.lapCount )
                {
                    this.count++;
                }
                if ( this.count >= Game.lapCount )
                {
                    // The place is taken from world.raceCount, which is then advanced so the next
                    // finisher gets the next place.
                    this.place            = world.raceCount;
                    world.raceCount++;
                    this.timeMinutes = world.timeMinutes;
                    this.timeSeconds = world.timeSeconds;
                    this.timeCentis  = world.timeCentis;
                    addBonus();
                    this.done    = true;
                }
            }
            // growRate and shrinkRate are divisors here, so setUp must have set them to non-zero
            // values first.
            if ( this.growing && world.animTick % this.growRate == 0 )
            {
                this.level++;
            }
            // The minLevel floor is applied before the maxLevel cap, so the cap wins: side 1 with
            // Game.itemCount 0 has levelLow 24, and a level raised to 25 is cut back to 24.
            if ( this.growing && this.level < this.minLevel )
            {
                this.level = this.minLevel;
            }
            if ( this.shrinking && world.animTick % this.shrinkRate == 0 )
            {
                this.level--;
            }
            // A shrinking car below the floor stops outright instead of creeping down from 25.
            if ( this.shrinking && this.level < this.minLevel )
            {
                this.level = 0;
            }
            if ( this.level > this.maxLevel )
            {
                this.level = this.maxLevel;
            }
            if ( this.level < 0 )
            {
                this.level = 0;
            }
            // The depth step grows with the speed gap to the player: gaps of 25 or more add to the
            // full baseStep, smaller gaps to half of it, and equal speeds give 0. Example:
            // baseStep 6 and a gap of 22 give 6 / 2 + 10 = 13.
            if ( Math.abs( this.level - world.speed ) >= 45 )
            {
                threshold = ( short ) ( this.baseStep + 30 );
            }
            else if ( Math.abs( this.level - world.speed ) >= 40 )
            {
                threshold = ( short ) ( this.baseStep + 25 );
            }
            else if ( Math.abs( this.level - world.speed ) >= 35 )
            {
                threshold = ( short ) ( this.baseStep + 20 );
            }
            else if ( Math.abs( this.level - world.speed ) >= 30 )
            {
                threshold = ( short ) ( this.baseStep + 18 );
            }
            else if ( Math.abs( this.level - world.speed ) >= 25 )
            {
                threshold = ( short ) ( this.baseStep + 15 );
            }
            else if ( Math.abs( this.level - world.speed ) >= 20 )
            {
                threshold = ( short ) ( this.baseStep / 2 + 10 );
            }
            else if ( Math.abs( this.level - world.speed ) >= 15 )
            {
                threshold = ( short ) ( this.baseStep / 2 + 6 );
            }
            else if ( Math.abs( this.level - world.speed ) >= 10 )
            {
                threshold = ( short ) ( this.baseStep / 2 + 4 );
            }
            else if ( Math.abs( this.level - world.speed ) >= 5 )
            {
                threshold = ( short ) ( this.baseStep / 2 + 3 );
            }
            else if ( Math.abs( this.level - world.speed ) > 0 )
            {
                threshold = ( short ) ( this.baseStep / 2 + 2 );
            }
            else
            {
                threshold = 0;
            }
            // Depth moves only while the car is 0 to 17 steps ahead of the player: up by the step
            // when faster than the player, down when slower.
            if ( ( this.position >= world.trackPos ) && ( this.position <= world.trackPos + 17 ) )
            {
                if ( this.level > world.speed )
                {
                    this.depth = ( short ) ( threshold + this.depth );
                }
                else if ( this.level < world.speed )
                {
                    this.depth  = ( short ) ( this.depth - threshold );
                }
                if ( ( this.depth > 204 ) && this.engaged )
                {
                    threshold = world.speed;
                }
            }
            // engaged makes each of these jumps happen once until the far-range branch sets it
            // again. Drawing level with the player sets depth to 90, just below the near range,
            // and being 11 to 15 steps ahead sets it to 204, at its top.
            if ( ( world.trackPos == this.position ) && this.engaged )
            {
                this.engaged = false;
                this.depth   = 90;
            }
            if ( ( this.position > world.trackPos + 10 ) && ( this.position < world.trackPos + 16 ) && this.engaged )
            {
                this.engaged = false;
                this.depth   = 204;
            }
            // A depth below 0 picks a new slot, 50/50 between two of the three, by the player's
            // steerState: 1 gives 0 or 2, 2 gives 1 or 0, and 0 gives 1 or 2. nextRandom(10) below
            // 5 covers 5 of its 10 values.
            if ( this.depth < 0 )
            {
                if ( world.playerCar.steerState == 1 )
                {
                    if ( nextRandom( 10 ) < 5 )
                    {
                        this.stance = 0;
                    }
                    else
                    {
                        this.stance = 2;
                    }
                }
                else if ( world.playerCar.steerState == 2 )
                {
                    if ( nextRandom( 10 ) < 5 )
                    {
                        this.stance = 1;
                    }
                    else
                    {
                        this.stance = 0;
                    }
                }
                else if ( world.playerCar.steerState == 0 )
                {
                    if ( nextRandom( 10 ) < 5 )
                    {
                        this.stance = 1;
                    }
                    else
                    {
                        this.stance = 2;
                    }
                }
            }
            // The collision Rect follows the clip window; phases 3 to 6 use the clip size and
            // phases 0 to 2 a fixed 65 by 52 box.
            super.setPosition( this.clipX, this.clipY );
            if ( this.phase > 2 && this.phase < 7 )
            {
                this.width  = this.clipWidth;
                this.height = this.clipHeight;
            }
            else
            {
                this.width  = 65;
                this.height = 52;
            }
            this.tick = world.timeTick;
            // Each entry into a curve cuts level once, by the curve value at position scaled by
            // kind: kind 5 loses half of it, kind 4 three times it, kind 3 six times with
            // selectedCar 1 and eight times with 0, 2, 3 or 4. canHit stays false until an entry
            // of 0 is reached. Example: a value of -3 costs kind 5 1, since -3 / 2 truncates to
            // -1, kind 4 9, and kind 3 18 or 24. Any other selectedCar skips the penalty.
            if ( world.selectedCar == 1 )
            {
                if ( ( Math.abs( world.curveDeltaX[ this.position ] ) > 0 ) && ( this.canHit ) && ( !this.blocked ) )
                {
                    if ( this.kind == 5 )
                    {
                        this.level -= ( short ) ( Math.abs( world.curveDeltaX[ this.position ] / 2 ) * 1 );
                    }
                    else if ( this.kind == 4 )
                    {
                        this.level -= ( short ) ( Math.abs( world.curveDeltaX[ this.position ] ) * 3 );
                    }
                    else if ( this.kind == 3 )
                    {
                        this.level -= ( short ) ( Math.abs( world.curveDeltaX[ this.position ] ) * 6 );
                    }
                    this.canHit = false;
                }
                else if ( world.curveDeltaX[ this.position ] == 0 )
                {
                    this.canHit = true;
                }
            }
            else if ( world.selectedCar == 0 )
            {
                if ( ( Math.abs( world.curveDeltaX[ this.position ] ) > 0 ) && ( this.canHit ) && ( !this.blocked ) )
                {
                    if ( this.kind == 5 )
                    {
                        this.level -= ( short ) ( Math.abs( world.curveDeltaX[ this.position ] / 2 ) * 1 );
                    }
                    else if ( this.kind == 4 )
                    {
                        this.level -= ( short ) ( Math.abs( world.curveDeltaX[ this.position ] ) * 3 );
                    }
                    else if ( this.kind == 3 )
                    {
                        this.level -= ( short ) ( Math.abs( world.curveDeltaX[ this.position ] ) * 8 );
                    }
                    this.canHit = false;
                }
                else if ( world.curveDeltaX[ this.position ] == 0 )
                {
                    this.canHit = true;
                }
            }
            else if ( world.selectedCar == 2 )
            {
                if ( ( Math.abs( world.curveDeltaX[ this.position ] ) > 0 ) && ( this.canHit ) && ( !this.blocked ) )
                {
                    if ( this.kind == 5 )
                    {
                        this.level -= ( short ) ( Math.abs( world.curveDeltaX[ this.position ] / 2 ) * 1 );
                    }
                    else if ( this.kind == 4 )
                    {
                        this.level -= ( short ) ( Math.abs( world.curveDeltaX[ this.position ] ) * 3 );
                    }
                    else if ( this.kind == 3 )
                    {
                        this.level -= ( short ) ( Math.abs( world.curveDeltaX[ this.position ] ) * 8 );
                    }
                    this.canHit = false;
                }
                else if ( world.curveDeltaX[ this.position ] == 0 )
                {
                    this.canHit = true;
                }
            }
            else if ( world.selectedCar == 3 )
            {
                if ( ( Math.abs( world.curveDeltaX[ this.position ] ) > 0 ) && ( this.canHit ) && ( !this.blocked ) )
                {
                    if ( this.kind == 5 )
                    {
                        this.level -= ( short ) ( Math.abs( world.curveDeltaX[ this.position ] / 2 ) * 1 );
                    }
                    else if ( this.kind == 4 )
                    {
                        this.level -= ( short ) ( Math.abs( world.curveDeltaX[ this.position ] ) * 3 );
                    }
                    else if ( this.kind == 3 )
                    {
                        this.level -= ( short ) ( Math.abs( world.curveDeltaX[ this.position ] ) * 8 );
                    }
                    this.canHit = false;
                }
                else if ( world.curveDeltaX[ this.position ] == 0 )
                {
                    this.canHit = true;
                }
            }
            else if ( world.selectedCar == 4 )
            {
                if ( ( Math.abs( world.curveDeltaX[ this.position ] ) > 0 ) && ( this.canHit ) && ( !this.blocked ) )
                {
                    if ( this.kind == 5 )
                    {
                        this.level -= ( short ) ( Math.abs( world.curveDeltaX[ this.position ] / 2 ) * 1 );
                    }
                    else if ( this.kind == 4 )
                    {
                        this.level -= ( short ) ( Math.abs( world.curveDeltaX[ this.position ] ) * 3 );
                    }
                    else if ( this.kind == 3 )
                    {
                        this.level -= ( short ) ( Math.abs( world.curveDeltaX[ this.position ] ) * 8 );
                    }
                    this.canHit = false;
                }
                else if ( world.curveDeltaX[ this.position ] == 0 )
                {
                    this.canHit = true;
                }
            }
            // Curve cuts can push level below 0.
            if ( this.level < 0 )
            {
                this.level = 0;
            }
            // threshold now holds the lag margin: how far behind the player the car may be before
            // the catch-up branch applies.
            if ( this.kind == 5 )
            {
                threshold = 5;
            }
            else if ( this.kind == 4 )
            {
                threshold = 5;
            }
            else if ( this.kind == 3 )
            {
                threshold = 7;
            }
            else
            {
                threshold = 0;
            }
            // Not far behind and timer at 5 or more: a roll of 0 to 24 picks the cap. 0 to 2 and
            // 12 to 17 (9 values) give levelLow, 4 to 9 (6 values) levelMid, and 3, 10, 11 and 18
            // to 24 (10 values) levelHigh.
            if ( this.position > world.trackPos - threshold && this.timer >= 5 )
            {
                this.timer = 0;
                threshold   = ( short ) nextRandom( 25 );
                if ( threshold < 3 || ( threshold >= 12 && threshold < 18 ) )
                {
                    this.maxLevel = this.levelLow;
                }
                else
                {
                    if ( threshold > 3 && threshold < 10 )
                    {
                        this.maxLevel = this.levelMid;
                    }
                    else
                    {
                        this.maxLevel = this.levelHigh;
                    }
                }
            }
            else if ( this.position <= world.trackPos - threshold )
            {
                // Behind by the margin or more: kind 5 gets a cap 2 above levelHigh and a level
                // one above that, which the maxLevel check cuts back on the next update. Example:
                // kind 3 with trackPos 100 qualifies from position 93.
                if ( this.kind == 5 )
                {
                    this.maxLevel = ( short ) ( this.levelHigh + 2 );
                    this.level    = ( short ) ( this.maxLevel + 1 );
                }
                else
                {
                    this.maxLevel = this.levelHigh;
                }
            }
        }
        // Runs even after done and arms the lap check in the last stretch before the line.
        if ( this.position >= world.trackLength - 100 && this.position <= world.trackLength - 90 )
        {
            this.pending = true;
        }
        // The slope under the player overrides the cap chosen above: a negative value sets it 2
        // below baseLevel, a positive one 2 above, and 0 keeps the current cap.
        if ( world.curveDeltaY[ world.trackPos ] < 0 )
        {
            this.maxLevel = ( short ) ( this.baseLevel - 2 );
        }
        else if ( world.curveDeltaY[ world.trackPos ] > 0 )
        {
            this.maxLevel = ( short ) ( this.baseLevel + 2 );
        }
    }

    /**
     * Ticks between one-step level rises, 1 or 2 after setUp; update divides world.animTick by it,
     * so it must be non-zero.
     */
    public short                  growRate;
    /**
     * Ticks between one-step level drops, 1, 3 or 5 after setUp; also used as a divisor.
     */
    public short                  shrinkRate;
    /**
     * Cap on level; setUp starts it at baseLevel, and update changes it through the timed roll,
     * the catch-up branch and the slope under the player.
     */
    public short                  maxLevel;
    /**
     * Track step index compared with world.trackPos and used to index world.curveDeltaX, so it
     * must stay inside that array.
     */
    public short                  position;
    /**
     * Offset from world.trackPos used in the near depth range, set from setUp's minSpd.
     */
    public short                  speed;
    public boolean                paused;

    /** Sprite X offsets by size phase. */
    public short[]                offsetX;

    /** Sprite Y offsets by size phase. */
    public byte[]                 offsetY;

    // ---- sprite X offsets by size phase, one array per Game.itemCount value ----
    public short[]                offsetsX0;
    public short[]                offsetsX1;
    public short[]                offsetsX2;
    public short[]                offsetsX3;
    public short[]                offsetsX4;

    public byte[]                 clipWidths;
    public byte[]                 clipHeights;
    public byte[][]               clipWidthsByTeam;
    public byte[][]               clipHeightsByTeam;

    /** Top speed values; setUp reads [0][side - 1][2]. */
    public byte[][][]             timingTable;

    /** Speed class indexed by [itemCount][stage][side - 1]. */
    public byte[][][]             speedTable;

    /**
     * Upper depth limits of phases 0 to 3, read in order by computePhase.
     */
    public short[]                rangeLimits;
    public byte                   phase;
    /**
     * Remainder of level not yet turned into a track step; each 50 of it makes one step.
     */
    public short                  levelFraction;
    /**
     * One-shot latch for the depth jumps to 90 and 204 near the player; the far-range branch sets
     * it again.
     */
    public boolean                engaged;
    public boolean                ready;
    public boolean                growing;
    public boolean                shrinking;
    public short                  minPos;
    public short                  maxPos;
    /**
     * Cleared after a curve penalty and set again on an entry of 0, so each curve costs level
     * once.
     */
    public boolean                canHit;
    /**
     * Copy of world.timeTick taken on each update while not done.
     */
    public short                  tick;
    /**
     * While set, curves cost no level.
     */
    public boolean                blocked;
    public boolean                finished;
    public byte                   flag;
    public final byte             modeA = 0;
    public final byte             modeB = 1;
    public final byte             modeC = 2;
}
