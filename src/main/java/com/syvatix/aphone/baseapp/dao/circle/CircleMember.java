/*
 * Wraps the circle-member calls to the server, each building form pairs, sending them with
 * HttpUtil.getString and parsing the whole reply into a JsonBag. Every method follows the same
 * pattern: any exception during the request or the parsing is logged and replaced by a new JsonBag
 * that carries a fixed failure message, so callers always get a bag back and never an exception.
 * The paged calls share one rule: a checkId of -1 means no checkId is sent, and the shorter
 * overloads pass that -1.
 */
package com.syvatix.aphone.baseapp.dao.circle;

import com.syvatix.aphone.baseapp.common.entity.JsonBag;
import com.syvatix.aphone.baseapp.dao.HttpUtil;
import com.syvatix.aphone.baseapp.util.JsonParser;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.message.BasicNameValuePair;

public class CircleMember {
    /**
     * mobiles and names are forwarded unchanged as single strings, so any splitting or pairing of
     * several entries is left to the server.
     */
    public JsonBag add(long circleId,String mobiles,String names) {
        JsonBag result;
        try {
            List<BasicNameValuePair> arPairs=new  ArrayList<BasicNameValuePair>();
            arPairs.add(new BasicNameValuePair("circleId",Long.toString(circleId)));
            arPairs.add(new BasicNameValuePair("mobiles",mobiles));
            arPairs.add(new BasicNameValuePair("names",names));
            // parseWholeJson turns the whole reply into the bag, so the reply's success flag and
            // data reach the caller unchanged.
            result=JsonParser.parseWholeJson(HttpUtil.getString("/circle/member/add",arPairs));
        } catch (Exception e) {
            // A failed connection and an unparsable reply both land here, and the caller tells
            // them apart only through the logged exception.
            com.syvatix.aphone.baseapp.common.Log.write(e);
            result=new JsonBag();
            result.message="添加成员失败！";
        }

        return result;
    }

    /**
     * circleIds is sent as one string, so it carries the complete set of circles in a single
     * request.
     */
    public JsonBag  editRelationForTargetUserWithCircle(long targetUserId,String circleIds){
        JsonBag result;
        try {
            List<BasicNameValuePair> arPairs=new  ArrayList<BasicNameValuePair>();
            arPairs.add(new BasicNameValuePair("circleIds",circleIds));
            arPairs.add(new BasicNameValuePair("targetUserId",Long.toString(targetUserId)));
            result=JsonParser.parseWholeJson(HttpUtil.getString("/circle/member/change/relation",arPairs));
        } catch (Exception e) {
            com.syvatix.aphone.baseapp.common.Log.write(e);
            result=new JsonBag();
            result.message="设置圈子时失败！";
        }
        return result;
    }

    /**
     * The id parameter goes to the server under the name circleId.
     */
    public JsonBag delete(long id,String memberUserIds)
    {
        List<BasicNameValuePair> arPairs=new ArrayList<BasicNameValuePair>();
        arPairs.add(new BasicNameValuePair("circleId",Long.toString(id)));
        arPairs.add(new BasicNameValuePair("memberUserIds",memberUserIds));
        // The null start value never reaches the caller, because both the try path and the catch
        // path assign a bag.
        JsonBag result=null;
        try {
            result = JsonParser.parseWholeJson(HttpUtil.getString("/circle/member/remove", arPairs));
        } catch (Exception e) {
            com.syvatix.aphone.baseapp.common.Log.write(e);
            result=new JsonBag();
            result.message="移出成员失败！";
        }
        return  result;
    }

    public JsonBag getList(long circleId,int pageSize)
    {
        // -1 is the marker for "no checkId", which the three-argument overload then leaves out of
        // the request.
        return getList(circleId, -1l, pageSize);
    }
    public JsonBag getList(long circleId,long checkId,int pageSize)
    {
        JsonBag result;
        List<BasicNameValuePair> arPairs=new ArrayList<BasicNameValuePair>();
        arPairs.add(new BasicNameValuePair("circleId",Long.toString(circleId)));
        // For example, getList(5, 20) sends only circleId=5 and pageSize=20, while getList(5, 88,
        // 20) also sends checkId=88; a real checkId of -1 therefore can never be sent.
        if(checkId!=-1l){
            arPairs.add(new BasicNameValuePair("checkId",Long.toString(checkId)));
        }
        arPairs.add(new BasicNameValuePair("pageSize",Integer.toString(pageSize)));
        try {
            result = JsonParser.parseWholeJson(HttpUtil.getString("/circle/member/list", arPairs));
        } catch (Exception e) {
            com.syvatix.aphone.baseapp.common.Log.write(e);
            result=new JsonBag();
            result.message="获取圈子成员失败！";
        }
        return result;
    }

