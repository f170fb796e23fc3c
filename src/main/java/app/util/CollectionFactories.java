/*
 * Builds read-only lists, maps and sets, choosing a backing form by element count. Zero or one
 * element gets a shared empty or singleton collection. Larger maps and sets use an androidx
 * ArrayMap or ArraySet up to 256 entries, and a HashMap or HashSet above that. Every result
 * rejects writes with UnsupportedOperationException.
 */
package app.util;

import androidx.collection.ArrayMap;
import androidx.collection.ArraySet;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public abstract class CollectionFactories {

  public static List singletonListOf(Object ob) {
    return Collections.singletonList(ob);
  }

  public static List listOf(Object... elements) {
    List list;
    switch (elements.length) {
      case 0:
        list = Collections.emptyList();
        break;
      case 1:
        list = singletonListOf(elements[0]);
        break;
      default:
        // Arrays.asList keeps the caller's array as storage, so later writes to that array still
        // show through this read-only view.
        list = Collections.unmodifiableList(Arrays.asList(elements));
        break;
    }
    return list;
  }

  /**
   * Keys go in in order, so a repeated key keeps its later value and the map ends with fewer than
   * three entries.
   */
  public static Map mapOfThreePairs(Object key1, Object value1, Object key2, Object value2, Object key3, Object value3) {
    Map m = newMap(3, false);
    m.put(key1, value1);
    m.put(key2, value2);
    m.put(key3, value3);
    return Collections.unmodifiableMap(m);
  }

  public static Map mapOfArrays(Object[] keys, Object[] values) {

    int keysCount = keys.length;
    int valuesCount = values.length;
    // Lengths are checked before anything is built; for example, 3 keys with 2 values throws "Key
    // and values array lengths not equal: 3 != 2".
    if (keysCount != valuesCount) {
      throw new IllegalArgumentException("Key and values array lengths not equal: " + keysCount + " != " + valuesCount);
    }
    Map m;
    switch (keysCount) {
      case 0:
        m = Collections.emptyMap();
        break;
      case 1:
        m = Collections.singletonMap(keys[0], values[0]);
        break;
      default:
        m = newMap(keysCount, false);
        // Duplicate keys collapse here as well, with the last value winning.
        for (int i = 0; i < keys.length; i++) {
          m.put(keys[i], values[i]);
        }
        m = Collections.unmodifiableMap(m);
        break;
    }

    return m;
  }

  /**
   * Duplicates collapse, so setOfThree("a", "a", "b") holds two elements.
   */
  public static Set setOfThree(Object a, Object b, Object c) {
    Set s = newSet(3, false);
    s.add(a);
    s.add(b);
    s.add(c);
    return Collections.unmodifiableSet(s);
  }

  public static Set setOf(Object... elements) {
    switch (elements.length) {
      case 0:
        return Collections.emptySet();
      case 1:
        return Collections.singleton(elements[0]);
      case 2: {
        Set set2 = newSet(2, false);
        set2.add(elements[0]);
        set2.add(elements[1]);
        return Collections.unmodifiableSet(set2);
      }
      case 3:
        return setOfThree(elements[0], elements[1], elements[2]);
      case 4: {
        Set set4 = newSet(4, false);
        set4.add(elements[0]);
        set4.add(elements[1]);
        set4.add(elements[2]);
        set4.add(elements[3]);
        return Collections.unmodifiableSet(set4);
      }
      default: {
        Set set = newSet(elements.length, false);
        // Sizing the set to elements.length means a 300-element call gets a HashSet up front
        // rather than growing an ArraySet.
        Collections.addAll(set, elements);
        return Collections.unmodifiableSet(set);
      }
    }
  }

  private static Map newMap(int size, boolean debug) {
    // ArrayMap keeps entries in arrays searched by hash code and suits small maps. Above 256
    // entries a HashMap with load factor 1.0 is used, so 300 entries get a 512-slot table that
    // does not resize until it holds more than 512.
    Map m = (size <= 256) ? new ArrayMap(size) : new HashMap(size, 1.0F);
    return m;
  }

  private static Set newSet(int size, boolean debug) {
    // Every call here passes debug false, so the cutoff is 256 elements and the hash set's load
    // factor is 1.0; debug true would lower the cutoff to 128 and use 0.75.
    Set s = (size <= (debug ? 128 : 256)) ? ((Set) new ArraySet(size)) : ((Set) new HashSet(size, debug ? 0.75F : 1.0F));
    return s;
  }
}
