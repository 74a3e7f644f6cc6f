/*
 * Wraps the server's form-POST API for login, project queries, asset data, messages and search.
 * Each public method builds its fields with params and calls request. It then turns the returned
 * data part into beans with fastjson, fills the caller's list or buffer, and returns true on
 * success; on failure the reason is appended to err. The server address is read from preferences
 * on every call, so a changed setting applies to the next request. Session cookies live in the
 * static MAP_SESSION, shared by all instances and keyed by URL prefix. Calls use OkHttp's blocking
 * execute, so they must run off the Android main thread.
 */
package com.garralin.cloudquery_jxydxz.app;

import android.content.Context;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.garralin.cloudquery_jxydxz.assets.bean.AssetRegion;
import com.garralin.cloudquery_jxydxz.cycle.bean.CycleGroup;
import com.garralin.cloudquery_jxydxz.cycle.bean.CycleQueryItem;
import com.garralin.cloudquery_jxydxz.cycle.bean.CycleRecord;
import com.garralin.cloudquery_jxydxz.cycle.bean.CycleResultItem;
import com.garralin.cloudquery_jxydxz.result.bean.ResultData;
import com.garralin.cloudquery_jxydxz.util.SharedPrefrencesUtil;
import com.garralin.cloudquery_jxydxz.workmate.bean.Personal;

import java.io.File;
import java.io.FileOutputStream;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.TimeUnit;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * 业务接口：每个调用返回是否成功，结果填入传入的列表或对象，错误信息追加到 StringBuffer。
 * 服务器地址是设置项（偏好文件 "setting"，键 "server"）。
 */
public class SurveyLogic {
    /** 服务器地址前缀 -> 会话 cookie */
    public static Map<String, String> MAP_SESSION = new ConcurrentHashMap<>();

    /**
     * Fallback used when there is no app instance or no "server" preference.
     */
    public static final String DEFAULT_SERVER = "http://127.0.0.1:8765";
    /**
     * Appended by getUrlPrefix, so a login URL is server + "/cloudquery" + "/user/login.action".
     */
    private static final String PACKAGE = "/cloudquery";

    private final Context context;
    /**
     * One client per instance. A connect timeout over 30 s or a read timeout over 60 s throws, and
     * the callers below catch it and report it as a failure.
     */
    private final OkHttpClient client = new OkHttpClient.Builder()
            .connectTimeout(30, TimeUnit.SECONDS)
            .readTimeout(60, TimeUnit.SECONDS)
            .build();

    public SurveyLogic(Context context) {
        this.context = context;
    }

    /**
     * 服务器地址（不含应用路径），如 http://127.0.0.1:8765
     */
    public static String getUrlPrefixWithoutPackage() {
        // With no app instance the default address is used without reading preferences.
        SurveyApp app = SurveyApp.getInstance();
        String server = app == null ? DEFAULT_SERVER
                : (String) SharedPrefrencesUtil.getData(app, "setting", "server", DEFAULT_SERVER);
        return server.endsWith("/") ? server.substring(0, server.length() - 1) : server;
    }

    public static String getUrlPrefix() {
        return getUrlPrefixWithoutPackage() + PACKAGE;
    }

    /**
     * MAP_SESSION is static, so this drops the cookies of every server for every SurveyLogic
     * instance.
     */
    public void clearSessions() {
        MAP_SESSION.clear();
    }

    /**
     * 向服务器发送请求，返回应答的 data 部分（JSONObject、JSONArray 或字符串），失败返回 null。
     */
    protected Object request(String action, Map<String, String> params, StringBuffer err) {
        String prefix = getUrlPrefix();
        FormBody.Builder body = new FormBody.Builder();
        // Params may be null, which sends an empty form. Entries with null values are skipped, so
        // that field is not sent at all.
        if (params != null) {
            for (Map.Entry<String, String> entry : params.entrySet()) {
                if (entry.getValue() != null) {
                    body.add(entry.getKey(), entry.getValue());
                }
            }
        }
        // Keyed by the full prefix including the package path, so each configured server keeps its
        // own cookie.
        String session = MAP_SESSION.get(prefix);
        Request request = new Request.Builder().url(prefix + action).post(body.build())
                .addHeader("Cookie", session == null ? "" : session).build();
        // Try-with-resources closes the response on every path; execute blocks until the reply
        // arrives or times out.
        try (Response response = client.newCall(request).execute()) {
            // A non-2xx HTTP status fails with its code, and the stored session is left unchanged.
            if (!response.isSuccessful()) {
                err.append("服务器错误：").append(response.code());
                return null;
            }
            // Keeps only the name=value part of the first Set-Cookie header: "SID=abc; Path=/" is
            // stored as "SID=abc".
            String cookie = response.header("Set-Cookie");
            if (!TextUtils.isEmpty(cookie)) {
                MAP_SESSION.put(prefix, cookie.split(";")[0]);
            }
            // The body must be a JSON object with status, msg and data. A parse error lands in the
            // catch and is reported as a connection failure.
            JSONObject object = JSON.parseObject(response.body().string());
            // Status is compared case-insensitively. A missing status or any value other than "OK"
            // fails and appends the server's msg.
            if (!"OK".equalsIgnoreCase(object.getString("status"))) {
                err.append(object.getString("msg"));
                return null;
            }
            // If an OK reply has no data, this returns null, and callers treat that exactly like a
            // failure.
            return object.get("data");
        } catch (Exception e) {
            err.append("网络连接失败：").append(e.getMessage());
            return null;
        }
    }

