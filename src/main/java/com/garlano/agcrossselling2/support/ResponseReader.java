package com.garlano.agcrossselling2.support;

import org.apache.http.HttpResponse;
import org.apache.http.util.EntityUtils;

import java.io.IOException;

/**
 * Turns an http reply's body back into a string.
 */
public final class ResponseReader {
	public static String read(HttpResponse response) throws IOException {
		return EntityUtils.toString(response.getEntity(), "UTF-8");
	}
}
