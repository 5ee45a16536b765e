package com.norberen.cobol.runtime.core;

/**
 * A utility class for storing values on a bit vector.
 */
public class BitVectorUtils {

	/**
	 * Defines a section of the bit vector.
	 * <p>Make sure to only manipulate values when using the section definition indicated by the constructor,
	 * else garbage values will be returned and set (although existing data will not be overwritten).
	 */
	public static class Section {
		/**
		 * Maximum value that can be stored in this section.
		 */
		private final int max;

		/**
		 * Number of bits used for this section.
		 */
		private final int numBits;

		/**
		 * The first bit assigned to this section.
		 */
		private final int firstBit;

		/**
		 * <p> Defines a bit vector section. Section will have as many bits as required.
		 * For example if maxValue is 7 then first section would get 3 bits (1,2,4).</p>
		 * <p> First section will start at the first bit (the lowest bit with a value 1). </p>
		 *
		 * @param maxValue The maximum value for the section.
		 */
		private Section(final short maxValue) {
			this(maxValue, 0);
		}

		/**
		 * Defines a bit vector section. Section will have as many bits as required.
		 * For example if max maxValue is 7 then first section would get 3 bits (1,2,4).
		 *
		 * @param maxValue The maximum value for the section.
		 * @param firstBit The first bit for the section.
		 */
		private Section(final short maxValue, final int firstBit) {

			this.firstBit = firstBit;
			// Bit length of maxValue, e.g. 7 gives 3 bits, 8 gives 4 bits and 0 gives 0 bits.
			this.numBits = findNumBits(maxValue);
			// Depends on numBits being set first. The maximum is rounded up to fill the bits, so a
			// section asked for 5 gets 3 bits and holds up to 7.
			this.max = findMaxValue();

			// Checked after the fields are set. A section must end within the 32 bits of an int,
			// so 3 bits starting at bit 30 throws.
			if ((this.numBits + firstBit) > 32) {
				throw new RuntimeException("Not enough bits available");
			}
		}

		/**
		 * Defines a bit vector Section.
		 * Section will have as many bits as required.
		 * For example if maxValue is 7 then first section would get 3 bits (1,2,4).
		 *
		 * @param maxValue        The maximum value for the section.
		 * @param previousSection The section preceding this one - so that we can find the first bit.
		 */
		private Section(final short maxValue, final Section previousSection) {
			// Starts right after the previous section, e.g. a 3-bit section at bit 0 puts this one
			// at bit 3.
			this(maxValue, previousSection.firstBit + previousSection.numBits);
		}


		/**
		 * Returns the maximum value that can be stored in this section.
		 */
		public int maxValue() {
			return this.max;
		}

		/**
		 * Returns the first bit associated with this section.
		 */
		public int firstBit() {
			return this.firstBit;
		}

		/**
		 * Returns the number of bits used in this section.
		 */
		public int numBits() {
			return this.numBits;
		}

		/**
		 * The bit mask corresponding to this bit vector section.
		 */
		public int bitMask() {
			// For example, max 7 at first bit 3 gives mask 0x38.
			return maxValue() << firstBit();
		}

		/**
		 * Find the maximum value this section can hold.
		 */
		private int findMaxValue() {
			if (numBits == 1) {
				return 1;
			}

			int num = 1;
			// Computes 2^numBits - 1, e.g. 3 bits gives 7. With 0 bits the result is 0.
			for (int i = 0; i < numBits; ++i) {
				num *= 2;
			}

			return num - 1;
		}

		/**
		 * Calculates the number of bits in a given maximum value.
		 *
		 * @param maxValue The maximum value.
		 * @return The number of bits in the maximum value.
		 */
		private int findNumBits(final short maxValue) {
			int maxval = maxValue;
			int numBits = 0;
			// A negative maxValue is treated as 1 and still gets one bit.
			if (maxval < 0) {
				maxval = 1;
			}

			// Halves until zero. For 7 the steps are 7, 3, 1, 0, which counts 3 bits.
			while (maxval > 0) {
				maxval /= 2;
				++numBits;
			}
			return numBits;
		}
	}

	/**
	 * Creates a section with the given number of bits and assigned it to the lowest 0 bit.
	 *
	 * @param maxValue The maximum value for the section.
	 * @return The section.
	 */
	public static Section CreateSection(final short maxValue) {
		return new Section(maxValue);
	}

	/**
	 * Creates a section with the given number of bits and assigned it to the lowest 0 bit that's
	 * after the preceding section.
	 *
	 * @param maxValue         The maximum value this section will contain.
	 * @param precedingSection The preceding section.
	 * @return The section.
	 */
	public static Section CreateSection(final short maxValue, final Section precedingSection) {
		return new Section(maxValue, precedingSection);
	}

	/**
	 * Extracts the value for a section in the bit vector.
	 *
	 * @param vector  The bit vector.
	 * @param section The section contained in the vector.
	 * @return The value for the corresponding section.
	 */
	public static int getEntry(final int vector, final Section section) {
		int entry = 0;
		entry = vector & section.bitMask();
		// Unsigned shift, so a section that ends at bit 31 still yields a non-negative value.
		return (entry >>> section.firstBit());
	}

	/**
	 * Sets the value for a section in the bit vector.
	 *
	 * @param vector  The bit vector whose bit are to be updated.
	 * @param value   The value to set in the bit vector.
	 * @param section The section associated with this value.
	 */
	public static int setEntry(final int vector, final short value, final Section section) {
		int temp = 0;

		if (value < 0) {
			throw new RuntimeException("Values must be positive.");
		}

		// Compared against the rounded-up maximum, not the value the section was created with.
		if (value > section.maxValue()) {
			throw new RuntimeException("Value " + value + " is larger than maximum value " + section.maxValue() + ".");
		}

		temp = value;
		temp = temp << section.firstBit();
		// Bits are only ORed in, never cleared. Setting over a non-zero entry merges the two
		// values unless the section was first cleared with ~bitMask().
		return (vector | temp);
	}
}
