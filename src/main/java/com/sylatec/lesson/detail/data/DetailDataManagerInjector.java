/*
 * Writes the given Gson into a DetailDataManager's mGson field, overwriting any earlier value.
 */
package com.sylatec.lesson.detail.data;

import com.google.gson.Gson;

public final class DetailDataManagerInjector {
  public static void injectGson(DetailDataManager instance, Gson gson) {
    instance.mGson = gson;
  }
}
