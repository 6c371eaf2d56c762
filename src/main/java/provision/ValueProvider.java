package provision;

import javax.inject.Provider;

/**
 * The name the core component's hand-kept Dagger code gives javax.inject.Provider.
 */
public interface ValueProvider<T> extends Provider<T> {
}
