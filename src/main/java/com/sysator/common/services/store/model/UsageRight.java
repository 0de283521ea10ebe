/*
 * Parses a licence entry into a usage right and answers day-count questions about it. fromJson
 * reads the offer id, the type, optional start and end times in seconds, the expired flag, and
 * nested contents through recursion. isTimeLimited limits all day arithmetic to TRIAL and RENTAL.
 * getRemainingDays builds on getElapsedDays, which builds on getDaysSinceStart and the current
 * clock in seconds. A result of -1 means the count can't be computed.
 */
package com.sysator.common.services.store.model;

import java.io.Serializable;
import java.util.Date;
import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONObject;

public final class UsageRight implements Serializable {

	private final UsageRightType type;
	private final long endDate;
	private final long startDate;
	private final boolean expired;
	private final long productOfferId;
	private final Set<UsageRight> contents;

	/**
	 * Returns null if the offer id, usage_right or its type is missing, or if the type names no
	 * UsageRightType. A nested entry that fails to parse adds null to contents.
	 */
	public static final UsageRight fromJson(JSONObject jobj) {
		UsageRight usageRight = null;
		try {
			long offerId = jobj.getLong("product_offer_id");
			JSONObject right = jobj.getJSONObject("usage_right");
			String type = right.getString("type");
			long endDate = 0;
			// A null or absent date stays 0, which the day methods treat as unknown.
			if ((right.has("end_date")) && (!right.isNull("end_date"))) {
				endDate = right.getLong("end_date");
			}
			long startDate = 0;
			if ((right.has("start_date")) && (!right.isNull("start_date"))) {
				startDate = right.getLong("start_date");
			}
			boolean expired = false;
			if (right.has("expired")) {
				expired = right.getBoolean("expired");
			}
			Set<UsageRight> contents = new HashSet<UsageRight>();
			if (jobj.has("contents")) {
				JSONArray items = jobj.getJSONArray("contents");
				for (int i = 0; i < items.length(); i++) {
					UsageRight data = fromJson(items.getJSONObject(i));
					contents.add(data);
				}
			}
			usageRight = new UsageRight(offerId, UsageRightType.valueOf(type), startDate, endDate, expired, contents);
		
		} catch (Exception ignored) {
		}
		return usageRight;
	}

	private UsageRight(long offerId, UsageRightType type, long startDate, long endDate, boolean expired, Set<UsageRight> contents) {
		this.productOfferId = offerId;
		this.type = type;
		this.startDate = startDate;
		this.endDate = endDate;
		this.expired = expired;
		this.contents = contents;
	}

	public final UsageRightType getType() {
		return type;
	}

	/**
	 * Dates are in seconds, so the span is divided by 86400: start 1000000 and end 1000000 +
	 * 30*86400 give 30. An end not after the start gives 0, and a right that isn't time-limited or
	 * lacks a date gives -1.
	 */
	public final int getTotalDays() {
		long value = -1;

		if (isTimeLimited() && (endDate > 0) && (startDate > 0)) {
			value = 0;
            if (endDate > startDate) {
                value = (int) (endDate - startDate) / (3600 * 24);
            }
		}

		return (int) value;
	}

	/**
	 * Counts both the first and the last day: with a total of 30, elapsed 1 on the start day gives
	 * 30, and elapsed 31 gives 0. Past that the result goes negative.
	 */
	public final int getRemainingDays() {
		int value = -1;

		if (isTimeLimited()) {
			int elapsed = getElapsedDays();
			int total = getTotalDays();

			if ((elapsed != -1) && (total != -1)) {
				value = total - elapsed + 1;
			}
		}

		return value;
	}

	/**
	 * One-based, so the start day itself counts as day 1.
	 */
	public final int getElapsedDays() {
		int daysSinceStart = getDaysSinceStart();
		return daysSinceStart != -1 ? daysSinceStart + 1 : -1;
	}

	/**
	 * Compares now and start in seconds since the epoch; a start in the future gives 0 rather than
	 * a negative count.
	 */
	public final int getDaysSinceStart() {
		long value = -1;

		if (isTimeLimited()) {
			value = -1;

			Date today = new Date();
			long timeSeconds = TimeUnit.MILLISECONDS.toSeconds(today.getTime());

			if ((timeSeconds > 0) && (startDate > 0)) {
				value = 0;
                if (timeSeconds > startDate) {
                    value = (int) (timeSeconds - startDate) / (3600 * 24);
                }
			}
		}

		return (int) value;
	}

	public final boolean isTimeLimited() {
		return (type == UsageRightType.TRIAL) || (type == UsageRightType.RENTAL);
	}

	public final boolean isTrial() {
		return type == UsageRightType.TRIAL;
	}

	/**
	 * The opposite of isUsableNow, which answers true once the right has run out.
	 */
	public final boolean isActive() {
		return !isUsableNow();
	}

	public final boolean isLifeTime() {
		return type == UsageRightType.LIFE_TIME;
	}

	// True when flagged as expired or when the elapsed days exceed the total days
	public final boolean isUsableNow() {
	    if (expired) {
	        return true;
	    }
		int elapsed = getElapsedDays();
		int total = getTotalDays();
        if ((elapsed < 0) || (total < 0)) {
            return false;
        }
		return elapsed > total;
	}

	public final long getOfferId() {
		return productOfferId;
	}

	public final Set<UsageRight> getContents() {
		return contents;
	}
}
