/*
 * A mutable PDF dictionary keyed by name strings whose backing map starts as a compact ArrayMap
 * and is replaced by a LinkedHashMap once it would reach 500 entries. setItem and mergeFrom call
 * ensureCapacity before inserting, and a null value removes the key rather than storing it. The
 * copy constructor takes a LinkedHashMap copy of the source map.
 */
package pdf.cos;

import java.util.LinkedHashMap;
import java.util.Map;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

import pdf.parser.COSParser;
import pdf.util.ArrayMap;

public class COSDictionary extends CosDictionaryBase {
  public static final Companion COMPANION = new Companion(null);
  private Map items;

  // Switches from the compact map to a hash map once the dictionary grows large
  private final void ensureCapacity(int incoming) {
    // Checks the size after insertion: with 499 entries, adding 1 makes 500 and triggers the
    // switch; once a LinkedHashMap is in place nothing changes.
    if (getMap() instanceof ArrayMap
      && getMap().size() + incoming >= 500) {
      setItems(new LinkedHashMap(getMap()));
    }
  }

  public final void mergeFrom(COSDictionary dict) {
    Intrinsics.checkNotNullParameter(dict, "dict");

    Map map = dict.getMap();

    ensureCapacity(map.size());

    getMap().putAll(map);
  }

  public final void removeKey(String key) {
    Intrinsics.checkNotNullParameter(key, "key");

    getMap().remove(key);
  }

  public final void setFlags(String key, int mask, boolean enable) {
    Intrinsics.checkNotNullParameter(key, "key");

    // Reads the current integer (0 if absent), then ORs in or clears the mask bits; e.g. current
    // 5, mask 4, enable false gives 1.
    int current = getIntOrDefault(key, 0);
    int flags;

    if (enable) {
      flags = current | mask;
    } else {
      flags = current & (~mask);
    }

    setInt(key, flags);
  }

  public final void setInt(String key, int value) {
    Intrinsics.checkNotNullParameter(key, "key");

    setItem(key, COSInteger.valueOf(value));
  }

  public final void setItem(String key, Object value) {
    Intrinsics.checkNotNullParameter(key, "key");

    if (value == null) {
      removeKey(key);

      return;
    }

    ensureCapacity(1);

    getMap().put(key, value);
  }

  public void setItems(Map map) {
    Intrinsics.checkNotNullParameter(map, "<set-?>");

    items = map;
  }

  public final void setName(String key, String value) {
    Intrinsics.checkNotNullParameter(key, "key");

    setItem(key, value);
  }

  public final void setString(String key, String value) {
    Intrinsics.checkNotNullParameter(key, "key");

    COSString cosString = null;

    if (value != null) {
      cosString = new COSString(value);
    }

    setItem(key, cosString);
  }

  public final static class Companion {
    private Companion() {
      super();
    }

    public Companion(DefaultConstructorMarker constructorMarker) {
      this();
    }
  }

  @Override
  public Map getMap() {
    return items;
  }

  public COSDictionary(COSParser parser) {
    this(parser, null, 2, null);
  }

  public COSDictionary(COSParser parser, Map map) {
    super(parser);

    items = map;
  }

  public COSDictionary(
    COSParser parser,
    Map map,
    int mask,
    DefaultConstructorMarker constructorMarker) {
    // Bit 2 of the mask selects a fresh ArrayMap instead of the given map, which is how the
    // single-argument constructor gets its empty compact map.
    this(
      parser,
      (mask & 2) != 0 ? new ArrayMap() : map);
  }

  public COSDictionary(CosDictionaryBase base) {
    this(base.getDictParser(), new LinkedHashMap(base.getMap()));
  }
}
