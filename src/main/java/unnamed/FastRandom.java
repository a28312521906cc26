/*
 * Random subclass that draws every value from a 64-bit xorshift on its own seed field, seeded from
 * the current time; next and the other overridden methods all take their bits from nextLong.
 */
package unnamed;

import java.util.Random;

public class FastRandom extends Random
{
    private long seed;

    public FastRandom() {
	this.setSeed(System.currentTimeMillis());
    }

    @Override
    public int next(final int numberOfBits) {
	if (numberOfBits <= 0) {
    	    throw new IllegalArgumentException("FastRandom.nextInt() numberOfBits must be positive");
	}
    	// Keeps the low numberOfBits of one xorshift output, so for 24 bits the result runs from 0
    	// to 2^24 - 1.
    	return (int)(this.nextLong() & ((1L << numberOfBits) - 1L));
    }

    @Override
    public double nextDouble() {
	// Joins 26 and 27 random bits into a 53-bit integer and scales it into [0, 1).
	return (((long) this.next(26) << 27) + this.next(27)) / (double) (1L << 53);
    }
    @Override
    public float nextFloat() {
	return this.next(24) / (float) (1L << 24);
    }
    @Override
    public int nextInt() {
	return (int) this.nextLong();
    }

    @Override
    public int nextInt(final int n) {
	return Math.abs(this.nextInt() % n);
    }

    @Override
    public long nextLong() {
    	// xorshift step
    	this.seed = this.seed ^ (this.seed << 21);
    	this.seed = this.seed ^ (this.seed >>> 35);
    	this.seed = this.seed ^ (this.seed << 4);
    	return this.seed;
    }

    @Override
    public void setSeed(final long seed) {
	this.seed = seed;
    }
}