    /**
     * Pairs consecutive arguments: params("a","1","b") gives {a=1}, so an odd trailing key is
     * dropped. A repeated key keeps its last value.
     */
    protected static Map<String, String> params(String... keyValues) {
        Map<String, String> map = new HashMap<>();
        for (int i = 0; i + 1 < keyValues.length; i += 2) {
            map.put(keyValues[i], keyValues[i + 1]);
        }
        return map;
    }

    // ---- 登录、应用选择 ----

    /**
     * 登录，成功后 user 填入服务器返回的用户信息
     */
    public boolean login(String loginName, String password, JSONObject user, StringBuffer err) {
        Object data = request("/user/login.action", params("loginname", loginName, "password", password), err);
        // Only object data counts as success; an array or string reply returns false and leaves
        // user untouched.
        if (!(data instanceof JSONObject)) {
            return false;
        }
        user.putAll((JSONObject) data);
        return true;
    }

    public boolean getApplication(List<String> permissions, String userId, StringBuffer err) {
        Object data = request("/user/getApplication.action", params("userId", userId), err);
        if (data == null) {
            return false;
        }
        // The list is cleared only after a successful call, so a failure keeps the previous
        // permissions.
        permissions.clear();
        // data.toString() re-serializes the parsed JSON so it can be parsed again into a typed
        // list.
        permissions.addAll(JSON.parseArray(data.toString(), String.class));
        return true;
    }

    public boolean getDroneApkUrl(StringBuffer url, StringBuffer err) {
        Object data = request("/app/getDroneApkUrl.action", null, err);
        if (data == null) {
            return false;
        }
        // The buffer is replaced, not appended to.
        url.setLength(0);
        url.append(data);
        return true;
    }

    // ---- 生命图谱云查询 ----

    /**
     * 项目列表：按关键字（项目名称或编号，可为空）和环节（可为空，即所有环节）查询，
     * page 从 1 起分页，0 为不分页。结果追加到 out。
     */
    public boolean getMXList(List<? super CycleQueryItem> out, String keyword, String cycleType, int page, StringBuffer err) {
        // A null keyword or type is left out of the form by request; page is sent as a decimal
        // string.
        Object data = request("/cycle/getMXList.action",
                params("keyword", keyword, "type", cycleType, "page", String.valueOf(page)), err);
        if (data == null) {
            return false;
        }
        // Appends without clearing, so successive pages build up in out. The caller clears it
        // before starting a new search.
        out.addAll(JSON.parseArray(data.toString(), CycleQueryItem.class));
        return true;
    }

    /**
     * 项目查询：repeat 为 "TRUE" 时重新查询该项目，"FALSE" 为首次查询
     */
    public boolean addProjectQuery(String name, String number, String stage, String repeat, StringBuffer err) {
        // Success just means the reply carried non-null data.
        return request("/cycle/addProjectQuery.action",
                params("name", name, "number", number, "stage", stage, "repeat", repeat), err) != null;
    }

    /**
     * 地图范围查询：mapGeometry 为 WKT 面
     */
    public boolean addMapQuery(String mapName, String mapGeometry, String repeat, StringBuffer err) {
        return request("/cycle/addMapQuery.action",
                params("mapName", mapName, "mapGeometry", mapGeometry, "repeat", repeat), err) != null;
    }

