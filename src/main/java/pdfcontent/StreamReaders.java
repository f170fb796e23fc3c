/*
 * Reads simple length-prefixed binary data from an InputStream through a shared StreamReader.
 * Counts and lengths are read first, then item readers supplied by the caller consume each element
 * in turn. Reading past the end of the stream throws IllegalStateException, and IOExceptions
 * escape unchecked.
 */
package pdfcontent;

import pdf.util.Log;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public abstract class StreamReaders {
   protected static final StreamReader reader = new StreamReader();

   public static final class StreamReader {
      /**
       * A result of -1 from read means end of stream and is turned into IllegalStateException.
       */
      public final int readUnsignedByte(InputStream stream) {
         try {
            int b = stream.read();
            if (b == -1) {
               throw new IllegalStateException("Check failed.");
            }
            return b & 255;
         } catch (IOException e) {
            throw sneakyThrow(e);
         }
      }

      public final int readLittleEndianShort(InputStream stream) {
         // Java evaluates the left operand first, so the first byte is the low one: bytes 0x34
         // then 0x12 give 0x1234 (4660).
         return this.readUnsignedByte(stream) | this.readUnsignedByte(stream) << 8;
      }

      public final String readString(InputStream stream) {
         // The length is a single unsigned byte, so a string holds at most 255 bytes; the bytes
         // are decoded with T4.d_2.b.
         byte[] bytes = new byte[this.readUnsignedByte(stream)];
         Log.readFully$default(stream, bytes, 0, 0, 6, null);
         return new String(bytes, T4.d_2.b);
      }

      public final List readList(InputStream stream, K4.l_2 readItem) {
         // The count ranges from 0 to 65535, and readItem is called that many times, each call
         // consuming its own item's bytes.
         int listSize = this.readLittleEndianShort(stream);
         List list = new ArrayList(listSize);

         for (int i = 0; i < listSize; ++i) {
            Object item = readItem.i(stream);
            list.add(item);
         }

         return list;
      }

      public final Map readMap(InputStream stream, K4.l_2 readEntry) {
         int mapSize = this.readLittleEndianShort(stream);
         Map map = new HashMap(mapSize);

         for (int i = 0; i < mapSize; ++i) {
            // Each entry's a() must be a Number and becomes the int key; a repeated key overwrites
            // the earlier value through HashMap.put.
            x4.m_2 entry = (x4.m_2) readEntry.i(stream);
            int key = ((Number) entry.a()).intValue();
            Object value = entry.b();
            map.put(key, value);
         }

         return map;
      }

      private StreamReader() {
      }

      // Rethrows a checked exception without declaring it.
      @SuppressWarnings("unchecked")
      private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
         throw (T) thrown;
      }
   }
}
