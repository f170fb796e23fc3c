/*
 * Turns a content stream into tokens for the renderer. It reads the whole stream into memory once,
 * and parseNextToken then returns operands and operators one at a time until null marks the end.
 * Operands go through BaseParser's direct-object parsing. A word that doesn't start an operand
 * becomes true, false, null, an inline image or an Operator. An inline image is parsed whole when
 * BI is met, so the caller gets its dictionary and raw bytes as a single token.
 */
package pdf.parser;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

import kotlin.io.ByteStreamsKt;
import pdf.cos.COSBoolean;
import pdf.cos.COSDictionary;
import pdf.cos.COSNull;
import pdf.render.ContentStream;
import pdf.render.InlineImageOperator;
import pdf.render.Operator;

/**
 * Reads a content stream as operands (COSNumber, COSString, name String, COSArray, COSDictionary,
 * COSBoolean, COSNull) and operators. Keywords are read as whole words before BaseParser sees
 * them, so n, f, f*, re, ri and RG are operators and not null, false or a reference.
 */
public final class ContentStreamParser extends BaseParser {
    private final COSParser document;

    public ContentStreamParser(ContentStream contentStream, COSParser document) {
        // A null resolver is passed to BaseParser; the document is supplied through getDocument
        // instead.
        super(new SourceReader(readAll(contentStream)), null);
        this.document = document;
    }

    private static byte[] readAll(ContentStream contentStream) {
        try (InputStream in = contentStream.getContents()) {
            return ByteStreamsKt.readBytes(in);
        } catch (IOException e) {
            // A read failure becomes an unchecked exception, so callers of the constructor need no
            // IOException handling.
            throw new IllegalStateException(e);
        }
    }

    @Override
    public COSParser getDocument() {
        return this.document;
    }

    /**
     * The next operand or operator; null at the end of the stream.
     */
    public Object parseNextToken() {
        SourceReader source = getSource();
        while (true) {
            skipWhitespace();
            int c = source.peek();
            if (c == -1) {
                return null;
            }
            // Characters that can start a number, string, name, array or dictionary go to the
            // direct-object parser; when it returns null, nothing is returned and the loop reads
            // on.
            if (c == '[' || c == '(' || c == '/' || c == '<' || isDigit(c) || c == '-' || c == '+' || c == '.') {
                Object operand = parseDirObject(null);
                if (operand != null) {
                    return operand;
                }
                continue;
            }
            String word = source.readWord();
            if (word.isEmpty()) {
                // a stray delimiter such as ']' or ')'
                source.read();
                continue;
            }
            // Only these four words are special; every other word becomes an Operator with that
            // name.
            switch (word) {
                case "true":
                    return COSBoolean.getTrue();
                case "false":
                    return COSBoolean.getFalse();
                case "null":
                    return COSNull.INSTANCE;
                case "BI":
                    return parseInlineImage(source);
                default:
                    return new Operator(word);
            }
        }
    }

    /**
     * BI key value ... ID data EI; the data ends at the first EI between whitespace (or the end).
     */
    private InlineImageOperator parseInlineImage(SourceReader source) {
        // Keys and values between BI and ID; a value that comes back null is dropped, and its key
        // is not set.
        COSDictionary params = new COSDictionary(this.document);
        while (true) {
            skipWhitespace();
            int c = source.peek();
            // When the stream ends before ID, the result is the dictionary so far with null data.
            if (c == -1) {
                return new InlineImageOperator(params, null);
            }
            if (c == '/') {
                source.read();
                String key = source.parseName();
                Object value = parseDirObject(null);
                if (value != null) {
                    params.setItem(key, value);
                }
                continue;
            }
            String word = source.readWord();
            if (word.equals("ID")) {
                break;
            }
            // Other words before ID are ignored; an empty word means a delimiter the word reader
            // didn't take, which is consumed so the loop moves on.
            if (word.isEmpty()) {
                source.read();
            }
        }
        // one whitespace character follows ID
        source.read();
        ByteArrayOutputStream data = new ByteArrayOutputStream();
        // The two bytes before the current one; they start at -1, which isWhitespace rejects.
        int b2 = -1;
        int b1 = -1;
        while (true) {
            int b = source.read();
            if (b == -1) {
                break;
            }
            data.write(b);
            if (b == 'I' && b1 == 'E' && isWhitespace(b2)) {
                int next = source.peek();
                if (next == -1 || isWhitespace(next)) {
                    byte[] bytes = data.toByteArray();
                    byte[] image = new byte[bytes.length - 3];
                    System.arraycopy(bytes, 0, image, 0, image.length);
                    return new InlineImageOperator(params, image);
                }
            }
            b2 = b1;
            b1 = b;
        }
        // When no EI is found, everything up to the end of the stream is the image data.
        return new InlineImageOperator(params, data.toByteArray());
    }

    private static boolean isDigit(int c) {
        return BaseParser.CharTypes.isDigit(c);
    }

    private static boolean isWhitespace(int c) {
        // Rejects -1, so the starting values of b1 and b2 and the end of the stream never count as
        // whitespace.
        return c != -1 && BaseParser.CharTypes.isWhitespace(c);
    }
}
