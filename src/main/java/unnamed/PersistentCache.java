/*
 * Keeps image tiles in an RMS record store, with a key-to-record index saved in a second store,
 * and runs one background thread per store name that loads and stores tiles. Callers put tiles on
 * the validate or store queue. The worker takes validate jobs first, does the record work outside
 * the lock and reports through the TileManager listener. The in-memory index maps each key to a
 * record id and a last-use time, and each change made by validate or store is written back by
 * saveIndex. When the store is full, evictOldest frees records before one retry of the write.
 */
package unnamed;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreFullException;

/**
 * API to the RMS storage.
 *
 * <p/>
 * The index is kept in record 1 of the "&lt;name&gt;_index" store; the data records live in the "&lt;name&gt;" store.
 * <p/>
 * If the index cannot be loaded or does not match the data store, the whole cache is invalidated.
 * <p/>
 * Format:
 * <p/>
 * 1. number of table entries 2. per entry: key string 3. int ID of associated data record
 * <p/>
 * Data record is the binary image data.
 */

public final class PersistentCache implements Runnable {


    /**
     * Started in the constructor with this instance as its Runnable; it loops in run while stopped
     * is false.
     */
    private Thread worker;

    //+++ Threading +++
    private ImageTile validateTask;
    /**
     * Tasks handed from the queues to the worker. run sets at most one of them per pass under the
     * lock and clears it after the record work.
     */
    private ImageTile storeTask;

    /**
     * Both queues are guarded by this object's monitor. The queue methods append at the end and
     * run removes from index 0, so each queue is first in, first out.
     */
    private Vector validateQueue = new Vector(10, 10);
    private Vector storeQueue = new Vector(10, 10);

    private String storeName;
    /**
     * Maps a tile key to an int[2]: element 0 is the data record id, and element 1 is the low 32
     * bits of System.currentTimeMillis() at load, store or last successful validate. loadIndex
     * replaces the whole table when it finds the index invalid.
     */
    private Hashtable index;
    /**
     * May stay null, and every callback checks it first. It is told when a tile loaded, when a
     * tile must come from the network, and when a store changed the map.
     */
    public TileManager listener;
    private boolean stopped = false;

    /**
     * One entry per distinct store name, searched linearly by getInstance.
     */
    private static Vector instances = new Vector(1, 1);


    /**
     * Lookup or create a new {@link PersistentCache} instance for the given store name.
     */

    public static synchronized PersistentCache getInstance(String storeName) {

        // The method is static synchronized, so two callers asking for the same new name cannot
        // both create an instance and start two workers on the same stores.
        for (int i = 0; i < instances.size(); i++) {
            if (((PersistentCache) instances.elementAt((i))).storeName.equals(storeName)) {
                return (PersistentCache) instances.elementAt(i);
            }
        }

        PersistentCache instance = new PersistentCache(storeName);
        instances.addElement(instance);
        return instance;
    }

    private PersistentCache(String storeName) {

        LogScreen.getInstance().log(0, "New OC instance:" + storeName);

        this.storeName = storeName;
        // The index is loaded on the caller's thread before the worker starts, so run never sees
        // index unset.
        loadIndex();

        worker = new Thread(this);
        worker.start();

    }


    public final boolean contains(String key) {
        return index.containsKey(key);
    }

    public final int entryCount() {
        return index.size();
    }

    public final int pendingStoreCount() {
        return storeQueue.size();
    }

    public final int pendingValidateCount() {
        return validateQueue.size();
    }

    public final void queueValidate(ImageTile tile) {
        // A null tile is rejected at once rather than failing later on the worker thread. While
        // stopped is set, the tile is not queued.
        if (tile == null) {
            throw new NullPointerException();
        }

        synchronized (this) {
            if (!stopped) {
                validateQueue.addElement(tile);
                // Wakes the worker if it is blocked in wait() in run.
                notify();
            }
        }
    }

    public final void queueStore(ImageTile tile) {
        if (tile == null) {
            throw new NullPointerException();
        }

        synchronized (this) {
            if (!stopped) {
                storeQueue.addElement(tile);
                notify();
            }
        }
    }

    public final void run() {
        // Each pass takes at most one job under the lock, then does the record store work outside
        // it, so queueValidate and queueStore are not blocked during slow RMS I/O.
        while (!stopped) {
            synchronized (this) {
                if (validateQueue.size() > 0) {
                    validateTask = (ImageTile) validateQueue.elementAt(0);
                    validateQueue.removeElementAt(0);
                } else if (storeQueue.size() > 0) {
                    storeTask = (ImageTile) storeQueue.elementAt(0);
                    storeQueue.removeElementAt(0);
                } else {
                    // Waits only when both queues are empty. A notify from a queue call, or an
                    // interrupt, ends the wait, and the next pass checks the queues again.
                    try {
                        wait();
                    } catch (InterruptedException e) {
                        //just wake up
                    }
                }
            }
            Thread.yield();

            // After a wait both tasks are null, and this pass does no work.
            if (validateTask != null) {
                validate(validateTask);
                validateTask = null;
            } else if (storeTask != null) {
                store(storeTask);
                storeTask = null;
            }
        }
    }

