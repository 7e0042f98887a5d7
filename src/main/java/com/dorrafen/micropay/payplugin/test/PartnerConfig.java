/*
 * Holds the default partner, seller, access, user and order values the test screen uses when no
 * saved preference exists.
 */
package com.dorrafen.micropay.payplugin.test;

public class PartnerConfig {
	public static final String PARTNER_ID = "YOUR_PARTNER_ID";
	public static final String SELLER_ID = "YOUR_PARTNER_ID";
	
	public static final String ACCESS_ID = "YOUR_ACCESS_ID"; 
	
	
	public static final String USER_ID = "YOUR_USER_ID";
	
	public static final String ORDER_ID = "20131021085225119554";
}
