/*
 * Lazily creates one shared instance under the class lock. getInstance ignores all three of its
 * arguments.
 */
package unnamed;

import com.pelmerel.microedition.location.services.MapLayer;

public final class MapLayerSingleton {
  private static MapLayerSingleton instance;
  
  public synchronized static MapLayerSingleton getInstance(final int _mRelativeX, final int _relativeY, final MapLayer _L) {
	  if (instance == null) {
		  instance = new MapLayerSingleton();
	  }
	  return instance;
  }
  
  private MapLayerSingleton () {
	new ZeroTag(2013331200);
  }
}
