/*
 * Supplies map tiles by zoom and tile coordinates, from a memory cache, from the persistent store
 * or from the network. getTile files each new tile in cache and active and, when the store lacks
 * it, in pending. startNetwork then runs one thread that posts the pending tiles in batches and
 * fills tiles from the response, handing them to the store and the listener. The drawing side and
 * that thread share pending, cache, active and running.
 */
package unnamed;

import com.pelmerel.microedition.location.services.MapServiceListener;
import com.pelmerel.microedition.location.services.TileMapLayer;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.Hashtable;
import java.util.Random;
import java.util.Vector;

import javax.microedition.io.Connector;
import javax.microedition.io.HttpConnection;
import javax.microedition.io.InputConnection;
import javax.microedition.io.OutputConnection;
import javax.microedition.lcdui.Image;

public final class TileManager {
  /**
   * Memory cache keyed zoom:x:y; getTile calls evict once it holds 40 entries.
   */
  public Hashtable cache = new Hashtable();
  /**
   * Tiles awaiting the network in request order; the older response format fills them strictly in
   * this order.
   */
  public Vector pending = new Vector();
  /**
   * Cached tiles from least to most recently requested; getTile moves a hit to the end, and evict
   * removes from the front.
   */
  public Vector active = new Vector();
  /**
   * startNetwork only starts a thread while this is null.
   */
  public Thread networkThread = null;
  /**
   * Cleared by cancelRequests to stop parsing a response; each network pass sets it again.
   */
  public boolean running = true;
  public MapServiceListener listener = null;
  public TileMapLayer progressLayer;
  public PersistentCache store;
  public TileMapLayer layer;
  private boolean newProtocol = true;
  public String serviceUrl = "http://google.com/glm/mmap";
  public int cacheHits = 0;
  public int queuedCount = 0;
  /**
   * Tile bytes read so far; run compares it before and after a pass to see whether anything
   * arrived.
   */
  public int bytesReceived = 0;
  public int storeLoads = 0;

  /**
   * Registers with the shared maptiles store as its listener.
   */
  public TileManager(TileMapLayer tileMapLayer) {
    this.store = PersistentCache.getInstance("maptiles");
    this.store.listener = this;
    this.layer = tileMapLayer;
  }

  /**
   * Returns the tile at once, possibly still without an image. For getTile(3, 5, 7) the key is
   * 3:5:7: a memory hit moves to the end of active, a store hit is queued for validation, and
   * otherwise the tile joins pending until startNetwork is called.
   */
  public final ImageTile getTile(int zoom, int tileX, int tileY) {
    ImageTile tile;
    String key = new StringBuffer().append(zoom).append(":")
        .append(tileX).append(":").append(tileY).toString();

    if (this.cache.containsKey(key)) {
      tile = (ImageTile) this.cache.get(key);
      this.active.removeElement(tile);
      this.cacheHits++;
    } else if (this.store.contains(key)) {
      tile = new ImageTile(zoom, tileX, tileY);
      this.cache.put(key, tile);
      // Eviction runs before the new tile enters active, so the oldest other tile goes, not this
      // one.
      if (this.cache.size() >= 40) {
        evict(1);
      }

      this.store.queueValidate(tile);
      this.storeLoads++;
    } else {
      tile = new ImageTile(zoom, tileX, tileY);
      this.cache.put(key, tile);
      this.pending.addElement(tile);
      if (this.cache.size() >= 40) {
        evict(1);
      }

      this.queuedCount++;
    }
    this.active.addElement(tile);
    return tile;
  }

  /**
   * Drops up to the given number of oldest tiles from active and their keys from cache, stopping
   * early once active is empty; evict(3) with two active tiles drops both.
   */
  public final void evict(int i) {
    ImageTile tile = null;
    for (int i2 = 0; (i2 < i) && (this.active.size() > 0); i2++) {
      tile = (ImageTile) this.active.elementAt(0);
      this.cache.remove(new StringBuffer().append(tile.zoom)
          .append(":").append(tile.tileX).append(":")
          .append(tile.tileY).toString());
      this.active.removeElementAt(0);
    }
    System.gc();
    System.gc();

  }

  /**
   * Empties pending, so a running network loop ends after its current pass; it also stops response
   * parsing and starts cache and active afresh.
   */
  public final void cancelRequests() {
    this.pending.removeAllElements();
    this.running = false;
    this.cache = new Hashtable();
    this.active = new Vector();
    TileMapLayer.log("cancelNetworkRequest()");
  }

  public final String describeState() {
    return new StringBuffer().append(" Mc:").append(this.cache.size())
        .append(" F:").append(this.active.size()).append(" Q:")
        .append(this.pending.size()).append(" O:")
        .append(this.store.entryCount()).append(" SQ:")
        .append(this.store.pendingStoreCount()).append(" LQ:")
        .append(this.store.pendingValidateCount()).toString();
  }

