/*
 * Keeps a local SQLite copy of the region table in step with the server. init sends the locally
 * stored version, and cache applies the server's list inside one transaction when the reply says
 * an update is needed. The static getters then read the hierarchy from the database. Rows with
 * parentId 0 are top level, each row's haveNode column is 1 or 0, and rows are grouped by the
 * anArea column.
 */
package com.syvatix.aphone.baseapp.dao.common;

import android.database.Cursor;

import com.syvatix.aphone.baseapp.APPProxy;
import com.syvatix.aphone.baseapp.common.entity.JsonBag;
import com.syvatix.aphone.baseapp.dao.HttpUtil;
import com.syvatix.aphone.baseapp.util.JsonParser;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONObject;

public class Region {

    /**
     * Returns true even when the reply is not ok, and false only when an exception was thrown and
     * logged.
     */
    public boolean init(){
        try{
            List<BasicNameValuePair> arPairs=new ArrayList<BasicNameValuePair>();
            arPairs.add(new BasicNameValuePair("version",Float.toString(getCurrentVersion())));
            JsonBag regionVersion=JsonParser.parseJson(HttpUtil.getString("/region/version/check",arPairs));
            if(regionVersion.isOk){
               cache(regionVersion.dataJson);
            }
            return true;
        }catch (Exception e){
            com.syvatix.aphone.baseapp.common.Log.write(e);
            return false;
        }
    }

    /**
     * Reads every row of regionVersion and keeps the last value it sees; an empty table yields 0,
     * which is what the server then receives.
     */
    private float getCurrentVersion()throws Exception {
        String sql="select version from regionVersion";
        float version=0;
        Cursor cursor=APPProxy.dbHelper.rawQuery(sql,null);
        try
        {
            while (cursor.moveToNext())
            {
               version=cursor.getFloat(0);
            }
        }
        catch (Exception e)
        {
            throw e;
        }
        finally {
            cursor.close();
        }
        return version;
    }

    /**
     * A reply without the update flag throws from getBoolean, and that exception reaches init.
     */
    private void  cache(JSONObject regionVersion)throws Exception{
        boolean update;
        try{
            update=regionVersion.getBoolean("update");
        }
        catch (Exception e){
            throw e;
        }

        if(update){

            try{
                // Both version updates and every row change happen inside this transaction.
                APPProxy.db.beginTransaction();
                String sql="update regionVersion set version="+Double.toString(regionVersion.getDouble("version"));
                APPProxy.dbHelper.execSQL(sql);
                sql="update regionVersion set version="+Double.toString(regionVersion.getDouble("version"));
                APPProxy.dbHelper.execSQL(sql);
                JSONArray ar=regionVersion.getJSONArray("list");
                // Each item replaces its row: the row with that id is deleted first, so the insert
                // that follows cannot collide on id.
                for(int j=0;j<ar.length();j++){
                    JSONObject item=ar.getJSONObject(j);
                    sql="delete from region where id="+item.getLong("id");
                    APPProxy.dbHelper.execSQL(sql);
                    // quotes inside the text values are doubled so they stay inside the literals
                    sql=new StringBuilder()
                            .append("insert into region(id,name,parentId,anArea,haveNode) values(")
                            .append(item.getLong("id"))
                            .append(",")
                            .append("\"")
                            .append(item.getString("name").replace("\"","\"\""))
                            .append("\",")
                            .append(item.getLong("parentId"))
                            .append(",")
                            .append("\"")
                            .append(item.optString("anArea").replace("\"","\"\""))
                            .append("\",")
                            .append(item.getBoolean("haveNode")?1:0)
                            .append("); ")
                            .toString();

                    APPProxy.dbHelper.execSQL(sql);
                }
                // This is reached only when every statement ran without an exception; the
                // endTransaction call in finally then ends the transaction either way.
                APPProxy.db.setTransactionSuccessful();
            }
            catch (Exception e)
            {
                throw e;
            }
            finally {
                APPProxy.db.endTransaction();
            }


        }
    }

