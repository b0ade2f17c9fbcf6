package com.bradetro.statussaver.whats.story.downloader.Models;

import java.io.File;

/**
 * A status file and the path it is to be copied to.
 */
public class CopyFiles {
    private File source;
    private File destination;

    public File getSource() {
        return source;
    }

    public void setSource(File source) {
        this.source = source;
    }

    public File getDestination() {
        return destination;
    }

    public void setDestination(File destination) {
        this.destination = destination;
    }
}
