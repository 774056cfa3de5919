// Stand-in for the media SDK's item metadata (not the vendor's code): the properties of one
// device, container or item, by property name.
package tmsdk.metadata;

import java.util.HashMap;
import java.util.Map;

public class ItemMetadata {
    private final Map<String, String> values;

    public ItemMetadata(Map<String, String> values) {
        this.values = new HashMap<String, String>(values);
    }

    public void setValue(String key, String value) {
        values.put(key, value);
    }

    public String getValue(String key) {
        return values.get(key);
    }
}
