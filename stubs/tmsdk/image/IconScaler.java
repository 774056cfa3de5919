// Stand-in for the media SDK's icon scaler (not the vendor's code): records the size an icon
// should be shown at beside the icon's address.
package tmsdk.image;

import tmsdk.metadata.ItemMetadata;

public class IconScaler {
    public void scale(ItemMetadata metadata, String key, int maxWidth, int maxHeight) {
        if (metadata.getValue(key) != null) {
            metadata.setValue(key + "@size", maxWidth + "x" + maxHeight);
        }
    }
}
