// Stand-in for the media SDK's local player plug-in point (not the vendor's code): supplies a
// playback engine to the phone's AV renderer. Nothing in this app provides one.
package com.pv.twonkysdk.dmr.impl;

public interface LocalPlayerProvider {
    Object createPlayer() throws Exception;
}