  /**
   * Does nothing unless tiles are pending and no network thread exists.
   */
  public final void startNetwork() {
    if ((this.pending.size() > 0) && (this.networkThread == null)) {
      this.networkThread = new Thread() {
        private final TileManager manager;

        {
          this.manager = TileManager.this;
        }

        public final void run() {
          TileMapLayer.log("network starting.");

          // Each pass sends every pending tile in one POST; the loop repeats while tiles remain
          // pending, including tiles whose response was lost. A pass that receives no tile, as
          // when the network is down, drops the pending tiles, which stay unloaded until the
          // cache is reset.
          while (this.manager.pending.size() > 0) {
            if (this.manager.progressLayer != null) {
              this.manager.progressLayer
                  .notifyLoading(this.manager.bytesReceived);
            }
            // Reset on each pass, so a cancel stops only the response being read.
            this.manager.running = true;
            int received = this.manager.bytesReceived;
            exchange();
            if (this.manager.bytesReceived == received) {
              this.manager.pending.removeAllElements();
            }
          }
          // Cleared before the final notifications, so startNetwork can start a new thread from
          // here on.
          this.manager.networkThread = null;
          TileMapLayer.log("network exiting.");
          if (this.manager.progressLayer != null) {
            this.manager.progressLayer.notifyLoadDone();
          }

          this.manager.checkAllLoaded();
        }

        // Makes one request and response for the current pending tiles. Connection mode 3 is
        // read-write, with timeout exceptions requested. Failures are logged and end the pass; on
        // OutOfMemoryError, twice the pending count of oldest tiles is evicted from memory.
        private void exchange() {
          HttpConnection connection = null;
          DataOutputStream dataOutputStream = null;
          DataInputStream dataInputStream = null;
          try {
            byte[] message = encodeTiles(this.manager.pending);
            connection = (HttpConnection) Connector.open(
                this.manager.serviceUrl, 3, true);
            connection.setRequestMethod("POST");
            connection.setRequestProperty("Content-Length",
                new StringBuffer().append("")
                    .append(message.length).toString());
            dataOutputStream = ((OutputConnection) connection)
                .openDataOutputStream();
            dataOutputStream.write(message);

            dataInputStream = ((InputConnection) connection)
                .openDataInputStream();
            readResponse(dataInputStream);
          } catch (Exception e) {
            LogScreen.getInstance().log(
                0,
                new StringBuffer().append("Tilemanager Exception ")
                    .append(e).toString());
          } catch (OutOfMemoryError e) {
            TileMapLayer.log("OutOfMemoryError in network");
            this.manager
                .evict(this.manager.pending.size() * 2);
            LogScreen.getInstance().log(0,
                "OutOfMemoryError in network");
          } finally {
            try {
              if (dataInputStream != null) {
                dataInputStream.close();
              }
              if (dataOutputStream != null) {
                dataOutputStream.close();
              }
              if (connection != null) {
                connection.close();
              }
            } catch (Exception e) {
            }
          }
        }

        // The current format is a skipped unsigned short, a version byte that must be 1, a skipped
        // short and a count byte. Then each tile has a skipped byte, int zoom, int x, byte y,
        // short length and the image bytes, matched to pending by coordinates. The older format is
        // a count byte, then a short length and the bytes for each tile, matched to the front of
        // pending.
        private void readResponse(DataInputStream dataInputStream)
            throws IOException {
          int count = 0;

          if (TileManager.isNewProtocol(this.manager)) {
            dataInputStream.readUnsignedShort();

            int version = dataInputStream.readByte();
            if (version != 1) {
              return;
            }
            dataInputStream.readShort();

            for (int i = dataInputStream.readByte(); i > 0; i--) {
              if (!this.manager.running) {
                return;
              }
              dataInputStream.readByte();
              int zoom = dataInputStream.readInt();
              int tileX = dataInputStream.readInt();
              // y is a single byte in both directions, as encodeTiles writes it.
              int tileY = dataInputStream.readByte();
              int len = dataInputStream.readShort();
              byte[] bytes = new byte[len];
              dataInputStream.readFully(bytes);
              // Counted whether or not a pending tile matches, so run sees progress.
              this.manager.bytesReceived += len;
              if (this.manager.progressLayer != null) {
                this.manager.progressLayer
                    .notifyLoading(this.manager.bytesReceived);
              }

              ImageTile tile;
              if ((tile = findPending(zoom, tileX,
                  tileY)) != null) {
                // The tile leaves pending before its image is decoded, so after a decode failure
                // it has no image and is not requested by later passes.
                this.manager.pending.removeElement(tile);
                try {
                  tile.image = Image.createImage(bytes, 0,
                      bytes.length);
                  tile.data = bytes;
                  tile.state = 2;
                  this.manager.store.queueStore(tile);
                  if (this.manager.listener != null) {
                    this.manager.listener
                        .mapChanged(this.manager.layer);
                  }
                } catch (Exception e) {
                  TileMapLayer.log("Could not create img");
                }
              }
            }
          } else {
            count = dataInputStream.readByte();

            // tiles arrive in the order they were requested
            for (int i = 0; i < count; i++) {
              if (!this.manager.running) {
                return;
              }
              byte[] bytes = new byte[dataInputStream
                  .readShort()];
              dataInputStream.readFully(bytes);
              this.manager.bytesReceived += bytes.length;
              if (this.manager.progressLayer != null) {
                this.manager.progressLayer
                    .notifyLoading(this.manager.bytesReceived);
              }

              ImageTile tile;
              if ((this.manager.pending.size() > 0)
                  && ((tile = (ImageTile) this.manager.pending
                      .elementAt(0)) != null)) {
                this.manager.pending.removeElementAt(0);
                try {
                  tile.image = Image.createImage(bytes, 0,
                      bytes.length);
                  tile.data = bytes;
                  tile.state = 2;
                  this.manager.store.queueStore(tile);
                  if (this.manager.listener != null) {
                    this.manager.listener
                        .mapChanged(this.manager.layer);
                  }
                } catch (Exception e) {
                  LogScreen
                      .getInstance()
                      .log(
                          0,
                          "Tilemanager Could not create img");
                }
              }
            }
          }
        }

        // Linear search for the first pending tile with all three coordinates equal; null if there
        // is none.
        private ImageTile findPending(int zoom, int tileX, int tileY) {
          for (int i = 0; i < this.manager.pending.size(); i++) {
            if ((((ImageTile) this.manager.pending
                .elementAt(i)).zoom == zoom)
                && (((ImageTile) this.manager.pending
                    .elementAt(i)).tileX == tileX)
                && (((ImageTile) this.manager.pending
                    .elementAt(i)).tileY == tileY)) {
              return (ImageTile) this.manager.pending
                  .elementAt(i);
            }
          }
          return null;
        }

        // The current-format header is a short of flags 8|4|2 = 14, a random long request id,
        // three UTF strings and map type 1. Then come a count byte and, for each tile, the byte 2,
        // int zoom, int x and byte y. An exception ends the body early, and what was written is
        // returned.
        private byte[] encodeTiles(Vector tiles) {
          int i = 0;
          ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
          DataOutputStream dataOutputStream = new DataOutputStream(
              byteArrayOutputStream);
          ImageTile tile = null;

          try {
            // request header: flags, random request id, locale,
            // platform, version and map type
            if (TileManager.isNewProtocol(this.manager)) {
              int front = 0;
              front |= 1 << 3;
              front |= 1 << 2;
              front |= 1 << 1;

              front |= 0;

              dataOutputStream
                  .writeShort((front & 0xF) | (0 & 0xF) << 4);

              byte mapType = 1;
              dataOutputStream.writeLong(new Random()
                  .nextLong());

              dataOutputStream.writeUTF("en-US");
              dataOutputStream.writeUTF("Generic-Advanced_MIDP2");
              dataOutputStream.writeUTF("1.1.1");

              dataOutputStream.writeByte(mapType);
            }

            // The count is one byte, so more than 255 pending tiles would wrap around. It is read
            // once, as drawing may queue more tiles meanwhile.
            int count = tiles.size();
            dataOutputStream.writeByte(count);
            for (i = 0; i < count; i++) {
              tile = (ImageTile) tiles.elementAt(i);
              // State 1 marks a tile as sent; readResponse sets 2 once its image decodes.
              tile.state = 1;
              dataOutputStream.writeByte(2);
              dataOutputStream.writeInt(tile.zoom);
              dataOutputStream.writeInt(tile.tileX);
              dataOutputStream.writeByte(tile.tileY);
            }
          } catch (Exception ex) {
          }

          return byteArrayOutputStream.toByteArray();
        }
      };
      this.networkThread.start();
    }
  }

  public final void checkAllLoaded() {
    if (allLoaded()) {
      this.layer.notifyAllTilesLoaded();
    }
  }

  /** Whether no tile waits for the persistent store or the network. */
  public final boolean allLoaded() {
    return (this.store.pendingValidateCount() == 0)
        && (this.pending.size() == 0);
  }

  /**
   * Appends a tile for the next network pass without starting one; a null tile fails the
   * instanceof test and is only logged.
   */
  public final void queueForNetwork(ImageTile tile) {
    if ((tile instanceof ImageTile)) {
      this.pending.addElement(tile);
    } else {
      TileMapLayer.log("loadError() not a maptile.");
    }
  }

  /**
   * Notifies the listener and then, once nothing waits on store or network, the layer.
   */
  public final void onTileLoaded() {
    if (this.listener != null) {
      this.listener.mapChanged(this.layer);
    }
    checkAllLoaded();
  }

  public final void notifyMapChanged() {
    if (this.listener != null) {
      this.listener.mapChanged(this.layer);
    }
  }

  public static boolean isNewProtocol(TileManager manager) {
    return manager.newProtocol;
  }
}
