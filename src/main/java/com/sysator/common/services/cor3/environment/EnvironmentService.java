/*
 * Fetches environment details over the Cor3 mux and caches each after its first successful reply.
 * File versions are requested through this service's own "Environment" tag, while texture format
 * and GPU extension go through baseClient. A failed reply leaves the cache field null, so the next
 * call asks again.
 */
package com.sysator.common.services.cor3.environment;

import com.sysator.common.services.message.MessageTag;
import com.sysator.common.services.cor3.message.MessageParser;
import com.sysator.common.services.cor3.mux.Cor3Mux;

import org.json.JSONException;
import org.json.JSONObject;

public final class EnvironmentService extends MessageTag {

    private JSONObject filesVersions = null;
    private String textureFormat = null;
    private String gpuExtension = null;
    /**
     * Tag with a null name on the same mux as this service, used for the two requests that are not
     * sent through this Environment tag.
     */
    private final MessageTag baseClient;

    public EnvironmentService(final Cor3Mux mux) {
        super("Environment", mux);
        this.baseClient = new MessageTag(null, mux);
    }

    public final JSONObject getFilesVersions() {
        if (filesVersions == null) {
            MessageParser response = request("GetFilesVersions");
            if (response.isNoError()) {
                try {
                    // Re-parses the reply map's text form as JSON; if that text is not valid JSON
                    // the field stays null and a later call retries.
                    filesVersions = new JSONObject(response.getMap().toString());
                } catch (JSONException e) {
                    filesVersions = null;
                }
            }
        }
        return filesVersions;
    }

    public final String getTextureFormat() {
        if (textureFormat == null) {
            final MessageParser result = baseClient.request("GetTextureFormat");
            if (result.isNoError()) {
                textureFormat = result.getString();
            }
        }
        return textureFormat;
    }

    public final String getGpuExtension() {
        if (gpuExtension == null) {
            final MessageParser result = baseClient.request("GetGpuExtension");
            if (result.isNoError()) {
                gpuExtension = result.getString();
            }
        }
        return gpuExtension;
    }

}
