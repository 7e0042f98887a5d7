// Stand-in of the pay provider's (billing) network SDK: it connects nowhere; AcsService answers in memory.
package com.kinkaid.acs.sdk.interfaces.exception;

public class NetworkException extends Exception {
}
