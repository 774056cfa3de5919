package com.pv.twonkysdk.browse;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.widget.Adapter;
import android.widget.AdapterView;

import com.pv.beam.BeamInfo;
import com.pv.service.ServiceInterface;
import com.pv.twonkysdk.Enums;
import com.pv.twonkysdk.Enums.Bookmark;
import com.pv.twonkysdk.Enums.MetadataKey;
import com.pv.twonkysdk.Enums.ObjectType;
import com.pv.twonkysdk.Enums.UpnpClass;
import com.pv.twonkysdk.list.CellInfo;
import com.pv.twonkysdk.list.ListItem;
import com.pv.twonkysdk.persistence.ImageCache;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;

/**
 * StartupData serves as both the default and the session data type for this service.
 */
@ServiceInterface(defaultSessionDataType=Browse.StartupData.class, sessionDataType=Browse.StartupData.class)
public interface Browse {
    /**
     * This class is for configuring the Browse service during startup using the 
     * {@link SessionData} when forcing the startup of services parameter
     */
    public class StartupData {
        /**
         * The 72x72 defaults apply to the no-argument constructor and to any dimension passed as
         * 0.
         */
        private int iconWidth = 72;
        private int iconHeight = 72;
        private Collection<MetadataKey> deviceProperties;
        private Collection<MetadataKey> browseProperties;
        
        public StartupData() {
            // Copying into a new ArrayList is needed because Arrays.asList returns a fixed-size
            // list. Adding to it directly would throw UnsupportedOperationException. The copy also
            // keeps the shared key arrays unchanged.
            deviceProperties = new ArrayList<Enums.MetadataKey>(Arrays.asList(Enums.DEVICE_KEYS));
            browseProperties = new ArrayList<Enums.MetadataKey>(Arrays.asList(Enums.BROWSE_KEYS));
        }
        
        /**
         * A 0 keeps the 72 default, so StartupData(0, 96) gives 72x96. Negative values are stored
         * as given.
         */
        public StartupData(int iconWidth, int iconHeight) {
            this();
            if (iconWidth != 0) {
                this.iconWidth = iconWidth;
            }
            if (iconHeight != 0) {
                this.iconHeight = iconHeight;    
            }
        }
        
        public int getIconWidth() {
            return iconWidth;
        }
        public int getIconHeight() {
            return iconHeight;
        }
        /**
         * Duplicates are not filtered; adding the same key twice lists it twice.
         */
        public void addDeviceProperty(MetadataKey property) {
            deviceProperties.add(property);
        }
        public void addBrowseProperty(MetadataKey property) {
            browseProperties.add(property);
        }
        /**
         * Returns the live collection rather than a copy, so changes made through it alter this
         * StartupData.
         */
        public Collection<MetadataKey> getDeviceProperties() {
            return deviceProperties;
        }
        public Collection<MetadataKey> getBrowseProperties() {
            return browseProperties;
        }
    }
    /**
     * Determine the MIME type of the given URI.
     * @return the match, if any, otherwise null
     */
    String getMimeTypeFromUri(String uri);
    
    /**
     * Determine the MIME type of the given extension.
     * @return the match, if any, otherwise null
     */
    String getMimeTypeFromExtension(String extension);
    
    /**
     * Determine the extension of the given MIME type.
     * @return the match, if any, otherwise null
     */
    String getExtensionFromMimeType(String mimeType);

    /**
     * Rescan for new devices
     */
    void rescanDevices();
    
    /**
     * For the given Bookmark return a resolver for it
     */
    BookmarkResolver getBookmarkResolver(Bookmark bookmark);
    
    /**
     * Reserve a user list cursor from the current pool.
     * @throws Throwable 
     */
    public UserListCursor createListCursor() throws Throwable;
    
    /**
     * Sets a global image cache for all browse lookups. 
     */
    void setImageCache(ImageCache ourImageCache);
    
    /**
     * This handler interface can be supplied to specify custom icons for specific item lists
     */
    public static interface IconProvider {
        /**
         * Called  as part of the icon lookup process with the current list item, and icon width and height as hints.
         * @param item the list item icon needed for
         * @param iconWidth a hint for icon width
         * @param iconHeight a hint for icon height
         * @return the icon for a device or null to ignore
         */
        Drawable getIcon(ListItem item, int iconWidth, int iconHeight);
    }

    /**
     * Returns the icon providers to consult when setting icons for the browse list. 
     */
    List<IconProvider> getBrowseIconProviders();
    
    /**
    * Returns the icon providers to consult when setting icons for the device list. 
    */
    List<IconProvider> getDeviceIconProviders();
    
    /**
     * Creates a User List Item from the given list item. 
     * @param ourItem the item to create the user item from
     */
    UserItem createListItem(ListItem ourItem);
    
    /**
     * Creates a User List Item from the current properties given set in the same order given.
     * Allowing you to customize the item appropriately. 
     * @param properties a list of MetadataKeys 
     * @param values the values corresponding to the metadata key in the same index
     * @return a new user list item
     */
    UserItem createListItem(Collection<String> properties, Collection<String> values);

    /**
     * Creates a User List Item from a given list item with the given class
     * @param bookmark the list to generate item from
     * @param classOfItem the class of item to synthesize.
     * @return a new synthesized item
     */
    UserItem createListItem(Bookmark bookmark, UpnpClass classOfItem);
    
    /**
     * Creates a User List Item from a given list item with the given class
     * @param bookmark the list to generate item from
     * @param typeOfItem the type of item to synthesize.
     * @return a new synthesized item
     */
    UserItem createListItem(Bookmark bookmark, ObjectType typeOfItem);

    /**
     * Create a new user list from the given list view.
     * @param view must be already be configured with the corresponding folder
     * @return a new user list used for maintaining the contents of the list
     */
    UserList createList(AdapterView<? extends Adapter> view, CellInfo cellInfo) throws Throwable;


    /**
     * Use the default icon css styles, vendor icons take precedence over web icons but not user icons
     * 
     * @param avoidVendorIcons true if the default devices icons from the vendor should be used otherwise false
     */
    public void overrideVendorIcons(boolean avoidVendorIcons); 
    
    /**
     * The ObjectType and UpnpClass overloads each take an Android drawable resource id, not a
     * Drawable.
     */
    public void addIcon(ObjectType type, int drawableResourceId);
    public void addIcon(UpnpClass type, int drawableResourceId);
    
    public void addFallbackIcon(int drawableResourceId);
    
    /**
     * Sets both icon dimension hints together; getIconWidth and getIconHeight report them.
     */
    public void setIconSize(int iconWidth, int iconHeigh);
    
    /**
     * Get the information about this device if it was started using a beaming intent. 
     * @param intent the beam intent to query
     * @return the beam information for the intent
     */
    BeamInfo getBeamInfo(Intent intent);
    
    public int getIconHeight();

    public int getIconWidth();
    
    /**
     * Returns a list of metadata keys containing information relating to what the device
     * is currently rendering. This list is supplied for you so you may use this information
     * to construct a metadata list view.
     * 
     * @return list of metadata keys
     */
    public Collection<MetadataKey> getDeviceProperties();
    
    /**
     * Returns a list of metadata keys containing information relating to what the folder 
     * items currently are made up of. This list is supplied for you so you may use this
     * information to construct a metadata list view.
     * 
     * @return list of metadata keys
     */
    public Collection<MetadataKey> getBrowseProperties();
    

}
