/*
 * Plain stand-in for the NetEase NIM SDK's login service (see NIMClient): called members only.
 */
package com.netease.nimlib.sdk.auth;

public interface AuthService {
    /** Logs the IM account out. */
    void logout();
}
