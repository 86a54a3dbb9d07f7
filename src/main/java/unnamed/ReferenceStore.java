/*
 * Keeps named settings records, each a baud rate, a mode byte and a state byte, in one record
 * store. The static saveReference writes a record under a name, and loadReference on an instance
 * finds the record with that name and copies its values into the public fields. Both open the
 * store, creating it if absent, and close it and their streams in finally blocks, ignoring errors
 * on close.
 */
package unnamed;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;

import javax.microedition.rms.RecordEnumeration;
import javax.microedition.rms.RecordStore;

public final class ReferenceStore {
    public byte gpsMode;
    public byte stateByte;
    public int baudRate;
    
    /**
     * baudRate keeps its default 0 until loadReference finds a matching record.
     */
    public ReferenceStore() {
        gpsMode = 0;
        stateByte = 0;
    }
    
    public static boolean saveReference(String name, int baudRate, byte gpsMode, byte state) {
        ByteArrayOutputStream out = null;
        DataOutputStream dataOut = null;
        RecordStore recordStore = null;
        int recordIndex = 0;
        boolean result = false;
        
        try {
            // A save replaces the records stored for the same name, so loadReference finds it.
            recordStore = RecordStore.openRecordStore("SiRF_GPSSTORE", true);
            RecordEnumeration stored = recordStore.enumerateRecords(null, null, false);
            while (stored.hasNextElement()) {
                int id = stored.nextRecordId();
                // Only the leading UTF name of each record is read here, so records whose name
                // differs only in case are removed too.
                if (new DataInputStream(new ByteArrayInputStream(recordStore.getRecord(id))).readUTF().equalsIgnoreCase(name)) {
                    recordStore.deleteRecord(id);
                }
            }
            out = new ByteArrayOutputStream();
            dataOut = new DataOutputStream(out);
            // The field order name, int, byte, byte must match the reads in loadReference.
            dataOut.writeUTF(name);
            dataOut.writeInt(baudRate);
            dataOut.writeByte(gpsMode);
            dataOut.writeByte(state);
            dataOut.flush();
            
            recordIndex = recordStore.addRecord(out.toByteArray(), 0, out.size());
            
            // Record IDs start at 1, so a positive ID marks a successful add; any exception on the
            // way yields false instead.
            if(recordIndex > 0) {
                result = true;
            }
        } catch(Exception e) {
            result = false;
        } finally {
            try {
                if(dataOut != null) {
                    dataOut.close();
                }
                
                if(out != null) {
                    out.close();
                }
                
                if(recordStore != null) {
                    recordStore.closeRecordStore();
                }
            } catch(Exception e) {
            }
        }
        
        return result;
    }
    
    public final boolean loadReference(String name) {
        ByteArrayInputStream in = null;
        DataInputStream dataIn = null;
        RecordStore store = null;
        boolean result = false;
        
        try {
            store = RecordStore.openRecordStore("SiRF_GPSSTORE", true);
            final RecordEnumeration enumeration = store.enumerateRecords(null, null, false);
            
            // Records are scanned in enumeration order and the name match, ignoring case, wins.
            while(enumeration.hasNextElement()) {
                byte[] recordData = (byte[]) enumeration.nextRecord();
                in = new ByteArrayInputStream(recordData);
                dataIn = new DataInputStream(in);
                String storedName = dataIn.readUTF();
                
                if(storedName.equalsIgnoreCase(name)) {
                    // Values are read in the order saveReference wrote them; reading them in
                    // another order would mix up the baud rate and the two bytes.
                    baudRate = dataIn.readInt();
                    gpsMode = dataIn.readByte();
                    stateByte = dataIn.readByte();
                    
                    // A stored state of 1 reports false although the fields are already filled;
                    // any other state reports true. If no name matches, the fields keep their
                    // values and false is returned.
                    if(stateByte == 1) {
                        result = false;
                    } else {
                        result = true;
                    }
                    
                    break;
                }
            }
        } catch(Exception e) {
            // Any store or read failure is logged at level 2 and leaves the result false; fields
            // read before the failure keep their new values.
            LogScreen.getInstance().log(2, "Couldn't read referencestore" + e.toString());
        } finally {
            try {
                if(dataIn != null) {
                    dataIn.close();
                }
                
                if(in != null) {
                    in.close();
                }
                
                if(store != null) {
                    store.closeRecordStore();
                }
            } catch(Exception e) {
            }
        }
        
        return result;
    }
}
