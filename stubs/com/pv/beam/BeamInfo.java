// Stand-in for the media SDK's beam information (not the vendor's code): the media URIs and MIME
// type that a launch intent hands to the app.
package com.pv.beam;

import android.net.Uri;

import java.util.List;

public class BeamInfo {
    private final List<Uri> uris;
    private final String mimeType;

    public BeamInfo(List<Uri> uris, String mimeType) {
        this.uris = uris;
        this.mimeType = mimeType;
    }

    public List<Uri> getUris() {
        return uris;
    }

    public String getMimeType() {
        return mimeType;
    }
}
