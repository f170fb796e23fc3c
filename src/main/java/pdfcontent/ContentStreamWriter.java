/*
 * Turns drawing calls into PDF content-stream text in a COSStream: each method writes its
 * operands, each followed by a space, then the operator and a terminating byte. Numbers pass
 * through writeNumber, which tries FloatFormatter's buffer output first and falls back to a
 * US-locale NumberFormat capped at four decimals. Names for graphics states, forms and non-device
 * color spaces come from the shared ResourceNamer, which registers an object on first use. Fill
 * and stroke color spaces are tracked on deques that save and restore keep in step with q/Q, so
 * cs/CS is only written when the space changes. IOExceptions escape unchecked through sneakyThrow.
 */
package pdfcontent;

import com.selrevan.pdfbox.model.graphics.color.ColorSpace;
import com.selrevan.pdfbox.model.graphics.color.PDColor;
import com.selrevan.pdfbox.model.graphics.color.PDDeviceCMYK;
import com.selrevan.pdfbox.model.graphics.color.PDDeviceGray;
import com.selrevan.pdfbox.model.graphics.color.PDDeviceRGB;
import pdf.cos.COSStream;
import pdf.graphics.ExtGState;
import pdf.util.PdfMatrix;
import pdf.xobject.FormXObject;

import java.io.Closeable;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.text.NumberFormat;
import java.util.ArrayDeque;
import java.util.Deque;
import java.util.Locale;

public class ContentStreamWriter implements Closeable {
   private final Deque graphicsStates;
   /**
    * The top entry is the fill color space last selected; save pushes a copy and restore pops it,
    * mirroring q and Q.
    */
   private final Deque fillColorSpaces;
   /**
    * Same role as fillColorSpaces, for the stroking color space.
    */
   private final Deque strokeColorSpaces;
   /**
    * Used as the fallback formatter, and also supplies the decimal count (4) that FloatFormatter
    * is asked to produce.
    */
   private final NumberFormat numberFormat;
   private final OutputStream out;
   /**
    * Scratch space for FloatFormatter, reused by every writeNumber call.
    */
   private final byte[] numberBuffer;
   protected final ResourceNamer resources;

   /**
    * Used by setFillGray; the endpoints 0 and 1 are accepted.
    */
   private static final boolean isOutOfRange(float value) {
      return value < 0.0F || value > 1.0F;
   }

   /**
    * Replaces the top entry instead of growing the deque, so depth changes only through save and
    * restore; the very first call seeds the deque.
    */
   private final void pushFillColorSpace(ColorSpace cs) {
      if (this.fillColorSpaces.isEmpty()) {
         this.fillColorSpaces.add(cs);
      } else {
         this.fillColorSpaces.pop();
         this.fillColorSpaces.push(cs);
      }

   }

   private final void pushStrokeColorSpace(ColorSpace cs) {
      if (this.strokeColorSpaces.isEmpty()) {
         this.strokeColorSpaces.add(cs);
      } else {
         this.strokeColorSpaces.pop();
         this.strokeColorSpaces.push(cs);
      }

   }

   private final void writeAscii(String text) {
      try {
         this.out.write(text.getBytes(StandardCharsets.US_ASCII));
      } catch (IOException e) {
         throw sneakyThrow(e);
      }
   }

   /**
    * The nine values are read as a row-major 3x3 array, and the first two rows are emitted column
    * by column (indices 0,3,1,4,2,5), giving the six cm operands in a b c d e f order.
    */
   private final void writeMatrix(PdfMatrix m) {
      float[] array = new float[9];
      m.getMatrix().getValues(array);
      this.writeNumber(array[0]);
      this.writeNumber(array[3]);
      this.writeNumber(array[1]);
      this.writeNumber(array[4]);
      this.writeNumber(array[2]);
      this.writeNumber(array[5]);
   }

   private final void writeInt(int intVal) {
      try {
         this.writeAscii(this.numberFormat.format(intVal));
         this.out.write(' ');
      } catch (IOException e) {
         throw sneakyThrow(e);
      }
   }

   private final void writeName(String name) {
      try {
         writeNameBytes(name, this.out);
         this.out.write(' ');
      } catch (IOException e) {
         throw sneakyThrow(e);
      }
   }

