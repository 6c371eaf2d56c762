/*
 * Supplies a DispatchingInjector built from a map of classes to providers of injector factories.
 * get and create read the map from its provider, and newInstance takes a ready map.
 */
package app.di2;

import java.util.Map;

import dagger.android.AndroidInjector;
import dagger.internal.Factory;
import javax.inject.Provider;

public final class InjectorFactory<T> implements Factory<DispatchingInjector<T>> {
  private Provider<Map<Class<? extends T>, Provider<AndroidInjector.Factory<? extends T>>>> mapProvider;

  public InjectorFactory(
      Provider<Map<Class<? extends T>, Provider<AndroidInjector.Factory<? extends T>>>> mapProvider) {
    this.mapProvider = mapProvider;
  }

  @SuppressWarnings("unchecked")
  @Override
  public DispatchingInjector<T> get() {
    // No caching: each get reads the map provider again and returns a new DispatchingInjector.
    return create(mapProvider);
  }

  @SuppressWarnings("unchecked")
  public static <T> DispatchingInjector<T> create(
      Provider<Map<Class<? extends T>, Provider<AndroidInjector.Factory<? extends T>>>>
          mapProvider) {
    // The map is read at this point, so its contents are fixed in this injector when it is built.
    return new DispatchingInjector<>(
            mapProvider.get());
  }

  public static <T> DispatchingInjector<T> newInstance(
      Map<Class<? extends T>, Provider<AndroidInjector.Factory<? extends T>>> injectorFactories) {
    return new DispatchingInjector<>(injectorFactories);
  }
}
