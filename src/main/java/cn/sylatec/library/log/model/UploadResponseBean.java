package cn.sylatec.library.log.model;

/**
 * Answer of the log upload API (HttpService); its fields are not known, nothing calls the API.
 */
public class UploadResponseBean {
}
