/*
 * Holds the package-scoped C2D_MESSAGE permission name as a constant string.
 */
package com.bradetro.statussaver.whats.story.downloader;

public final class Manifest {
    public static final class permission {
        public static final String C2D_MESSAGE="com.bradetro.statussaver.whats.story.downloader.permission.C2D_MESSAGE";
    }
}
