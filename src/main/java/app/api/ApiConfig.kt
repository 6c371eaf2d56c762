package app.api

object ApiConfig {

    private var testEnv: Boolean = false

    // The JVM property gaia.api.baseUrl (tests, start command) points host and baseUrl at a local server.
    var host: String = "service.example"
        get() = System.getProperty("gaia.api.baseUrl")?.let { java.net.URI(it).host } ?: field
        private set

    // Always derived from the current host, so switching environments takes effect
    var baseUrl: String = "https://$host"
        get() {
            return System.getProperty("gaia.api.baseUrl")?.trimEnd('/') ?: "https://$host"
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
