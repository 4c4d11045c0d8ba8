/**
 * Mutable fixed-point number with 16 fraction bits, held in a long so that large whole numbers
 * and squared distances fit. The arithmetic methods change this number in place.
 */
public final class Fixed
{
	/**
	 * ONE is 65536. For example, 1.5 is held as 98304.
	 */
	private static final int SHIFT = 16;
	private static final long ONE = 1L << SHIFT;
	public static final Fixed ZERO = new Fixed(0);
	public static final Fixed PI = Fixed.ofDouble(Math.PI);
	private long bits = 0;

	public Fixed()
	{
	}

	public Fixed(int value)
	{
		this.set(value);
	}

	public Fixed(Fixed value)
	{
		this.set(value);
	}

	private static Fixed ofDouble(double value)
	{
		Fixed f = new Fixed();
		// The cast truncates towards zero.
		f.bits = (long)(value * ONE);
		return f;
	}

	private double toDouble()
	{
		return (double)this.bits / ONE;
	}

	/** Takes the raw 16.16 bit pattern of a 32-bit fixed-point number. */
	public final void setBits(int bits)
	{
		// The int is sign-extended, so negative 16.16 values stay negative.
		this.bits = bits;
	}

	/** The whole part, cut towards zero. */
	public final int getValue()
	{
		// Division truncates, so -1.5 gives -1.
		return (int)(this.bits / ONE);
	}

	/** Rounds to the nearest whole number. */
	public final void normalize()
	{
		// Adds a half, then shifts, so halves go up: 2.5 gives 3 and -2.5 gives -2.
		this.bits = ((this.bits + (ONE >> 1)) >> SHIFT) << SHIFT;
	}

	public final void set(int value)
	{
		this.bits = (long)value << SHIFT;
	}

	public final void set(Fixed value)
	{
		this.bits = value.bits;
	}

	public final void add(int value)
	{
		this.bits += (long)value << SHIFT;
	}

	public final void multiply(int value)
	{
		// An int factor scales the raw bits directly, so no shift is needed.
		this.bits *= value;
	}

	public final void divide(int value)
	{
		this.bits /= value;
	}

	public final void multiplyBy(Fixed value)
	{
		// The raw product has 32 fraction bits and is shifted back to 16. The whole-number product
		// must stay below about 2^31.
		this.bits = (this.bits * value.bits) >> SHIFT;
	}

	public final void sqrt()
	{
		// A negative number gives NaN, which the cast turns into 0.
		this.bits = (long)(Math.sqrt(this.toDouble()) * ONE);
	}

	/** Sine of this number of radians. */
	public final void sin()
	{
		this.bits = (long)(Math.sin(this.toDouble()) * ONE);
	}

	/** Cosine of this number of radians. */
	public final void cos()
	{
		this.bits = (long)(Math.cos(this.toDouble()) * ONE);
	}

	public final boolean isLessThan(Fixed value)
	{
		return this.bits < value.bits;
	}
}
