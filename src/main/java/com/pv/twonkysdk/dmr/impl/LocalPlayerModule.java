/*
 * Wires a local playback stack into the service framework and lets app code drive it. On start it
 * reads the startup data and builds an AV renderer fed by the configured player providers, plus a
 * photo renderer over a LocalDmr. A Broadcaster fronts both renderers, and all three share the
 * local server's monitor. Device-ready callbacks look up queue renderers by bookmark on the main
 * thread and pass them to a registered ready listener. Broadcast play and next-item events become
 * ListItems, which are staged on the matching queue renderer and forwarded to the app.
 * getRenderer, setVideoSurface and setImageRendererListener use objects created in doStart, so
 * they belong after a successful start.
 */
package com.pv.twonkysdk.dmr.impl;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.view.SurfaceHolder;
import android.widget.ImageView;

import com.pv.ldmr.LocalDmr;
import com.pv.ldmr.LocalPhoto;
import com.pv.service.ServiceMember;
import com.pv.service.provider.ServiceBase;
import com.pv.service.provider.ServiceContext;
import com.pv.tmsutil.TMSMonitor;
import com.pv.twonkysdk.Enums;
import com.pv.twonkysdk.dmr.LocalPlayer;
import com.pv.twonkysdk.list.ListItem;
import com.pv.twonkysdk.list.impl.ListItemImpl;
import com.pv.twonkysdk.rendererqueue.IRenderer;
import com.pv.twonkysdk.rendererqueue.RendererQueueMgr;
import com.pv.twonkysdk.server.LocalServer;
import com.pv.utils.Log;

import java.util.HashMap;

import tmsdk.image.IconScaler;
import tmsdk.media.AvRenderer;
import tmsdk.media.Broadcaster;
import tmsdk.media.PhotoRenderer;
import tmsdk.metadata.ItemMetadata;
import tmsdk.renderer.QueueRenderer;
import tmsdk.server.LocalServerModule;

/**
 * Serves as the service itself and as the listener for LocalPhoto image events and LocalDmr
 * device-ready events.
 */
public class LocalPlayerModule extends ServiceBase implements LocalPhoto.Listener, LocalDmr.Listener, LocalPlayer
{
	private static final String CLASSTAG = "LocalPlayerModule";

	/**
	 * Created in doStart and released and nulled in doStop; the video size and surface calls go
	 * straight to it.
	 */
	private AvRenderer			avPlayer;
	/**
	 * Its image handler is switched between localDmr and localPhoto by setImageRendererListener.
	 */
	private PhotoRenderer		photoCast;
	/**
	 * Released in doStop without a null check.
	 */
	private LocalPhoto			localPhoto;
	/**
	 * Supplies the AV and photo bookmarks that every renderer lookup in this class starts from.
	 */
	private LocalDmr			localDmr;
	/**
	 * Created in doStart; setBroadcastPlayerListener writes into it.
	 */
	private BroadcastListener	broadcastListener;
	
    /**
     * Cast to LocalServerModule in doStart to get the monitor shared by the broadcaster and both
     * renderers.
     */
    @ServiceMember
	public LocalServer			localServer;

	/**
	 * Each provider adds one player to the AV renderer; a provider whose player fails to create or
	 * add is logged and skipped.
	 */
	@ServiceMember
	public LocalPlayerProvider[] players;

	@ServiceMember
	public RendererQueueMgr		rendererQueueMgr;
	
    /**
     * While this is null, enableBroadcast, setBroadcastFriendlyName and setBroadcastIcon do
     * nothing.
     */
    private Broadcaster				playerCast;
    private ImageRendererListener	imageRendererListener=null;
    private RendererReadyListener	rendererReadyListener=null;
    private BroadcastPlayerListener	broadcastPlayerListener=null;
    /**
     * Filled lazily by the device-ready callbacks, so each renderer is looked up and announced
     * only once.
     */
    private IRenderer				videoRenderer;
    private IRenderer				audioRenderer;
    private IRenderer				photoRenderer;
    
	
	public LocalPlayerModule(ServiceContext sc)
	{
		super(sc);
		// Built here rather than in doStart, so setPhotoView can reach it before the service
		// starts.
		this.localPhoto = new LocalPhoto(getContext(), this);
	}