    public static List<Map<String,Object>> getRegion()throws Exception {
        List<Map<String,Object>> list=new ArrayList<Map<String, Object>>();
        // Groups the top-level rows that have a non-empty anArea, so each area appears once,
        // sorted by name; only the area text is put in each map.
        Cursor cursor=APPProxy.dbHelper.rawQuery("select a.anArea,a.haveNode from region a where a.parentId =0 and a.anArea<>'' group by a.anArea order by a.anArea ",null);
        try
        {
            while (cursor.moveToNext())
            {
                Map<String,Object> map=new HashMap<String, Object>();
                map.put("anArea",cursor.getString(0));
                list.add(map);
            }
        }
        catch (Exception e)
        {
            throw e;
        }
        finally {
            cursor.close();
        }

        return  list;
    }

    public static List<Map<String,Object>> getStateByanArea(String anArea)throws Exception {
        List<Map<String,Object>> list=new ArrayList<Map<String, Object>>();
        // Returns the top-level rows of one area, ordered by id, with haveNode read as an int.
        Cursor cursor=APPProxy.dbHelper.rawQuery("select a.id,a.name,a.haveNode from region a where a.parentId =0 and a.anArea=? order by a.id",new String[]{anArea});
        try
        {
            while (cursor.moveToNext())
            {
                Map<String,Object> map=new HashMap<String, Object>();
                map.put("id",cursor.getInt(0));
                map.put("name",cursor.getString(1));
                map.put("haveNode",cursor.getInt(2));
                list.add(map);
            }
        }
        catch (Exception e)
        {
            throw e;
        }
        finally {
            cursor.close();
        }
        return  list;
    }

    /**
     * When isAddressRegion is false, a fixed entry with id 0 and haveNode 0 is put in front of the
     * top-level rows; for example, two states become three entries.
     */
    public static List<Map<String,Object>> getState(boolean isAddressRegion)throws Exception {
        try{
        List<Map<String,Object>> list;
            if(!isAddressRegion){
                list=getChild(0);
                Map<String,Object> map=new HashMap<String, Object>();
                map.put("id",0);
                map.put("name","全国");
                map.put("haveNode",0);
                list.add(0,map);
            }
            else{
                list=getChild(0);
             }
        return  list;
        }catch (Exception e)
        {
            throw e;
        }
    }

    public static List<Map<String,Object>> getChild(Integer stateId)throws Exception {
        List<Map<String,Object>> list=new ArrayList<Map<String, Object>>();
        // getChild(0) returns the top-level rows, because those rows store parentId 0.
        Cursor cursor=APPProxy.dbHelper.rawQuery("select id,name,haveNode  from region where parentId =? order by id",new String[]{Integer.toString(stateId)});
        try
        {
            while (cursor.moveToNext())
            {
                Map<String,Object> map=new HashMap<String, Object>();
                map.put("id",cursor.getInt(0));
                map.put("name",cursor.getString(1));
                map.put("haveNode",cursor.getInt(2));
                list.add(map);
            }
        }
        catch (Exception e){
            throw e;
        } finally {
            cursor.close();
        }

        return  list;
    }

    /**
     * The result comes from the last matching row's haveNode being 1; no row, or any exception
     * while reading, gives false.
     */
    public static boolean hasChild(int id){
        boolean haveNode=false;
        String sql="select haveNode from region where id=?";
        Cursor cursor=APPProxy.dbHelper.rawQuery(sql,new String[]{Integer.toString(id)});

        try{
            while(cursor.moveToNext()){
                if(cursor.getInt(0)==1){
                    haveNode=true;
                }
                else
                {
                    haveNode=false;
                }
            }
        }
            catch (Exception e){

        }finally {
            cursor.close();
        }

        return haveNode;
    }
}
