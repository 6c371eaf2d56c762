package communicate.message;

/** Stand-in for the module-communication library's response (not served): a code and the data. */
public class ActionResponse<T> {
    private final int code;
    private final Object data;

    private ActionResponse(int code, Object data) {
        this.code = code;
        this.data = data;
    }

    public int getCode() {
        return code;
    }

    public Object getData() {
        return data;
    }

    public static class Builder<T> {
        private int code;
        private Object data;

        public Builder<T> code(int code) {
            this.code = code;
            return this;
        }

        public Builder<T> data(Object data) {
            this.data = data;
            return this;
        }

        public ActionResponse<T> build() {
            return new ActionResponse<>(code, data);
        }
    }
}