	@Override
	protected void doStart()
	{
		try {
			// The startup data comes from the service info's session data; a missing value becomes
			// a NullPointerException so the catch below reports it through startFailed.
			LocalPlayer.StartupData si = null;
			if (getServiceInfo() != null)
				si = (LocalPlayer.StartupData) getServiceInfo().sessionData;

			if(si==null)
				throw new NullPointerException("LocalPlayer startup data can not be null!");
			
			TMSMonitor cm;
			String aProtos = si.getSupportedProtocols().getSupportedAVProtocols();
			String iProtos = si.getSupportedProtocols().getSupportedImageProtocols();
			// The broadcaster advertises both protocol lists joined by a comma, e.g. "a,b" and "c"
			// give "a,b,c".
			String bProtos = aProtos + "," + iProtos;
			String friendlyName = si.getAvFriendlyName();
			String iFriendlyName = si.getPhotoFriendlyName();
			String pFriendlyName = si.getProxyFriendlyName();
			BroadcastIcon icon = si.getBroadcastIcon();
			boolean broadcastEnabled = si.isBroadcastEnabled();

			cm = ((LocalServerModule)localServer).getMonitor();
			
			Log.d(CLASSTAG, "create new LDMRs");
			this.localDmr = new LocalDmr("Local Photo", "My Phone", this);
			this.broadcastListener = new BroadcastListener();
			
			// create bcaster
			this.playerCast = new Broadcaster(this.broadcastListener, "Local Player", (pFriendlyName != null ? pFriendlyName : "Local Player"), bProtos);

			if(icon != null)
				this.playerCast.setBroadcastIcon(icon);
			
			// create the AV renderer
			this.avPlayer = new AvRenderer(getContext(), "My Phone", (friendlyName != null ? friendlyName : "My Phone"), aProtos);
			for(LocalPlayerProvider p : players)
			{
				try
				{
					// A failure here stops only this provider; the loop continues, so the renderer
					// may start with fewer players.
					this.avPlayer.addPlayer(p.createPlayer());
				} catch (Exception e)
				{
					Log.e(CLASSTAG, "failed to create/add a local player", e);
				}
			}
			
			// instantiate Photo
			this.photoCast = new PhotoRenderer(this.localDmr, "Local Photo", (iFriendlyName != null ? iFriendlyName : "Local Photo"), iProtos);
			
			//add to broadcaster
			this.playerCast.addAvRenderer(this.avPlayer, aProtos);
			// Registration goes both ways: the broadcaster holds each renderer with its protocols,
			// and each renderer is then told its broadcaster.
			this.playerCast.addPhotoRenderer(this.photoCast, iProtos);

			this.avPlayer.setBroadcaster(this.playerCast);
			this.photoCast.setBroadcaster(this.playerCast);
			
			// monitors
			this.playerCast.setMonitor(cm);
			this.avPlayer.setMonitor(cm);
			this.photoCast.setMonitor(cm);
			
			// Broadcasting is switched on only when requested; a false value makes no call.
			if(broadcastEnabled)
				this.playerCast.setBroadcastEnabled(broadcastEnabled);

			// Anything thrown above, including missing startup data, reaches startFailed instead
			// of startComplete.
			startComplete();

		} catch (Throwable t)
		{
			startFailed(t);
		}
	}

	@Override
	protected void doStop()
	{
		
		this.localPhoto.release();
		
		// Each object is released and then nulled, so after a stop the broadcast setters become
		// no-ops.
		if (this.avPlayer != null)
		{
			this.avPlayer.release();
			this.avPlayer = null;
		}
		
		if (this.photoCast != null)
		{
			this.photoCast.release();
			this.photoCast = null;
		}
		
		if (this.playerCast != null)
		{
			this.playerCast.release();
			this.playerCast = null;
		}
		
		stopComplete();
	}
	
