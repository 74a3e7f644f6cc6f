/* Stand-in for the maker's Tianditu helper library (garralin.tdtlibrary), which cannot be had: one downloaded
 * offline map: its folder (ending with a separator) and its file name.
 */
package garralin.tdtlibrary.offline;

public class TOfflineMapInfo {
    private final String mapPath;
    private final String mapName;

    public TOfflineMapInfo(String mapPath, String mapName) {
        this.mapPath = mapPath;
        this.mapName = mapName;
    }

    public String getMapPath() {
        return mapPath;
    }

    public String getMapName() {
        return mapName;
    }
}
