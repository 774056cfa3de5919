/*
 * Chooses a drawable for a device by looking for a known model name right after the modelName tag
 * in the device's XML description, returning null when none matches. The model table is filled
 * once, statically, and searched in the order its entries were put.
 */
package com.philips.twonky.provider;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;

import com.philips.simplyshare.R;
import com.pv.twonkysdk.Enums;
import com.pv.twonkysdk.browse.Browse;
import com.pv.twonkysdk.list.ListItem;

import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;

/**
 * Device art: the product picture of a known model, found in the device's description; null for
 * any other device, so that the SDK's own icon is used.
 */
public class PhilipsIconProvider implements Browse.IconProvider {
    private static final Map<String, Integer> MODELS = new LinkedHashMap<String, Integer>();
    private static Context context;
    private final Resources resources;

    static {
        MODELS.put("css5123", R.drawable.device_css5123);
        MODELS.put("ggc3", R.drawable.device_ggc3);
        MODELS.put("ggc8", R.drawable.device_ggc8);
        MODELS.put("np3300", R.drawable.device_np3300);
        MODELS.put("np3500", R.drawable.device_np3500);
        MODELS.put("np3700", R.drawable.device_np3700);
        MODELS.put("np3900", R.drawable.device_np3900);
        MODELS.put("mci900", R.drawable.device_mci900);
        MODELS.put("mci8080", R.drawable.device_mci8080);
    }

    public PhilipsIconProvider(Resources resources) {
        this.resources = resources;
    }

    public static void initInstance(Context ctx) {
        context = ctx.getApplicationContext();
    }

    @Override
    public Drawable getIcon(ListItem item, int iconWidth, int iconHeight) {
        // Lowercased with a fixed locale so tag and model names match whatever case the
        // description uses.
        String description = item.getProperty(Enums.Metadata.XML).toLowerCase(Locale.US);
        for (Map.Entry<String, Integer> model : MODELS.entrySet()) {
            // The check is a prefix match, so a model name that continues past a table key, e.g.
            // the key followed by a suffix, still gets that key's picture; the first matching
            // entry wins.
            if (description.contains("<modelname>" + model.getKey())) {
                return resources.getDrawable(model.getValue(), null);
            }
        }
        return null;
    }
}