	/**
	 * Music and videos share the AV bookmark, and photos use the photo bookmark. If the bookmark
	 * comes back null, the renderer counts as not ready and null is returned without asking the
	 * manager.
	 */
	public IRenderer getRenderer(Enums.QueueType qType)
	{
		Enums.Bookmark bookmark = null;
		
		switch(qType)
		{
			case MUSIC:
			case VIDEOS:
				bookmark = Enums.createBookmark(this.localDmr.getAvBookmark());
				break;
				
			case PHOTOS:
				bookmark = Enums.createBookmark(this.localDmr.getPhotoBookmark());
				break;
			default:
				Log.d(CLASSTAG, "No other Queue Type is allowed");
				// Any other queue type is rejected with IllegalStateException rather than
				// returning null.
				throw new IllegalStateException("Not a valid QueueType for the LocalPlayer");
		}
		
		IRenderer localRenderer;

	    if(bookmark == null) {
	        Log.e(CLASSTAG, "Requested Local Renderer is not yet ready!");

	        localRenderer = null;   // Could also create instance of IRenderer that returns non-valid ListItems for all calls in this case...
	    }
	    else {
	        localRenderer = this.rendererQueueMgr.getRenderer(bookmark, qType);
	    }
	    
	    return localRenderer;
	}

	/**
	 * Maps the object type to its queue as well: AUDIO goes to MUSIC, VIDEO to VIDEOS and IMAGE to
	 * PHOTOS. Any other type throws, and a null bookmark gives null as in the queue-type overload.
	 */
	public IRenderer getRenderer(Enums.ObjectType oType)
	{
		Enums.Bookmark bookmark = null;
		Enums.QueueType qType = null;
		
		switch(oType)
		{
			case AUDIO:	
				bookmark = Enums.createBookmark(this.localDmr.getAvBookmark());
				qType = Enums.QueueType.MUSIC;
				break;
				
			case VIDEO:
				bookmark = Enums.createBookmark(this.localDmr.getAvBookmark());
				qType = Enums.QueueType.VIDEOS;
				break;
				
			case IMAGE:
				bookmark = Enums.createBookmark(this.localDmr.getPhotoBookmark());
				qType = Enums.QueueType.PHOTOS;
				break;
			default:
				Log.d(CLASSTAG, "No other ObjectType is allowed");
				throw new IllegalStateException("Not a valid ObjectType for the LocalPlayer");
		}

		IRenderer localRenderer;
		
	    if(bookmark == null) {
	        Log.e(CLASSTAG, "Requested Local Renderer is not yet ready!");

	        localRenderer = null;   // Could also create instance of IRenderer that returns non-valid ListItems for all calls in this case...
	    }
	    else {
	        localRenderer = this.rendererQueueMgr.getRenderer(bookmark, qType);
	    }
	    
	    return localRenderer;
		
	}
	
	/**
	 * With no listener, LocalPhoto goes into default mode and the photo renderer gives images to
	 * localDmr. With a listener, LocalPhoto takes the images, and its download results reach the
	 * listener through onImageDownloaded and onImageLoadFailure.
	 */
	public void setImageRendererListener(ImageRendererListener aListener)
	{
		imageRendererListener = aListener;
		Log.d(CLASSTAG, "setImageRendererListener");
		
		if(aListener == null)
		{
			Log.d(CLASSTAG, "Listener is null");
			this.localPhoto.setDefaultMode(true);
			this.photoCast.setImageHandler(this.localDmr);
		}
		else
		{
			Log.d(CLASSTAG, "Set LocalPhoto as Listener");
			this.localPhoto.setDefaultMode(false);
			this.photoCast.setImageHandler(this.localPhoto);
		}
		
	}
	
	
	public void setPhotoView(ImageView mImageView)
	{
		Log.d(CLASSTAG, "setPhotoView");
		// Hands the view to LocalPhoto, which the photo renderer uses only after a non-null
		// listener is set.
		this.localPhoto.setImageView(mImageView);
	}
	
	public void setVideoSurface(SurfaceHolder aSurf)
	{
		this.avPlayer.setVideoSurface(aSurf);
	}


	@Override
	public final void onImageDownloaded(Bitmap bmp)
	{
		Log.d(CLASSTAG, "onImageDownloaded");
		// Without a registered listener the bitmap is dropped.
		if(imageRendererListener != null)
			imageRendererListener.onImageDownloaded(bmp);
	}