   public ContentStreamWriter(COSStream stream, ResourceNamer resources) {
      this.resources = resources;
      this.graphicsStates = new ArrayDeque();
      this.fillColorSpaces = new ArrayDeque();
      this.strokeColorSpaces = new ArrayDeque();
      // Locale.US fixes the decimal point, and grouping is switched off below, so 1234.5 comes out
      // as "1234.5" rather than "1,234.5", as content syntax needs.
      this.numberFormat = NumberFormat.getNumberInstance(Locale.US);
      this.numberBuffer = new byte[32];
      this.out = stream.createOutputStream(null);
      this.numberFormat.setMaximumFractionDigits(4);
      this.numberFormat.setGroupingUsed(false);
   }

   // Writes a PDF name, escaping bytes outside the allowed set as #XX.
   private static final void writeNameBytes(String name, OutputStream out) throws IOException {
      out.write('/');
      byte[] bytes = name.getBytes();

      for (byte b : bytes) {
         int ib = b & 255;
         if ((ib < 65 || ib > 90) && (ib < 97 || ib > 122) && (ib < 48 || ib > 57) && ib != 43 && ib != 45 && ib != 95 && ib != 64 && ib != 42 && ib != 36 && ib != 59 && ib != 46) {
            out.write('#');
            HexEncoder.writeHexByte(b, out);
         } else {
            out.write(ib);
         }
      }

   }

   public void lineTo(float x, float y) {
      this.writeNumber(x);
      this.writeNumber(y);
      this.writeOperator("l");
   }

   public void moveTo(float x, float y) {
      this.writeNumber(x);
      this.writeNumber(y);
      this.writeOperator("m");
   }

   /**
    * Each tracked deque is popped only if it is non-empty, so an extra restore still writes "Q"
    * without throwing.
    */
   public void restore() {
      if (!this.graphicsStates.isEmpty()) {
         this.graphicsStates.pop();
      }

      if (!this.strokeColorSpaces.isEmpty()) {
         this.strokeColorSpaces.pop();
      }

      if (!this.fillColorSpaces.isEmpty()) {
         this.fillColorSpaces.pop();
      }

      this.writeOperator("Q");
   }

   /**
    * Duplicating the top means a color space chosen after "q" is dropped again at "Q"; deques that
    * are still empty stay empty.
    */
   public void save() {
      if (!this.graphicsStates.isEmpty()) {
         this.graphicsStates.push(this.graphicsStates.peek());
      }

      if (!this.strokeColorSpaces.isEmpty()) {
         this.strokeColorSpaces.push(this.strokeColorSpaces.peek());
      }

      if (!this.fillColorSpaces.isEmpty()) {
         this.fillColorSpaces.push(this.fillColorSpaces.peek());
      }

      this.writeOperator("q");
   }

   /**
    * Names the dictionary under the ExtGState resources with prefix "gs"; passing the same
    * dictionary again reuses its existing name.
    */
   public void setGraphicsState(ExtGState gs) {
      this.writeName(this.resources.nameFor("ExtGState", "gs", gs.getDictionary()));
      this.writeOperator("gs");
   }

   /**
    * For pattern [3, 2] and phase 0 this writes "[3 2 ] 0 d", since writeNumber adds a space after
    * each value.
    */
   public void setDash(float[] pattern, float phase) {
      this.writeAscii("[");

      for (float d : pattern) {
         this.writeNumber(d);
      }

      this.writeAscii("] ");
      this.writeNumber(phase);
      this.writeOperator("d");
   }

   /**
    * PDF defines only join styles 0 (miter), 1 (round) and 2 (bevel), so any other value is
    * rejected before anything is written.
    */
   public void setLineJoin(int lineJoin) {
      if (lineJoin >= 0 && lineJoin <= 2) {
         this.writeInt(lineJoin);
         this.writeOperator("j");
      } else {
         throw new IllegalArgumentException("Error: unknown value for line join style");
      }
   }

   public void setLineWidth(float width) {
      this.writeNumber(width);
      this.writeOperator("w");
   }

   /**
    * Records the instance returned by PDDeviceGray's getInstance as the current fill space, so a
    * later setFillColor holding that same object skips "cs".
    */
   public void setFillGray(float gray) {
      if (isOutOfRange(gray)) {
         throw new IllegalArgumentException("Parameter must be within 0..1, but is " + gray);
      } else {
         this.writeNumber(gray);
         this.writeOperator("g");
         this.pushFillColorSpace(PDDeviceGray.Companion.getInstance());
      }
   }

