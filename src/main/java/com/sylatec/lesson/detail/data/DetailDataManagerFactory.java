package com.sylatec.lesson.detail.data;

import com.sylatec.lesson.detail.data.remote.DetailService;
import com.google.gson.Gson;

import ct.c_2;

public final class DetailDataManagerFactory implements c_2<DetailDataManager> {
  private final du.a_2<DetailService> detailService;

  private final du.a_2<Gson> gson;

  public DetailDataManagerFactory(du.a_2<DetailService> detailService, du.a_2<Gson> gson) {
    this.detailService = detailService;
    this.gson = gson;
  }

  @Override
  public DetailDataManager b() {
    return get();
  }

  public DetailDataManager get() {
    return provideDetailDataManager(detailService, gson);
  }

  /**
   * DetailService goes in through the constructor, but Gson is set afterwards, so the constructor
   * can use the service and not gson.
   */
  public static DetailDataManager provideDetailDataManager(du.a_2<DetailService> detailService,
      du.a_2<Gson> gson) {
    DetailDataManager instance = new DetailDataManager(detailService.b());
    DetailDataManagerInjector.injectGson(instance, gson.b());
    return instance;
  }

  /**
   * Keeps both providers; each get() builds a new manager rather than reusing one.
   */
  public static DetailDataManagerFactory create(du.a_2<DetailService> detailService,
      du.a_2<Gson> gson) {
    return new DetailDataManagerFactory(detailService, gson);
  }
}
