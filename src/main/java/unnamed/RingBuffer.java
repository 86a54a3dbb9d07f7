/*
 * Fixed-size circular buffer of objects with synchronized put and take, sized and counted in
 * bytes. Once the buffer is full, put overwrites the oldest item and count stays at capacity; take
 * returns null when empty.
 */
package unnamed;

public final class RingBuffer {
    private Object[] slots;
    private byte capacity;
    private byte writeIndex;
    private byte readIndex;

    public byte count;

    public RingBuffer(byte size) {
        slots = new Object[size];
        capacity = size;
        writeIndex = 0;
        count = 0;
        readIndex = 0;
    }

    public final synchronized void put(Object item) {
    	
        if (writeIndex >= capacity) {
        	
            writeIndex = 0;
        }
        
        slots[writeIndex] = item;
        writeIndex++;
        count++;
        
        // A full buffer of 127 wraps the byte count negative, which is capped the same way.
        if (count > capacity || count < 0) {
        	
            count = capacity;
        }
    }

    public final synchronized Object take() {
    	
        if (count == 0) {
        	
            return null;
        }

        // When full, the oldest item sits at the write position, so reading starts there; for
        // example, with capacity 3, after four puts the first take returns slot 1.
        if (count == capacity) {
        	
            readIndex = writeIndex;
        }

        if (readIndex == capacity) {
        	
            readIndex = 0;
        }

        Object item = slots[readIndex];
        readIndex++;
        count--;
        
        return item;
    }
}
