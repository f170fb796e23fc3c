/*
 * Opens a document from a data source and password and reads its trailer to reach the root
 * dictionary. If reading the root throws, it asks the parser to recover the trailer once and reads
 * the root again. The root's "Pages" entry becomes the page tree, and a lone page is wrapped as a
 * one-page tree. getPage turns a 0-based index into the 1-based index that findPage expects, then
 * walks the tree from `pages`. Optional content properties from the root decide group visibility,
 * and close releases the data source.
 */
package app.pdf

import android.content.Context
import pdf.cos.COSArray
import pdf.cos.COSDictionary
import pdf.cos.CosDictionaryBase
import pdf.oc.OptionalContentGroup
import pdf.oc.OptionalContentProperties
import pdf.parser.COSParser
import pdf.parser.DocumentParser
import pdf.util.Log
import pdfcontent.PdfPage
import pdfcontent.ResourceCache
import java.io.Closeable

class PdfDocument(ctx: Context, private val dataSource: DataSource, password: String) : Closeable {
    companion object {
        /**
         * Walks down the tree, with currentIdx counting the pages before this node. For example,
         * take a root with Count 5 and Kids [Pages with Count 3, Page, Page], and look for pageIdx
         * 4: 4 <= 3 fails, so the subtree is skipped and newIdx becomes 3; the next leaf raises it
         * to 4, which matches, and the recursive call returns that leaf.
         */
        private fun findPage(
            pageIdx: Int,
            node: COSDictionary,
            currentIdx: Int,
            processed: MutableSet<COSDictionary> = HashSet()
        ): CosDictionaryBase {
            // Indexes are 1-based, so 0 or a negative value throws IllegalStateException.
            check(pageIdx > 0)

            // The same set is passed to every recursive call, so a node reached twice (a cycle in
            // Kids) raises an error instead of recursing forever.
            if (!processed.add(node)) {
                error("Possible recursion found when searching for page $pageIdx")
            }

            var newIdx = currentIdx
            if (isPagesNode(node)) {
                if (pageIdx <= (newIdx + node.getInt("Count", 0))) {
                    for (child in getKids(node)) {
                        if (isPagesNode(child)) {
                            val childPageCount = child.getInt("Count", 0)
                            // A child pages node that holds the target is entered with the count
                            // so far, and its own Count is trusted for the range.
                            if (pageIdx <= (newIdx + childPageCount)) {
                                return findPage(pageIdx, child, newIdx, processed)
                            }
                            newIdx += childPageCount
                        } else {
                            // A non-pages child counts as exactly one page.
                            ++newIdx

                            if (newIdx == pageIdx) {
                                return findPage(pageIdx, child, newIdx, processed)
                            }
                        }
                    }
                } else {
                    error("1-based index out of bounds: $pageIdx")
                }
            } else {
                if (newIdx == pageIdx) {
                    return node.apply { ensurePageType(this) }
                }
            }

            // Reached when the Counts promise more pages than the Kids actually hold, or when a
            // leaf is reached with a non-matching index.
            error("1-based index not found: $pageIdx")
        }

        private fun getKids(node: CosDictionaryBase): List<COSDictionary> {
            // A missing Kids entry gives an empty list, and entries that are not dictionaries are
            // skipped without adding to the page count.
            return node.getArray("Kids")?.let {
                val kids = ArrayList<COSDictionary>()
                for (i in it.indices) {
                    it.getObject(i).let { kid ->
                        if (kid is COSDictionary) {
                            kids.add(kid)
                        }
                    }
                }

                kids
            } ?: emptyList()
        }

        private fun isPagesNode(node: CosDictionaryBase): Boolean {
            // A node with Kids but no "Pages" type is still treated as an inner node.
            return node.getName("Type") == "Pages" || node.containsKey("Kids")
        }

        private fun ensurePageType(page: COSDictionary) {
            val type = page.getName("Type")
            if (type == null) {
                // A page without Type is given one in place, so a later read of this dictionary
                // sees "Page".
                page.setItem("Type", "Page")
            } else if ("Page" != type) {
                error("Expected 'Page' but found $type")
            }
        }
    }

    val parser: COSParser
    val cosDocument: COSParser get() = parser
    private val pages: COSDictionary
    private val groups: OptionalContentProperties?

    val pageCount: Int
    val resources: ResourceCache

    init {
        val docParser = DocumentParser(dataSource, password)
        val trailer = docParser.readTrailer()
        var root: COSDictionary
        try {
            // Failure to find the root, or a root that is not a dictionary, throws here and leads
            // to a single recovery attempt on the same trailer object.
            root = trailer.getRoot() as COSDictionary
        } catch (e: Exception) {
            // Parsing failed: try fixing document.
            Log.warn("Error parsing trailer (${Log.describe(e)}), trying to recover")
            docParser.recoverTrailer()
            val rootObj = trailer.getRoot()
            root = rootObj as? COSDictionary ?: error("Expected root dictionary, but got this: $rootObj")
        }

        parser = docParser.parser
        resources = ResourceCache(ctx, parser)

        // A single page in place of the page tree gets wrapped into a one-page tree.
        val pagesObj = root.getObject("Pages") as? COSDictionary ?: error("pages object not found")
        // The wrapper shares the page's parser and gets Count 1, so findPage can use the same tree
        // walk for such files.
        pages = if (pagesObj.getName("Type") == "Page") {
            COSDictionary(pagesObj.dictParser).apply {
                setItem("Kids", COSArray().apply { add(pagesObj) })
                setInt("Count", 1)
            }
        } else {
            pagesObj
        }
        // With no Count entry pageCount is 0.
        pageCount = pages.getInt("Count", 0)
        // Without OCProperties, groups stays null and isGroupVisible reports every group as
        // visible.
        groups = (root.getObject("OCProperties") as COSDictionary?)?.let(::OptionalContentProperties)
    }

    override fun close() {
        dataSource.close()
    }

    fun getPage(index: Int): PdfPage {
        // Any index outside the tree's Count ends in an error thrown from findPage.
        return PdfPage(this, findPage(index + 1, pages, 0))
    }

    fun isGroupVisible(group: OptionalContentGroup): Boolean {
        return groups == null || groups.isVisible(group)
    }
}
