/*
 * Holds a display label and the SDK well-known bookmark it stands for; both are set once in the
 * constructor and only read afterwards.
 */
package com.philips.simplyshare.pojo;

import com.pv.twonkysdk.Enums;

import java.io.Serializable;

/**
 * One local-server category row, such as "All songs" for MUSIC_ALL.
 */
public class DataListPoJo implements Serializable {
    /**
     * A fixed version id keeps serialized rows readable for as long as the fields stay the same.
     */
    private static final long serialVersionUID = 1L;
    private final String text;
    private final Enums.WellKnownBookmark wellKnownBookmark;

    public DataListPoJo(String text, Enums.WellKnownBookmark wellKnownBookmark) {
        this.text = text;
        this.wellKnownBookmark = wellKnownBookmark;
    }

    public String getText() {
        return text;
    }

    public Enums.WellKnownBookmark getWellKnownBookmark() {
        return wellKnownBookmark;
    }
}
