package app.api

object ApiConfig {

    private var testEnv: Boolean = false

    var host: String = "service.example"
        private set

    // Always derived from the current host, so switching environments takes effect
    var baseUrl: String = "https://$host"
        get() {
            return "https://$host"
        }
        private set

    /**
     * Switches host between production and test; baseUrl follows on its next read.
     */
    fun setTestEnv(test: Boolean) {
        this.testEnv = test
        if (test) {
            this.host = "service-test.example"
        } else {
            this.host = "service.example"
        }
    }

    fun isTestEnv(): Boolean {
        return testEnv
    }

}
