/*
 * Exposes a shared factory instance whose b() returns a newly constructed Component on every call.
 */
package ads.provider;

import com.google.android.gms.internal.ads.aC0;

public final class ProviderFactory implements aC0 {
  public static ProviderFactory instance() {
    return ProviderFactoryHolder.get();
  }

  public static Component newComponent() {
    return new Component();
  }

  @Override
  public Component b() {
    return newComponent();
  }
}
