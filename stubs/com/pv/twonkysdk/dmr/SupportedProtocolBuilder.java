// Stand-in for the media SDK's protocol list builder (not the vendor's code): collects the MIME
// types a player accepts as DLNA protocolInfo lists.
package com.pv.twonkysdk.dmr;

import com.pv.twonkysdk.Enums;

import java.util.ArrayList;
import java.util.List;

public class SupportedProtocolBuilder {
    private final List<String> av = new ArrayList<String>();
    private final List<String> image = new ArrayList<String>();

    public SupportedProtocolBuilder addAVProtocol(Enums.SupportedAudioVideoProtocols p) {
        av.add("http-get:*:" + p.mimeType + ":*");
        return this;
    }

    public SupportedProtocolBuilder addImageProtocol(Enums.SupportedImageProtocols p) {
        image.add("http-get:*:" + p.mimeType + ":*");
        return this;
    }

    public String getSupportedAVProtocols() {
        return String.join(",", av);
    }

    public String getSupportedImageProtocols() {
        return String.join(",", image);
    }
}
