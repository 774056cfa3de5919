// Stand-in for the media SDK's library service (not the vendor's code): opens a level of a server's
// content as a list bound to a view.
package com.pv.twonkysdk.library;

import android.widget.AdapterView;

import com.pv.twonkysdk.Enums;

public interface Library {
    /**
     * The children of the container {@code source}, or of the well-known view under the server
     * {@code source} when {@code wellKnown} is not null.
     */
    LibraryList browse(AdapterView<?> view, Enums.Bookmark source, Enums.WellKnownBookmark wellKnown, int level,
            Enums.MetadataKey[] keys, int itemTemplate, int loadingTemplate, int[] viewIds);
}
