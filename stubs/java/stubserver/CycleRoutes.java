/*
 * Part of the backend stand-in (see StubServer): life-cycle map queries (生命图谱云查询) from
 * stubs/data/cycle.json. Projects of the seven stages are linked into life cycles by their "chain";
 * a user's query records start analysing and finish analysisMillis later, as "部分完成" when some
 * project in their scope has no analysis result. A map query covers the projects inside its WKT
 * polygon. The analysis itself is not rebuilt: results come from the data file.
 */
package stubserver;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.vividsolutions.jts.geom.Coordinate;
import com.vividsolutions.jts.geom.Geometry;
import com.vividsolutions.jts.geom.GeometryFactory;
import com.vividsolutions.jts.io.ParseException;
import com.vividsolutions.jts.io.WKTReader;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

final class CycleRoutes {
    /** stage code -> stage name, in life-cycle order */
    private final Map<String, String> stages = new LinkedHashMap<>();
    private final List<JSONObject> projects = new ArrayList<>();
    private final List<JSONObject> records = new ArrayList<>();
    private final JSONObject results;
    private final int pageSize;
    private final long analysisMillis;
    private final AtomicInteger nextId = new AtomicInteger(5001);

    private CycleRoutes(JSONObject data) {
        for (Object o : data.getJSONArray("stages")) {
            stages.put(((JSONObject) o).getString("code"), ((JSONObject) o).getString("name"));
        }
        results = data.getJSONObject("results");
        pageSize = data.getIntValue("pageSize");
        analysisMillis = data.getLongValue("analysisMillis");
        for (Object o : data.getJSONArray("projects")) {
            projects.add((JSONObject) o);
        }
        for (Object o : data.getJSONArray("records")) {
            records.add((JSONObject) o);
        }
    }

    static void register(StubServer server) {
        CycleRoutes cycle = new CycleRoutes(server.data("cycle.json"));
        server.action("/cycle/getMXList.action", (p, s) -> cycle.projectList(user(s), p));
        server.action("/cycle/addProjectQuery.action", (p, s) -> cycle.addProjectQuery(user(s), p));
        server.action("/cycle/addMapQuery.action", (p, s) -> cycle.addMapQuery(user(s), p));
        server.action("/cycle/getUserList.action", (p, s) -> cycle.userList(user(s), p));
        server.action("/cycle/deleteByRequestId.action", (p, s) -> cycle.delete(user(s), p.get("requestId")));
        server.action("/cycle/getMapListByRequestId.action", (p, s) -> cycle.mapGroups(user(s), p.get("requestId")));
        server.action("/cycle/getResultList.action", (p, s) -> cycle.resultList(user(s), p));
        server.action("/cycle/getDetailResultByRequestId.action", (p, s) -> cycle.detailResult(user(s), p));
    }

    private static String user(StubServer.Session session) throws StubServer.StubException {
        return StubServer.require(session).user.getString("userId");
    }

    private static boolean has(String s) {
        return s != null && !s.isEmpty();
    }

    private static boolean contains(String text, String keyword) {
        return text != null && text.contains(keyword);
    }

    /** The page-th page of list (from 1), or all of it for page 0. */
    private JSONArray page(List<JSONObject> list, Map<String, String> params) {
        int page = Integer.parseInt(params.getOrDefault("page", "0"));
        int from = page <= 0 ? 0 : Math.min(list.size(), (page - 1) * pageSize);
        int to = page <= 0 ? list.size() : Math.min(list.size(), from + pageSize);
        return new JSONArray(new ArrayList<Object>(list.subList(from, to)));
    }

    private JSONObject project(String id) {
        for (JSONObject project : projects) {
            if (project.getString("id").equals(id)) {
                return project;
            }
        }
        return null;
    }

    /** The projects of one life cycle, in stage order. */
    private List<JSONObject> chain(JSONObject project) {
        List<JSONObject> chain = new ArrayList<>();
        for (String stage : stages.keySet()) {
            for (JSONObject other : projects) {
                if (stage.equals(other.getString("type")) && project.getString("chain").equals(other.getString("chain"))) {
                    chain.add(other);
                }
            }
        }
        return chain;
    }

    /** The projects a map query covers: those inside its polygon. */
    private List<JSONObject> area(String wkt) throws StubServer.StubException {
        Geometry geometry;
        try {
            geometry = new WKTReader().read(wkt);
        } catch (ParseException | IllegalArgumentException e) {
            throw new StubServer.StubException("查询范围无效");
        }
        GeometryFactory factory = new GeometryFactory();
        List<JSONObject> inside = new ArrayList<>();
        for (JSONObject project : projects) {
            Coordinate point = new Coordinate(project.getDoubleValue("x"), project.getDoubleValue("y"));
            if (geometry.contains(factory.createPoint(point))) {
                inside.add(project);
            }
        }
        return inside;
    }

