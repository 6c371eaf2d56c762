package inject;

import dagger.internal.Factory;

import provision.ValueProvider;

/**
 * The name the core component's hand-kept Dagger code gives dagger.internal.Factory.
 */
public interface ProviderFactory<T> extends Factory<T>, ValueProvider<T> {
}
