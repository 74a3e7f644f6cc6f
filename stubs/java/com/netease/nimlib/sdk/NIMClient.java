/*
 * Plain stand-in for the NetEase NIM instant-messaging SDK (com.netease.nimlib.sdk), a service that is
 * not served here: getService hands out the SDK's service objects; no IM account is ever logged in.
 */
package com.netease.nimlib.sdk;

import com.netease.nimlib.sdk.auth.AuthService;

public class NIMClient {
    private static final AuthService AUTH = new AuthService() {
        @Override
        public void logout() {
        }
    };

    public static <T> T getService(Class<T> clazz) {
        if (clazz == AuthService.class) {
            return clazz.cast(AUTH);
        }
        throw new IllegalArgumentException("no stand-in for " + clazz.getName());
    }
}
