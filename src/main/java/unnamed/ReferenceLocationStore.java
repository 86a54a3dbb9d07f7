/*
 * Keeps the last known location in memory and in a record store, held as record 1 with two
 * doubles, a float and a long timestamp, in that order. The constructor loads the stored values,
 * save writes new ones at most every ten minutes, and isFresh reports whether the stored time is
 * under an hour old. getInstance creates one shared instance on first use.
 */
package unnamed;

import com.pelmerel.microedition.location.Location;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;

import javax.microedition.rms.RecordStore;

/**
 * This is used to store the last known location
 *
 */
public final class ReferenceLocationStore
{
  private static ReferenceLocationStore instance;

  public double latitude;
  public double longitude;
  public float altitude;

  private long timestamp = 0; // last location update time

  public static ReferenceLocationStore getInstance()
  {
    if (instance == null) instance = new ReferenceLocationStore();
    return instance;
  }

  public ReferenceLocationStore()
  {
    load();
  }

  /**
   * A missing or unreadable record is ignored. timestamp is read last, so it stays 0 unless all
   * four values were read; isFresh is then false and the next save is not throttled.
   */
  private void load()
  {
    RecordStore recordStore = null;
    ByteArrayInputStream bais = null;
    DataInputStream dis = null;
    try
    {
      recordStore = RecordStore.openRecordStore("SiRFStudioReferenceLocation", true);
      byte[] data = recordStore.getRecord(1);
      bais = new ByteArrayInputStream(data);
      dis = new DataInputStream(bais);
      latitude = dis.readDouble();
      longitude = dis.readDouble();
      altitude = dis.readFloat();
      timestamp = dis.readLong();
    }
    catch (Exception ex)
    {
      // there is no existing Reference Item,
      // or converting the data inside it didn't work
    }
    finally
    {
      // close open resources
      try
      {
        if (dis != null) dis.close();
        if (bais != null) bais.close();
        if (recordStore != null) recordStore.closeRecordStore();
      }
      catch (Exception e)
      {
      }
    }
  }

  public void save(Location location)
  {
    // After a save at time t, a call at t plus 5 minutes returns here and one at t plus 11 minutes
    // writes. A timestamp loaded from the store counts as well.
    if (timestamp > 0 && System.currentTimeMillis() - timestamp < 10 * 60 * 1000)
    {
      // don't update too often.
      // do it at most every 10 minutes.
      return;
    }
    RecordStore recordStore = null;
    ByteArrayOutputStream baos = null;
    DataOutputStream dos = null;

    try
    {
      recordStore = RecordStore.openRecordStore("SiRFStudioReferenceLocation", true);
      baos = new ByteArrayOutputStream();
      dos = new DataOutputStream(baos);
      // The in-memory fields change before the write, so after a failed write they hold the new
      // location while the store keeps the old one.
      latitude = location.getQualifiedCoordinates().getLatitude();
      dos.writeDouble(latitude);
      longitude = location.getQualifiedCoordinates().getLongitude();
      dos.writeDouble(longitude);
      altitude = location.getQualifiedCoordinates().getAltitude();
      dos.writeFloat(altitude);
      timestamp = System.currentTimeMillis();
      dos.writeLong(timestamp);
      dos.flush();
      // In a new store, addRecord creates the first record, which record stores number 1, so later
      // saves overwrite record 1 in place.
      if (recordStore.getNumRecords() == 0)
      {
        recordStore.addRecord(baos.toByteArray(), 0, baos.size());
      }
      else
      {
        recordStore.setRecord(1, baos.toByteArray(), 0, baos.size());
      }
    }
    catch (Exception ex)
    {
      // don't save the Record
    }
    finally
    {
      // close open resources
      try
      {
        if (dos != null) dos.close();
        if (baos != null) baos.close();
        if (recordStore != null) recordStore.closeRecordStore();
      }
      catch (Exception e)
      {
      }
    }
  }

  public boolean isFresh()
  {
    if (timestamp > 0 && System.currentTimeMillis() - timestamp < 60 * 60 * 1000) // 1 hour
      return true;
    return false;
  }

}
