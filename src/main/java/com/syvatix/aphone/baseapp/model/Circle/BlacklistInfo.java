/*
 * Plain holder for one blacklist entry: record id, the user's id, display name and preview avatar,
 * each set once by the constructor.
 */
package com.syvatix.aphone.baseapp.model.Circle;

public class BlacklistInfo {
	
	public long id;
	public long userId;
	public String name;
	public String previewAvatar;
	public BlacklistInfo(long paramId, long paramUserId,
			String paramName, String paramPreviewAvatar) {
		id = paramId;
		userId = paramUserId;
		name = paramName;
		previewAvatar = paramPreviewAvatar;
	}

}
