/*
 * Gives every dictionary type the same typed read access over its raw entry map. A lookup takes
 * the raw value, follows indirect references to their target, turns the null object into Kotlin
 * null, and then casts the result. A value of the wrong type gives the default or null rather than
 * an error. Some reads accept an abbreviated second key. Stream data is decoded by chaining one
 * filter stream per filter name, and inherited attributes are found by climbing page-tree parents.
 */
package pdf.cos

import pdf.filter.StreamFilterFactory
import pdf.parser.COSParser
import java.io.InputStream
import java.util.Collections
import java.util.IdentityHashMap

abstract class CosDictionaryBase(val dictParser: COSParser) {
    // Entries of the dictionary; values may be indirect references (COSObject).
    abstract val map: Map<String, Any>

    companion object {
        // Follows chains of references until the value is not a COSObject, so a reference to a
        // reference also resolves fully.
        fun resolveValue(o: Any?): Any? {
            return when (o) {
                is COSObject -> resolveValue(o.getObject())
                COSNull.INSTANCE -> null
                else -> o
            }
        }

        // DecodeParms values that are not dictionaries reach the factory as null.
        private fun decodeWith(self: CosDictionaryBase, input: InputStream, filterName: String, decodeParms: Any?): InputStream {
            return StreamFilterFactory.instance.createFilterStream(
                self.dictParser, input, filterName,
                self, decodeParms as? COSDictionary
            )
        }
    }

    /**
     * Matches either the raw value or the target of a stored reference, and returns the first such
     * key in the map's iteration order.
     */
    fun findKey(o: Any?): String? {
        for ((key, value) in map) {
            if (value == o || (value is COSObject && value.getObject() == o))
                return key
        }

        return null
    }

    fun getLong(key: String, default: Long): Long {
        // A missing entry and a non-number entry both yield the default.
        return getObject(key)
            .let { it as? COSNumber }
            ?.longValue() ?: default
    }

    fun getString(key: String): String? {
        return getObject(key).let {
            when (it) {
                is String -> it
                is COSString -> it.getString()
                else -> null
            }
        }
    }
    fun getStringOrDefault(key: String, defaultValue: String) = getString(key) ?: defaultValue

    // Resolves the trailer's "Root" reference.
    fun getRoot(): Any? {
        // Root must be stored as an indirect reference; a missing entry or a direct value throws
        // IllegalArgumentException. The reference is reset before it is resolved, so a read after
        // trailer recovery does not reuse an earlier lookup.
        return requireNotNull(getReference("Root")) {
            "Missing root object specification in trailer."
        }
            .apply { reset() }
            .getObject()
    }

    fun getText(key: String): String? {
        return getObject(key).let {
            when (it) {
                is String -> it
                is COSString -> it.getString()
                else -> null
            }
        }
    }

    /*
     * Filters
     */
    fun applyFilters(ins: InputStream): InputStream {
        // Both entries accept their abbreviated keys, and the full key is read first.
        val decodeParms = getObjectWithFallback("DecodeParms", "DP")
        // For an array, each filter wraps the stream produced by the one before it and takes the
        // DecodeParms entry at its own index. For example, Filter [X, Y] with DecodeParms [null,
        // d] decodes with X and no parameters, then with Y and d. With no Filter entry the input
        // is returned unchanged.
        return when (val filters = getObjectWithFallback("Filter", "F")) {
            is String -> decodeWith(this, ins, filters, decodeParms)
            is COSArray -> {
                var stream = ins
                filters.forEachIndexed { index, filter ->
                    if (filter is String) {
                        stream = decodeWith(this, stream, filter, resolveValue((decodeParms as? COSArray)?.getOrNull(index)))
                    } else {
                        // A non-name entry in the filter array throws IllegalStateException.
                        error("Forbidden type in filter array: ${filter.javaClass.name}")
                    }
                }

                stream
            }
            else -> ins
        }
    }

    fun containsKey(name: String): Boolean = map.containsKey(name)
    fun containsValue(o: Any?): Boolean {
        // A reference passed in also matches when its target is stored directly.
        return map.containsValue(o) || (o is COSObject && map.containsValue(o.getObject()))
    }

