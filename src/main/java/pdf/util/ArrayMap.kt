/*
 * Stores a small string-keyed map in one flat array of alternating keys and values, keeping
 * insertion order. Every lookup is a linear scan by equals, so it suits maps with few entries. The
 * array is allocated on the first put and grows by doubling. The keys, values and entries views
 * are fresh copies, but an entry's setValue writes back to the array by position.
 */
package pdf.util

class ArrayMap : MutableMap<String, Any> {
    // keys at even indices, values at the following odd indices
    private var slots: Array<Any?>? = null

    /**
     * Counts pairs, not slots; pair i lives at slots[2i] and slots[2i+1].
     */
    override var size: Int = 0

    override fun containsKey(key: String): Boolean {
        return indexOf(key) >= 0
    }

    /**
     * Keeps the array for later puts; old keys and values stay referenced until overwritten.
     */
    override fun clear() {
        size = 0

    }

    /**
     * Compares with equals across the first size values only.
     */
    override fun containsValue(value: Any): Boolean {
        val slots = slots
        if (slots == null) return false
        for (i in 0 until size) {
            if (value == slots[i * 2 + 1]) return true
        }

        return false
    }

    override fun get(key: String): Any? {
        val slots = slots
        if (slots == null) return null
        val i = indexOf(key)
        return if (i < 0) null else slots[i * 2 + 1]
    }

    override val entries: MutableSet<MutableMap.MutableEntry<String, Any>>
        get() {
            if (size == 0) {
                return mutableSetOf()
            }
            // Each Entry refers to a position, so after a remove it shows whatever pair has moved
            // into that position.
            return (0 until size).mapTo(mutableSetOf<MutableMap.MutableEntry<String, Any>>()) {
                Entry(it)
            }
        }

    override val keys: MutableSet<String>
        get() {
            val slots = slots
            if (slots == null) {
                return mutableSetOf()
            }

            // Copies keys into a new set; removing from it does not change the map.
            return (0 until size)
                .mapTo(mutableSetOf()) { slots[it * 2] as String }
        }

    override fun isEmpty(): Boolean {
        return size == 0
    }

    /**
     * With no array allocated an empty set is returned; otherwise a list copy, which keeps
     * duplicate values.
     */
    override val values: MutableCollection<Any>
        get() {
            val slots = slots
            return if (slots != null) {
                (0 until size).map { slots[it * 2 + 1]!! }.toMutableList()
            } else {
                mutableSetOf()
            }
        }

    /**
     * Returns the replaced value, or null when the key is new, as MutableMap requires.
     */
    override fun put(key: String, value: Any): Any? {
        var i: Int
        var old: Any? = null
        // First insert: ensureCapacity allocates, and the pair goes at position 0.
        if (slots == null) {
            ensureCapacity()
            check(size == 0)
            size = 1
            slots!![0] = key
            i = 0
        } else {
            i = indexOf(key)
            // A new key is appended after the last pair, so iteration follows insertion order.
            if (i < 0) {
                ensureCapacity()
                i = size
                size = i + 1
                slots!![i * 2] = key
            } else {
                // An existing key keeps its position; only the value slot changes.
                old = slots!![i * 2 + 1]
            }
        }
        slots!![i * 2 + 1] = value
        return old
    }

    override fun putAll(from: Map<out String, Any>) {
        for ((key, value) in from) {
            put(key, value)
        }
    }

    // Later entries move down one place, so insertion order is kept.
    override fun remove(key: String): Any? {
        val i = indexOf(key)
        if (i < 0) return null
        val slots = slots!!
        val old = slots[i * 2 + 1]
        // Removing pair 0 of 3 copies slots 2 to 5 down onto 0 to 3, then size drops to 2.
        System.arraycopy(slots, i * 2 + 2, slots, i * 2, (size - i - 1) * 2)
        size--
        slots[size * 2] = null
        // Clearing the vacated pair drops references the shift left behind.
        slots[size * 2 + 1] = null
        return old
    }

    override fun toString(): String {
        return (0 until size).joinToString(
            separator = "\n",
        ) { "${slots!![it * 2]} = ${slots!![it * 2 + 1]}" }
    }

    companion object Factory

    /**
     * Only reads and writes the shared array, so it holds no copy of its own.
     */
    private inner class Entry(private val index: Int) : MutableMap.MutableEntry<String, Any> {
        override val key: String
            get() = slots!![index * 2] as String
        override val value: Any
            get() = slots!![index * 2 + 1]!!


        /**
         * Only another Entry of an ArrayMap can be equal, judged by key and value.
         */
        override fun equals(other: Any?): Boolean {
            if (other !is Entry) return false
            val key = other.key
            val value = other.value
            return this.key == key && this.value == value
        }

        /**
         * Hashes the key only, so equal entries always share a hash.
         */
        override fun hashCode(): Int {
            return key.hashCode()
        }

        /**
         * Writes through to the map at this position.
         */
        override fun setValue(newValue: Any): Any {
            val oldValue = value
            slots!![index * 2 + 1] = newValue
            return oldValue
        }

    }

    /**
     * Takes Any? so the key is compared by equals against each stored key.
     */
    private fun indexOf(key: Any?): Int {
        val slot = slots ?: return -1
        for (i in 0 until size) {
            if (key == slot[i * 2]) return i
        }

        return -1
    }

    /**
     * Must run before writing pair size, since it makes room for exactly one more pair.
     */
    private fun ensureCapacity() {
        if (slots != null) {
            // A full array doubles: 200 slots (100 pairs) become 400 when the 101st pair arrives.
            if (slots!!.size == size * 2) {
                slots = slots!!.copyOf(size * 4)
            }
        } else {
            // The first allocation has room for 100 pairs, regardless of how many are later
            // stored.
            slots = arrayOfNulls(200)
        }
    }
}