    /**
     * Loads the tile's bytes from the record named in the index. Bytes the tile rejects count as
     * corrupt: the record and index entry are removed, the index is saved and the tile goes to the
     * network. Any exception, including one from a key not in the index, also sends the tile to
     * the network.
     */
    private void validate(ImageTile tile) {
        RecordStore image = null;

        try {
            image = RecordStore.openRecordStore(storeName, true, RecordStore.AUTHMODE_PRIVATE, true);

            int[] record = (int[]) index.get(tile.getKey());

            if (!tile.setImageData(image.getRecord(record[0]))) {
                //corrupt, drop
                index.remove(tile.getKey());
                image.deleteRecord(record[0]);
                saveIndex();
                if (listener != null) {
                    listener.queueForNetwork(tile);
                }
            } else {

                if (listener != null) {
                    listener.onTileLoaded();
                }
                // Refreshes the last-use time in memory only, since saveIndex writes no times, so
                // it affects only eviction order while this instance runs.
                record[1] = (int) System.currentTimeMillis();

            }

        } catch (Exception e) {
            if (listener != null) {
                listener.queueForNetwork(tile);
            }

        } finally {
            try {
                if (image != null) {
                    image.closeRecordStore();
                }
            } catch (Exception e) {
            }
        }
    }


    /**
     * Reads the index from record 1 of the index store and stamps every entry with the current
     * time, since times are not stored. The index counts as invalid if reading throws, or if the
     * data store's record count differs from the entry count. An index store with no records
     * leaves the empty table valid without opening the data store.
     */
    private void loadIndex() {
        RecordStore store = null, data = null;
        ByteArrayInputStream is = null;
        DataInputStream dataInput = null;
        boolean invalid = false;
        int valid = 0;
        try {
            //load index
            store = RecordStore.openRecordStore(storeName + "_index", true,
                    RecordStore.AUTHMODE_PRIVATE, true);

            index = new Hashtable();

            if (store.getNumRecords() > 0) {
                byte[] data1 = store.getRecord(1);

                is = new ByteArrayInputStream(data1);
                dataInput = new DataInputStream(is);
                int entries = dataInput.readInt();
                valid = entries;

                while (entries > 0) {
                    index.put(dataInput.readUTF(), new int[]{dataInput.readInt(), (int) System.currentTimeMillis()});
                    entries--;

                }


                // Opened with createIfNecessary false, so a missing data store throws and marks
                // the index invalid.
                data = RecordStore.openRecordStore(storeName, false);

                LogScreen.getInstance().log(0, ("loadIndex() " + data.getNumRecords()));

                // Example: an index of 12 entries against a data store of 11 records marks the
                // whole cache invalid.
                if (data.getNumRecords() != valid) {
                    invalid = true;
                }

            }


            LogScreen.getInstance().log(0, "Index loaded, got:" + valid);

        } catch (Exception e) {
            // Also covers a truncated index record, where readInt or readUTF runs past the end of
            // the bytes.
            invalid = true;

        } finally {
            try {
                if (store != null) {
                    store.closeRecordStore();
                }
                if (data != null) {
                    data.closeRecordStore();
                }
                if (is != null) {
                    is.close();
                }
                if (dataInput != null) {
                    dataInput.close();
                }
            } catch (Exception e) {
            }

        }


        // if corrupt, invalidate the whole data record
        if (invalid) {
            LogScreen.getInstance().log(0, "Index is corrupt, deleting stores.");
            index = new Hashtable();
            try {
                // Errors are ignored here, for instance when a store does not exist yet; the empty
                // table stands either way.
                RecordStore.deleteRecordStore(storeName);
                RecordStore.deleteRecordStore(storeName + "_index");
            } catch (Exception e) {
            }
        }

    }