    /**
     * 当前用户的查询记录，关键字可为空，page 从 1 起分页，0 为不分页。结果追加到 out。
     */
    public boolean getUserList(List<CycleRecord> out, String keyword, int page, StringBuffer err) {
        // Like getMXList, results are appended, so paging accumulates in out.
        Object data = request("/cycle/getUserList.action", params("keyword", keyword, "page", String.valueOf(page)), err);
        if (data == null) {
            return false;
        }
        out.addAll(JSON.parseArray(data.toString(), CycleRecord.class));
        return true;
    }

    public boolean deleteByRequestId(String requestId, StringBuffer err) {
        return request("/cycle/deleteByRequestId.action", params("requestId", requestId), err) != null;
    }

    /**
     * 地图范围查询的结果：按环节分组的项目，追加到 out
     */
    public boolean getMapListByRequestId(List<CycleGroup> out, String requestId, StringBuffer err) {
        Object data = request("/cycle/getMapListByRequestId.action", params("requestId", requestId), err);
        if (data == null) {
            return false;
        }
        // Appended; out is not cleared here.
        out.addAll(JSON.parseArray(data.toString(), CycleGroup.class));
        return true;
    }

    /**
     * 一次查询中某个项目的生命周期记录，追加到 out
     */
    public boolean getResultList(List<CycleResultItem> out, String requestId, String projectId, StringBuffer err) {
        Object data = request("/cycle/getResultList.action", params("requestId", requestId, "projectId", projectId), err);
        if (data == null) {
            return false;
        }
        // Appended; out is not cleared here.
        out.addAll(JSON.parseArray(data.toString(), CycleResultItem.class));
        return true;
    }

    /**
     * 一条生命周期记录（itemId，环节 type）在该次查询中的分析详情，填入 out（列表追加）
     */
    public boolean getDetailResultByRequestId(String requestId, String itemId, String type, ResultData out, StringBuffer err) {
        Object data = request("/cycle/getDetailResultByRequestId.action",
                params("requestId", requestId, "itemId", itemId, "type", type), err);
        if (!(data instanceof JSONObject)) {
            return false;
        }
        // The three lists are merged into out by appending, while the three image paths overwrite
        // the previous ones.
        ResultData result = ((JSONObject) data).toJavaObject(ResultData.class);
        out.labels.addAll(result.labels);
        out.areaItems.addAll(result.areaItems);
        out.xzList.addAll(result.xzList);
        out.overviewImagePath = result.overviewImagePath;
        out.landClassImagePath = result.landClassImagePath;
        out.landUseImagePath = result.landUseImagePath;
        return true;
    }

    // ---- 资产权益 ----

    /**
     * 资产权益的行政区列表
     */
    public boolean getAllRegionList(List<AssetRegion> regions, StringBuffer err) {
        Object data = request("/assets/getAllRegionList.action", null, err);
        if (data == null) {
            return false;
        }
        // Appended; regions is not cleared here.
        regions.addAll(JSON.parseArray(data.toString(), AssetRegion.class));
        return true;
    }

    /**
     * 一个区县的各类资产，countyName 填入区县名称
     */
    public boolean getAllDataByCounty(List<com.garralin.cloudquery_jxydxz.data.bean.AssetGroup> groups, String countyCode,
                                      StringBuffer countyName, StringBuffer err) {
        Object data = request("/assets/getAllDataByCounty.action", params("countyCode", countyCode), err);
        if (!(data instanceof JSONObject)) {
            return false;
        }
        JSONObject county = (JSONObject) data;
        // countyName is replaced with the server's value, while groups are appended.
        countyName.setLength(0);
        countyName.append(county.getString("countyName"));
        // The "groups" value is read as a string and parsed into the data.bean AssetGroup type,
        // which differs from the one used by getNaturalData.
        groups.addAll(JSON.parseArray(county.getString("groups"), com.garralin.cloudquery_jxydxz.data.bean.AssetGroup.class));
        return true;
    }

    /**
     * 一类自然保护地（type 如 zrbhq）的各处
     */
    public boolean getNaturalList(List<AssetRegion> areas, String type, StringBuffer err) {
        Object data = request("/assets/getNaturalList.action", params("type", type), err);
        if (data == null) {
            return false;
        }
        areas.addAll(JSON.parseArray(data.toString(), AssetRegion.class));
        return true;
    }

