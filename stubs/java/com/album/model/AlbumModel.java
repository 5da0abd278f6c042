/* Stand-in for the album library's picture model (the library is not served here). */
package com.album.model;

public class AlbumModel {
    private final String dirPath;
    private final String dirName;
    private final String path;
    private final long id;
    private final boolean check;

    public AlbumModel(String dirPath, String dirName, String path, long id, boolean check) {
        this.dirPath = dirPath;
        this.dirName = dirName;
        this.path = path;
        this.id = id;
        this.check = check;
    }

    public String getPath() {
        return path;
    }
}
