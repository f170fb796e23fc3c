package app.pdf

/** An error in a PDF's structure or content. */
open class PdfException(message: String?) : RuntimeException(message)
