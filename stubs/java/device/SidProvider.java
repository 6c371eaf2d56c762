// Stand-in for the stats SDK's session-id provider (not available): one random id per process.
package device;

import java.util.UUID;

public final class SidProvider {
    private static final String SID = UUID.randomUUID().toString();

    public static SidProvider newInstance() {
        return new SidProvider();
    }

    public String getSid() {
        return SID;
    }
}
