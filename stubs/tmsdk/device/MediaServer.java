// Part of the media SDK stand-in (not the vendor's code): a media server answers the content of a
// container level by level.
package tmsdk.device;

import com.pv.twonkysdk.Enums;
import com.pv.twonkysdk.list.ListItem;

import java.util.List;

public interface MediaServer {
    /** The children of the container at {@code path}; "" is the server's root. */
    List<ListItem> children(String path) throws Exception;

    /** The path of a well-known view, or null when the server has none. */
    String wellKnownPath(Enums.WellKnownBookmark wellKnown);
}
