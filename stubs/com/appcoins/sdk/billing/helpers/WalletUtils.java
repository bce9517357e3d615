// Stand-in for the AppCoins wallet SDK's WalletUtils: it keeps the context it is given and reports
// that no wallet app is installed, as none is here.
package com.appcoins.sdk.billing.helpers;

import android.content.Context;

public class WalletUtils {
    private static Context context;

    private WalletUtils() {
    }

    public static void setContext(Context context) {
        WalletUtils.context = context;
    }

    public static boolean hasWalletInstalled() {
        return false;
    }
}
