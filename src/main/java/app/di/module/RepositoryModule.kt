/*
 * Supplies the Repository; each call constructs a new instance.
 */
package app.di.module

import app.data.Repository

class RepositoryModule {

    fun provideRepository(): Repository {
        return Repository()
    }
}
