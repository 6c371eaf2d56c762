package inject;

import dagger.internal.DoubleCheck;

import javax.inject.Provider;

import provision.ValueProvider;

/**
 * The name the core component's hand-kept Dagger code gives dagger.internal.DoubleCheck: one value per provider.
 */
public final class CachedProvider {
  private CachedProvider() {
  }

  public static <T> ValueProvider<T> of(ValueProvider<T> delegate) {
    final Provider<T> cached = DoubleCheck.provider(delegate);
    return cached::get;
  }
}
