/*
 * Sends tracking hits as HTTP GET requests, using a single background thread for the network work.
 * track and trackLaunch push an OfflineRequest onto hitQueue and schedule dispatchTask.
 * dispatchTask pops one request; if a network is reachable, it first resends every hit in the
 * TaskDatabase cache, then builds and sends the new one. A new hit that is not sent is cached only
 * when offlineMode is not OfflineModeNever, while OfflineModeAlways skips sending and writes
 * straight to the cache. initialize must run before the static track methods, which otherwise
 * throw IllegalStateException.
 */
package com.dradaza;

import android.content.Context;
import android.text.TextUtils;

import java.io.IOException;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Stack;
import java.util.concurrent.ScheduledThreadPoolExecutor;

import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.methods.HttpGet;

/**
 * Singleton that builds AT tracking hit URLs and sends them on a background
 * thread, storing them in the offline cache when they cannot be sent.
 */
public final class Tracker2 {
	/**
	 * Created by the first initialize call; later calls return this same object and ignore their
	 * arguments.
	 */
	private static Tracker2 instance = null;
	/**
	 * Chooses the path taken in track and dispatchTask. initialize sets it to OfflineModeNever,
	 * and callers change it through this public field.
	 */
	public OfflineMode offlineMode;

	private String scheme = "http";
    private String host;
    private String domain;
    private String siteId;
    private String secondarySite;

    /**
     * A single worker thread, so dispatch runs happen one after another and hits are sent one at a
     * time.
     */
    private final ScheduledThreadPoolExecutor executor = new ScheduledThreadPoolExecutor(1);
    /**
     * Accessed only while synchronized on itself. enqueue inserts at index 0 and dispatchTask pops
     * from the end, so the earliest queued request is handled first.
     */
    final Stack<OfflineRequest> hitQueue = new Stack<OfflineRequest>();

    private DeviceInfo deviceInfo;

    TaskDatabase cache;
    NetworkMonitor network;

    /**
     * Produces hit times such as "14x05x09" for 14:05:09.
     */
    SimpleDateFormat timeFormat = new SimpleDateFormat("HH'x'mm'x'ss");

    private Tracker2(Context context, String host, String siteId, String secondarySite, OfflineMode offlineMode) {
        this.host = host;
        this.siteId = siteId;
        this.secondarySite = secondarySite;
        this.offlineMode = offlineMode;
        // buildUrl joins host and this suffix with nothing between them.
        this.domain = ".xiti.com";
        this.cache = new TaskDatabase(context);
        this.network = new NetworkMonitor(context);
		this.deviceInfo = new DeviceInfo(context);
    }

    /**
     * Initialize AT Tag
     */
    public static Tracker2 initialize(Context context, String host, String siteId, String secondarySite) {
        if (instance == null) {
            instance = new Tracker2(context, host, siteId, secondarySite, OfflineMode.OfflineModeNever);
        }
        return instance;
    }

	/**
	 * Queues a hit with an empty URL.
	 */
	public static void trackLaunch() {
		if (instance == null) {
			throw new IllegalStateException("AT tag must be initialized before use.");
		}

		// dispatchTask resends cached hits before it looks at this request, so a launch flushes
		// the cache whenever a network is reachable.
		instance.enqueue(new OfflineRequest("", OfflineRequest.defaultMode));
	}

    /**
     * Report tracking data to AT
     */
    public static void track(TrackingParams params) {
        if (instance == null) {
            throw new IllegalStateException("AT tag must be initialized before use.");
        }

		Tracker2 light = instance;
		// Builds the URL at once on the caller's thread, with campaign "offline", and stores it
		// without any attempt to send.
		if (light.offlineMode == OfflineMode.OfflineModeAlways) {
			params.setCampaign("offline");
			String url = light.buildUrl(params);
			light.cache.insertTask(new OfflineRequest(url));
		} else if (light.offlineMode == OfflineMode.OfflineModeRequired) {
			// The other modes leave URL building to dispatchTask, which sets the campaign from the
			// network type at the moment of sending.
			light.enqueue(new OfflineRequest(params, false, OfflineRequest.defaultMode));
		} else if (light.offlineMode == OfflineMode.OfflineModeNever) {
			light.enqueue(new OfflineRequest(params, true, OfflineRequest.defaultMode));
		}
    }

    /**
     * Builds the URL in this order: fixed prefix with the site id, the caller's params, the
     * secondary site if the params lack it, the device info fragment, the current time in seconds
     * under networkAvailable, and the local clock time under hitTime.
     */
    private String buildUrl(TrackingParams params) {
    	StringBuilder url = new StringBuilder(this.scheme);
    	url.append("://").append(this.host).append(this.domain).append("/hit.xitif?s=").append(this.siteId).append("&vtag=1.1.010");
    	if(params != null){
    		url.append(params.toString());

            if (!params.containsKey(Params.site) && !TextUtils.isEmpty(this.secondarySite)) {
                url.append('&').append(Params.site).append('=').append(URLEncoder.encode(this.secondarySite));
            }
    	} else if (!TextUtils.isEmpty(this.secondarySite)) {
            url.append('&').append(Params.site).append('=').append(URLEncoder.encode(this.secondarySite));
        }
    	// DeviceInfo.toString supplies its non-empty entries, each already starting with "&".
    	url.append(this.deviceInfo);
    	url.append('&').append(Params.networkAvailable).append('=');
        appendTimestamp(url, System.currentTimeMillis());

        // set hit time param
		String timeStamp = this.timeFormat.format(new Date());
		url.append('&').append(Params.hitTime).append('=').append(URLEncoder.encode(timeStamp));

        return url.toString();
    }

