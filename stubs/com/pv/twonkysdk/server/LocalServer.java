// Stand-in for the media SDK's local media server service (not the vendor's code): the phone's
// own DLNA server, its shares, its scans and its observers.
package com.pv.twonkysdk.server;

import android.content.Intent;

import com.pv.service.ServiceInterface;

import java.util.Collection;

@ServiceInterface(defaultSessionDataType = LocalServer.StartupData.class, sessionDataType = LocalServer.StartupData.class)
public interface LocalServer {
    class StartupData {
        private final int supportedLanguagesResId;

        public StartupData() {
            this(0);
        }

        /** @param supportedLanguagesResId the string resource listing the server's languages */
        public StartupData(int supportedLanguagesResId) {
            this.supportedLanguagesResId = supportedLanguagesResId;
        }

        public int getSupportedLanguagesResId() {
            return supportedLanguagesResId;
        }
    }

    interface ServerObserver {
        void onError(LocalServer server, ServerException error);

        void onRestart(LocalServer server, Intent intent);

        void onScanCompleted(LocalServer server, Intent intent);

        void onScanStarted(LocalServer server, Intent intent);

        void onShareChange(LocalServer server, ShareSettings newShares);

        void onShareSettingsCanceled(LocalServer server);

        void onShareSettingsRequired(LocalServer server, ShareSettings current);

        void onStarted(LocalServer server, Intent intent);

        void onStopped(LocalServer server, Intent intent);
    }

    class ServerException extends Exception {
        private static final long serialVersionUID = 1L;

        public ServerException(String message, Throwable cause) {
            super(message, cause);
        }
    }

    /** Which media types the server shares on a network. */
    class ShareSettings {
        public final boolean music;
        public final boolean pictures;
        public final boolean videos;
        public final boolean allFolders;

        public ShareSettings(boolean music, boolean pictures, boolean videos, boolean allFolders) {
            this.music = music;
            this.pictures = pictures;
            this.videos = videos;
            this.allFolders = allFolders;
        }
    }

    class NetworkInfo {
        private final String networkName;

        public NetworkInfo(String networkName) {
            this.networkName = networkName;
        }

        public String getNetworkName() {
            return networkName;
        }
    }

    boolean isRunning();

    boolean startServer();

    boolean stopServer();

    void restartServer();

    boolean isRestarting();

    boolean isScanning();

    void rescanServer();

    String getServerName();

    boolean setServerName(String name);

    LocalShareSettings getCurrentShareSettings();

    void saveShareSettings(LocalShareSettings settings);

    void saveShareSettings(NetworkInfo network, ShareSettings settings, boolean rescan);

    ShareSettings createShareSettings(boolean music, boolean pictures, boolean videos, boolean allFolders);

    NetworkInfo getNetworkInfo();

    Collection<ServerObserver> getServerObservers();

    int getMusicShareCount();

    int getVideoShareCount();

    int getPhotoShareCount();

    boolean isSharingMusic();

    boolean isSharingPhotos();

    boolean isSharingVideos();
}
