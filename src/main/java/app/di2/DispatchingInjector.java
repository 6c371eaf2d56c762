package app.di2;

import java.util.LinkedHashMap;
import java.util.Map;

import dagger.android.AndroidInjector;
import javax.inject.Provider;

/**
 * Injects an instance through the injector factory bound to its exact class. Unlike Dagger's own
 * dispatching injector, the bindings of another graph can be merged into it, so the application
 * serves the screens of every module.
 */
public final class DispatchingInjector<T> implements AndroidInjector<T> {
  private final Map<Class<? extends T>, Provider<AndroidInjector.Factory<? extends T>>> injectorFactories;

  public DispatchingInjector(
      Map<Class<? extends T>, Provider<AndroidInjector.Factory<? extends T>>> injectorFactories) {
    this.injectorFactories = new LinkedHashMap<>(injectorFactories);
  }

  /** Returns false when no factory is bound for the instance's class. */
  @SuppressWarnings("unchecked")
  public boolean maybeInject(T instance) {
    Provider<AndroidInjector.Factory<? extends T>> factoryProvider =
        injectorFactories.get(instance.getClass());
    if (factoryProvider == null) {
      return false;
    }
    AndroidInjector.Factory<T> factory = (AndroidInjector.Factory<T>) factoryProvider.get();
    factory.create(instance).inject(instance);
    return true;
  }

  @Override
  public void inject(T instance) {
    if (!maybeInject(instance)) {
      throw new IllegalArgumentException(
          "No injector factory bound for " + instance.getClass().getCanonicalName());
    }
  }

  /** Adds the other injector's bindings to this one's. */
  public void merge(DispatchingInjector<T> other) {
    injectorFactories.putAll(other.injectorFactories);
  }
}