    /** The projects a record covers. */
    private List<JSONObject> scope(JSONObject record) throws StubServer.StubException {
        if ("map".equals(record.getString("queryType"))) {
            return area(record.getString("mapGeometry"));
        }
        return chain(project(record.getString("projectId")));
    }

    /** The record's status now: an analysing record with a finishing time is finished once it has passed. */
    private int status(JSONObject record) throws StubServer.StubException {
        Long finishAt = record.getLong("finishAt");
        if (finishAt != null && System.currentTimeMillis() >= finishAt) {
            int status = 2;
            for (JSONObject project : scope(record)) {
                if (!project.containsKey("result")) {
                    status = 3;
                }
            }
            record.put("status", status);
            record.remove("finishAt");
        }
        return record.getIntValue("status");
    }

    /** The user's records, newest first. */
    private List<JSONObject> userRecords(String userId) {
        List<JSONObject> mine = new ArrayList<>();
        for (JSONObject record : records) {
            if (userId.equals(record.getString("userId"))) {
                mine.add(record);
            }
        }
        mine.sort((a, b) -> b.getString("date").compareTo(a.getString("date")));
        return mine;
    }

    private JSONObject record(String userId, String requestId) throws StubServer.StubException {
        for (JSONObject record : userRecords(userId)) {
            if (record.getString("requestId").equals(requestId)) {
                return record;
            }
        }
        throw new StubServer.StubException("查询记录不存在");
    }

