/*
 * Byte buffer that starts as one 1024-byte block and grows by whole blocks when ensureCapacity
 * needs more room.
 */
package unnamed;

public abstract class ExpandableBuffer extends ByteSink{
	public int blockSize;
	
	public byte buffer[];
	public int count;
	
	public ExpandableBuffer() {
		allocate(1024);
	}
	
	public void ensureCapacity(int v) {
		if (count + v <= buffer.length) 
			return;
		
		// Example: blockSize 1024, length 1024, count 1000 and v 100 give one block and a new
		// length of 2048.
		int blocks = 1 + (v - 1) / blockSize;
		byte[] arr = new byte[buffer.length + blocks * blockSize];
		System.arraycopy(buffer, 0, arr, 0, count + 1);
		buffer = arr;
	}
	
	public final void allocate(int blockSize) 	{
		this.blockSize = blockSize;
		buffer = new byte[this.blockSize];
		count = 0;
	}
}
