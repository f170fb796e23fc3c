/*
 * Writes annotation appearance content into a form XObject's stream, using the form's own resource
 * namer for any names it needs. A caller sets colors with applyStrokeColor and applyFillColor,
 * which report whether anything was written. It sets dash and width with applyBorder, builds a
 * path with the inherited drawing methods, and ends it with paintPath. The two color helpers
 * choose a device operator from the component count and write no cs/CS, so they leave the parent's
 * tracked color spaces untouched.
 */
package pdfcontent;

import annotation.BorderStyle;
import com.selrevan.pdfbox.model.graphics.color.PDColor;
import pdf.cos.COSArray;
import pdf.xobject.FormXObject;

public final class AnnotationWriter extends ContentStreamWriter {
   public AnnotationWriter(FormXObject appearance) {
      super(appearance.stream, appearance.namer());
   }

   private void writeLineWidthIfNot1(float lineWidth) {
      // PDF's default line width is 1, so writing it would add nothing; the 1e-6 tolerance also
      // treats values such as 0.9999995 as 1.
      if (!(Math.abs(lineWidth - 1.0F) < 1.0E-6)) {
         this.setLineWidth(lineWidth);
      }

   }

   /**
    * Operands are written first, then the operator picked by component count: one gives gray "g",
    * three give "rg", four give "k".
    */
   private void writeFillColor(float[] components) {
      for (float c : components) {
         this.writeNumber(c);
      }

      String operator;
      switch (components.length) {
         case 1:
            operator = "g";
            break;
         case 2:
         default:
            return;
         case 3:
            operator = "rg";
            break;
         case 4:
            operator = "k";
      }

      this.writeOperator(operator);
   }

   /**
    * Mirrors writeFillColor with the stroking operators "G", "RG" and "K".
    */
   private void writeStrokeColor(float[] components) {
      for (float c : components) {
         this.writeNumber(c);
      }

      String operator;
      switch (components.length) {
         case 1:
            operator = "G";
            break;
         case 2:
         default:
            return;
         case 3:
            operator = "RG";
            break;
         case 4:
            operator = "K";
      }

      this.writeOperator(operator);
   }

   /**
    * Returns true only when a non-null color with at least one component was written; false means
    * the stream was left untouched.
    */
   public boolean applyStrokeColor(PDColor color) {
      if (color != null) {
         float[] comps = color.getComponents();
         if (comps.length > 0) {
            this.writeStrokeColor(comps);
            return true;
         }
      }

      return false;
   }

   /**
    * A border narrower than 1e-6 counts as absent, so width 0 with a fill writes just "f". The "n"
    * branch ends the path without painting it, so the path is not carried into the next one.
    */
   public void paintPath(float borderWidth, boolean hasBorder, boolean hasFill) {
      if (borderWidth < 1.0E-6) {
         hasBorder = false;
      }

      if (hasFill && hasBorder) {
         this.fillAndStroke();
      } else if (hasBorder) {
         this.stroke();
      } else if (hasFill) {
         this.fill();
      } else {
         this.writeOperator("n");
      }

   }

   /**
    * Only a border style with a D entry and type D supplies the dash. Without one, a fourth border-array
    * element supplies it: its own values if it is an array, otherwise [0]. The line width is
    * written in every case.
    */
   public void applyBorder(float borderWidth, BorderStyle borderStyle, COSArray inBorderArray) {
      if (borderStyle != null && borderStyle.dict.containsKey("D") && borderStyle.getType().equals("D")) {
         this.setDash(borderStyle.getDash().getValues(), 0.0F);
      } else if (borderStyle == null && inBorderArray.size() > 3) {
         if (inBorderArray.getObject(3) instanceof COSArray) {
            float[] dashArray = ((COSArray) inBorderArray.getObject(3)).toFloatArray();
            this.setDash(dashArray, 0.0F);
         } else {
            float[] dash = new float[1];
            this.setDash(dash, 0.0F);
         }
      }

      this.writeLineWidthIfNot1(borderWidth);
   }

   /**
    * Same contract as applyStrokeColor, but for the nonstroking color.
    */
   public boolean applyFillColor(PDColor pdColor) {
      if (pdColor != null) {
         float[] comps = pdColor.getComponents();
         if (comps.length > 0) {
            this.writeFillColor(comps);
            return true;
         }
      }

      return false;
   }
}
