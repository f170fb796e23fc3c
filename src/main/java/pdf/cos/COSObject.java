/*
 * Indirect PDF reference pairing a COSObjectKey with a lazily loaded value. getObject calls
 * parser.parseObject(key) at most once until reset clears the value and the resolved flag, and it
 * returns whatever setValue has stored by then.
 */
package pdf.cos;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

import pdf.parser.COSParser;

public final class COSObject {
  private final COSObjectKey key;
  private final COSParser parser;
  private boolean resolved;
  private Object value;

  public final void reset() {
    resolved = false;
    value = null;
  }

  public final COSObjectKey getKey() {
    return key;
  }

  // Resolves the value through the parser on first access
  public final Object getObject() {
    // The flag is set before parsing, so a nested getObject during the parse returns the current
    // value instead of calling the parser again.
    if (!resolved) {
      resolved = true;

      if (value == null) {
        parser.parseObject(key);
      }
    }

    return value;
  }

  public final Object peekValue() {
    return value;
  }

  public final void setValue(Object value) {
    this.value = value;
  }

  @Override
  public String toString() {
    return "COSObject{" + key + "}";
  }

  public COSObject(COSObjectKey objectKey, COSParser cosParser, Object value) {
    super();

    Intrinsics.checkNotNullParameter(objectKey, "key");
    Intrinsics.checkNotNullParameter(cosParser, "parser");

    key = objectKey;
    parser = cosParser;

    this.value = value;

    // A value given up front counts as already resolved, so no parse happens.
    resolved = value != null;
  }

  public COSObject(COSObjectKey objectKey, COSParser cosParser, Object value, int mask, DefaultConstructorMarker constructorMarker) {
    this(
      objectKey,
      cosParser,
      (mask & 4) != 0 ? null : value);
  }
}
