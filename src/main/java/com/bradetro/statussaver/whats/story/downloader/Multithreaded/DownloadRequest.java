/*
 * Builder fills a single DownloadRequest as it goes, and build returns that same object. Building
 * twice, or calling a setter after build, changes the request already handed out.
 */
package com.bradetro.statussaver.whats.story.downloader.Multithreaded;

import java.io.File;

/**
 * What to download (uri) and where to (folder/name).
 */
public class DownloadRequest {
    public String name;
    public String uri;
    public File folder;

    public static class Builder {
        /**
         * Fields left unset stay null; nothing here checks them.
         */
        public DownloadRequest request = new DownloadRequest();

        public Builder setName(String name) {
            request.name = name;
            return this;
        }

        public Builder setUri(String uri) {
            request.uri = uri;
            return this;
        }

        public Builder setFolder(File folder) {
            request.folder = folder;
            return this;
        }

        public DownloadRequest build() {
            return request;
        }
    }
}
