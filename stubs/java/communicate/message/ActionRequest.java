package communicate.message;

/** Stand-in for the module-communication library's request (not served): the call's argument. */
public class ActionRequest<T> {
    private final T requestObject;

    public ActionRequest(T requestObject) {
        this.requestObject = requestObject;
    }

    public T getRequestObject() {
        return requestObject;
    }
}
