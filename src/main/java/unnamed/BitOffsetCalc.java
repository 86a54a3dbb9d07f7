/*
 * Maps an octet and a bit to a bit offset, where bit 7 of octet 0 is 0.
 */
package unnamed;

public final class BitOffsetCalc
{
    public static int bitOffset (int octet, int bit)
    {
        int bitsPerOctet = 0x8;
        if (bit < 0)
        {
            return bitsPerOctet * (octet + 1);
        }
        else
        {
            return (bitsPerOctet * octet) + (bitsPerOctet - 1 - bit);
        }
    }
}
