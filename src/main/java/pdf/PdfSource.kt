package pdf

/** What the viewer opens a document from: a file or a content URI. */
typealias PdfSource = streams.SeekableInputStream
