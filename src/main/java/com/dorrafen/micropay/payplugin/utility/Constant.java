/*
 * Holds shared preference keys, the log tag and the mutable server and payment-mode settings,
 * which setPayMode switches together between test and production.
 */
package com.dorrafen.micropay.payplugin.utility;

import android.util.Log;

public class Constant 
{
	public static final String MY_LOG_TAG = "YijixPayerTag";
	public static final String KEY_DEFAULT_ACCOUNT_NAME = "key_default_account_name";
	public static final String KEY_DEFAULT_ACCOUNT_PASSWORD = "key_default_account_password";
	public static final String KEY_DEFAULT_RMB_ME = "key_default_rmb_me";
	
	public final static int YIJI_PAYER_STSTEM = 101;
    public static String PAY_MODE = "00"; //分为正式和测试00:正式环境,01:测试环境
    /**
     * Colon-separated, with the host first and then ports; getServerNetWrokAddr returns only the
     * part before the first colon.
     */
    public static String SETVER_CONNET_STR = "203.0.113.10:9090:9090:9091:9091";
    public static String UNION_PAY_MODE = "00"; //分为正式和测试00:正式环境,01:测试环境
    
    public static String getServerNetWrokAddr(){
    	return SETVER_CONNET_STR.split(":")[0];
    }
    
    public static void setPayMode(String aMode){
    	// Passing the current mode does nothing, so the server string and network manager are
    	// reset only on a real change.
    	if (!aMode.equals(PAY_MODE))
    	{
    		PAY_MODE = aMode;
			if (isTestMode())
			{
				SETVER_CONNET_STR = "203.0.113.20:8005:8005:9091:9091";
				UNION_PAY_MODE = "01";
			}
			else
			{
				SETVER_CONNET_STR = "203.0.113.10:9090:9090:9091:9091";
				UNION_PAY_MODE = "00";
			}
			Log.i(Constant.MY_LOG_TAG, "PAY_MODE : " + PAY_MODE);
			// The network manager is destroyed so no existing instance keeps the previous server
			// settings.
			NetworkManagerInstance.destroyNetworkManage();
		}
    }
    
    public static boolean isTestMode(){
    	return PAY_MODE.equals("01");
    }
}
