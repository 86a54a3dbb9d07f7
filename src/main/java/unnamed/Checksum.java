/*
 * Sums bytes as unsigned values 0..255; for example, byte -1 adds -1 + 256 = 255.
 */
package unnamed;

public final class Checksum {
    public static int unsignedSum(byte[] data, int offset, int length) {
        int sum = 0;
        for (int i = 0; i < length; i++) {
            sum += data[offset + i];
            if (data[offset + i] < 0) {
                sum += 256;
            }
        }
        return sum;
    }
}
