/*
 * Receives one outcome of a request: the body, an error, or a cancelled captcha.
 */
package request;

public interface RequestCallback<T> {
    void onSuccess(T response);

    void onError();

    void onCancel();
}