    /**
     * 一处自然保护地的各类资产，imageUrl 填入其图片地址
     */
    public boolean getNaturalData(List<com.garralin.cloudquery_jxydxz.natural.bean.AssetGroup> groups, String code, String type,
                                  StringBuffer imageUrl, StringBuffer err) {
        Object data = request("/assets/getNaturalData.action", params("code", code, "type", type), err);
        if (!(data instanceof JSONObject)) {
            return false;
        }
        JSONObject area = (JSONObject) data;
        // imageUrl is replaced; groups are appended as natural.bean AssetGroup items.
        imageUrl.setLength(0);
        imageUrl.append(area.getString("imageUrl"));
        groups.addAll(JSON.parseArray(area.getString("groups"), com.garralin.cloudquery_jxydxz.natural.bean.AssetGroup.class));
        return true;
    }

    /**
     * 取存储路径的下载地址，失败返回空串
     */
    public String getObsUrl(String path, StringBuffer err) {
        Object data = request("/file/getObsUrl.action", params("path", path), err);
        // Returns an empty string on failure, and err holds the reason.
        return data == null ? "" : data.toString();
    }

    /**
     * 下载图片地址的内容，放入 out.buf
     */
    public boolean getHttpsUrlImg(PubDef.GwBytes out, String url, StringBuffer err) {
        // A null or empty URL fails at once, without any network call.
        if (TextUtils.isEmpty(url)) {
            err.append("图片地址为空");
            return false;
        }
        // A plain GET to the given absolute URL: no server prefix and no session cookie.
        try (Response response = client.newCall(new Request.Builder().url(url).build()).execute()) {
            if (!response.isSuccessful()) {
                err.append("图片下载失败：").append(response.code());
                return false;
            }
            // The whole body is held in memory, so this suits only small content.
            out.buf = response.body().bytes();
            return true;
        } catch (Exception e) {
            err.append("图片下载失败：").append(e.getMessage());
            return false;
        }
    }

    // ---- 配置任务 ----

    /**
     * 下载小文件（如语音记录）到 dest
     */
    public boolean downloadSamllFile(File dest, StringBuffer err, String url) {
        PubDef.GwBytes bytes = new PubDef.GwBytes();
        // Reuses the image download, which gives the same error texts and no cookie.
        if (!getHttpsUrlImg(bytes, url, err)) {
            return false;
        }
        // dest is created or truncated, then written in one call.
        try (FileOutputStream out = new FileOutputStream(dest)) {
            out.write(bytes.buf);
            return true;
        } catch (Exception e) {
            err.append("文件写入失败：").append(e.getMessage());
            return false;
        }
    }

    // ---- 地图数据：收藏点、消息 ----

    /**
     * 发给我的好友申请（friendApplyStatus 0 为待处理）
     */
    public boolean getWaitApplyFriendListFromServer(List<Personal> list, StringBuffer err) {
        Object data = request("/friend/getWaitApplyFriendList.action", null, err);
        if (data == null) {
            return false;
        }
        // Replaces the list contents only on success.
        list.clear();
        list.addAll(JSON.parseArray(data.toString(), Personal.class));
        return true;
    }

    /**
     * 业务的任务消息（时间在 startTime 与 endTime 之间，毫秒）
     */
    public boolean getBizTaskMessages(String bizId, long startTime, long endTime, List<PubDef.GwMessage> list, StringBuffer err) {
        // Times are sent as decimal millisecond strings.
        Object data = request("/message/getBizTaskMessages.action", params("bizId", bizId,
                "startTime", String.valueOf(startTime), "endTime", String.valueOf(endTime)), err);
        if (data == null) {
            return false;
        }
        // Replaces the list contents only on success.
        list.clear();
        list.addAll(JSON.parseArray(data.toString(), PubDef.GwMessage.class));
        return true;
    }

    // ---- 地图：搜索 ----

    /**
     * 地点搜索：名称或地址含关键字的地点，list 填入第一页（最多10条）
     */
    public boolean searchPoi(String keyword, List<com.garralin.cloudquery_jxydxz.search.bean.PoiResultBean> list, StringBuffer err) {
        Object data = request("/map/searchPoi.action", params("keyword", keyword), err);
        if (data == null) {
            return false;
        }
        // Replaces the list contents only on success.
        list.clear();
        list.addAll(JSON.parseArray(data.toString(), com.garralin.cloudquery_jxydxz.search.bean.PoiResultBean.class));
        return true;
    }

    /**
     * 完善个人信息（姓名、手机号）
     */
    public boolean updateUserInfo(String rname, String phone, StringBuffer err) {
        // The server expects the phone number under the field name "phone_num".
        return request("/user/updateUserInfo.action", params("rname", rname, "phone_num", phone), err) != null;
    }
}
