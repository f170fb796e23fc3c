/*
 * Stores a string as raw bytes and converts between those bytes and Java text. The constructor
 * uses the single-byte table in Encoding when every char is in it, and otherwise writes UTF-16BE
 * after an FE FF byte order mark. getString reverses this by checking the first two bytes for
 * either byte order mark before falling back to the table. fromHex builds the bytes from hex
 * digits, and equality and hashing use the decoded text, not the bytes.
 */
package pdf.cos;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

public final class COSString {
    /**
     * getString, equals, hashCode and toString all decode these bytes again on each call.
     */
    public byte[] bytes;

    /**
     * Keeps a two-way map between byte codes and chars: charTable gives the char for a code, and
     * charToCode gives the code for a char.
     */
    private abstract static class Encoding {
        /**
         * Indexed by unsigned byte value; a code that is never registered stays 0 and so decodes
         * to char 0.
         */
        private static final int[] charTable = new int[256];
        private static final Map charToCode;

        static {
            charToCode = new HashMap(256);
            for (int i = 0; i < 256; i++) {
                // Codes 24 to 31, 127 to 160 and 173 are not mapped to themselves. All but 173 get
                // other chars below, so 173 decodes to char 0.
                if ((i > 23 && i < 32) || ((i > 126 && i < 161) || i == 173)) {

                } else {
                    register(i, (char) i);
                }
            }
            register(24, (char) 728);
            register(25, (char) 711);
            register(26, (char) 710);
            register(27, (char) 729);
            register(28, (char) 733);
            register(29, (char) 731);
            register(30, (char) 730);
            register(31, (char) 732);
            // Codes 127 and 159 register the same char, so charToCode keeps 159, the later put,
            // and encoding that char gives 159.
            register(127, (char) 65533);
            register(128, (char) 8226);
            register(129, (char) 8224);
            register(130, (char) 8225);
            register(131, (char) 8230);
            register(132, (char) 8212);
            register(133, (char) 8211);
            register(134, (char) 402);
            register(135, (char) 8260);
            register(136, (char) 8249);
            register(137, (char) 8250);
            register(138, (char) 8722);
            register(139, (char) 8240);
            register(140, (char) 8222);
            register(141, (char) 8220);
            register(142, (char) 8221);
            register(143, (char) 8216);
            register(144, (char) 8217);
            register(145, (char) 8218);
            register(146, (char) 8482);
            register(147, (char) 64257);
            register(148, (char) 64258);
            register(149, (char) 321);
            register(150, (char) 338);
            register(151, (char) 352);
            register(152, (char) 376);
            register(153, (char) 381);
            register(154, (char) 305);
            register(155, (char) 322);
            register(156, (char) 339);
            register(157, (char) 353);
            register(158, (char) 382);
            register(159, (char) 65533);
            register(160, (char) 8364);
        }

        static boolean canEncode(char c) {
            return charToCode.containsKey(Character.valueOf(c));
        }

        /**
         * Each char becomes exactly one byte, and a char missing from the table is written as 0.
         */
        static byte[] encode(String string) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            for (char c : string.toCharArray()) {
                Integer b = (Integer) charToCode.get(Character.valueOf(c));
                if (b == null) {
                    out.write(0);
                } else {
                    out.write(b.intValue());
                }
            }
            return out.toByteArray();
        }

        /**
         * A later call for the same char replaces its code in charToCode, while charTable keeps
         * each code's own char.
         */
        private static void register(int code, char c) {
            charTable[code] = c;
            charToCode.put(Character.valueOf(c), Integer.valueOf(code));
        }

        static String decode(byte[] bytes) {
            StringBuilder sb = new StringBuilder();
            for (byte b : bytes) {
                // Masking turns a signed byte into 0 to 255, so -2 becomes 254.
                int i = (b & 255);
                sb.append(i >= charTable.length ? '?' : (char) charTable[i]);
            }
            return sb.toString();
        }
    }

    public COSString(String string) {
        char[] charArray = string.toCharArray();
        int length = charArray.length;
        int i = 0;
        while (true) {
            if (i >= length) {
                break;
            } else if (Encoding.canEncode(charArray[i])) {
                i++;
            } else {
                byte[] utf16bytes = string.getBytes(StandardCharsets.UTF_16BE);
                byte[] arr = new byte[utf16bytes.length + 2];
                this.bytes = arr;
                // The bytes -2 and -1 are FE and FF, the big-endian byte order mark that getString
                // checks for.
                arr[0] = -2;
                arr[1] = -1;
                System.arraycopy(utf16bytes, 0, arr, 2, utf16bytes.length);
                return;
            }
        }
        this.bytes = Encoding.encode(string);
    }

    public static COSString fromHex(String hexString) {
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            // Whitespace anywhere between the digits is ignored.
            StringBuilder sb = new StringBuilder(hexString.replaceAll("\\s", ""));
            // An odd digit count gets a trailing 0, so "ABC" becomes "ABC0" and gives bytes AB and
            // C0.
            if (sb.length() % 2 != 0) {
                sb.append('0');
            }
            int length = sb.length();
            int i = 0;
            while (i < length) {
                try {
                    int nextIndex = i + 2;
                    out.write(Integer.parseInt(sb.substring(i, nextIndex), 16));
                    i = nextIndex;
                } catch (NumberFormatException e) {
                    // This checked exception reaches callers through sneakyThrow even though
                    // fromHex declares none.
                    throw new Exception("Invalid hex string: " + hexString, e);
                }
            }
            return new COSString(out.toByteArray());
        } catch (Throwable t) {
            throw sneakyThrow(t);
        }
    }

    public String getString() {
        byte[] bytes = this.bytes;
        // Fewer than two bytes cannot hold a byte order mark, so such input goes straight to the
        // table.
        if (bytes.length >= 2) {
            if ((bytes[0] & 255) == 254 && (bytes[1] & 255) == 255) {
                return new String(bytes, 2, bytes.length - 2, StandardCharsets.UTF_16BE);
            }
            // FF FE marks little-endian UTF-16, and either mark is left out of the result.
            if ((bytes[0] & 255) == 255 && (bytes[1] & 255) == 254) {
                return new String(bytes, 2, bytes.length - 2, StandardCharsets.UTF_16LE);
            }
        }
        return Encoding.decode(bytes);
    }

    @Override

    public boolean equals(Object obj) {
        // Strings with different bytes but the same text are equal; single byte 41 and FE FF 00 41
        // both decode to "A".
        if (obj instanceof COSString) {
            COSString other = (COSString) obj;
            return getString().equals(other.getString());
        }
        return false;
    }

    @Override
    public int hashCode() {
        return getString().hashCode();
    }

    @Override
    public String toString() {
        return "COSString{" + getString() + "}";
    }

    public COSString(byte[] bytes) {
        this.bytes = bytes;
    }

    // Rethrows any throwable, checked or not, without declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