    /** (Re)starts the analysis of a record. */
    private String start(JSONObject record) {
        record.put("status", 1);
        record.put("date", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
        record.put("finishAt", System.currentTimeMillis() + analysisMillis);
        return record.getString("requestId");
    }

    private JSONObject newRecord(String userId, String queryType) {
        JSONObject record = new JSONObject();
        record.put("userId", userId);
        record.put("requestId", "Q" + nextId.getAndIncrement());
        record.put("queryType", queryType);
        records.add(record);
        return record;
    }

    private synchronized JSONArray projectList(String userId, Map<String, String> params) throws StubServer.StubException {
        String keyword = params.get("keyword");
        String type = params.get("type");
        List<JSONObject> list = new ArrayList<>();
        for (JSONObject project : projects) {
            if (has(type) && !type.equals(project.getString("type"))
                    || has(keyword) && !contains(project.getString("name"), keyword) && !contains(project.getString("number"), keyword)) {
                continue;
            }
            JSONObject item = new JSONObject();
            for (String key : new String[]{"id", "name", "number", "type", "regionName"}) {
                item.put(key, project.getString(key));
            }
            item.put("recordCount", chain(project).size());
            item.put("queryStatus", 0);
            for (JSONObject record : userRecords(userId)) {
                if (project.getString("id").equals(record.getString("projectId"))) {
                    item.put("queryStatus", status(record) == 1 ? 1 : 2);
                    item.put("requestId", record.getString("requestId"));
                    break;
                }
            }
            list.add(item);
        }
        return page(list, params);
    }

    private synchronized String addProjectQuery(String userId, Map<String, String> params) throws StubServer.StubException {
        for (JSONObject project : projects) {
            if (project.getString("type").equals(params.get("stage")) && project.getString("number").equals(params.get("number"))) {
                if ("TRUE".equals(params.get("repeat"))) {
                    for (JSONObject record : userRecords(userId)) {
                        if (project.getString("id").equals(record.getString("projectId"))) {
                            return start(record);
                        }
                    }
                }
                JSONObject record = newRecord(userId, "project");
                record.put("projectId", project.getString("id"));
                return start(record);
            }
        }
        throw new StubServer.StubException("未找到该项目");
    }

    private synchronized String addMapQuery(String userId, Map<String, String> params) throws StubServer.StubException {
        String mapName = params.get("mapName");
        String geometry = params.get("mapGeometry");
        area(geometry);
        if ("TRUE".equals(params.get("repeat"))) {
            for (JSONObject record : userRecords(userId)) {
                if ("map".equals(record.getString("queryType")) && mapName.equals(record.getString("mapName"))
                        && geometry.equals(record.getString("mapGeometry"))) {
                    return start(record);
                }
            }
        }
        JSONObject record = newRecord(userId, "map");
        record.put("mapName", mapName);
        record.put("mapGeometry", geometry);
        return start(record);
    }

    private synchronized JSONArray userList(String userId, Map<String, String> params) throws StubServer.StubException {
        String keyword = params.get("keyword");
        List<JSONObject> list = new ArrayList<>();
        for (JSONObject record : userRecords(userId)) {
            JSONObject item = new JSONObject();
            for (String key : new String[]{"requestId", "queryType", "date", "projectId", "mapName", "mapGeometry"}) {
                item.put(key, record.getString(key));
            }
            item.put("status", status(record));
            if ("map".equals(record.getString("queryType"))) {
                item.put("title", record.getString("mapName"));
                item.put("name", record.getString("mapName"));
            } else {
                JSONObject project = project(record.getString("projectId"));
                item.put("title", project.getString("name"));
                item.put("name", project.getString("name"));
                item.put("stage", project.getString("type"));
                item.put("number", project.getString("number"));
            }
            if (!has(keyword) || contains(item.getString("name"), keyword) || contains(item.getString("number"), keyword)) {
                list.add(item);
            }
        }
        return page(list, params);
    }

    private synchronized String delete(String userId, String requestId) throws StubServer.StubException {
        records.remove(record(userId, requestId));
        return requestId;
    }

    private synchronized JSONArray mapGroups(String userId, String requestId) throws StubServer.StubException {
        JSONObject record = record(userId, requestId);
        if (!"map".equals(record.getString("queryType"))) {
            throw new StubServer.StubException("不是地图范围查询");
        }
        boolean analysing = status(record) == 1;
        List<JSONObject> inside = area(record.getString("mapGeometry"));
        JSONArray groups = new JSONArray();
        for (String stage : stages.keySet()) {
            JSONArray children = new JSONArray();
            for (JSONObject project : inside) {
                if (stage.equals(project.getString("type"))) {
                    JSONObject child = new JSONObject();
                    child.put("projectId", project.getString("id"));
                    child.put("name", project.getString("name"));
                    child.put("number", project.getString("number"));
                    child.put("district", project.getString("regionName"));
                    child.put("recordCount", chain(project).size());
                    child.put("status", analysing ? 1 : project.containsKey("result") ? 2 : 0);
                    children.add(child);
                }
            }
            if (!children.isEmpty()) {
                JSONObject group = new JSONObject();
                group.put("name", stages.get(stage));
                group.put("stage", stage);
                group.put("count", children.size());
                group.put("children", children);
                groups.add(group);
            }
        }
        return groups;
    }

    private synchronized JSONArray resultList(String userId, Map<String, String> params) throws StubServer.StubException {
        JSONObject record = record(userId, params.get("requestId"));
        if (status(record) == 1) {
            throw new StubServer.StubException("正在分析中，请稍后再试");
        }
        JSONObject project = project(params.get("projectId"));
        if (project == null || !scope(record).contains(project)) {
            throw new StubServer.StubException("该项目不在本次查询结果中");
        }
        JSONArray items = new JSONArray();
        for (JSONObject other : chain(project)) {
            JSONObject item = new JSONObject();
            for (String key : new String[]{"id", "type", "name", "number"}) {
                item.put(key, other.getString(key));
            }
            items.add(item);
        }
        return items;
    }

    /** A life-cycle record's analysis result: its own labels first, then the result's from the data file. */
    private synchronized JSONObject detailResult(String userId, Map<String, String> params) throws StubServer.StubException {
        JSONObject record = record(userId, params.get("requestId"));
        if (status(record) == 1) {
            throw new StubServer.StubException("正在分析中，请稍后再试");
        }
        JSONObject item = project(params.get("itemId"));
        boolean covered = false;
        for (JSONObject project : scope(record)) {
            covered |= item != null && chain(project).contains(item);
        }
        if (!covered || !item.getString("type").equals(params.get("type"))) {
            throw new StubServer.StubException("该记录不在本次查询结果中");
        }
        if (!item.containsKey("result")) {
            throw new StubServer.StubException("暂无分析结果");
        }
        JSONObject answer = results.getJSONObject(item.getString("result")).clone();
        JSONArray labels = new JSONArray();
        labels.add("项目名称：" + item.getString("name"));
        labels.add("环节：" + stages.get(item.getString("type")));
        labels.add("编号：" + item.getString("number"));
        labels.addAll(answer.getJSONArray("labels"));
        answer.put("labels", labels);
        return answer;
    }
}
