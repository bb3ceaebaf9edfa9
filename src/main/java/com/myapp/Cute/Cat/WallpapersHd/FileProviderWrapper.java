package com.myapp.Cute.Cat.WallpapersHd;

import android.support.v4.content.FileProvider;

/**
 * Empty subclass of {@link FileProvider} declared in the app's own package.
 */
public class FileProviderWrapper extends FileProvider {
}
