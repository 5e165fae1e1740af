package com.oracle.inmotion;

import android.net.Uri;

import java.io.File;

/**
 * Wrapper for an HTML file served through the cache file provider.
 * This class provides metadata for the file.
 */
public class HTMLFile{
	
	private final File file;
	
	/**
	 * Constructor
	 * @param file The file to represent
	 */
	public HTMLFile(File file){
		this.file = file;
	}
		
	/**
	 * Checks if file is valid
	 * @return True if a file is set, false if not
	 */
	public boolean isValid(){
		// Checks only that a file object is set, not that it exists on disk.
		return (file != null);
	}
	
	private String getFileName(){
		return file.getName();
	}
	
	public Uri getFilePath(){
		return Uri.parse("content://com.oracle.inmotion.cacheFileProvider/" + getFileName());
	}
}
