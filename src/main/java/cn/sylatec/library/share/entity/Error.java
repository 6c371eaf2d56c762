package cn.sylatec.library.share.entity;

/**
 * Why a share failed.
 */
public class Error {
    private final String message;

    public Error(String message) {
        this.message = message;
    }

    public String getMessage() {
        return message;
    }
}