    /**
     * Returns true for any non-null response, whatever its status code, and false for a null
     * response or the two caught I/O exceptions. abort in the finally block releases the request
     * whatever the outcome.
     */
    private static boolean sendRequest(String url) {
        final HttpGet request = new HttpGet(url);
        try {
            final HttpResponse response = HttpClientHolder.getClient().execute(request);
            if (response == null) {
            	new StringBuilder("AT.RequestNoResponse(").append(url).append(")");
                return false;
            } else {
            	new StringBuilder("AT.RequestSent ").append(response.getStatusLine().getStatusCode()).append(" url(").append(url).append(")");
            	return true;
            }
        } catch (final ClientProtocolException e) {
            logError("ClientProtocolException AT.doRequest(" + url + ") !", e);
        } catch (final IOException e) {
            logError("IOException AT.doRequest(" + url + ") !", e);
        } finally {
        	request.abort();
        }
        return false;
    }

    private final Runnable dispatchTask = new Runnable() {
        @Override
        public final void run() {
        	// Each run handles at most one request; enqueue schedules one run for each request it
        	// queues.
        	OfflineRequest actualTask = null;
            synchronized (hitQueue) {
                if (!hitQueue.empty()) {
                    actualTask = hitQueue.pop();
                }
            }
            if (actualTask == null) {
                return;
            }

            final Reachability reachable = network.checkReachability();
            // With a network, cached hits are sent oldest first. The pass stops at the first
            // failure, and the unsent rows stay cached.
            if (reachable != Reachability.NotReachable) {
                // send the cached hits first
                boolean success = true;
                for (final OfflineRequest task : cache.getAllTasks()) {
                    // When a cached request is sent, sendTask deletes its row, using getMode as
                    // the row id.
                    if (!sendTask(task)) {
                        success = false;
                        break;
                    }
				}

                if (success) {
                    if (actualTask.isEmpty()) {
                        cache.close();
                        return;
                    }

                    // The URL is built only now, so the campaign shows the current network: "wifi"
                    // or "gsm", or "offline" in always mode.
                    final TrackingParams params = actualTask.getPayload();
                    if(params != null){
                    	OfflineMode mode = offlineMode;

						try {
							if (mode == OfflineMode.OfflineModeAlways) {
								params.setCampaign("offline");
							} else if (reachable == Reachability.ReachableViaWiFi) {
								params.setCampaign("wifi");
							} else if (reachable == Reachability.ReachableViaWWAN) {
								params.setCampaign("gsm");
							} else if (reachable == Reachability.NotReachable) {
								params.setCampaign("wifi");
							}
						} catch (final Throwable valE) {
							// ignore
						}
						actualTask.setUrl(buildUrl(params));
                    }

                    // A successful send ends the run; a failed one falls through to the offline
                    // handling below.
                    if (sendTask(actualTask)) {
                    	cache.close();
                    	return;
                    }
                } else if (actualTask.isEmpty()) {
                	cache.close();
                	return;
                }
            }

			// Reached when there is no network, the cache pass failed, or the send failed. Only
			// defaultMode requests are written here, because other modes carry cache row ids, as
			// sendTask shows, so a request taken from the cache is not inserted again.
			if (offlineMode != OfflineMode.OfflineModeNever && actualTask.getMode() == OfflineRequest.defaultMode) {
				final TrackingParams params = actualTask.getPayload();

				if (params != null) {
					params.setCampaign("offline");
					actualTask.setUrl(buildUrl(params));
				}

				// Keeps requests whose URL lacks "http", such as the empty launch request, out of
				// the cache.
				if (actualTask.getUrl().indexOf("http", 0) != -1) {
					cache.insertTask(actualTask);
				}
			}
			// Closing the helper releases its database; the next getReadableDatabase or
			// getWritableDatabase call reopens it.
			cache.close();
        }
    };

    private boolean sendTask(OfflineRequest task) {
        boolean success = sendRequest(task.getUrl());
        if (task.getMode() != OfflineRequest.defaultMode & success) {
            cache.deleteTask(task.getMode());
        }
        return success;
    }

    private void enqueue(OfflineRequest task) {
        try {
            synchronized (hitQueue) {
                hitQueue.add(0, task);
            }
            // Any exception from execute is swallowed, and the request stays in hitQueue until a
            // later run pops it.
            executor.execute(dispatchTask);
        } catch (final Exception e) {
            // ignore
        }
    }

    //-----------------------------------------------------------
    //  Logging
    //-----------------------------------------------------------

    private static void logError(String message, Exception e) {
    	new StringBuilder("AT Exception :").append(message).append(" \t  Error message :").append(e.getMessage());
    }

    //-----------------------------------------------------------
    //  Helper methods
    //-----------------------------------------------------------

    /**
     * Append a timestamp parameter.
     *
     * @param builder a string builder
     * @param timestamp a value in form of System.currentTimeMillis()
     */
    public static void appendTimestamp(StringBuilder builder, long timestamp) {
        // The whole seconds come first, then the fractional digits from Double.toString without
        // the leading zero. So 1500 ms gives "1.5" and 2000 ms gives "2.0".
        final double seconds = timestamp / 1000.0;
        builder.append((long) seconds);
        final String value = Double.toString(seconds - (double) ((long) seconds));
        builder.append(value.length() > 1 ? value.substring(1) : "");
    }

	public final int getCachedCount() {
		return this.cache.getTaskCount();
	}

	public final void deleteCached(int count) {
		// Removes the count oldest cached hits; see TaskDatabase.deleteOldest for counts of 0 or
		// less.
		this.cache.deleteOldest(count);
	}

	public final String getDeviceId() {
		return this.deviceInfo.getDeviceId();
	}
}
