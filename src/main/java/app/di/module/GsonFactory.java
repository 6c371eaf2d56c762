/*
 * Adapts NetworkModule.provideGson to a Factory. get, provideGson and checkedGson each forward to
 * the module, and the last step rejects a null result.
 */
package app.di.module;

import com.google.gson.Gson;

import dagger.internal.Preconditions;
import dagger.internal.Factory;

public final class GsonFactory implements Factory<Gson> {
  private final NetworkModule module;

  public GsonFactory(NetworkModule module) {
    this.module = module;
  }

  @Override
  public Gson get() {
    return provideGson(module);
  }

  public static GsonFactory create(NetworkModule module) {
    return new GsonFactory(module);
  }

  public static Gson provideGson(NetworkModule instance) {
    return checkedGson(instance);
  }

  /**
   * A null from the module raises a NullPointerException with the fixed message.
   */
  public static Gson checkedGson(NetworkModule module) {
    return Preconditions.checkNotNull(
        module.provideGson(), "Cannot return null from a non-@Nullable @Provides method");
  }

}
