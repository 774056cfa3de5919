// Stand-in for the media SDK's local share settings (not the vendor's code): an editable snapshot
// of the shared folders and the media types each shares; changes count once saved.
package com.pv.twonkysdk.server;

import java.util.ArrayList;
import java.util.List;

public class LocalShareSettings {
    public static class LocalShare {
        private final String path;
        boolean music;
        boolean pictures;
        boolean videos;

        public LocalShare(String path, boolean music, boolean pictures, boolean videos) {
            this.path = path;
            this.music = music;
            this.pictures = pictures;
            this.videos = videos;
        }

        public String getSharePath() {
            return path;
        }

        public void shareMusic(boolean share) {
            music = share;
        }

        public void sharePictures(boolean share) {
            pictures = share;
        }

        public void shareVideos(boolean share) {
            videos = share;
        }

        public boolean isMusicShared() {
            return music;
        }

        public boolean arePicturesShared() {
            return pictures;
        }

        public boolean areVideosShared() {
            return videos;
        }
    }

    private final List<LocalShare> shares = new ArrayList<LocalShare>();

    public LocalShareSettings(List<LocalShare> shares) {
        for (LocalShare s : shares) {
            this.shares.add(new LocalShare(s.path, s.music, s.pictures, s.videos));
        }
    }

    public int getShareCount() {
        return shares.size();
    }

    public LocalShare getShare(int index) {
        return shares.get(index);
    }

    public void removeAllShares() {
        shares.clear();
    }

    public void addShare(String path, boolean music, boolean pictures, boolean videos) {
        shares.add(new LocalShare(path, music, pictures, videos));
    }

    public boolean areAllPicturesShared() {
        for (LocalShare s : shares) {
            if (!s.pictures) {
                return false;
            }
        }
        return !shares.isEmpty();
    }

    public boolean isAllMusicShared() {
        for (LocalShare s : shares) {
            if (!s.music) {
                return false;
            }
        }
        return !shares.isEmpty();
    }

    public boolean areAllVideosShared() {
        for (LocalShare s : shares) {
            if (!s.videos) {
                return false;
            }
        }
        return !shares.isEmpty();
    }
}
