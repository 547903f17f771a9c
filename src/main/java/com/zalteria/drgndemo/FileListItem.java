/*
 * Wraps a FileHandle, built either from a path string or an existing handle.
 */
package com.zalteria.drgndemo;

import com.badlogic.gdx.files.FileHandle;

public class FileListItem {

    public FileHandle file;

    public FileListItem(String path){
        file = new FileHandle(path);
    }

    public FileListItem(FileHandle f) {
        file = f;
    }
}