    public JsonBag getCheckIds(long circleId,int pageSize)
    {
        return getCheckIds(circleId, -1l, pageSize);
    }
    /**
     * Takes the same parameters as getList, with the same -1 rule for checkId, but calls the ids
     * path instead of the list path.
     */
    public JsonBag getCheckIds(long circleId,long checkId,int pageSize)
    {
        JsonBag result;
        try {
            List<BasicNameValuePair> arPairs=new ArrayList<BasicNameValuePair>();
            arPairs.add(new BasicNameValuePair("circleId",Long.toString(circleId)));
            if(checkId!=-1l){
                arPairs.add(new BasicNameValuePair("checkId",Long.toString(checkId)));
            }
            arPairs.add(new BasicNameValuePair("pageSize",Integer.toString(pageSize)));
            result=JsonParser.parseWholeJson(HttpUtil.getString("/circle/member/ids",arPairs));
        } catch (Exception e) {
            com.syvatix.aphone.baseapp.common.Log.write(e);
            result=new JsonBag();
            result.message="获取圈子成员失败！";
        }
        return result;
    }

    /*获取我与某人所在圈子*/
    public JsonBag relations(long peopleId){
        JsonBag result;
        try {
            List<BasicNameValuePair> arPairs=new ArrayList<BasicNameValuePair>();
            // peopleId is the only parameter the server receives here.
            arPairs.add(new BasicNameValuePair("peopleId",Long.toString(peopleId)));
            result= JsonParser.parseWholeJson(HttpUtil.getString("/circle/member/relations",arPairs));
        } catch (Exception e) {
            com.syvatix.aphone.baseapp.common.Log.write(e);
            result=new JsonBag();
            result.message="获取数据失败,请稍候再试！";
        }
        return  result;
    }

    public JsonBag getInviteList(int pageSize) {
       return getInviteList(-1l,pageSize);
    }
    /**
     * The invite list has no circleId and is paged only through checkId and pageSize; -1 again
     * means no checkId is sent.
     */
    public JsonBag getInviteList(long checkId,int pageSize) {
        JsonBag result;
        List<BasicNameValuePair> arPairs=new ArrayList<BasicNameValuePair>();
        if(checkId!=-1l){
            arPairs.add(new BasicNameValuePair("checkId",Long.toString(checkId)));
        }
        arPairs.add(new BasicNameValuePair("pageSize",Integer.toString(pageSize)));
        try {
            result = JsonParser.parseWholeJson(HttpUtil.getString("/circle/member/invite/list", arPairs));
        } catch (Exception e) {
            com.syvatix.aphone.baseapp.common.Log.write(e);
            result=new JsonBag();
            result.message="获取邀请中成员失败！";
        }
        return result;
    }

    public JsonBag getInviteCheckIds(int pageSize){
        return getInviteCheckIds(-1l,pageSize);
    }
    /**
     * Mirrors getInviteList with the same parameters, but asks the invite ids path.
     */
    public JsonBag getInviteCheckIds(long checkId,int pageSize) {
        JsonBag result;
        try {
            List<BasicNameValuePair> arPairs=new ArrayList<BasicNameValuePair>();
            if(checkId!=-1l){
                arPairs.add(new BasicNameValuePair("checkId",Long.toString(checkId)));
            }
            arPairs.add(new BasicNameValuePair("pageSize",Integer.toString(pageSize)));
            result=JsonParser.parseWholeJson(HttpUtil.getString("/circle/member/invite/ids",arPairs));
        } catch (Exception e) {
            com.syvatix.aphone.baseapp.common.Log.write(e);
            result=new JsonBag();
            result.message="获取邀请中成员失败！";
        }
        return result;
    }

    public JsonBag clear() {
        JsonBag result;
        try {
            // The clear call sends no parameters, so the server decides from its own state which
            // entries to clear.
            List<BasicNameValuePair> arPairs = new ArrayList<BasicNameValuePair>();
            result=JsonParser.parseWholeJson(HttpUtil.getString("/circle/member/invite/clear",arPairs));
        } catch (Exception e) {
            com.syvatix.aphone.baseapp.common.Log.write(e);
            result=new JsonBag();
            result.message="清空邀请中的成员失败！";
        }
        return result;
    }

}
