package unnamed;

import java.util.Random;

/**
 * Random subclass whose output comes from an xorshift step on its own seed field, not from the
 * superclass state.
 */
public class FastRandom extends Random
{
	private long seed;

	/**
	 * Creates a new FastRandom instance seeded with system time.
	 * 
	 * @see java.lang.System#currentTimeMillis()
	 */
	public FastRandom()
	{
		setSeed(System.currentTimeMillis());
	}

	/**
	 * Creates a new FastRandom instance seeded with specified seed.
	 * 
	 * @see java.util.Random#Random(long)
	 */
	public FastRandom(long seed)
	{
		setSeed(seed);
	}

	// +++ using java.util.Random interface methods +++++++++++++++++++++++++++++++++++

	@Override
	protected int next(int numberOfBits)
	{
		// The mask keeps the low numberOfBits bits. At 32 the mask is 0xFFFFFFFF and the cast
		// yields the full int.
		if (numberOfBits <= 0)
			throw new IllegalArgumentException("FastRandom.nextInt() numberOfBits must be positive");

		return (int) (nextLong() & ((1L << numberOfBits) - 1));
	}

	/**
	 * Returns the next pseudorandom, uniformly distributed double value between 0.0 and 1.0 from this random number generator's sequence.
	 * 
	 * @return next random double.
	 */
	@Override
	public double nextDouble()
	{
		// 26 bits shifted left by 27, plus 27 more bits, make a 53-bit value. Dividing by 2^53
		// gives a result in [0, 1).
		return ( ( (long) (next(26)) << 27) + next(27)) / (double) (1L << 53);
	}

	/**
	 * Returns the next pseudorandom, uniformly distributed float value between 0.0 and 1.0 from this random number generator's sequence.
	 * 
	 * @return next random float.
	 */
	@Override
	public float nextFloat()
	{
		return next(24) / (float) (1 << 24);
	}

	/**
	 * Returns the next pseudorandom int value from this random number generator's sequence.
	 * 
	 * @return next random int.
	 */
	@Override
	public int nextInt()
	{
		return (int) (nextLong());
	}

	/**
	 * Returns the next pseudorandom, non-negative int value below the absolute value of the specified ceil from this random number generator's sequence.
	 * 
	 * @param ceil
	 *            the upper limit to a nextInt call.
	 * @return next random int.
	 */
	@Override
	public int nextInt(int ceil)
	{
		// The remainder's magnitude is below |ceil|, so the result is 0..|ceil|-1. A ceil of 0
		// throws ArithmeticException.
		return Math.abs(nextInt()%ceil);
	}

	/**
	 * Returns the next pseudorandom long value from this random number generator's sequence (xorshift).
	 * 
	 * @return next random long.
	 */
	@Override
	public long nextLong()
	{

		seed ^= ( (seed) << 21);
		seed ^= ( (seed) >>> 35);
		seed ^= ( (seed) << 4);
		return seed;
	}

	/**
	 * Sets seed of random number generator.
	 * 
	 * @param seed
	 *            the seed to set.
	 */
	@Override
	public void setSeed(long seed)
	{
		this.seed = seed;
	}
}
