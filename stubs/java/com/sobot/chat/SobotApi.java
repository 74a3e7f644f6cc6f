/*
 * Plain stand-in for the Sobot customer-service chat SDK (com.sobot.chat), a service that is not
 * served here: starting a chat tells the user the service is not available; no chat session is
 * ever open, so leaving one has nothing to close.
 */
package com.sobot.chat;

import android.content.Context;
import android.widget.Toast;

import com.sobot.chat.api.model.Information;

public class SobotApi {
    public static void startSobotChat(Context context, Information info) {
        Toast.makeText(context, "在线客服暂不可用，请稍后再试", Toast.LENGTH_SHORT).show();
    }

    /** Leaves the customer-service session (on logout). */
    public static void exitSobotChat(Context context) {
    }
}