   public void setFillColor(PDColor color) {
      // Spaces are compared by reference, so "cs" is written only on the first color or when the
      // color space object changes; consecutive colors in one space write just components and
      // "sc".
      if (this.fillColorSpaces.isEmpty() || !(this.fillColorSpaces.peek() == color.colorSpace)) {
         this.writeName(this.colorSpaceName(color.colorSpace));
         this.writeOperator("cs");
         this.pushFillColorSpace(color.colorSpace);
      }

      for (float c : color.getComponents()) {
         this.writeNumber(c);
      }

      this.writeOperator("sc");
   }

   public void rectangle(float x, float y, float width, float height) {
      this.writeNumber(x);
      this.writeNumber(y);
      this.writeNumber(width);
      this.writeNumber(height);
      this.writeOperator("re");
   }

   /**
    * Stroking counterpart of setFillColor, using "CS" and "SC".
    */
   public void setStrokeColor(PDColor color) {
      if (this.strokeColorSpaces.isEmpty() || !(this.strokeColorSpaces.peek() == color.colorSpace)) {
         this.writeName(this.colorSpaceName(color.colorSpace));
         this.writeOperator("CS");
         this.pushStrokeColorSpace(color.colorSpace);
      }

      for (float c : color.getComponents()) {
         this.writeNumber(c);
      }

      this.writeOperator("SC");
   }

   public void stroke() {
      this.writeOperator("S");
   }

   @Override
   public void close() throws IOException {
      this.out.close();
   }

   public void concatMatrix(PdfMatrix m) {
      this.writeMatrix(m);
      this.writeOperator("cm");
   }

   /**
    * "b" closes the current subpath, fills it with the nonzero rule and strokes it, in that single
    * operator.
    */
   public void closeFillAndStroke() {
      this.writeOperator("b");
   }

   public void closePath() {
      this.writeOperator("h");
   }

   public void curveTo(float x1, float y1, float x2, float y2, float x3, float y3) {
      this.writeNumber(x1);
      this.writeNumber(y1);
      this.writeNumber(x2);
      this.writeNumber(y2);
      this.writeNumber(x3);
      this.writeNumber(y3);
      this.writeOperator("c");
   }

   /**
    * Registers the form's stream under the XObject resources with prefix "Form", then paints it
    * with "Do".
    */
   public void drawXObject(FormXObject inXObject) {
      this.writeName(this.resources.nameFor("XObject", "Form", inXObject.stream));
      this.writeOperator("Do");
   }

   public void fill() {
      this.writeOperator("f");
   }

   /**
    * NaN and infinities throw IllegalArgumentException before anything is written, so the stream
    * never gets an invalid token.
    */
   public void writeNumber(float floatVal) {
      if (!Float.isInfinite(floatVal) && !Float.isNaN(floatVal)) {
         try {
            // A result of -1 means FloatFormatter declined the value, for example when it lies
            // beyond the long range; NumberFormat then produces the text instead.
            int len = FloatFormatter.formatFloat(floatVal, this.numberFormat.getMaximumFractionDigits(), this.numberBuffer);
            if (len == -1) {
               this.writeAscii(this.numberFormat.format(floatVal));
            } else {
               this.out.write(this.numberBuffer, 0, len);
            }

            this.out.write(' ');
         } catch (IOException e) {
            throw sneakyThrow(e);
         }
      } else {
         throw new IllegalArgumentException(floatVal + " is not a finite number");
      }
   }

   public void fillAndStroke() {
      this.writeOperator("B");
   }

   public void writeOperator(String op) {
      try {
         this.out.write(op.getBytes(StandardCharsets.US_ASCII));
         this.out.write(10);
      } catch (IOException e) {
         throw sneakyThrow(e);
      }
   }

   /**
    * The three device spaces are written by their own name; any other space is registered under
    * the ColorSpace resources with prefix "cs" and referred to by that name.
    */
   protected String colorSpaceName(ColorSpace cs) {
      if (!(cs instanceof PDDeviceGray) && !(cs instanceof PDDeviceRGB) && !(cs instanceof PDDeviceCMYK)) {
         return this.resources.nameFor("ColorSpace", "cs", cs.getObject());
      }
      return cs.getName();
   }

