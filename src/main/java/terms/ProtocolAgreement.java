/*
 * Stores a lasting agreed flag in a separate preferences file, which SessionManager.logout does
 * not touch.
 */
package terms;

import android.content.Context;

/**
 * Records that the user agreed to the service terms.
 */
public class ProtocolAgreement {

    public static void agree(Context context) {
        context.getSharedPreferences("sso_protocol", Context.MODE_PRIVATE).edit()
                .putBoolean("agreed", true).apply();
    }
}
