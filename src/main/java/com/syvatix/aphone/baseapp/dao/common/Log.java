/*
 * Uploads an exception log file to the server as a multipart request and returns the parsed reply
 * in a JsonBag.
 */
package com.syvatix.aphone.baseapp.dao.common;

import com.syvatix.aphone.baseapp.common.entity.JsonBag;
import com.syvatix.aphone.baseapp.dao.HttpUtil;
import com.syvatix.aphone.baseapp.util.JsonParser;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.message.BasicNameValuePair;

public class Log {
    public JsonBag uploadException(File arExceptionFile){
        JsonBag result;
        List<BasicNameValuePair> arPairs=new ArrayList<BasicNameValuePair>();
        Map<String,Object> arFile=new HashMap<String, Object>();
        try{
            // A null file returns a failure bag at once, without any request.
            if(arExceptionFile!=null){
               arFile.put("log",arExceptionFile);
            }
            else {
                result = new JsonBag();
                result.message="请求数据失败！";
                return  result;
            }
            // The file goes under the part name "log", and no form pairs are sent with it.
            result = JsonParser.parseWholeJson(HttpUtil.getStringWithFile("/upload/android/log",  arPairs, arFile));
        }catch (Exception e){
            result = new JsonBag();
            result.message="请求数据失败！";
        }
        return result;
    }
}
