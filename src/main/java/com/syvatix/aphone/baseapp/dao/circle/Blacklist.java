/*
 * Client calls for the blacklist endpoints: add and recover send a user id, and getList pages
 * through entries. Each request builds name-value pairs, fetches the response string with
 * HttpUtil.getString, parses it with JsonParser.parseWholeJson and copies the status into a
 * MessageBag through bagMap. For lists, rowMap turns the data array into BlacklistInfo items.
 * getCheckIds then asks /blacklist/ids, using the last item's id, whether any entries follow, and
 * sets isNoMore. Exceptions are logged and turned into a failure message on the returned bag
 * instead of being thrown.
 */
package com.syvatix.aphone.baseapp.dao.circle;

import com.syvatix.aphone.baseapp.common.Log;
import com.syvatix.aphone.baseapp.common.entity.JsonBag;
import com.syvatix.aphone.baseapp.common.entity.MessageBag;
import com.syvatix.aphone.baseapp.dao.BaseAPI;
import com.syvatix.aphone.baseapp.dao.HttpUtil;
import com.syvatix.aphone.baseapp.model.Circle.BlacklistInfo;
import com.syvatix.aphone.baseapp.util.JsonParser;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONObject;

public class Blacklist extends BaseAPI {

    /**
     * 添加到黑名单中
     * @param blacklistUserId 需要拉黑的用户id
     */
    public MessageBag add(long blacklistUserId) {

        MessageBag msgBag = new MessageBag();
        try {

            // Step1. 获取请求字符串
            List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
            params.add(new BasicNameValuePair("blacklistUserId", Long.toString(blacklistUserId)));
            JsonBag jsonBag = JsonParser.parseWholeJson(HttpUtil.getString("/blacklist/add", params));

            // Step2. 映射
            bagMap(msgBag, jsonBag);

        } catch (Exception ex) {
            Log.write(ex);
            // Only the message is set on failure; unlike getList, isOk is not changed here.
            msgBag.message = "屏蔽用户失败,请稍候再试！";
        }

        return msgBag;
    }

    /**
     * 批量读取黑名单
     */
    public MessageBag getList() {

        // -1 means no cursor, so the first page of 10 is requested.
        return getList(-1, 10);
    }

    /**
     * 批量读取黑名单
     * @param checkId
     */
    public MessageBag getList(long checkId) {
        return getList(checkId, 10);
    }

    /**
     * 批量读取黑名单
     * @param checkId
     * @param pageSize
     */
    public MessageBag getList(long checkId, int pageSize) {
        MessageBag msgBag = new MessageBag();

        try {
           
            // Step1. 获取请求字符串
            List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
            // -1 marks the first page, and checkId is left out. Otherwise checkId is sent, as
            // getCheckIds does with the last item's id.
            if (checkId != -1) {
                params.add(new BasicNameValuePair("checkId", Long.toString(checkId)));
            }

            params.add(new BasicNameValuePair("pageSize", Integer.toString(pageSize)));

            JsonBag jsonBag = JsonParser.parseWholeJson(HttpUtil.getString("/blacklist/list", params));

            // Step2. 映射
            bagMap(msgBag, jsonBag);

            // Rows are mapped only when the response status is ok.
            if (msgBag.isOk) {
                // Step3. map data area
                rowMap(msgBag, jsonBag);

                // Step4. 判断最后一条之后是否还有更多数据
                if (msgBag.list.size() > 0) {
                    // Example: with pageSize 10 and a last entry of id 57, /blacklist/ids is
                    // called with checkId=57 and pageSize=10 to learn whether rows exist beyond
                    // this page.
                    getCheckIds(((BlacklistInfo) msgBag.list.get(msgBag.list.size() - 1)).id, pageSize, msgBag);
                }
            }

        } catch (Exception ex) {
            Log.write(ex);
            // Any failure, including one rethrown from rowMap, marks the whole result as failed.
            msgBag.isOk = false;
            msgBag.message = "获取屏蔽用户失败";
        }

        return msgBag;
    }

    /**
     * Map data area
     * @param msgBag
     * @param jsonBag
     * @throws Exception
     */
    private void rowMap(MessageBag msgBag, JsonBag jsonBag) throws Exception {
        try {
            // Each item must have id, userId, realName and previewAvatar. A missing key throws,
            // and the exception is rethrown to getList, where the whole page fails.
            JSONArray jsonArray = jsonBag.dataJson.getJSONArray("data");

            msgBag.list = new ArrayList<BlacklistInfo>();

            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject jsonItem = (JSONObject) jsonArray.get(i);

                msgBag.list.add(new BlacklistInfo(jsonItem.getLong("id"),
                        jsonItem.getLong("userId"),
                        jsonItem.getString("realName"),
                        jsonItem.getString("previewAvatar")));
            }

        } catch(Exception ex) {
            throw ex;
        }
    }

    public void getCheckIds(long checkId, int pageSize, MessageBag msgBag) {

        // With an empty list there is nothing to page past, so no request is made.
        if (msgBag.list.size() == 0) {
            return;
        }

        try {
            // Step1. 获取请求字符串
            List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
            if (checkId != -1) {
                params.add(new BasicNameValuePair("checkId", Long.toString(checkId)));
            }
            params.add(new BasicNameValuePair("pageSize", Integer.toString(pageSize)));

            JsonBag jsonBag = JsonParser.parseWholeJson(HttpUtil.getString("/blacklist/ids", params));

            // Step2. 映射
            if (!jsonBag.isOk) {
                // A failed check marks the whole bag as failed, even though its rows are already
                // filled.
                msgBag.isOk = false;
                msgBag.message = jsonBag.message;
            } else {
                // 读取Json对象
                JSONArray jsonArray = jsonBag.dataJson.getJSONArray("data");
                // An empty data array means no entries follow, so isNoMore is true; one or more
                // entries mean more can be loaded.
                msgBag.isNoMore = jsonArray.length() >= 1 ? false : true;
            }

        } catch (Exception ex) {
            Log.write(ex);
            msgBag.isOk = false;
            msgBag.message = "获取屏蔽用户失败";
        }
    }

    /**
     * 从黑名单恢复
     * @param blacklistUserId 需要从黑名单恢复的用户id
     */
    public MessageBag recover(long blacklistUserId) {

        MessageBag msgBag = new MessageBag();
        try {

            // Step1. 获取请求字符串
            List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
            params.add(new BasicNameValuePair("blacklistUserId", Long.toString(blacklistUserId)));
            JsonBag jsonBag = JsonParser.parseWholeJson(HttpUtil.getString("/blacklist/recover", params));

            // Step2. 映射
            bagMap(msgBag, jsonBag);

        } catch (Exception ex) {
            Log.write(ex);
            // As in add, only the message is set; isOk is not changed.
            msgBag.message = "恢复用户失败";
        }

        return msgBag;
    }

}
