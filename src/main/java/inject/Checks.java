package inject;

import dagger.internal.Preconditions;

/**
 * The name the core component's hand-kept Dagger code gives dagger.internal.Preconditions.
 */
public final class Checks {
  private Checks() {
  }

  public static <T> T notNull(T reference) {
    return Preconditions.checkNotNull(reference);
  }

  public static <T> T notNull(T reference, String errorMessage) {
    return Preconditions.checkNotNull(reference, errorMessage);
  }
}
