/*
 * Identifies an indirect PDF object by object number and generation, shown as "n g R". Equality,
 * hashing and ordering all use both fields, ordering by number first and generation second.
 */
package pdf.cos;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

public final class COSObjectKey implements Comparable {
  private final long objectNumber;
  private final int generation;

  @Override
  public boolean equals(Object o) {
    return o instanceof COSObjectKey
      && ((COSObjectKey) o).objectNumber == objectNumber
      && ((COSObjectKey) o).generation == generation;
  }

  public int compareKeys(COSObjectKey other) {
    Intrinsics.checkNotNullParameter(other, "other");

    long number = objectNumber;
    long otherNumber = other.objectNumber;

    return number < otherNumber ? -1 : number > otherNumber ? 1 : Intrinsics.compare(generation, other.generation);
  }

  @Override
  public int hashCode() {
    // Shifts the number left 4 bits, adds the generation, then folds the high 32 bits into the
    // low; e.g. 12 0 R gives 192.
    long hash = (objectNumber << 4) + generation;

    return (int) (hash ^ (hash >>> 32));
  }

  public final int getGeneration() {
    return generation;
  }

  public final long getObjectNumber() {
    return objectNumber;
  }

  @Override
  public String toString() {
    return objectNumber + " " + generation + " R";
  }

  public COSObjectKey(long number, int gen) {
    super();

    objectNumber = number;
    generation = gen;
  }

  public COSObjectKey(long number, int gen, int mask, DefaultConstructorMarker constructorMarker) {
    this(
      number,
      (mask & 2) != 0 ? 0 : gen);
  }

  @Override
  public int compareTo(Object object) {
    return compareKeys((COSObjectKey) object);
  }
}
