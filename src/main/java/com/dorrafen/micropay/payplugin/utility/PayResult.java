/*
 * Builds the result an activity hands back to its caller when a payment or login step ends.
 * Payment results take the shared raw string from YijixPayerApplication, append a success flag,
 * and wrap it as resultStatus={code};result={...}. getResultStatus parses the code back out of
 * that format. Every result is set with RESULT_OK, so the outcome is carried only in the retCode
 * and retString extras.
 */
package com.dorrafen.micropay.payplugin.utility;

import android.app.Activity;
import android.content.Intent;

public class PayResult {
	/**
	 * removeTradeNo only picks the appended flag: true adds success="true" and false adds
	 * success="false". If no raw string was set, string concatenation writes the text null in its
	 * place.
	 */
	private static void finishPay(Activity context, int status, boolean removeTradeNo){
		String tempStr = YijixPayerApplication.getInstance().getRawStr();
		if(removeTradeNo){
			tempStr += "&success=\"true\"";
		}else{
			tempStr += "&success=\"false\"";
		}
		String tempStr2 = "resultStatus={"+status+"};result={"+tempStr+"}";
		Intent intent = new Intent();
		intent.putExtra("retCode", status);
		intent.putExtra("retString", tempStr2);
		context.setResult(Activity.RESULT_OK, intent);
		context.finish();
	}

	/**
	 * Builds the same result as finishPay but does not finish the activity, so the caller decides
	 * when to close it.
	 */
	private static void finishOneKeyPay(Activity context, int status, boolean removeTradeNo){
		String tempStr = YijixPayerApplication.getInstance().getRawStr();
		if(removeTradeNo){
			tempStr += "&success=\"true\"";
		}else{
			tempStr += "&success=\"false\"";
		}
		String tempStr2 = "resultStatus={"+status+"};result={"+tempStr+"}";
		Intent intent = new Intent();
		intent.putExtra("retCode", status);
		intent.putExtra("retString", tempStr2);
		context.setResult(Activity.RESULT_OK, intent);
	}
	
	/**
	 * Login results pass the given string through unchanged, with no raw string or success flag.
	 */
	private static void finishLogin(Activity context, int status, String resultString){
		Intent intent = new Intent();
		intent.putExtra("retCode", status);
		intent.putExtra("retString",resultString);
		context.setResult(Activity.RESULT_OK, intent);
		context.finish();
	}

	/**
	 * Example: for resultStatus={200};result={...} the start is 0 + 14 and "};result=" is found at
	 * 17, giving "200". When the end marker is missing, substring throws; the exception is caught
	 * and null is returned.
	 */
	public static String getResultStatus(String result){
		 String tempInput = "resultStatus={";
		 String status = null;
		 try {
			int resulStart = result.indexOf("resultStatus=");
			resulStart += tempInput.length();
			int resulEnd = result.indexOf("};result=");
			status = result.substring(resulStart, resulEnd);
		} catch (Exception e) {
			e.printStackTrace();
		}
		 return status;
	}
	
	public static void successPay(Activity context){
		finishPay(context, 200, true);
	}
	
	/**
	 * Only the success case has a one-key variant, and it leaves the activity open.
	 */
	public static void successOnekeyPay(Activity context){
		finishOneKeyPay(context, 200, true);
	}

	public static void cancelPay(Activity context){
		finishPay(context, 300, false);
	}
	
	public static void failPay(Activity context){
		finishPay(context, 400, false);
	}
	
	public static void successLogin(Activity context, String preTradeNo){
		finishLogin(context, 200, preTradeNo);
	}
	
	public static void cancelLogin(Activity context){
		finishLogin(context, 300, "");
	}
}
