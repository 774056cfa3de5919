package com.pv.twonkysdk.dmr;

import android.graphics.Bitmap;
import android.view.SurfaceHolder;
import android.widget.ImageView;

import com.pv.service.ServiceInterface;
import com.pv.twonkysdk.Enums.ObjectType;
import com.pv.twonkysdk.Enums.QueueType;
import com.pv.twonkysdk.Enums.SupportedAudioVideoProtocols;
import com.pv.twonkysdk.Enums.SupportedImageProtocols;
import com.pv.twonkysdk.list.ListItem;
import com.pv.twonkysdk.rendererqueue.IRenderer;

/**
 * This service is responsible for managing the current local players, such as the
 * audio, video and photo renderers.
 */
@ServiceInterface(defaultSessionDataType=LocalPlayer.StartupData.class, sessionDataType=LocalPlayer.StartupData.class)
public interface LocalPlayer 
{
    /**
     * Receives the outcome of an image load: either a failure with no detail, or the downloaded
     * bitmap.
     */
    public static interface ImageRendererListener
    {
        void onImageLoadFailure();
        void onImageDownloaded(Bitmap bmp);
    }

    
    /**
     * Callbacks from the broadcast player when an item is played or the next item is reached.
     */
    public static interface BroadcastPlayerListener
    {
        boolean onItemPlay(ListItem item);
        void onNextItem(ListItem item);
    }
    
    /**
     * Contains the information for an icon to be used in the broadcast
     * player. This data is passed using the session data as part of 
     * startup.
     */
    public static class BroadcastIcon
    {
        /**
         * The constructor assigns all four fields unconditionally. These initial values therefore
         * never survive construction, and null arguments are stored as null.
         */
        private String uri = "";
        private String mimeType = "";
        private int width = 0;
        private int height = 0;
        
        public BroadcastIcon(String uri, String mimeType, int width, int height)
        {
            this.uri = uri;
            this.mimeType = mimeType;
            this.width = width;
            this.height = height;
        }
        
        public String getUri() {
            return uri;
        }

        public String getMimeType() {
            return mimeType;
        }

        public int getWidth() {
            return width;
        }

        public int getHeight() {
            return height;
        }
    }

    /**
     * One callback for each renderer kind, each passing the renderer that became ready.
     */
    public static interface RendererReadyListener 
    {
        public void onAudioRendererReady(IRenderer renderer);
        public void onVideoRendererReady(IRenderer renderer);
        public void onPhotoRendererReady(IRenderer renderer);
    }
    
    /**
     * Startup data for this service. If no startup data is supplied during the loading
     * defaults are used. Note: Protocols can be enabled and disabled by passing
     * a new SupportedProtocolBuilder instance.
     */
    public static class StartupData 
    {
        /**
         * Names start empty, and the constructors only replace them with non-null values, so these
         * getters never return null.
         */
        private String  avFriendlyName = "";
        private String  photoFriendlyName = "";
        private String  proxyFriendlyName = "";
        /**
         * Stay null and false unless the six-argument constructor is used. That constructor stores
         * the icon as given, including null.
         */
        private BroadcastIcon broadcastIcon = null;
        private boolean broadcastEnabled = false;
        /**
         * The default set holds 27 audio/video entries and 3 image entries. A builder passed to a
         * constructor replaces this set entirely instead of adding to it.
         */
        private SupportedProtocolBuilder supportedProtocols = new SupportedProtocolBuilder()
                .addAVProtocol(SupportedAudioVideoProtocols.AUDIO_L16)
                .addAVProtocol(SupportedAudioVideoProtocols.AUDIO_MP3)
                .addAVProtocol(SupportedAudioVideoProtocols.AUDIO_MP4)
                .addAVProtocol(SupportedAudioVideoProtocols.AUDIO_MPEG)
                .addAVProtocol(SupportedAudioVideoProtocols.AUDIO_WAV)
                .addAVProtocol(SupportedAudioVideoProtocols.AUDIO_X_AIFF)
                .addAVProtocol(SupportedAudioVideoProtocols.AUDIO_X_FLAC)
                .addAVProtocol(SupportedAudioVideoProtocols.AUDIO_X_MPEGURL)
                .addAVProtocol(SupportedAudioVideoProtocols.AUDIO_X_MS_WMA)
                .addAVProtocol(SupportedAudioVideoProtocols.AUDIO_X_QUICKTIME)
                .addAVProtocol(SupportedAudioVideoProtocols.AUDIO_X_WAV)
                .addAVProtocol(SupportedAudioVideoProtocols.VIDEO_3GPP)
                .addAVProtocol(SupportedAudioVideoProtocols.VIDEO_AVI)
                .addAVProtocol(SupportedAudioVideoProtocols.VIDEO_DLNA_MPEG_TTS)
                .addAVProtocol(SupportedAudioVideoProtocols.VIDEO_DVD)
                .addAVProtocol(SupportedAudioVideoProtocols.VIDEO_MP4)
                .addAVProtocol(SupportedAudioVideoProtocols.VIDEO_MPEG)
                .addAVProtocol(SupportedAudioVideoProtocols.VIDEO_MPEG2)
                .addAVProtocol(SupportedAudioVideoProtocols.VIDEO_MPEG4)
                .addAVProtocol(SupportedAudioVideoProtocols.VIDEO_QUICKTIME)
                .addAVProtocol(SupportedAudioVideoProtocols.VIDEO_X_MOTION_JPEG)
                .addAVProtocol(SupportedAudioVideoProtocols.VIDEO_X_MS_ASF)
                .addAVProtocol(SupportedAudioVideoProtocols.VIDEO_X_MS_WMV)
                .addAVProtocol(SupportedAudioVideoProtocols.VIDEO_X_MS_WVX)
                .addAVProtocol(SupportedAudioVideoProtocols.VIDEO_X_MSVIDEO)
                .addAVProtocol(SupportedAudioVideoProtocols.APPLICATION_OGG)
                .addAVProtocol(SupportedAudioVideoProtocols.APPLICATION_X_OGG)
                .addImageProtocol(SupportedImageProtocols.IMAGE_BMP)
                .addImageProtocol(SupportedImageProtocols.IMAGE_JPEG)
                .addImageProtocol(SupportedImageProtocols.IMAGE_PNG);

