/*
 * Assigns an UploadService to a FileUploader by writing the uploader's mUploadService field
 * directly.
 */
package com.sylatec.core.http.upload;

public final class UploadServiceInjector {

  public static void setService(final FileUploader fileUploader,
      final UploadService uploadService) {
    fileUploader.mUploadService = uploadService;
  }
}
