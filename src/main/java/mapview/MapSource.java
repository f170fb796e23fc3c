/*
 * Exposes an object's contents as a raw, untyped Map.
 */
package mapview;

import java.util.Map;

public interface MapSource {
   Map asMap();
}
