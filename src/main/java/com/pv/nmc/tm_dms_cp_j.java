/*
 * The Java side of a media-server control point: static native methods do the real work, and a
 * small layer of Java code manages context IDs and listeners on top of them. Callers get an int
 * context from createContext and pass it to the native calls. deleteContext unregisters that
 * context's status listener and puts the ID back in a pool that createContext draws from before it
 * asks native code for a new one. Status events handed to tm_dmscp_callback_function_j go to the
 * listener stored for their context in callbackListeners. Progress listeners are kept by
 * tm_nmc_common_j instead. Both the pool and the listener map are static and shared by every
 * thread, and each is guarded by locking on itself.
 */
package com.pv.nmc;

import com.pv.types.tm_boolean_class_j;
import com.pv.types.tm_int32_class_j;
import com.pv.types.tm_int64_class_j;
import com.pv.types.tm_string_class_j;

import java.util.HashMap;
import java.util.LinkedList;

/**
 * Every member is static, so all callers share one pool of context IDs and one listener map, and
 * instances hold no state.
 */
public class tm_dms_cp_j {
    //NMC server list type
    public static final int	NMC_SERVER_LIST_TYPE_WEBDAV     = 0;    /* WebDAV server list */
    public static final int	NMC_SERVER_LIST_TYPE_PROXY      = 1;    /* Proxy server list */
    public static final int	NMC_SERVER_LIST_TYPE_STATIONARY = 2;    /* Stationary server list */

    // Playlist MetaData
    public static final int PLAYLIST_TYPE_INVALID = 0x0;
    /**
     * Each non-invalid playlist type is a distinct single bit: 0x1, 0x2, 0x4 and 0x8.
     */
    public static final int PLAYLIST_TYPE_MUSIC = 0x1;
    public static final int PLAYLIST_TYPE_PICTURE = 0x2;
    public static final int PLAYLIST_TYPE_VIDEO = 0x4;
    public static final int PLAYLIST_TYPE_MIXED = 0x8;

    public static final int PLAYLIST_FORMAT_WPL = 0x0;

    /*
    * Bookmarks used to browse content
    */
    public static final String DMS_BOOKMARK_MUSIC = ".,music";
    /**
     * Each bookmark starts with ".,", then a media category, then an optional "/view" such as
     * "/albums". The bare category forms are DMS_BOOKMARK_MUSIC, DMS_BOOKMARK_PICTURES,
     * DMS_BOOKMARK_VIDEO and DMS_BOOKMARK_PLAYLISTS.
     */
    public static final String DMS_BOOKMARK_MUSIC_ALBUMS = ".,music/albums";
    public static final String DMS_BOOKMARK_MUSIC_ALL = ".,music/all";
    public static final String DMS_BOOKMARK_MUSIC_ARTISTALBUM = ".,music/artistalbum";
    public static final String DMS_BOOKMARK_MUSIC_ARTISTINDEX = ".,music/artistindex";
    public static final String DMS_BOOKMARK_MUSIC_ARTISTS = ".,music/artists";
    public static final String DMS_BOOKMARK_MUSIC_FOLDERS = ".,music/folders";
    public static final String DMS_BOOKMARK_MUSIC_GENRE = ".,music/genre";
    public static final String DMS_BOOKMARK_MUSIC_GENREARTISTALBUM = ".,music/genreartistalbum";
    public static final String DMS_BOOKMARK_MUSIC_RATING = ".,music/rating";
    public static final String DMS_BOOKMARK_MUSIC_PLAYLISTS = ".,music/playlists";
    public static final String DMS_BOOKMARK_PICTURES = ".,picture";
    public static final String DMS_BOOKMARK_PICTURES_ALL = ".,picture/all";
    public static final String DMS_BOOKMARK_PICTURES_ALBUMS = ".,picture/albums";
    public static final String DMS_BOOKMARK_PICTURES_DATE = ".,picture/date";
    public static final String DMS_BOOKMARK_PICTURES_FOLDERS = ".,picture/folders";
    public static final String DMS_BOOKMARK_PICTURES_RATING = ".,picture/rating";
    public static final String DMS_BOOKMARK_PICTURES_PLAYLISTS = ".,picture/playlists";
    public static final String DMS_BOOKMARK_PICTURES_KEYWORDS = ".,picture/keywords";
    public static final String DMS_BOOKMARK_VIDEO = ".,video";
    public static final String DMS_BOOKMARK_VIDEO_ALL = ".,video/all";
    public static final String DMS_BOOKMARK_VIDEO_ALBUMS = ".,video/albums";
    public static final String DMS_BOOKMARK_VIDEO_ACTORS = ".,video/actors";
    public static final String DMS_BOOKMARK_VIDEO_FOLDERS = ".,video/folders";
    public static final String DMS_BOOKMARK_VIDEO_GENRE = ".,video/genre";
    public static final String DMS_BOOKMARK_VIDEO_RATING = ".,video/rating";
    public static final String DMS_BOOKMARK_VIDEO_PLAYLISTS = ".,video/playlists";
    public static final String DMS_BOOKMARK_VIDEO_SERIES = ".,video/series";
    public static final String DMS_BOOKMARK_PLAYLISTS = ".,playlists";


