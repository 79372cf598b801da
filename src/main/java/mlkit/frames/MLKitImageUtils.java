/*
 * Singleton holder whose static block builds an h_2 named MLKitImageUtils and then creates
 * INSTANCE.
 */
package mlkit.frames;

import t4.h_2;

public final class MLKitImageUtils {
  public static final MLKitImageUtils INSTANCE;

  static {
    new h_2("MLKitImageUtils");
    INSTANCE = new MLKitImageUtils();
  }
}
