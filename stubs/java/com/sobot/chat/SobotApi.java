/*
 * Plain stand-in for the Sobot customer-service chat SDK (com.sobot.chat), a service that is not
 * served here: no chat session is ever open, so leaving one has nothing to close.
 */
package com.sobot.chat;

import android.content.Context;

public class SobotApi {
    /** Leaves the customer-service session (on logout). */
    public static void exitSobotChat(Context context) {
    }
}
