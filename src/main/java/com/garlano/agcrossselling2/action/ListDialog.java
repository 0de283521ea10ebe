/*
 * Shows a titled list of strings and reports the picked index through IndexCallback.
 */
package com.garlano.agcrossselling2.action;

import java.util.List;

public interface ListDialog {
	abstract void show2(String title, List<String> items, IndexCallback callback);
}