    // Try two options
    fun getBooleanFor(key: String, fallbackKey: String?, default: Boolean): Boolean {
        // A missing or non-boolean entry gives the default.
        return (getObjectWithFallback(key, fallbackKey) as? COSBoolean)
            ?.let { it == COSBoolean.getTrue() } ?: default
    }

    fun getBoolean(key: String, default: Boolean): Boolean = getBooleanFor(key, null, default)

    fun getArray(key: String): COSArray? = getObject(key) as? COSArray
    fun getDictionary(key: String): COSDictionary? = getObject(key) as? COSDictionary
    fun getName(key: String): String? = getNameOrDefault(key, null)
    fun getNameOrDefault(key: String, default: String?): String? = (getObject(key) as? String) ?: default
    /**
     * Returns the stored reference itself without resolving it, and null when the entry is stored
     * directly.
     */
    fun getReference(key: String): COSObject? = getRawValue(key) as? COSObject
    fun getStream(key: String): COSStream? = getObject(key) as? COSStream
    fun getIndirectArray(key: String) = getRawValue(key) as? COSArray

    // Resolves indirect references (COSObject) to their targets.
    fun getObject(key: String): Any? = resolveValue(getRawValue(key))
    /**
     * The fallback key is read only when the primary key is missing or holds the null object.
     */
    fun getObjectWithFallback(key: String, fallback: String?): Any? = getObject(key) ?: fallback?.let(::getObject)

    private fun getFilterValue(): Any? = getObjectWithFallback("Filter", "F")

    fun getFilterNames(): List<String>? {
        return when (val value = getFilterValue()) {
            is String -> listOf(value)
            is COSArray -> {
                val list = ArrayList<String>(value.size)
                for (i in 0 until value.size) {
                    // Each array entry must be a String, or a ClassCastException is thrown.
                    list.add(value.getObject(i) as String)
                }

                list
            }
            else -> null
        }
    }

    fun hasFlags(key: String, flagBitmask: Int): Boolean {
        // All bits of the mask must be set; for example, a value of 6 passes mask 4 but fails mask
        // 5, because 6 and 5 gives 4.
        return (getInt(key, 0) and flagBitmask) == flagBitmask
    }
    fun getFloat(key: String, default: Float): Float {
        return (getObject(key) as? COSNumber)?.floatValue() ?: default
    }
    // Looks the key up here, then in parent "Pages" nodes.
    fun getInheritable(key: String): Any? {
        // Visited nodes are tracked by identity, so a loop of Parent links ends the search with
        // null.
        val visited = Collections.newSetFromMap(IdentityHashMap<CosDictionaryBase, Boolean>())
        var node: CosDictionaryBase = this
        while (visited.add(node)) {
            val result = node.getObject(key)
            if (result != null) {
                return result
            }
            // The parent comes from Parent or P, and a missing or non-dictionary parent ends the
            // search.
            val parent = node.getObjectWithFallback("Parent", "P") as? COSDictionary ?: return null
            // The search climbs only through page-tree parents (Type Pages, or Kids, as
            // PdfDocument counts them) and stops at any other node.
            if (parent.getObject("Type") != "Pages" && !parent.containsKey("Kids")) {
                return null
            }
            node = parent
        }

        return null
    }
    fun getInt(key: String) = getInt(key, -1)
    fun getIntOrDefault(key: String, default: Int) = getInt(key, default)
    fun getStringValue(key: String) = getString(key)
    /**
     * The value is read as a Long and truncated with toInt, so values outside the Int range wrap
     * around.
     */
    fun getInt(key: String, default: Int = -1) = getLong(key, default.toLong()).toInt()
    /**
     * Unlike getInt, this reads the number's intValue directly and can fall back to a second key.
     */
    fun getIntOrAlias(key: String, fallbackKey: String? = null, default: Int = -1) = (getObjectWithFallback(key, fallbackKey) as? COSNumber)?.intValue() ?: default
    /**
     * Gives the stored value without resolving references or the null object.
     */
    fun getRawValue(key: String): Any? = map[key]

    /*
     * Misc
     */
    override fun toString(): String {
        return map.toString()
    }
}