        public StartupData() {
            // the default protocol set above is enabled
            super();
        }
        
        /**
         * Calls this() first so every default is in place. A null argument keeps its default, so
         * StartupData(null, "Photos", null) leaves avFriendlyName as "" and keeps the 30-entry
         * protocol set.
         */
        public StartupData(String audioVideoFriendlyName, String photoFriendlyName, SupportedProtocolBuilder supportedProtocols) {
            this();
            if (audioVideoFriendlyName != null) {
                this.avFriendlyName = audioVideoFriendlyName;
            }
            if (photoFriendlyName != null) {
                this.photoFriendlyName = photoFriendlyName;
            }
            if (supportedProtocols != null) {
                this.supportedProtocols = null;
                this.supportedProtocols = supportedProtocols;
            }
        }
        
        /**
         * Specifies icon and broadcast enable status in the constructor.
         * @param audioVideoFriendlyName        sets the audio/video device name
         * @param photoFriendlyName             set the photo device name
         * @param supportedProtocols            sets the supported audio/video and image protocols on this device
         * @param proxyPlayerFriendlyName       sets the name of the built in proxy player
         * @param icon                          to set on this device
         * @param enabled                       if the broadcast player should be enabled at start up 
         */
        public StartupData(String audioVideoFriendlyName,
                String photoFriendlyName,
                SupportedProtocolBuilder supportedProtocols,
                String   proxyPlayerFriendlyName,
                BroadcastIcon icon, 
                boolean enabled) 
        {
            // Chains through the three-argument constructor so names and protocols follow the same
            // null rules. The icon and broadcast flag are then stored as passed.
            this(audioVideoFriendlyName, photoFriendlyName, supportedProtocols);
            if (proxyPlayerFriendlyName != null) {
                this.proxyFriendlyName = null;
                this.proxyFriendlyName = proxyPlayerFriendlyName;
            }
            broadcastIcon =  icon;
            this.broadcastEnabled = enabled;
        }
        
        public String getAvFriendlyName() {
            return avFriendlyName;
        }
        public String getPhotoFriendlyName() {
            return photoFriendlyName;
        }
        /**
         * Returns the builder itself rather than a copy, so changes made through it alter this
         * StartupData.
         */
        public SupportedProtocolBuilder getSupportedProtocols () {
            return supportedProtocols;
        }
        public String getProxyFriendlyName() {
            return proxyFriendlyName;
        }
        public BroadcastIcon getBroadcastIcon() {
            return broadcastIcon;
        }
        /**
         * Indicates whether broadcasting should be enabled at startup.
         * @return true if enabled and false if not
         */
        public boolean isBroadcastEnabled() {
            return broadcastEnabled;
        }
    }

    /**
     * Sets the handler to use when broadcasting is received and we need to transition to a new list item.
     * @param listener
     */
    void setBroadcastPlayerListener(BroadcastPlayerListener listener);

    /**
     * Sets the view used to display photos.
     * @param displayOrNull
     */
    void setPhotoView(ImageView displayOrNull);
    
    void setBroadcastIcon(BroadcastIcon broadcastIcon);
    
    void enableBroadcast(boolean yes);
    
    /**
     * Change the server friendly names for broadcasting
     * @param newName name to broadcast with
     */
    void setBroadcastFriendlyName(String newName);
    
    /**
     * This method is for accessing the renderers that provide dynamic properties about 
     * the media currently being rendered.
     */
    public IRenderer getRenderer(ObjectType objectType);
    
    /**
     * This method is for acessing the renderers that provide central control over a given
     * activity's media renderers, for example the audio or video player that is active.
     */
    public IRenderer getRenderer(QueueType type);
    
    /*
     * Specifies a surface to bind to the MediaPlayer for video playback. 
     */
    void setVideoSurface(SurfaceHolder holder);
    
    void setImageRendererListener(ImageRendererListener imageRendererListener);
    public int getVideoWidth();
    public int getVideoHeight();
    public void setRendererReadyListener (RendererReadyListener rendererReadyListener);

}
