/*
 * Declares the three action values FINISH, DOING and STARTISSUE.
 */
package com.dorrafen.micropay.payplugin.utility;

public enum YijixAction {
	FINISH,DOING,STARTISSUE,
}
