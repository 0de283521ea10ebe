/*
 * An immutable message with its level, which Product.fromJson builds when the JSON carries both
 * notice and notice_level.
 */
package com.sysator.common.services.store.model;

public final class Notice {

	private final String message;
	private final NoticeLevel level;

	public Notice(String message, NoticeLevel level) {
		this.message = message;
		this.level = level;
	}

	public final String getMessage() {
		return message;
	}

	public final NoticeLevel getLevel() {
		return level;
	}

}
