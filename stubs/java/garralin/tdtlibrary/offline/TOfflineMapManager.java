/* Stand-in for the maker's Tianditu helper library (garralin.tdtlibrary), which cannot be had: the offline map
 * manager. searchLocalMaps lists the map files found in the folder set by setMapPath (downloading is not
 * part of the stand-in).
 */
package garralin.tdtlibrary.offline;

import android.content.Context;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;

public class TOfflineMapManager {
    /** Download/search callbacks of the real library; none is called by the stand-in. */
    public interface OnGetMapsResult {
    }

    private String mapPath;

    public TOfflineMapManager(Context context, OnGetMapsResult listener) {
    }

    public void setMapPath(String mapPath) {
        this.mapPath = mapPath;
    }

    /** The regular, non-hidden files of the map folder, by name; empty when there is none. */
    public ArrayList<TOfflineMapInfo> searchLocalMaps() {
        ArrayList<TOfflineMapInfo> maps = new ArrayList<>();
        File[] files = mapPath == null ? null : new File(mapPath).listFiles();
        if (files == null) {
            return maps;
        }
        Arrays.sort(files);
        String folder = mapPath.endsWith(File.separator) ? mapPath : mapPath + File.separator;
        for (File file : files) {
            if (file.isFile() && !file.getName().startsWith(".")) {
                maps.add(new TOfflineMapInfo(folder, file.getName()));
            }
        }
        return maps;
    }
}