    public static final int DMSCP_DTCP_COPY = 0;
    public static final int DMSCP_DTCP_MOVE = 1;

    //Defined ioctl commands
    public static final String DMSCP_IOCTL_DISABLE_PROXY          = "DisableDMSProxy";
    public static final String DMSCP_IOCTL_ENABLE_PROXY           = "EnableDMSProxy";
    public static final String DMSCP_IOCTL_GET_LEVEL_MEDIATYPE    = "GetLevelMediaType";
    public static final String DMSCP_IOCTL_GET_UPLOAD_PROTOCOL_INFO = "GetDMSUploadProtocolInfo";
    public static final String DMSCP_IOCTL_GET_ITEM_CACHE         = "GetDMSItemCache";
    public static final String DMSCP_IOCTL_SET_ITEM_CACHE         = "SetDMSItemCache";

    /**
     * Zero is a valid-looking context value, unlike the Integer.MIN_VALUE that createContext
     * returns on failure.
     */
    public static final int DMSCP_DEFAULT_CONTEXT = 0;

    //Status listeners for DMS CP events, keyed by context
    private static HashMap<Integer, tm_dms_cp_statusListenerInterface> callbackListeners = new HashMap<Integer, tm_dms_cp_statusListenerInterface>();

    //Maintain list of used release IDs, for reuse
    private static LinkedList<Integer> freeContextIds = new LinkedList<Integer>();


    /*******************************NATIVE DECLARATIONS FOR C++ FUNCTIONS***************************************/

    public static native int tm_dmscp_create_context_jni(tm_int32_class_j nDmscpContext);

    /**
     * Each native declaration returns an int status, and the wrappers below treat 0 as success.
     * Results come back through the tm_*_class_j holder arguments, the way createContext reads
     * data.Value after tm_dmscp_create_context_jni.
     */
    public static native int tm_dmscp_delete_context_jni(int nDmscpContext);

    public static native int tm_dmscp_load_metadata_jni(int nDmscpContext, tm_nmc_metadataListenerInterface clientListener, int nWhere);

    public static native int tm_dmscp_get_metadata_jni(int nDmscpContext, int nInfoCodeValue, tm_string_class_j Metadata_info);

    public static native int tm_dmscp_set_metadata_jni(int nDmscpContext, String metadata_info, int nDMS_INFO_CODE_VALUE, String pElement);

    //This function is used to get number of items in a container.
    public static native int tm_dmscp_get_count_jni(int nDmscpContext, tm_int32_class_j nSearchCount);

    //This function is used to go to a directory based on its index.
    public static native int tm_dmscp_go_index_jni(int nDmscpContext, int nIndex);

    public static native int tm_dmscp_go_bookmark_jni(int nDmscpContext, String strBookMark);

    public static native int tm_dmscp_go_home_jni(int nDmscpContext);

    public static native int tm_dmscp_go_parent_jni(int nDmscpContext);

    public static native int tm_dmscp_get_index_jni(int nDmscpContext, tm_int32_class_j nCurrentPosition);

    public static native int tm_dmscp_get_bookmark_jni(int nDmscpContext, int nIndex, tm_string_class_j strBookMarkId);

    public static native int tm_dmscp_get_temp_bookmark_jni(int nDmscpContext, tm_string_class_j strBookMarkId);

    public static native int tm_dmscp_get_level_jni(int nDmscpContext, tm_int32_class_j nCurrentLevel);

    public static native int tm_dmscp_get_levelname_jni(int nDmscpContext, int nLevel, tm_string_class_j pstrLevelName);

    public static native int tm_dmscp_get_device_info_jni(int nDmscpContext, int nDeviceInfoValue, tm_string_class_j uuidRepresentation);

