/*
 * Inherits all FileProvider behaviour unchanged and adds no members of its own.
 */
package com.bradetro.statussaver.whats.story.downloader.Customclass;

import androidx.core.content.FileProvider;

public class GenericFileProvider extends FileProvider {
}
