/*
 * Holds one bank entry for display. It is copied from a CanSignBankInfoBean, a SignedBankInfoBean
 * or a NetBankInfoBean, or built directly from a name, a resource id and a card number. tagObject
 * keeps the source bean so that adapters can tell signed rows from signable rows with instanceof.
 * Only the signed-bean and direct constructors set a real card number; the other two use "".
 */
package com.dorrafen.micropay.payplugin.adapter;

import com.dorrafen.micropay.payplugin.bean.CanSignBankInfoBean;
import com.dorrafen.micropay.payplugin.bean.NetBankInfoBean;
import com.dorrafen.micropay.payplugin.bean.SignedBankInfoBean;

public class AccountListItem {
	public String bankName;
	public String logoUrl;
	public int logoRedId = 0;
	public Object tagObject;
	public String cardNo;

	public AccountListItem(String bankName, int logoId, String cardNo) {
		this.bankName = bankName;
		this.logoRedId = logoId;
		this.cardNo = cardNo;
	}

	public AccountListItem(CanSignBankInfoBean bankInfo) {
		this.bankName = bankInfo.bankName;
		this.logoUrl = null;
		this.cardNo = "";
		this.tagObject = bankInfo;
	}

	public AccountListItem(SignedBankInfoBean bankInfo) {
		this.bankName = bankInfo.bankName;
		this.logoUrl = null;
		this.cardNo = bankInfo.bankCardNumber;
		this.tagObject = bankInfo;
	}

	public AccountListItem(NetBankInfoBean bankInfo) {
		this.bankName = bankInfo.bankName;
		this.logoUrl = bankInfo.logoUrl;
		this.cardNo = "";
		this.tagObject = bankInfo;
	}
}