	@Override
	public final void onImageLoadFailure()
	{
		Log.d(CLASSTAG, "onImageLoadFailure");
		if(imageRendererListener != null)
			imageRendererListener.onImageLoadFailure();
	}


	@Override
	public final void onPhotoDeviceReady()
	{
		// The lookup and the ready callback run on the main thread, so the cached field is written
		// and announced there.
		runOnUiThread(new Runnable() {

			public final void run()
			{
				// Only the first ready event looks up and announces the photo renderer; later
				// events find the field set and do nothing.
				if(photoRenderer == null) {
					photoRenderer = rendererQueueMgr.getRenderer(Enums.createBookmark(localDmr.getPhotoBookmark()), Enums.QueueType.PHOTOS);
					if(rendererReadyListener != null)
						rendererReadyListener.onPhotoRendererReady(photoRenderer);
				}
			}});

	}


	@Override
	public final void onAvDeviceReady()
	{
		runOnUiThread(new Runnable() {

			public final void run()
			{
				// Audio and video renderers come from the same AV bookmark and differ only in
				// queue type.
				if(audioRenderer == null) {
					audioRenderer = rendererQueueMgr.getRenderer(Enums.createBookmark(localDmr.getAvBookmark()), Enums.QueueType.MUSIC);
					if(rendererReadyListener != null)
						rendererReadyListener.onAudioRendererReady(audioRenderer);
				}
				
				if(videoRenderer == null) {
					videoRenderer = rendererQueueMgr.getRenderer(Enums.createBookmark(localDmr.getAvBookmark()), Enums.QueueType.VIDEOS);
					if(rendererReadyListener != null)
						rendererReadyListener.onVideoRendererReady(videoRenderer);
				}

			}});

	}


	@Override
	public int getVideoWidth()
	{
		// Reads from the AV renderer built in doStart.
		return this.avPlayer.getVideoWidth();	
	}
	
	@Override
	public int getVideoHeight()
	{
		return this.avPlayer.getVideoHeight();
	}
	
	public void enableBroadcast(boolean bEnable)
	{
		if(this.playerCast != null)
			this.playerCast.setBroadcastEnabled(bEnable);
	}
	
	public void setBroadcastFriendlyName(String aFriendlyName)
	{
		if(this.playerCast != null)
			this.playerCast.setFriendlyName(aFriendlyName);
	}

	public void setBroadcastIcon(BroadcastIcon icon)
	{
		if(this.playerCast != null)
			this.playerCast.setBroadcastIcon(icon);
	}
	
	private void runOnUiThread(Runnable aCommand)
	{
		// With no main looper, or when already on it, the command runs inline; otherwise it is
		// posted and runs later, after the caller has returned.
		if(Looper.getMainLooper() == null || Looper.getMainLooper() == Looper.myLooper())
		{
			Log.i(CLASSTAG, "Executing Runnable " + aCommand.hashCode() +" directly on UI thread.");
			aCommand.run();
		} 
		else
		{
			new Handler(Looper.getMainLooper()).post(new Runnable() {

				@Override
				public final void run()
				{
					aCommand.run();
				}});
		}
	}
	
	public void setRendererReadyListener(RendererReadyListener aListener)
	{
		rendererReadyListener = aListener;
	}
	
	/**
	 * Also pushes the listener into broadcastListener, which exists only after doStart has run.
	 */
	public void setBroadcastPlayerListener(BroadcastPlayerListener aListener)
	{
		broadcastPlayerListener = aListener;
		broadcastListener.setListener(broadcastPlayerListener);
	}
	
	// inner class for broadcast listening
	private final class BroadcastListener implements Broadcaster.Listener
	{

		/**
		 * Stays null until setBroadcastPlayerListener; while null, broadcast events are ignored
		 * without logging.
		 */
		private BroadcastPlayerListener listener = null;
		
		public final void setListener(BroadcastPlayerListener listener) {
			this.listener = listener;
		}
		
