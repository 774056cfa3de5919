/*
 * Gathers the SDK's media, device, persistence, sync and network services into one group that
 * callers reach through public static fields named after each service. A private SdkServices
 * instance, a subclass of ServiceGroupManager, declares one annotated member per service with the
 * same name and type as each static field. A static initializer registers that instance for
 * TwonkySDK. isLoaded and startupData only delegate to it. ServiceID gives each service a string
 * key for startup configuration and for the session data map.
 */
package com.pv.twonkysdk;

import com.pv.service.ServiceGroup;
import com.pv.service.ServiceMember;
import com.pv.service.provider.ServiceGroupManager;
import com.pv.twonkysdk.browse.Browse;
import com.pv.twonkysdk.devices.Renderers;
import com.pv.twonkysdk.devices.Servers;
import com.pv.twonkysdk.dmr.LocalPlayer;
import com.pv.twonkysdk.dmr.ProxyPlayer;
import com.pv.twonkysdk.library.Library;
import com.pv.twonkysdk.mediatransfer.MediaTransfer;
import com.pv.twonkysdk.persistence.Favorites;
import com.pv.twonkysdk.persistence.ImageCache;
import com.pv.twonkysdk.persistence.UsageStatistics;
import com.pv.twonkysdk.rendererqueue.RendererQueueMgr;
import com.pv.twonkysdk.server.LocalServer;
import com.pv.twonkysdk.startup.Startup;
import com.pv.twonkysdk.sync.ContentSync;
import com.pv.twonkysdk.sync.WebDav;
import com.pv.twonkysdk.task.TaskManager;
import com.pv.twonkysdk.wifi.Wifi;

import java.util.Map;

/**
 * The Twonky SDK is a modular SDK built as a collection of services with
 * different responsibilities.<br>
 * <br> 
 * Each of the services are provided as static members of this class and can be 
 * easily accessed from your java code.
 */
public class TwonkySDK implements ServiceGroup {
    
    /**
     * For specifying startup services
     */
    public enum ServiceID implements Enums.StringUID {
        /**
         * Each constant keeps a camel-case key such as "imageCache". toString returns that key,
         * and matches compares against it.
         */
        STARTUP         ("startup"),
        BROWSE          ("browse"),
        RENDERERS       ("renderers"),
        SERVERS         ("servers"),
        IMAGE_CACHE     ("imageCache"),
        LIBRARY         ("library"),
        USAGE_STATISTICS("usageStatistics"),
        FAVORITES       ("favorites"),
        RENDERERMGR     ("rendererMgr"),
        MEDIATRANSFER   ("mediaTransfer"),
        LOCAL_SERVER    ("localServer"),
        LOCAL_PLAYER    ("localPlayer"),
        TASK_MANAGER    ("taskManager"),
        PROXY_PLAYER    ("proxyPlayer"),
        WIFI            ("wifi"),
        SYNC            ("sync"),
        WEBDAV          ("webdav"),
        RECORDING       ("recording");

        private String string; 

        ServiceID(String string) {
            this.string = string;
        }

        @Override
        public final String toString() {
            return string;
        }
        @Override
        public final boolean matches(String val) {
            // The comparison ignores case, so "ImageCache" and "IMAGECACHE" both match
            // IMAGE_CACHE. A null argument gives false, as String.equalsIgnoreCase does.
            return string.equalsIgnoreCase(val);
        }
        public static ServiceID forString(String string) {
            return Enums.getEnum(string, ServiceID.class);
        }
    }
    
    public static Startup startup;
    
    public static Browse browse;
    
    public static Renderers renderers;
    
    public static Servers servers;
    
    public static ImageCache imageCache;
    
    public static Library library;
    
    public static UsageStatistics usageStatistics;
    
    public static Favorites favorites;
    
    public static RendererQueueMgr rendererMgr;
    
    public static MediaTransfer mediaTransfer;
    
    public static LocalServer localServer;

    public static LocalPlayer localPlayer;
    
    public static TaskManager taskManager;
    
    public static ProxyPlayer proxyPlayer;
    
    public static Wifi wifi;
    
    public static ContentSync sync;
    
    public static WebDav webdav;
    
    public static tmsdk.ab.a recording;
    
    /**
     * Static initializers run in textual order, so this field is assigned before the static block
     * below registers it. Moving the block above this line would register null.
     */
    private static final SdkServices manager = new SdkServices();
    
    /**
     * Returns whether the SDK services have been loaded.
     */
    public static boolean isLoaded() {
        return manager.isLoaded();
    }
    
    /**
     * Return this library's startup session data. The resulting map will have keys for each started service.
     * It can be used to restart services from previous successful startups in the same session.
     */
    public static Map<ServiceID, Object> startupData() {
        // The map is keyed by ServiceID and is built by the manager, so it reflects whatever the
        // manager recorded for the started services.
        return manager.sessionData();
    }
    
    //     *****************************   PRIVATE STUFF    *****************************    

    static {
        // This runs once, when TwonkySDK is first initialized, for example on the first call to
        // isLoaded or the first read of a static service field.
        ServiceGroupManager.register(TwonkySDK.class, manager);
    }
    /**
     * The constructor is private and never called here, so the class is used only through its
     * static members.
     */
    private TwonkySDK() {
        super();
    }
    
    @SuppressWarnings("synthetic-access")
    private static class SdkServices extends ServiceGroupManager<TwonkySDK,ServiceID> {
        /**
         * Explicit order values 1 to 4 are set only on startup, browse, taskManager and
         * localServer. Every other member leaves order at the annotation's default.
         */
        @ServiceMember(order = 2)
        public Browse browse;
        @ServiceMember
        public Favorites favorites;
        @ServiceMember
        public ImageCache imageCache;
        @ServiceMember
        public Library library;
        @ServiceMember
        public LocalPlayer localPlayer;
        @ServiceMember(order = 4)
        public LocalServer localServer;
        @ServiceMember
        public MediaTransfer mediaTransfer;
        @ServiceMember
        public ProxyPlayer proxyPlayer;
        /**
         * required = false appears only on recording and sync. All other members keep the
         * annotation's default for required.
         */
        @ServiceMember(required = false)
        public tmsdk.ab.a recording;
        @ServiceMember
        public RendererQueueMgr rendererMgr;
        @ServiceMember
        public Renderers renderers;
        @ServiceMember
        public Servers servers;
        @ServiceMember(order = 1)
        public Startup startup;
        @ServiceMember(required = false)
        public ContentSync sync;
        @ServiceMember(order = 3)
        public TaskManager taskManager;
        @ServiceMember
        public UsageStatistics usageStatistics;
        @ServiceMember
        public WebDav webdav;
        @ServiceMember
        public Wifi wifi;

        SdkServices() {
            // The superclass receives the group class and the ServiceID enum type, which is the
            // key type of the map returned by sessionData.
            super(TwonkySDK.class, ServiceID.class);
        }
    }
}
