package pdfcontent;

/**
 * Holds a dash array and phase in the form the PDF "d" operator takes.
 */
public final class DashPattern {
   private final float[] values;
   private final float phase;
   public static final Companion Companion = new Companion();

   public final float[] getValues() {
      return this.values;
   }

   public final float getPhase() {
      return this.phase;
   }

   public DashPattern(float[] values, float phase) {
      this.values = values;
      this.phase = phase;
   }

   public static final class Companion {
      /**
       * Each call returns a new pattern with an empty array and phase 0, which PDF draws as a
       * solid line.
       */
      public final DashPattern getEmpty() {
         return new DashPattern(new float[0], 0);
      }

      private Companion() {
      }
   }
}
