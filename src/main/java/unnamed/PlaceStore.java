/*
 * Keeps a list of named IdSet entries in memory, mirrored in a record store with one record per
 * entry. The constructor loads every readable record and stamps each with its record ID. add
 * writes a new record and takes the returned ID, setLevel and updateLevel rewrite the record under
 * that ID, and remove deletes it. Each store operation opens and closes the store itself, and
 * store failures in those methods are rethrown as IOException.
 */
package unnamed;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.Enumeration;
import java.util.Vector;

import javax.microedition.rms.InvalidRecordIDException;
import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;

public final class PlaceStore {
    private Vector records = new Vector();
    private String storeName;

    public PlaceStore(String name) {
        
        storeName = name;
        
        RecordStore rs = null;
        ByteArrayInputStream bis = null;
        try {
            
            // Any failure opening or reading the store is swallowed, leaving the list with
            // whatever was loaded so far, possibly nothing.
            rs = RecordStore.openRecordStore(storeName, true, RecordStore.AUTHMODE_PRIVATE, false);
            // Record IDs begin at 1; deleted IDs throw InvalidRecordIDException and are skipped,
            // so gaps are allowed. A record that fails to parse is skipped too, and loading goes on.
            for (int i = 1; i < rs.getNextRecordID(); i++) {
                try {
                    byte[] data = rs.getRecord(i);
                    bis = new ByteArrayInputStream(data);
                    IdSet idSet = new IdSet();
                    idSet.read(bis);
                    // The record ID overwrites whatever read set, so later save and delete calls
                    // address the record this entry came from.
                    idSet.id = i;
                    records.addElement(idSet);
                }
                catch(InvalidRecordIDException irid) {}
                catch(IOException parse) {}
            }
            
        }
        catch (Exception e) {
        	
        }
        finally {
            try {
                if(bis != null) {
                    bis.close();
                }
            }
            catch(Exception ex) {}
            try {
                if(rs != null) {              
                    rs.closeRecordStore();
                }            
            }
            catch(Exception ex2){}
        }
    }

    /**
     * Builds a new Vector of names in list order, so changes to the store after this call don't
     * show in the returned enumeration.
     */
    public final Enumeration names() {
        Vector names = new Vector();
        for (int i = 0; i < records.size(); i++) {
        	names.addElement(((IdSet) records.elementAt(i)).name);
        }
        return names.elements();
    }

	public final void add(String name) throws IllegalArgumentException, IOException {
      
		if (name == null) {
			throw new NullPointerException();
		}
		
        // Names must be 1 to 32 characters and unique; for example, a 33-character name, or one
        // already in the list, throws IllegalArgumentException.
        if ((!isValidName(name)) || (find(name) != null)) {
        	throw new IllegalArgumentException();
        }
        
        IdSet idSet = new IdSet();
        idSet.name = name;
        {
        
        	// The entry is stored before it is added to memory, so an insert that throws leaves
        	// nothing listed.
            insert(idSet);
        	records.addElement(idSet);
        }
        
    }

    /**
     * Returns false rather than throwing for null, empty or over-32-character names.
     */
    public static boolean isValidName(String name) throws NullPointerException, IllegalArgumentException {
        if (name == null || name.length() == 0 || name.length() > 32) {
            return false;
        } else {
            return true;
        }
    }

    /**
     * Unknown names are ignored. The entry leaves the list before the delete runs, so if delete
     * throws, the record stays in the store but not in memory until the next load.
     */
    public final void remove(String name) throws IOException {
        if(name == null) {
            throw new NullPointerException();
        }
        IdSet idSet = find(name);
        if (idSet != null) {
            records.removeElement(idSet);
            delete(idSet);
        }
    }

    /**
     * A null idSet is ignored; otherwise each call rewrites the whole record.
     */
    public final void setLevel(IdSet idSet, int value) throws IOException {
        if(idSet != null) {
            idSet.addValue(value);
            save(idSet);
        }
    }

    /**
     * Writes to the store only when removeValue returns true, so a value it doesn't remove costs
     * no store access.
     */
    public final void updateLevel(IdSet idSet, int value) throws IOException {
        if(idSet != null && idSet.removeValue(value)) {
            save(idSet);
        }
    }
    
    /**
     * Linear scan with exact string comparison that returns the first match; null or empty names
     * return null without scanning.
     */
    public final IdSet find(String name) {
        if(name == null || name.length() == 0) {
            return null;
        }
        IdSet idSet;
        Enumeration e = records.elements();
        while(e.hasMoreElements()) {
            idSet = (IdSet) e.nextElement();
            if(idSet.name.equals(name))
                return idSet;
        }
        return null;
    }
    
    private void save(IdSet idSet) throws IOException {
        ByteArrayOutputStream baos = null;
        RecordStore rs = null;
        try {
            // Opening with create set to true makes a new store instead of failing when none
            // exists; setRecord replaces the bytes under the entry's ID.
            rs = RecordStore.openRecordStore(storeName, true, RecordStore.AUTHMODE_PRIVATE, true);
            baos = new ByteArrayOutputStream();
            idSet.write(baos);
            rs.setRecord(idSet.id, baos.toByteArray(), 0, baos.size());
        }
        catch(RecordStoreException ex) {
            throw new IOException();
        }
        finally {
            try {
                if(baos != null) 
                    baos.close();
                if(rs != null) 
                    rs.closeRecordStore();
            }
            catch (Exception ex2) {}
        }
    }

    private void delete(IdSet idSet) throws IOException {
        RecordStore rs = null;
        try {
            rs = RecordStore.openRecordStore(storeName, true, RecordStore.AUTHMODE_PRIVATE, true);
            rs.deleteRecord(idSet.id);
        }
        catch(RecordStoreException ex) {
            throw new IOException();
        }
        finally {
            try {
                if(rs != null) 
                    rs.closeRecordStore();
            }
            catch (Exception ex2) {}
        }
    }

    private void insert(IdSet idSet) throws IOException {
        ByteArrayOutputStream baos = null;
        RecordStore rs = null;
        try {
            rs = RecordStore.openRecordStore(storeName, true, RecordStore.AUTHMODE_PRIVATE, true);
            baos = new ByteArrayOutputStream();
            idSet.write(baos);
            // addRecord returns the new record ID, which later save and delete calls rely on.
            idSet.id = rs.addRecord(baos.toByteArray(), 0, baos.size());
        }
        catch(RecordStoreException ex) {
            throw new IOException();
        }
        finally {
            try {
                if(baos != null) 
                    baos.close();
                if(rs != null) 
                    rs.closeRecordStore();
            }
            catch (Exception ex2) {}
        }
    }
}
