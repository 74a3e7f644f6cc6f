/*
 * Plain stand-in for the Getui push SDK (com.igexin.sdk), a push service that is not served here:
 * it keeps the bound alias in memory so the app's calls run; nothing is pushed.
 */
package com.igexin.sdk;

import android.content.Context;

public class PushManager {
    private static final PushManager INSTANCE = new PushManager();

    private String alias;

    public static PushManager getInstance() {
        return INSTANCE;
    }

    public boolean bindAlias(Context context, String alias) {
        this.alias = alias;
        return true;
    }

    public boolean unBindAlias(Context context, String alias, boolean isSelf) {
        if (alias != null && alias.equals(this.alias)) {
            this.alias = null;
            return true;
        }
        return false;
    }

    /** 0 is success, as the SDK reports it. */
    public int setTag(Context context, Tag[] tags, String sn) {
        return 0;
    }
}