    public static native int tm_dmscp_get_search_capabilities_jni(int nDmscpContext, int nIndex, tm_string_class_j SearchCaps);

    public static native int tm_dmscp_get_sort_capabilities_jni(int nDmscpContext, int nIndex, tm_string_class_j SortCaps);

    public static native int tm_dmscp_search_jni(int nDmscpContext, String strSearch);

    public static native int tm_dmscp_set_sort_option_jni(int nDmscpContext, String sorting);

    public static native int tm_dmscp_is_directory_jni(int nDmscpContext, tm_boolean_class_j bIsCurrentDirectory);

    public static native int tm_dmscp_go_directory_jni(int nDmscpContext);

    public static native int tm_dmscp_delete_object_jni(int nDmscpContext);

    public static native int tm_dmscp_download_jni(int nDmscpContext, tm_nmc_downloadListenerInterface listener, String strUrl, int nOffset, int nSize);

    public static native int tm_dmscp_upload_jni(int nDmscpContext, tm_nmc_uploadListenerInterface listener, String strLocation, String pElementGuid, int nPosition, int nSize, tm_string_class_j strIdPosition, long nFileSize);

    public static native int tm_dmscp_upload_playlist_jni(int nDmscpContext, tm_nmc_uploadListenerInterface listener, String strPlaylistname, int nPlaylistType, int nPlaylistFormat, int nFileSize, int nLocalPlaylist, tm_string_class_j strIdPosition);

    /**
     * tm_dmscp_register_callback_j keeps this call paired with the listener map. If it is called
     * directly, no Java listener is stored, and tm_dmscp_callback_function_j drops the events for
     * that context.
     */
    public static native int tm_dmscp_register_callback_jni(int nDmscpContext);

    public static native int tm_dmscp_unregister_callback_jni(int nDmscpContext);

    public static native int tm_dmscp_get_server_urls_jni(int nTotalServerFoundInfo, int nServerListType, String[] servers);

    public static native int tm_dmscp_ioctl_jni(int nDmscpContext, String pCmd, int nCmdLen, tm_string_class_j Out);

    public static native int tm_dmscp_extract_metadata_jni(int nDmscpContext, String pUrl,	int nUrlLen, int nInfoCodeValue, tm_string_class_j Out);


    /**
     * The transfer calls take no DMS context. The ID written into pId is what the cancel and
     * status calls later take as nId.
     */
    public static native int tm_dmscp_filetransfer_upload_jni(tm_int32_class_j pId, String pFileLoc, String url, String pUuid, String pMimeType, String pStateChangeListenerCallback);

    public static native int tm_dmscp_filetransfer_download_jni(tm_int32_class_j pId, String url, String pItemGuid, String pStateChangeListenerCallback);

    public static native int tm_dmscp_filetransfer_cancel_jni(int nId);

    public static native int tm_dmscp_filetransfer_status_jni(int nId, tm_int32_class_j pState, tm_int32_class_j ProgressPercent, tm_int32_class_j NormalizedRate, tm_int32_class_j ErrorCode, tm_string_class_j CurrentLocation, tm_string_class_j ErrorString);

    /**
     * DTCP operations also work by the Id written into the holder, and the stop, getstatus and
     * release calls take that int back.
     */
    public static native int tm_dmscp_dtcp_operation_start_jni(int Profile, String pSrc, String url, tm_int32_class_j Id);

    public static native int tm_dmscp_dtcp_operation_stop_jni(int Id);

    /**
     * Byte counts come back in 64-bit holders, while the error code uses a 32-bit holder.
     */
    public static native int tm_dmscp_dtcp_operation_getstatus_jni(int Id, tm_int64_class_j NumOfBytesCopied, tm_int64_class_j NumOfBytesRemaining, tm_int32_class_j err);

    public static native int tm_dmscp_dtcp_operation_release(int Id);

 /*********************************END NATIVE DECLARATIONS*****************************************************************/
    public static int createContext() {
        System.out.println("tm_dms_cp_j.createContext()");
        int result = Integer.MIN_VALUE; //return a bogus ID
        // The pool check and the native creation run under one lock, so two threads cannot take
        // the same pooled ID. Native creation therefore also runs one thread at a time.
        synchronized (freeContextIds) {
            if (freeContextIds.size() > 0) {
                // A pooled ID is returned without calling tm_dmscp_create_context_jni again.
                result = freeContextIds.removeFirst();
            } else {
                // The holder starts at Integer.MIN_VALUE, which matches the failure value of
                // result.
                tm_int32_class_j data = new tm_int32_class_j(Integer.MIN_VALUE);
                // Value is read only on status 0. With any other status, for example -1, result
                // stays Integer.MIN_VALUE and the caller receives that value.
                if (0 == tm_dmscp_create_context_jni(data)) {
                    result = data.Value;
                }
            }
        }
        return result;
    }

