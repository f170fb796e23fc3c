/*
 * A list of PDF array entries with typed read helpers. getObject follows indirect COSObject
 * references and turns COSNull into null, and the float, int and string readers substitute a
 * default when an entry has the wrong type.
 */
package pdf.cos;

import java.util.ArrayList;

import kotlin.collections.CollectionsKt;
import kotlin.ranges.IntRange;

public final class COSArray extends ArrayList<Object> {
  public COSArray() {}

  public COSArray(int initialCapacity) {
    super(initialCapacity);
  }

  @Override
  public final Object remove(int index) {
    return removeAt(index);
  }

  public int baseSize() {
    return super.size();
  }

  public Object removeAt(int index) {
    return super.remove(index);
  }

  @Override
  public final int size() {
    return baseSize();
  }

  public final float[] toFloatArray() {
    int count = size();

    float[] floats = new float[count];

    for (int i = 0; i < count; i++) {
      // Goes through getObject, so references are resolved and non-numbers become 0.0f; e.g. [1,
      // "x", 2.5] gives {1.0, 0.0, 2.5}.
      Object object = getObject(i);
      COSNumber number = object instanceof COSNumber ? (COSNumber) object : null;

      floats[i] = number != null ? number.floatValue() : 0.0f;
    }

    return floats;
  }

  public final IntRange toRange() {
    // Only a two-entry array yields a range; any other size returns null.
    return size() == 2 ? new IntRange(getIntOr(0, 0), getIntOr(1, 0)) : null;
  }

  public final int getIntOr(int index, int defaultValue) {
    // Reads the raw entry without resolving references, and an out-of-range index gives null here
    // instead of throwing.
    Object object = CollectionsKt.getOrNull(this, index);
    COSNumber number = object instanceof COSNumber ? (COSNumber) object : null;

    question:
    {
      if (number != null) {
        defaultValue = number.intValue();

        break question;
      }
    }

    return defaultValue;
  }

  public final String getStringOr(int index, String defaultValue) {
    Object object = CollectionsKt.getOrNull(this, index);
    String value = object instanceof String ? (String) object : null;

    return value != null ? value : defaultValue;
  }

  public final Object getObject(int index) {
    Object object = get(index);

    if (object instanceof COSObject) {
      object = ((COSObject) object).getObject();
    }

    if (object instanceof COSNull) return null;

    return object;
  }
}
