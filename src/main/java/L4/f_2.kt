@file:JvmName("f_2")

package L4

// Largest array size that is attempted when growing.
private const val MAX_ARRAY_SIZE = Int.MAX_VALUE - 2

private val EMPTY_ARRAY = arrayOfNulls<Any?>(0)

fun a(collection: Collection<*>): Array<Any?> {
    // An empty collection needs no iterator.
    val size = collection.size
    // An empty collection returns the shared EMPTY_ARRAY, so every empty result is the same
    // zero-length instance.
    if (size == 0) return EMPTY_ARRAY

    // Start with room for the current size; the iterator may yield more or fewer elements.
    val it = collection.iterator()
    // The size can be nonzero while the iterator yields nothing, if the collection changed in
    // between; that also returns the empty array.
    if (!it.hasNext()) return EMPTY_ARRAY
    var i = 0
    var result = arrayOfNulls<Any?>(size)
    while (true) {
        result[i++] = it.next()
        if (i >= result.size) {
            if (!it.hasNext()) return result
            // Grow result if necessary
            var newCapacity = (3 * i + 1) ushr 1
            // If growth gives no more room, the capacity is clamped to MAX_ARRAY_SIZE. It throws
            // only when i already reached that limit.
            if (newCapacity <= i) {
                if (i >= MAX_ARRAY_SIZE) throw OutOfMemoryError()
                newCapacity = MAX_ARRAY_SIZE
            }
            result = result.copyOf(newCapacity)
        } else if (!it.hasNext()) {
            // The iterator yielded fewer elements than size, so the result is trimmed to exactly i
            // elements.
            return result.copyOf(i)
        }
    }
}

/**
 * Copies the elements of [collection] into [array] when they fit, otherwise into a new array of the
 * same component type. When [array] is used and has room left, the slot after the last element is set to null.
 */
fun b(collection: Collection<*>, array: Array<Any?>): Array<Any?> {
    val size = collection.size
    // For an empty collection, the given array is returned unchanged except for slot 0.
    if (size == 0) {
        if (array.isNotEmpty()) {
            // Set the first element to null if possible.
            array[0] = null
        }

        return array
    }

    // Grab the iterator; with no elements the given array is returned
    val it = collection.iterator()
    if (!it.hasNext()) {
        if (array.isNotEmpty()) {
            array[0] = null
        }
        return array
    }

    // Try to use the given array if possible. If the given array is too small, then create
    // a new array of the appropriate size.
    var result = if (size <= array.size) {
        array
    } else {
        // newInstance keeps the runtime component type of array, so the new array has the same
        // element type as the one passed in.
        @Suppress("UNCHECKED_CAST")
        java.lang.reflect.Array.newInstance(array::class.java.componentType, size) as Array<Any?>
    }

    // Simply iterate, store elements. If the initial array is large enough it will be updated in place.
    var i = 0
    while (true) {
        // Storing an element that does not fit the array's component type throws
        // ArrayStoreException.
        result[i++] = it.next()

        // Check for end of array or end of collection
        if (i >= result.size) {

            // Check for end of collection
            if (!it.hasNext()) {
                return result
            }

            // Grow result if necessary
            var newCapacity = (3 * i + 1) ushr 1
            if (newCapacity <= i) {
                if (i >= MAX_ARRAY_SIZE) throw OutOfMemoryError()
                newCapacity = MAX_ARRAY_SIZE
            }
            // Arrays.copyOf keeps the runtime type, so a grown array still has the caller's
            // component type.
            result = result.copyOf(newCapacity)

        } else if (!it.hasNext()) {
            // The collection ended before the array was filled.

            // If we used the given array
            if (result === array) {
                // The null marks where the copied elements end in a reused array that was larger
                // than needed.
                result[i] = null
                return result
            } else {
                // We allocated a new array so trim result to size.
                return result.copyOf(i)
            }
        }
    }
}
