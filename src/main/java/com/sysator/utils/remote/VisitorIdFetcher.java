/*
 * Fetches a visitor id on a background task by sending an HTTP GET to the configured server and
 * reading the visitorId attribute of the root element of the XML reply. The first listener passed
 * to execute is stored during doInBackground. onResult stores a non-null id with
 * Application.setMapName and notifies that listener. A null result cancels this task and starts a
 * new fetcher with a higher attempt count. Once the count reaches 3, the listener receives null.
 */
package com.sysator.utils.remote;

import com.sysator.mi9.settings.ServerConfig;
import com.sysator.common.base.BackgroundTask;
import com.sysator.mi9.Application;
import com.sysator.mi9.settings.AppSettings;

import java.io.IOException;
import java.net.SocketTimeoutException;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.conn.ConnectTimeoutException;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.HttpConnectionParams;
import org.w3c.dom.Document;
import org.xml.sax.SAXException;

public final class VisitorIdFetcher extends BackgroundTask {

	private static final String host = ServerConfig.getHost();
	private static final String port = ServerConfig.getPort();

	/**
	 * Built once when the class loads, from the host and port that ServerConfig returns at that
	 * time.
	 */
	private static final String url = "http://" + host + ":" + port
			+ "/CI118/getID?idClient=PROD_FWB_ACME&typeClient=Hyb&portal=hyb_acmegps_1_0&os=Android";
	private VisitorIdListener listener = null;

	/**
	 * Failed tries so far; each retry passes it on to the next fetcher.
	 */
	private int attempt;

	@Override
	protected final void onResult(Object result) {
		final String visitorId = (String) result;

		if (visitorId != null) {
			Application.setMapName(visitorId);
			if (listener != null) {
				listener.onVisitorIdReceived(visitorId);
			}
		} else {
			// Starting from 0, failures give attempts 1 and 2, each with a new request, and the
			// third failure reaches 3 and reports null, making three requests in all.
			this.cancelTask(true);
			this.attempt++;
			if (attempt < 3) {
				new VisitorIdFetcher(attempt).execute(new VisitorIdListener[] { this.listener });
			} else {
				if (listener != null) {
					listener.onVisitorIdReceived(null);
				}
			}
		}
	}

	@Override
	protected final Object doInBackground(Object[] params) {
		// The retry in onResult passes a VisitorIdListener array, so this cast holds for that
		// call.
		return fetchVisitorId((VisitorIdListener[]) params);
	}
	
	public VisitorIdFetcher(int attempt) {
		this.attempt = attempt;
	}

	/**
	 * Fetch the visitor id using http get
	 * 
	 * @param params listeners; the first one is notified of the result
	 * @return the visitor id, or null if the task is cancelled or the request fails
	 */
	private String fetchVisitorId(VisitorIdListener... params) {

		String visitorId = null;

		if (!this.isCancelled()) {

			if (params != null && params.length > 0) {
				// Set on the background thread and later read by onResult.
				this.listener = params[0];
			}

			final DefaultHttpClient mHttpclient = new DefaultHttpClient();
			final HttpGet httpget = new HttpGet(url);

			// Any exception leaves visitorId null, which onResult turns into a retry; Throwable is
			// swallowed without printing.
			try {

				// Limits both the connection and each read to 5 seconds.
				HttpConnectionParams.setConnectionTimeout(mHttpclient.getParams(), 5000);
				HttpConnectionParams.setSoTimeout(mHttpclient.getParams(), 5000);

				final HttpResponse httpResponse = mHttpclient.execute(httpget);
				final HttpEntity httpEntity = httpResponse.getEntity();

				if (httpEntity != null) {

					final DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
					// refuse DTDs so the response cannot pull in external entities
					try {
						factory.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
					} catch (ParserConfigurationException ignored) {
						// feature not supported by this parser
					}
					factory.setExpandEntityReferences(false);
					final DocumentBuilder dBuilder = factory.newDocumentBuilder();
					final Document doc = dBuilder.parse(httpEntity.getContent());
					doc.getDocumentElement().normalize();

					visitorId = doc.getDocumentElement().getAttribute("visitorId");

				}

			} catch (ConnectTimeoutException e) {
				e.printStackTrace();
			} catch (SocketTimeoutException e) {
				e.printStackTrace();
			} catch (ClientProtocolException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			} catch (ParserConfigurationException e) {
				e.printStackTrace();
			} catch (IllegalStateException e) {
				e.printStackTrace();
			} catch (SAXException e) {
				e.printStackTrace();
			} catch (Throwable e) {
			}

		}

		return visitorId;
	}
}