		@Override
		public final void onItemPlay(HashMap<String, String> hashMap)
		{
			if(listener != null) {
				Log.v(CLASSTAG, hashMap.toString());
				ListItem item = toListItem(hashMap);
				
				// getRenderer throws IllegalStateException for any type other than AUDIO, VIDEO or
				// IMAGE, so an UNKNOWN item from toListItem gets no renderer and goes to the listener.
				QueueRenderer rendererPrepareForNext = item.getType() == Enums.ObjectType.UNKNOWN ? null : ((QueueRenderer) getRenderer(item.getType()));
				if(rendererPrepareForNext != null) {
					// The item is marked current on its queue renderer before the listener decides
					// whether playback continues.
					rendererPrepareForNext.setCurrentItem(item);
				}
				
				if(! listener.onItemPlay(item)) {
					// The listener didn't handle the item: stop the broadcast playback
					playerCast.stop();
				}
			}
		}

		@Override
		public final void onNextItem(HashMap<String, String> hashMap)
		{
			if(listener != null) {
				Log.v(CLASSTAG, hashMap.toString());
				ListItem item = toListItem(hashMap);
				
				// Same renderer lookup as onItemPlay, but the item is staged as the next one, and
				// the listener's reply is not checked.
				QueueRenderer rendererPrepareForNext = item.getType() == Enums.ObjectType.UNKNOWN ? null : ((QueueRenderer) getRenderer(item.getType()));
				if(rendererPrepareForNext != null) {
					rendererPrepareForNext.setNextItem(item);
				}
				
				listener.onNextItem(item);
			}
		}
		
	    /**
	     * Copies broadcast metadata into the key names that ListItemImpl reads, and derives
	     * ObjectType from the item class.
	     */
	    private ListItem toListItem(HashMap<String, String> metadata) {
	        HashMap<String, String> filtered = new HashMap<String, String>();
	        
	        filtered.put("Title", metadata.get("title"));
	        filtered.put("Artist", metadata.get("artist"));
	        
	        String tmsClass = metadata.get("class");
            // Checks are substring matches taken in order, and the first hit wins:
            // "object.item.audioItem.musicTrack" contains "music" and becomes AUDIO, while
            // "object.item.videoItem.musicVideoClip" is VIDEO and any imageItem is IMAGE. A
            // missing or unmatched class becomes UNKNOWN.
            if(tmsClass == null) {
                filtered.put("ObjectType", Enums.ObjectType.UNKNOWN.toString());
            }
	        else if(tmsClass.contains("photo") || tmsClass.contains("image")) {
	            filtered.put("ObjectType", Enums.ObjectType.IMAGE.toString());
	        }
	        else if(tmsClass.contains("music") && !tmsClass.contains("video")) {
	            filtered.put("ObjectType", Enums.ObjectType.AUDIO.toString());
	        }
            else if(tmsClass.contains("audio")) {
                filtered.put("ObjectType", Enums.ObjectType.AUDIO.toString());
            }
            else if(tmsClass.contains("video")) {
                filtered.put("ObjectType", Enums.ObjectType.VIDEO.toString());
            }
            else {
                filtered.put("ObjectType", Enums.ObjectType.UNKNOWN.toString());
            }
	        
	        // The bookmark value passes through under the same key.
	        filtered.put("nmc:bookmark", metadata.get("nmc:bookmark"));
	        
	        filtered.put("Album", metadata.get("album"));
	        filtered.put("Genre", metadata.get("genre"));
	        filtered.put("Date", metadata.get("date"));
	        filtered.put("Resource@Duration", metadata.get("duration"));
	        filtered.put("AlbumArtURI", metadata.get("albumArtURI"));
	        // The count is fixed at 1 because only one album-art URI is carried over.
	        filtered.put("AlbumArtURI.Count", "1");
	        
            ListItemImpl proxyItem = new ListItemImpl(new ItemMetadata(filtered));

            // Downscale the icon the way a proxy would, so the user doesn't have to do that
            ItemMetadata simulatedItemMetadata = proxyItem.getMetadata();
            // nmc:icon is seeded with the album-art URI so the scaler has a source, then bounded
            // to 160 by 160.
            simulatedItemMetadata.setValue("nmc:icon", metadata.get("albumArtURI"));
            IconScaler pndMgr = new IconScaler();
            pndMgr.scale(simulatedItemMetadata, "nmc:icon", 160, 160);
            
            return proxyItem;
		}
	}
	
	
}
