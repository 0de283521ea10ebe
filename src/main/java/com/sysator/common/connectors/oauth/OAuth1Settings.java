package com.sysator.common.connectors.oauth;

import java.io.Serializable;

/**
 * Settings of the OAuth 1 connectors; none of them keeps a value of its own.
 */
public final class OAuth1Settings implements Serializable {
}