    /**
     * Writes the tile's data as a new record, adds it to the index with the current time and saves
     * the index. If the store is full it evicts and retries once. A second failure, or any other
     * exception, drops the tile without telling the listener.
     */
    private void store(ImageTile tile) {


        ByteArrayOutputStream indexOs = new ByteArrayOutputStream();
        DataOutputStream indexDos = new DataOutputStream(indexOs);


        RecordStore store = null;
        try {

            byte[] data = tile.takeData();

            store = RecordStore.openRecordStore(storeName, true, RecordStore.AUTHMODE_PRIVATE, true);

            int id = 0;
            try {
                id = store.addRecord(data, 0, data.length);
            } catch (RecordStoreFullException e) {
                // Frees up to three records. The retried addRecord below may still throw, which
                // ends in the outer catch.
                evictOldest(store);
                id = store.addRecord(data, 0, data.length);
            }

            // put replaces any entry for the same key, and saveIndex runs after every successful
            // add so the stored index follows the data store.
            index.put(tile.getKey(), new int[]{id, (int) System.currentTimeMillis()});
            saveIndex();

            if (listener != null) {
                listener.notifyMapChanged();
            }


        } catch (Exception e) {
        } finally {
            try {
                if (store != null) {
                    store.closeRecordStore();
                }
                indexOs.close();
                indexDos.close();
            } catch (Exception e) {
            }
        }

    }

    /**
     * Makes one pass over the index for old entries, then deletes their records and index entries.
     * It does not save the index; store does that after its retry.
     */
    private void evictOldest(RecordStore store) {

        if (store == null) {
            return;
        }

        // Remove least recently used 3 items.
        Enumeration entries = index.keys();

        // All three thresholds start at now, so only an entry whose time is before the current
        // clock can be picked.
        int now = (int) System.currentTimeMillis();

        int oldest = now;
        int record1Id = -1;
        String oldest1 = null;

        int second = now;
        int record2Id = 0;
        String oldest2 = null;

        int third = now;
        int record3Id = 0;
        String oldest3 = null;


        while (entries.hasMoreElements()) {
            String key = (String) entries.nextElement();

            int[] o = (int[]) index.get(key);
            // This is a single pass, not a true sort. An entry that beats the current oldest
            // replaces it without moving the previous oldest down. So the three picks are not
            // always the three oldest, and fewer than three may be chosen.
            // The times are the clock's low 32 bits, so they are compared by their difference,
            // which stays right when the truncated clock turns negative.
            if (o[1] - oldest < 0) {
                oldest = o[1];
                oldest1 = key;
            } else if (o[1] - second < 0) {
                second = o[1];
                oldest2 = key;
            } else if (o[1] - third < 0) {
                third = o[1];
                oldest3 = key;
            }
        }

        // Deletion stops at the first RMS error, and entries removed before it stay removed.
        try {
            if (oldest1 != null) {
                record1Id = ((int[]) index.get(oldest1))[0];
                store.deleteRecord(record1Id);
                index.remove(oldest1);
            }

            if (oldest2 != null) {
                record2Id = ((int[]) index.get(oldest2))[0];
                store.deleteRecord(record2Id);
                index.remove(oldest2);

            }

            if (oldest3 != null) {
                record3Id = ((int[]) index.get(oldest3))[0];
                store.deleteRecord(record3Id);
                index.remove(oldest3);
            }

        } catch (Exception e) {
            //rms error, bail completely
        }

    }


    /**
     * Rewrites the whole index as record 1. The layout must match what loadIndex reads: a count,
     * then a UTF key and an int id for each entry. Timestamps are not saved.
     */
    private void saveIndex() {

        ByteArrayOutputStream indexOs = new ByteArrayOutputStream();
        DataOutputStream indexDos = new DataOutputStream(indexOs);
        RecordStore indexStore = null;
        // Keys are written in the table's own enumeration order; loadIndex reads them back by key,
        // so the order does not matter.
        Enumeration entries = index.keys();

        try {
            indexDos.writeInt(index.size());

            while (entries.hasMoreElements()) {
                String key = (String) entries.nextElement();
                indexDos.writeUTF(key);
                int[] id = (int[]) index.get(key);
                indexDos.writeInt(id[0]);      // write image record ID

            }

            indexStore = RecordStore.openRecordStore((storeName + "_index"), true, RecordStore.AUTHMODE_PRIVATE, true);

            // A next record ID of 1 means the store has never held a record, so addRecord creates
            // record 1; otherwise record 1 is overwritten in place.
            if (indexStore.getNextRecordID() == 1) {
                indexStore.addRecord(indexOs.toByteArray(), 0, indexOs.size());
            } else {
                indexStore.setRecord(1, indexOs.toByteArray(), 0, indexOs.size());
            }

            LogScreen.getInstance().log(0, "saveIndex() saved:" + index.size());

        } catch (Exception e) {

            // Failures are only logged: the in-memory index keeps the change while the stored
            // index stays as it was.
            LogScreen.getInstance().log(0, "saveIndex() " + e);
        } finally {
            try {
                if (indexStore != null) {
                    indexStore.closeRecordStore();
                }
                indexOs.close();
                indexDos.close();
            } catch (Exception e) {
            }
        }

    }


}
