/*
 * Holds one bank entry for display. Its fields are copied from one of three bank bean types, or
 * from a name, a logo resource id and a card number. tagObject keeps the source bean, so renderers
 * can use instanceof to choose the row format. Only the SignedBankInfoBean and direct constructors
 * give a real card number; the others store "".
 */
package com.dorrafen.micropay.payplugin.adapter;

import com.dorrafen.micropay.payplugin.bean.CanSignBankInfoBean;
import com.dorrafen.micropay.payplugin.bean.NetBankInfoBean;
import com.dorrafen.micropay.payplugin.bean.SignedBankInfoBean;

public class BankListItem {
	public String bankName;
	public String logoUrl;
	public int logoRedId = 0;
	public Object tagObject;
	public String cardNo;

	public BankListItem(String bankName, int logoId, String cardNo) {
		this.bankName = bankName;
		this.logoRedId = logoId;
		this.cardNo = cardNo;
	}

	public BankListItem(CanSignBankInfoBean bankInfo) {
		this.bankName = bankInfo.bankName;
		this.logoUrl = null;
		this.cardNo = "";
		this.tagObject = bankInfo;
	}

	public BankListItem(SignedBankInfoBean bankInfo) {
		this.bankName = bankInfo.bankName;
		this.logoUrl = null;
		this.cardNo = bankInfo.bankCardNumber;
		this.tagObject = bankInfo;
	}

	public BankListItem(NetBankInfoBean bankInfo) {
		this.bankName = bankInfo.bankName;
		this.logoUrl = bankInfo.logoUrl;
		this.cardNo = "";
		this.tagObject = bankInfo;
	}
}
