/*
 * Lazily created shared holder that pairs a private preferences file named yijipayer with an
 * in-memory key-to-object map. getSP builds the instance and opens the file on first use, which
 * needs YijixPayerApplication.initContext to have run so a context exists. String values persist
 * through the file, while putInfo entries live only as long as the instance.
 */
package com.dorrafen.micropay.payplugin.utility;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.HashMap;
import java.util.Map;

public class PayerSharedPreferences {
	
    private static SharedPreferences mPreferences = null;
    private static PayerSharedPreferences self;
    private Map<String, Object> mMap = null;

    /**
     * Direct construction skips setPreferences, so the preference methods rely on getSP or
     * setPreferences having set the static field.
     */
    public PayerSharedPreferences() {
    	mMap = new HashMap<String, Object>();
	}

    public static PayerSharedPreferences getSP(){
		if (self == null) {
			self = new PayerSharedPreferences();
			setPreferences();

		}
		return self;
	}
    public static void setPreferences() {
        mPreferences = YijixPayerApplication.getContext().getSharedPreferences("yijipayer", Context.MODE_PRIVATE);
    }

    public String getPreferenceValue(String key){
    	return mPreferences.getString(key, null);
    }
    
    /**
     * commit writes synchronously before returning.
     */
    public void savePreferenceValue(String key, String value){
    	SharedPreferences.Editor editor = mPreferences.edit();    
        editor.putString(key, value);  
        editor.commit();  
    }
    
    public void removePreferenceValue(String key){
   	 	SharedPreferences.Editor editor = mPreferences.edit();
   	 	editor.remove(key);
   	 	editor.commit();
    }

	public void putInfo(String key, Object obj){
		mMap.put(key, obj);
	}
	
	public Object getInfo(String key){
		return mMap.get(key);
	}
	
	public Object removeInfo(String key){
		return mMap.remove(key);
	}
}
