/*
 * Passes each FileObserver event, unchanged, to abstract onFileEvent, where subclasses handle
 * events for the constructor's path and mask.
 */
package com.sylato.util;

import android.os.FileObserver;

public abstract class FileWatcher extends FileObserver {
    public FileWatcher(String path, int mask) {
        super(path, mask);

    }

    public abstract void onFileEvent(int event, String path);

    @Override
    public void onEvent(int event, String path) {
        onFileEvent(event, path);
    }
}
