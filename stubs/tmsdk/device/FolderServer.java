// Part of the media SDK stand-in (not the vendor's code): a stand-in media server that serves the
// files of a folder on this machine, its sub-folders as containers.
package tmsdk.device;

import com.pv.twonkysdk.Enums;
import com.pv.twonkysdk.list.ListItem;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class FolderServer implements MediaServer {
    private final String id;
    private final File root;

    public FolderServer(String id, File root) {
        this.id = id;
        this.root = root;
    }

    @Override
    public List<ListItem> children(String path) throws Exception {
        File dir = path.isEmpty() ? root : new File(root, path);
        File[] files = dir.listFiles();
        if (files == null) {
            throw new FileNotFoundException("no folder " + dir);
        }
        Arrays.sort(files, (a, b) -> a.isDirectory() != b.isDirectory() ? (a.isDirectory() ? -1 : 1)
                : a.getName().compareToIgnoreCase(b.getName()));
        List<ListItem> items = new ArrayList<ListItem>();
        for (File f : files) {
            String child = path.isEmpty() ? f.getName() : path + "/" + f.getName();
            if (f.isDirectory()) {
                items.add(Items.container(id, child, f.getName(), ""));
            } else {
                File albumDir = f.getParentFile();
                File artistDir = albumDir == null ? null : albumDir.getParentFile();
                ListItem item = Items.media(id, child, f, artistDir == null ? "" : artistDir.getName(),
                        albumDir == null ? "" : albumDir.getName());
                if (item != null) {
                    items.add(item);
                }
            }
        }
        return items;
    }

    @Override
    public String wellKnownPath(Enums.WellKnownBookmark wellKnown) {
        return null;
    }
}
