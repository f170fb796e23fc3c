/*
 * Builds a ContextComponent from a Context and a Settings object, each taken from an injected rC0
 * provider when b() is called, so every call makes a fresh component.
 */
package ads.provider;

import android.content.Context;

import com.google.android.gms.internal.ads.aC0;
import com.google.android.gms.internal.ads.rC0;

import settings.Settings;

public final class ContextWrapperProvider implements aC0 {
  private final rC0 contextProvider;
  private final rC0 parserProvider;

  public ContextWrapperProvider(rC0 contextProvider, rC0 parserProvider) {
    this.contextProvider = contextProvider;
    this.parserProvider = parserProvider;
  }

  public static ContextWrapperProvider of(rC0 contextProvider, rC0 parserProvider) {
    return new ContextWrapperProvider(contextProvider, parserProvider);
  }

  public static ContextComponent create(Context context, Settings settings) {
    return new ContextComponent(context, settings);
  }

  @Override
  public ContextComponent b() {
    // The casts assume the first provider yields a Context and the second a Settings.
    return create((Context) contextProvider.b(), (Settings) parserProvider.b());
  }
}
