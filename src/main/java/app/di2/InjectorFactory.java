package app.di2;

import java.util.Map;

import inject.ProviderFactory;
import provision.ValueProvider;

/**
 * Produces a DispatchingInjector keyed by class, where each value is a provider of an injector
 * factory for that class.
 */
public final class InjectorFactory<T> implements ProviderFactory<DispatchingInjector<T>> {
  private ValueProvider<Map<Class<? extends T>, ValueProvider<dagger.android.b_2.b_3<? extends T>>>> mapProvider;

  @SuppressWarnings("unchecked")
  @Override
  public DispatchingInjector<T> get() {
    return create(mapProvider);
  }

  /**
   * The map provider is read once, when create is called.
   */
  @SuppressWarnings("unchecked")
  public static <T> DispatchingInjector<T> create(
      ValueProvider<Map<Class<? extends T>, ValueProvider<dagger.android.b_2.b_3<? extends T>>>>
          mapProvider) {
    return new DispatchingInjector<>(
            mapProvider.get());
  }

  /**
   * Takes the map directly, with no provider in between.
   */
  public static <T> DispatchingInjector<T> newInstance(
      Map<Class<? extends T>, ValueProvider<dagger.android.b_2.b_3<? extends T>>> injectorFactories) {
    return new DispatchingInjector<>(injectorFactories);
  }
}
