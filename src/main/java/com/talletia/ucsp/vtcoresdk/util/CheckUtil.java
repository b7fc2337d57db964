/*
 * Keeps the local user's own number in one process-wide static field, and logs each read and write
 * under the "vtcore" tag.
 */
package com.talletia.ucsp.vtcoresdk.util;

import android.util.Log;

public class CheckUtil {

    /**
     * Public, so callers can also read or write it directly without the logged accessors.
     */
    public static String sNumberMyself;

    public static void setNumberMyself(String numberMyself) {
        Log.d("vtcore", "setNumberMyself =" + numberMyself);
        sNumberMyself = numberMyself;
    }

    public static String getNumberMyself() {
        Log.d("vtcore", "getNumberMyself =" + sNumberMyself);
        return sNumberMyself;
    }

}
