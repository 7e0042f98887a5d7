/*
 * Asks the server for the latest program version and returns the parsed reply.
 */
package com.syvatix.aphone.baseapp.dao.common;

import com.syvatix.aphone.baseapp.common.entity.JsonBag;
import com.syvatix.aphone.baseapp.dao.HttpUtil;
import com.syvatix.aphone.baseapp.util.JsonParser;

public class Vision {
    public JsonBag getLastvision(){
        JsonBag result;
        try{
            result= JsonParser.parseJson(HttpUtil.getString("/vison"));
            if(result.isOk){

            }
        }
        catch (Exception e){
            // Exceptions here are not logged; the caller just gets a failure bag.
            result=new JsonBag();
            result.message="获取程序版本失败！";
        }
        return  result;
    }
}
