/*
 * Gathers helpers used across the app: showing and hiding the soft keyboard, trimming phone
 * numbers, turning org.json objects and arrays into maps and lists of maps, building colored HTML
 * text, and loading or releasing bitmaps. The three JSON list builders each hand every array
 * element to parseJsonToMap, so each list entry is a shallow map of one JSON object. Upgrade and
 * Upkeyboard are instance methods; the rest are static.
 */
package com.syvatix.aphone.baseapp.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.Html;
import android.text.Spanned;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import com.syvatix.aphone.baseapp.common.Log;

import java.io.IOException;
import java.io.InputStream;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 杂项处理类
 */
public class GeneralUtil {
	public void Upgrade(){
	}

	public void Upkeyboard(final EditText edittext) {
	   	// A one-shot timer shows the keyboard after 998 ms on the timer's own thread, then cancels
	   	// itself so that thread ends.
	   	final Timer timer = new Timer();
	    timer.schedule(new TimerTask()
	    {  	
			@Override	
            public void run() {  
    	    	InputMethodManager mgr = (InputMethodManager)edittext.getContext().getSystemService(Context.INPUT_METHOD_SERVICE); 
		    	mgr.showSoftInput(edittext, 0); 
		    	timer.cancel();
            }                     
        }, 998);//表示998毫秒后执行这个TimerTask  
  } 	
	public static void closeBoard(Context mcontext){
			InputMethodManager imm =  (InputMethodManager) mcontext.getSystemService(Context.INPUT_METHOD_SERVICE);
			// toggleSoftInput flips the keyboard state rather than forcing it hidden, and it runs
			// only when the input method manager reports itself active.
			if(imm.isActive()){	
				imm.toggleSoftInput(InputMethodManager.SHOW_IMPLICIT, InputMethodManager.HIDE_NOT_ALWAYS) ;
			}
		
	}
    //格式化电话号
	public static String cleanMobile(String mobile){
		// Example: "12-345 (678) 90123" loses its dashes, spaces and parentheses to become
		// "1234567890123" (13 digits), and only the last 11 are kept, "34567890123"; shorter
		// results pass through unchanged.
		String _mobile = mobile.replace("-","").replace(" ", "").replace("(", "").replace(")", "");
		if(_mobile.length() > 11){
			_mobile = _mobile.substring(_mobile.length()-11);
		}
		return _mobile;
	}  
	public static Map<String,Object>  parseJsonToMap(JSONObject jsonObject) {
	    try{
			   Iterator<String> keyIter = jsonObject.keys();
	    	 String key;
	    	 Object value;
	    	 Map<String,Object> map = new HashMap<String, Object>();
	    	 while(keyIter.hasNext()){
	    	    key = keyIter.next();
	    	    // Values are stored exactly as get returns them, so nested objects and arrays stay
	    	    // JSONObject and JSONArray, and JSON null stays JSONObject.NULL.
	    	    value = jsonObject.get(key);
	    	    map.put(key, value);
	    	 }
	    	 return map;
	    }catch (JSONException e) {
	         e.printStackTrace();
	    }
	  // Returns null when reading a key fails, so the list builders can hold null entries.
	  return null;
    }
	//静态方法1，将从服务器端返回的json转为list。注意这里解析的是bag.data中的list
	public static List<Map<String, Object>> parseJsonToList(JSONObject jsonObject) throws Exception {
	      try {
			  // Expects the array under the key data; a missing key or a non-object element
			  // throws, and the exception is logged and then rethrown.
			  JSONArray jsonArray = jsonObject.getJSONArray("data");
	     	  List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
		      for (int i = 0; i < jsonArray.length(); i++) {
		    	  JSONObject item = jsonArray.getJSONObject(i);
		          list.add(parseJsonToMap(item)); 
		      }
		      return list;
		 } catch (Exception e) {
			 Log.write(e);
			 throw e;
		 }

	}
	//将jsonarray转成list
	public static List<Map<String, Object>> parseJsonArrayToList(JSONArray jsonArray) throws Exception { 
		JSONObject item ;
        try {    
            List<Map<String, Object>> _list = new ArrayList<Map<String, Object>>();  
            for (int i = 0; i < jsonArray.length(); i++) {  
            	item = jsonArray.getJSONObject(i);  
            	_list.add(parseJsonToMap(item));                      
            }  
            return _list;  
        } catch (Exception e) {  
            // Rethrows as a plain Exception that carries only the message, so the original type
            // and cause are lost to callers.
            throw new Exception(e.getMessage()); 
        }             
	} 
	
	//格式化json,把其中的某个属性装入list并返回
	public static List<Map<String, Object>> parseJsonToList(JSONObject jsonObject,String objectName) throws Exception{
		try{
		     JSONArray jsonArray = jsonObject.getJSONArray(objectName);
		     List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
		     for (int i = 0; i < jsonArray.length(); i++) {
		    	  JSONObject item = jsonArray.getJSONObject(i);
		          list.add(parseJsonToMap(item)); 
		     }
		     return list;
		}catch(Exception e){
			throw e ;
		}
	}
	
	//融合一部分颜色到字符串
	public static Spanned colorFormat(String toFomart, String color,int... ints) {
		String[] array = new String[ints.length];
		int i = 0;
		for (int mum : ints) {
			// Each int is concatenated as text, so MessageFormat inserts it without number
			// grouping; for example, pattern "{0} of {1}" with 3 and 5 gives two colored spans
			// that Html.fromHtml then parses.
			array[i] = "<font color='"+color+"'>" + mum + "</font>";
			i++;
		}
		String fomart = MessageFormat.format(toFomart, array);
		return Html.fromHtml(fomart);
	}
	
	public static Spanned colorFormat(String toFomart,int... ints) {
		return colorFormat(toFomart,"#86B60E",ints);
	}
	
	public static Spanned colorFormat(String toFomart, String color,String... strs) {
		String[] array = new String[strs.length];
		int i = 0;
		for (String str : strs) {
			array[i] = "<font color='"+color+"'>" + str + "</font>";
			i++;
		}
		String fomart = MessageFormat.format(toFomart, array);
		return Html.fromHtml(fomart);
	}
	
	//String类型转long型。
	public static long toLong(Object obj) {
		// Parses the object's string form: a non-numeric string throws NumberFormatException, and
		// null throws NullPointerException.
		return Long.valueOf(obj.toString());
	}
	
	public static Bitmap getBitmapFromResID(int ResID, Context context)
	{
		InputStream is = context.getResources().openRawResource(ResID);
		Bitmap bmp;
		try {
			// decodeStream returns null when the data cannot be decoded, and that null is passed
			// on to the caller; the stream is closed in either case.
			bmp = BitmapFactory.decodeStream(is);
		} finally {
			try {
				is.close();
			} catch (IOException e) {
				// 忽略关闭异常
			}
		}

		return bmp;
	} 
	
	
	/***
	 * 回收位图对象
	 * @param bm
	 */
	public static void BitmapGC(Bitmap bm) {
		// 回收位图对象
		if(bm != null) {
			try {
				// After recycle the bitmap's pixels are freed and it must not be drawn again;
				// System.gc only requests a collection, and any exception here is ignored.
				bm.recycle();
				System.gc();
			} catch (Exception ex) {
				// 捕获不处理
			}
			
		}
	}
}
