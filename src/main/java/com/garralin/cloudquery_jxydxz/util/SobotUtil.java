/*
 * Opens the Sobot customer-service chat, with the user's id from SurveyApp and the name and phone
 * read from the "user" preferences file.
 */
package com.garralin.cloudquery_jxydxz.util;

import android.content.Context;

import com.garralin.cloudquery_jxydxz.app.SurveyApp;
import com.sobot.chat.SobotApi;
import com.sobot.chat.api.model.Information;

public class SobotUtil {
    /**
     * 打开在线客服，带上当前用户的编号、姓名和手机号
     */
    public static void startSobot(Context context) {
        Information info = new Information();
        info.setUid(SurveyApp.getInstance().getUserID());
        // The empty-string default makes getData read a String, so the cast holds and a missing
        // value is sent as "".
        info.setUname((String) SharedPrefrencesUtil.getData(context, "user", "rname", ""));
        info.setTel((String) SharedPrefrencesUtil.getData(context, "user", "phone_num", ""));
        SobotApi.startSobotChat(context, info);
    }
}