    public static void deleteContext(int releaseId) {
        System.out.println("tm_dms_cp_j.deleteContext()");
        // Passing null takes the unregister branch: the native unregister runs and the map entry
        // is removed whatever the native result. This also happens for an Integer.MIN_VALUE ID,
        // which is then not pooled.
        tm_dmscp_register_callback_j(releaseId, null); //this will unregister callback
        //the context itself is kept and pooled for reuse
        if (Integer.MIN_VALUE != releaseId) {
            // addFirst here and removeFirst in createContext make the pool last-in, first-out: the
            // most recently released ID is handed out next. The same lock as createContext guards
            // the pool.
            synchronized (freeContextIds) {
                freeContextIds.addFirst(releaseId);
            }
        }
    }

//Register for DMS CP events
/* registerCallback JNI WRAPPER */
    public static int tm_dmscp_register_callback_j(int nDmscpContext, tm_dms_cp_statusListenerInterface clientListener) {
        int result;
        // A non-null listener registers, and null unregisters.
        if (clientListener != null) {
            //register callback
            synchronized (callbackListeners) {
                // Putting the listener in first means an event dispatched right after native
                // registration already finds it. put replaces any earlier listener for the same
                // context.
                callbackListeners.put(nDmscpContext, clientListener);
            }
            //register with native side
            result = tm_dmscp_register_callback_jni(nDmscpContext);
            // When native registration fails, the entry is rolled back and the nonzero native
            // status is returned to the caller.
            if (0 != result) {
                //registration with native side failed. abort.
                synchronized (callbackListeners) {
                    callbackListeners.remove(nDmscpContext);
                }
            }
        } else {
            //unregister from native side
            //note: we want to always remove us as a listener, regardless of the result.
            result = tm_dmscp_unregister_callback_jni(nDmscpContext);
            // The Java entry is removed only after the native unregister, so events can still be
            // dispatched until that call returns.
            synchronized (callbackListeners) {
                callbackListeners.remove(nDmscpContext);
            }
        }
        // The result is the native status, 0 on success.
        return result;
    }

    // dispatches a status event to the listener registered for the context, if any
    public static void tm_dmscp_callback_function_j(int nDmscpContext,int nCallbackType,
            String strReserved) {
        // The lookup holds the lock only for the get. The listener then runs outside it, so a slow
        // listener does not block registration or other dispatches.
        tm_dms_cp_statusListenerInterface listener = null;
        synchronized (callbackListeners) {
            listener = callbackListeners.get(nDmscpContext);
        }
        // Events for a context with no registered listener are silently dropped.
        if (listener != null) {
            listener.statusCallback(nDmscpContext, nCallbackType, strReserved);
        }
    }

/* registerProgressCallback JNI WRAPPER */
    public static int tm_dmscp_register_progress_callback_j(int nDmscpContext, tm_nmc_progressListenerInterface clientListener, int interval) {
        int result;
        // The listener is stored in tm_nmc_common_j under the context ID. interval is passed only
        // to the native registration.
        if (clientListener != null) {
            //register callback
            tm_nmc_common_j.registerProgressListener(nDmscpContext, clientListener);
            //register with native side
            result = tm_dmscp_register_progress_callback(nDmscpContext, interval);
            // A native failure undoes the Java-side registration and returns the nonzero status.
            if (0 != result) {
                //registration with native side failed. abort.
                tm_nmc_common_j.unregisterProgressListener(nDmscpContext);
            }
        } else {
            //unregister from native side
            //note: we want to always remove us as a listener, regardless of the result.
            tm_nmc_common_j.unregisterProgressListener(nDmscpContext);
            // Unlike the status path, the Java listener is removed before the native unregister.
            // The returned value comes only from the native call.
            result = tm_dmscp_unregister_progress_callback(nDmscpContext);
        }
        return result;
    }

    //progress callbacks
    static native int tm_dmscp_register_progress_callback(int nDmscpContext, int interval);

    /**
     * The progress register and unregister calls are package-private, so outside code reaches them
     * through tm_dmscp_register_progress_callback_j.
     */
    static native int tm_dmscp_unregister_progress_callback(int nDmscpContext);

}
