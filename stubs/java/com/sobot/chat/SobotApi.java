/*
 * Stand-in for the Sobot customer-service SDK: the chat service is not served here, so starting a
 * chat keeps the visitor's details and tells the user.
 */
package com.sobot.chat;

import android.content.Context;
import android.widget.Toast;

import com.sobot.chat.api.model.Information;

public class SobotApi {
    private static Information current;

    public static void startSobotChat(Context context, Information info) {
        current = info;
        Toast.makeText(context, "在线客服暂不可用，请稍后再试", Toast.LENGTH_SHORT).show();
    }

    public static void exitSobotChat(Context context) {
        current = null;
    }
}