   // Rethrows a checked exception without declaring it.
   @SuppressWarnings("unchecked")
   private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
      throw (T) thrown;
   }

   private abstract static class HexEncoder {
      private static final byte[] hexDigits = new byte[]{(byte)48, (byte)49, (byte)50, (byte)51, (byte)52, (byte)53, (byte)54, (byte)55, (byte)56, (byte)57, (byte)65, (byte)66, (byte)67, (byte)68, (byte)69, (byte)70};

      static void writeHexByte(byte b, OutputStream out) throws IOException {
         // The high four bits choose the first character and the low four the second, e.g. 47
         // gives indices 2 and 15.
         out.write(hexDigits[highNibble(b)]);
         out.write(hexDigits[lowNibble(b)]);
      }

      private static int highNibble(byte b) {
         return (b & 240) >> 4;
      }

      private static int lowNibble(byte b) {
         return b & 15;
      }
   }

   // Fast decimal formatting of floats into a byte buffer; returns -1 when the value can't be handled here.
   private abstract static class FloatFormatter {
      /**
       * Holds 10^0 through 10^18, the largest power of ten that fits a long.
       */
      private static final long[] longPowers = new long[19];
      /**
       * Holds 10^0 through 10^9, the powers that fit an int.
       */
      private static final int[] intPowers;

      /**
       * Returns the number of bytes written into buf. For example, 2.5 with 4 decimals gives
       * integral 2 and fraction 5000, and produces "2.5".
       */
      private static int formatFloat(float num, int decimals, byte[] buf) {
         if (!Float.isNaN(num) && !Float.isInfinite(num) && !(num > Long.MAX_VALUE) && !(num <= Long.MIN_VALUE)) {
            if (decimals > 5) {
               return -1;
            } else {
               int pos = 0;
               if (num < 0.0F) {
                  buf[pos++] = 45;
                  num = -num;
               }

               long integral = (long) num;
               float real = Math.abs(num) - integral;
               // Scales the fraction by 10^decimals and adds 0.5 to round. For example, 0.99999
               // gives 10000, which reaches unit, so the carry makes integral 1 and the fraction
               // 0, producing "1".
               long fraction = (long) (real * longPowers[decimals] + 0.5F);
               long unit = longPowers[decimals];
               long fractionDigits;
               if (fraction >= unit) {
                  fractionDigits = fraction - unit;
                  ++integral;
               } else {
                  fractionDigits = fraction;
               }

               pos = writeDigits(integral, digitsIn(integral), false, buf, pos);
               // A zero fraction gets no separator byte, so whole numbers print without a decimal
               // part.
               if (fractionDigits > 0L && decimals > 0) {
                  buf[pos++] = 46;
                  // Starting at exponent decimals-1 keeps leading fraction zeros: 1.05 gives
                  // fraction 500, written as digits 0 then 5, while stopAtZero drops the trailing
                  // zeros.
                  pos = writeDigits(fractionDigits, decimals - 1, true, buf, pos);
               }

               return pos;
            }
         } else {
            return -1;
         }
      }

      /**
       * Writes number digit by digit, from 10^expon down to 10^0; with stopAtZero it stops once
       * the remainder reaches zero.
       */
      private static int writeDigits(long number, int expon, boolean stopAtZero, byte[] buf, int pos) {
         // Digits above the int range are peeled off with long division first, so the second loop
         // can use cheaper int arithmetic.
         while (number > Integer.MAX_VALUE) {
            if (stopAtZero) {
               if (!(number > 0L)) {
                  break;
               }
            }

            long pow = longPowers[expon];
            long digit = number / pow;
            number -= pow * digit;
            buf[pos] = (byte) (digit + 48L);
            --expon;
            ++pos;
         }

         int remaining = (int) number;

         while (expon >= 0) {
            if (stopAtZero) {
               if (!(remaining > 0)) {
                  break;
               }
            }

            int pow = intPowers[expon];
            int digit = remaining / pow;
            remaining -= pow * digit;
            buf[pos] = (byte) (digit + 48);
            --expon;
            ++pos;
         }

         return pos;
      }

      /**
       * Returns floor(log10(number)), e.g. 345 gives 2; 0 gives 0, so integral 0 still writes a
       * single digit.
       */
      private static int digitsIn(long number) {
         int log10 = 0;

         while (log10 < longPowers.length - 1 && number >= longPowers[log10 + 1]) {
            ++log10;
         }

         return log10;
      }

      static {
         longPowers[0] = 1L;

         for (int i = 1; i < longPowers.length; ++i) {
            longPowers[i] = longPowers[i - 1] * 10L;
         }

         intPowers = new int[10];
         intPowers[0] = 1;

         for (int i = 1; i < intPowers.length; ++i) {
            intPowers[i] = intPowers[i - 1] * 10;
         }

      }
   }
}
