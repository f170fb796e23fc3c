/*
 * Singleton marker for PDF null; COSArray.getObject maps it to Java null.
 */
package pdf.cos;

public final class COSNull {
  public static final COSNull INSTANCE = new COSNull();

  private COSNull() {
    super();
  }
}
