/*
 * Keeps one COSObject per object key, built on first request with the parser passed then, so every
 * reference to a key yields the same instance.
 */
package pdf.parser

import pdf.cos.COSObject
import pdf.cos.COSObjectKey

/** The pool of indirect objects: one lazy COSObject per key, so references compare by identity. */
class ObjectResolver {
    private val pool = HashMap<COSObjectKey, COSObject>()

    fun resolve(key: COSObjectKey, parser: COSParser): Any? = get(key, parser)

    fun get(key: COSObjectKey, parser: COSParser): COSObject =
        pool.getOrPut(key) { COSObject(key, parser, null) }

    fun objects(): Collection<COSObject> = pool.values
}
