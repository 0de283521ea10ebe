/*
 * Kinds of page event. getCode maps each one, by its numeric code, to the click-code string in
 * Params.
 */
package com.dradaza;

public enum PageEventType {
	navigation(0), download(1), exitPage(2), action(3);

	private int code;

	private PageEventType(int code) {
		this.code = code;
	}

	/**
     * @return code
     */
    public final String getCode() {
    	// Codes 0 to 3 give Params.navigationCode, downloadCode, exitCode and actionCode; any
    	// other code gives an empty string.
    	switch (code) {
    	case 0:
    		return Params.navigationCode;
    	case 1:
    		return Params.downloadCode;
    	case 2:
    		return Params.exitCode;
    	case 3:
    		return Params.actionCode;
    	default:
    		return "";
    	}
    }
}
