// Stand-in for the Android-OAID library's DeviceIdentifier (not served by any registry):
// answers as a device without an OAID provider.
package com.github.gzuliyujiang.oaid;

import android.content.Context;

public final class DeviceIdentifier {

    private DeviceIdentifier() {
    }

    public static String getOAID(Context context) {
        return "";
    }
}
