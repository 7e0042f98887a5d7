/*
 * Keeps a local SQLite school table in step with the server using the same version scheme as
 * Region. init sends the stored version, cache rewrites the changed rows and the version in one
 * transaction when the reply asks for an update, and getSchoolByRegion reads the cached rows.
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

public class School {
    /**
     * A reply that is not ok still returns true; false means an exception was thrown and logged.
     */
    public boolean init(){
        try{
            List<BasicNameValuePair> arPairs=new ArrayList<BasicNameValuePair>();
            arPairs.add(new BasicNameValuePair("version",Float.toString(getCurrentVersion())));
            JsonBag schoolVersion=JsonParser.parseJson(HttpUtil.getString("/school/list",arPairs));
            if(schoolVersion.isOk){
                cache(schoolVersion.dataJson);
            }
            return true;
        }catch (Exception e){
            com.syvatix.aphone.baseapp.common.Log.write(e);
            return false;
        }
    }

    /**
     * The last row read wins, and an empty schoolVersion table yields 0.
     */
    private float getCurrentVersion()throws Exception {
        String sql="select version from schoolVersion";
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

    private void  cache(JSONObject schoolVersion)throws Exception{
        boolean update;
        try{
            // A reply without the update flag makes getBoolean throw, and init then reports false.
            update=schoolVersion.getBoolean("update");
        }
        catch (Exception e){
            throw e;
        }

        if(update){

            try{
                APPProxy.db.beginTransaction();
                String sql="update schoolVersion set version="+Double.toString(schoolVersion.getDouble("version"));
                APPProxy.dbHelper.execSQL(sql);
                sql="update schoolVersion set version="+Double.toString(schoolVersion.getDouble("version"));
                APPProxy.dbHelper.execSQL(sql);
                JSONArray ar=schoolVersion.getJSONArray("list");
                for(int j=0;j<ar.length();j++){
                    JSONObject item=ar.getJSONObject(j);
                    // Deleting by id first makes the insert below replace an existing school
                    // rather than collide with it.
                    sql = "delete from school where id="+item.getLong("id");
                    APPProxy.dbHelper.execSQL(sql);
                    // quotes inside the text values are doubled so they stay inside the literals
                    sql = "insert into school(id,name,region) values("+item.getLong("id")+",\""+item.getString("name").replace("\"","\"\"")+"\",\""+item.optString("region").replace("\"","\"\"")+"\"); ";
                    APPProxy.dbHelper.execSQL(sql);
                }
                // This is reached only after every statement has run; the endTransaction call in
                // finally ends the transaction on both paths.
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

    public static List<Map<String,Object>> getSchoolByRegion(String region)throws Exception {
        List<Map<String,Object>> list=new ArrayList<Map<String, Object>>();
        // The region text must match exactly, and the rows come back ordered by id with only
        // region and name filled in.
        Cursor cursor=APPProxy.dbHelper.rawQuery("select region,name from school where region=? order by id ",new String[]{region});
        try
        {
            while (cursor.moveToNext())
            {
                Map<String,Object> map=new HashMap<String, Object>();
                map.put("region",cursor.getString(0));
                map.put("name",cursor.getString(1));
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
}
