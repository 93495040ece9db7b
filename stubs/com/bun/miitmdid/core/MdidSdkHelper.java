// Stand-in for the MSA OAID SDK's MdidSdkHelper (not served by any registry): answers as a
// device without an OAID provider, reporting "not supported" with an empty OAID.
package com.bun.miitmdid.core;

import android.content.Context;

import com.bun.miitmdid.interfaces.IIdentifierListener;
import com.bun.miitmdid.interfaces.IdSupplier;

public final class MdidSdkHelper {

    private MdidSdkHelper() {
    }

    public static int InitSdk(Context context, boolean isGetOAID, IIdentifierListener listener) {
        if (listener != null) {
            IdSupplier supplier = () -> "";
            listener.OnSupport(false, supplier);
        }
        return 0;
    }
}
