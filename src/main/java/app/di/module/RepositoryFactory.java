/*
 * Adapts RepositoryModule.provideRepository to a Factory, forwarding to the module and refusing a
 * null result.
 */
package app.di.module;

import dagger.internal.Preconditions;
import dagger.internal.Factory;

import app.data.Repository;

public final class RepositoryFactory implements Factory<Repository> {
  private final RepositoryModule module;

  public RepositoryFactory(RepositoryModule module) {
    this.module = module;
  }

  @Override
  public Repository get() {
    return provideRepository(module);
  }

  public static RepositoryFactory create(RepositoryModule module) {
    return new RepositoryFactory(module);
  }

  public static Repository provideRepository(RepositoryModule instance) {
    return checkedRepository(instance);
  }

  /**
   * A null repository from the module raises a NullPointerException here, not at a later use.
   */
  public static Repository checkedRepository(RepositoryModule module) {
    return Preconditions.checkNotNull(
        module.provideRepository(), "Cannot return null from a non-@Nullable @Provides method");
  }

}
