/*
 * Told which provider handled a share once that provider has answered, for success and failure
 * alike.
 */
package com.sysator.common.services.share;

import com.sysator.common.connectors.ProviderType;

public interface ShareResultListener {

    void onShared(ProviderType type);

}
