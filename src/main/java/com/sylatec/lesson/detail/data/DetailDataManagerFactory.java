/*
 * Builds DetailDataManager objects in two steps: the service from its provider goes into the
 * constructor, then the Gson from its provider is written into mGson through
 * DetailDataManagerInjector. The get method delegates to provideDetailDataManager, and create
 * wraps both providers in a new factory.
 */
package com.sylatec.lesson.detail.data;

import com.sylatec.lesson.detail.data.remote.DetailService;
import com.google.gson.Gson;

import dagger.internal.Factory;

public final class DetailDataManagerFactory implements Factory<DetailDataManager> {
  private final javax.inject.Provider<DetailService> detailService;

  private final javax.inject.Provider<Gson> gson;

  public DetailDataManagerFactory(javax.inject.Provider<DetailService> detailService, javax.inject.Provider<Gson> gson) {
    this.detailService = detailService;
    this.gson = gson;
  }


  public DetailDataManager get() {
    return provideDetailDataManager(detailService, gson);
  }

  public static DetailDataManager provideDetailDataManager(javax.inject.Provider<DetailService> detailService,
      javax.inject.Provider<Gson> gson) {
    DetailDataManager instance = new DetailDataManager(detailService.get());
    // Gson is assigned after construction, so the constructor runs before mGson receives this
    // value.
    DetailDataManagerInjector.injectGson(instance, gson.get());
    return instance;
  }

  public static DetailDataManagerFactory create(javax.inject.Provider<DetailService> detailService,
      javax.inject.Provider<Gson> gson) {
    return new DetailDataManagerFactory(detailService, gson);
  }
}
