package unnamed;

/**
 * Base class with numeric helpers for encoding and decoding field values.
 */
public abstract class NumberCodec {
  
  /** The logical channel and the message ID, the two header bytes of a frame. */
  public byte channel;
  public byte messageId;
	    
  	
	  
  /**
   * Add the bytes in the buffer specified and return as a checksum value
   *
   * @param bytes source of checksum
   * @param offset start of source array
   * @param length number of bytes to include in checksum
   * @return checksum value
   */
  public static int checksum(byte[] bytes, int offset, int length) {

		int sum = 0;

    /* Sum the bytes as unsigned values */
    for (int i = 0; i < length; i++) {
      // Signed bytes are shifted into 0 to 255, so 0xFF counts as 255.
      sum += bytes[offset + i];
      if (bytes[offset + i] < 0) sum += 256;
     }
    
    // Keep the low 15 bits of the sum
		return sum & 0x7FFF;
	}
	
	
	/** Returns the integer base-2 logarithm of the value, or 0 below 2. */
	public static int log2(long a) {
	  int value = 0;
	  while ( a >= 2 ) {
	    value++;
	    // Counts halvings, so log2(8) is 3 and log2(9) is 3.
	    a = a / 2;
	  }
	  return value;
	}
			

	/**
	 * Encodes a rate into a byte holding a 4-bit exponent (high nibble)
	 * and a 4-bit mantissa (low nibble), each capped at 15.
	 *
	 * @param value    value to encode
	 * @param divisor  divisor applied to the value
	 * @return         the exponent/mantissa byte
	 */
    public static byte encodeRate( long value, int divisor ){
	   long exponent, mantissa;
	   // The value is scaled by 1000 before the divisor is applied.
	   exponent = log2( ((( value * 1000 )/ divisor ))  );

		   if ( exponent > 15 ) exponent = 15;
		   // Rounds 16 times the fraction above the power of two; for value 3 and divisor 1000,
		   // exponent 1 and mantissa (16 * (1500000 - 1000000) + 500000) / 1000000 = 8.
		   mantissa = (16 * ((value * 1000000000)/( divisor * (1<<(int)(exponent))) - 1000000) + 500000) / 1000000;
		   if ( mantissa > 15 ){
			   mantissa = 15;
		   }
		   // The exponent goes in the high nibble and the mantissa in the low nibble.
		   return (byte)(( exponent << 4 ) + ( mantissa & 0x0F ));
	}
		
				
	/**
	 * Decodes an exponent/mantissa byte back into a value.
	 *
	 * @param code    exponent/mantissa byte
	 * @param divisor divisor that was applied when encoding
	 * @return        decoded value
	 */
  public static int decodeRate( byte code, int divisor ){
    // Rebuilds (16 + mantissa) times 2 to the exponent; for code 0x18 that is 24 * 2 = 48, then
    // times 1000 and divided by 16000 gives 3.
    int x=( 16 + ( code & 0x0F )) * ( 1<<(( code & 0xF0 ) >> 4));
    x*=divisor;
    x/=16000;
    return x;
  }

  /**
   * Convert a single byte into a positive integer value.
   *
   * @param b byte to convert to int
   * @return integer representation of the byte
   */
  public static int toUnsigned(byte b) {
    // Maps -1 to 255.
    return (b >= 0) ? b : b + 256;
  }

  /**
   * Converts this object into a byte array.
   *
   * @return the serialized bytes
   */
  public abstract byte[] toBytes();
}
