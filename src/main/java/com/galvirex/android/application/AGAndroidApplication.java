/*
 * Acts as the Android Application object. It owns one SteroidsApplication and a stack of live
 * activities, and it finds app files for callers. loadSteroidsApplication builds and initializes
 * the SteroidsApplication once, and takes its web view factory from mRuntimeConfig, which a
 * subclass must assign first. A file lookup asks the application description for candidate paths
 * and tries each one three ways in turn: an uncompressed asset descriptor, then a streamed asset,
 * then the plain file system. Asset lookups read through the activity on top of the stack, so an
 * activity must be registered with setCurrentActivity before any file search.
 */
package com.galvirex.android.application;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.content.res.AssetManager;
import android.util.Log;

import com.galvirex.app.AGContextAwareInterface;
import com.galvirex.app.ApplicationDescription;
import com.galvirex.app.ApplicationDescriptionInterface;
import com.galvirex.app.SteroidsApplication;
import com.galvirex.app.SteroidsApplicationInterface;
import com.galvirex.cordova.AGCordovaApplicationInterface;
import com.galvirex.webview.AGWebViewFactoryInterface;

import java.io.File;
import java.io.FileDescriptor;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.nio.channels.FileChannel;
import java.util.List;
import java.util.Stack;

import org.apache.commons.io.IOUtils;

public abstract class AGAndroidApplication extends Application implements AGAndroidApplicationInterface, AGContextAwareInterface, AGCordovaApplicationInterface {
	
	private static final String TAG = AGAndroidApplication.class.getName();
	
	private SteroidsApplicationInterface mSteroidsApplication;
	
	/**
	 * Activities in the order they were registered; the top is the current activity, and each
	 * appears at most once because setCurrentActivity skips any already present.
	 */
	private Stack<Activity> mActivities = new Stack<Activity>(); 
	
	/**
	 * Must be non-null by the time loadSteroidsApplication runs, because getAGWebViewFactory reads
	 * it during that call.
	 */
	protected RuntimeConfigInterface mRuntimeConfig;
	
	@Override
	public void onCreate() {
		super.onCreate();
	}

	@Override
	public SteroidsApplicationInterface getSteroidsApplication() {
		return this.mSteroidsApplication;
	}
	
	@Override
	public void setSteroidsApplication(SteroidsApplicationInterface application) {
		this.mSteroidsApplication = application;
	}
	
	@Override
	public boolean isRunning() {
		// A non-empty stack counts as running, and activities leave it only through
		// removeCurrentActivity, so a paused activity still counts.
		return getCurrentActivity() != null;
	}

	@Override
	public void loadSteroidsApplication() {
		// Builds at most one SteroidsApplication until something sets it back to null, as
		// ApplicationActivity.onDestroy does; the next call then builds a fresh one.
		if ( getSteroidsApplication() == null ) {
			// Stored before initialization, so the following steps that call
			// getSteroidsApplication see this new instance.
			setSteroidsApplication(new SteroidsApplication(this));
			ApplicationDescription applicationDescription = new ApplicationDescription(this, isLoadedFromAssets());
			applicationDescription.loadApplicationJsonFromAssets();
			applicationDescription.loadGalviRexSettingsJson();
			getSteroidsApplication().initializeWith(applicationDescription);
			// The factory is set before finishInitialization, which receives this application.
			getSteroidsApplication().setAGWebViewFactory(getAGWebViewFactory());
			getSteroidsApplication().finishInitialization(this);
		}
		
	}

	@Override
	public String getFileFullPath(String relativePath) {
		FilePathSearchResult searchResult = loadFileFromAssetsOrSteroidsApp(relativePath);
		
		if ( searchResult.fileFound() ) {
			// Only the path is wanted; the stream opened to find it is closed.
			IOUtils.closeQuietly(searchResult.getFileInputStream());
			return searchResult.getPath();
		} else {
			// Null when no candidate path opened, so callers must check the result before using
			// it.
			return null;
		}
	}
	
	@Override
	public FileInputStream openFileInput(String filePath) throws FileNotFoundException {
		
		FileInputStream fileInputStream = null;
		
		// Searching for the file as safe as possible;
		try {
			// The app's private files directory is tried first. Any failure there is swallowed and
			// the wider search runs, including the IllegalArgumentException that
			// Context.openFileInput throws for names with path separators.
			fileInputStream = super.openFileInput(filePath);
		} catch ( Exception e) {
			// continue to next step
		}
			
		if ( fileInputStream == null )  {
			FilePathSearchResult searchResult = loadFileFromAssetsOrSteroidsApp(filePath);
			fileInputStream = searchResult.getFileInputStream();
		}
			
		if ( fileInputStream == null ) {
			throw new FileNotFoundException("Could not find: "+filePath);
		} else {
			return fileInputStream;
		}
		
	}

	/**
	 * An ugly way to return two values...
	 */
	class FilePathSearchResult {
		
		/**
		 * Open stream for the first path that resolved, or null if none did; whoever receives it
		 * must close it.
		 */
		FileInputStream mFileInputStream;
		
		/**
		 * The candidate path that resolved, or the requested path unchanged when nothing was
		 * found.
		 */
		String mPath;
		
		public FilePathSearchResult(FileInputStream fstream, String filePath) {
			this.mFileInputStream = fstream;
			this.mPath = filePath;
		}
		
		public String getPath() {
			return this.mPath;
		}
		
		public FileInputStream getFileInputStream() {
			return this.mFileInputStream;
		}
		
		public boolean fileFound() {
			return mFileInputStream != null;
		}
	}
	
	/**
	 * Candidates are tried in the order the description returns them, and the first that opens
	 * wins. For example, with candidates [a, b] where only b exists on disk, a fails all three
	 * ways and the result holds b's stream and path.
	 */
	private FilePathSearchResult loadFileFromAssetsOrSteroidsApp(String filePath) {
		ApplicationDescriptionInterface applicationDescription = getSteroidsApplication().getApplicationDescription();
		List<String> possibleFilePaths = applicationDescription.getPossibleFilePaths(filePath);
		
		for(String path : possibleFilePaths) {
			FileInputStream stream = loadFileInputStream(path);
			if(stream != null) {
				return new FilePathSearchResult(stream, path);
			}
		}
		
		// A miss still returns an object, with a null stream so fileFound is false.
		return new FilePathSearchResult(null, filePath);
	}
	
	/**
	 * openFd comes first because it gives a stream backed by the APK file itself, but Android
	 * allows it only for assets stored uncompressed; compressed assets fall through to open.
	 */
	private FileInputStream loadFileInputStream(String path) {
		FileInputStream stream = tryAssetsOpenFd(path);
		if(stream == null) {
			stream = tryAssetsOpen(path);
		}
		if(stream == null) {
			stream = tryFileSystem(path);
		}
		return stream;
	}
	
	/**
	 * Try loading the asset from filesystem
	 * 
	 * @return FileInputStream or null
	 */
	protected FileInputStream tryFileSystem(String filePath) {
		FileInputStream fstream = null;
		// The path is used as given, so a relative path resolves against the process working
		// directory.
		File f = new File(filePath);
		if(f.exists()) {
			try {
				fstream = new FileInputStream(f);
			} catch (FileNotFoundException fnfe) {
				fstream = null;
			}
		}
		return fstream;
	}
	
	/**
	 * Try loading the asset from the Asset Manager
	 * 
	 * @return FileInputStream or null
	 */
	protected FileInputStream tryAssetsOpen(String filePath) {
		// Assets are reached through the current activity, so this needs an activity on the stack.
		AssetManager am = getCurrentActivity().getAssets();
		FileInputStream fstream = null;
		try {
			InputStream inputStream = am.open(filePath);
			// AssetManager.open returns a plain InputStream, and wrapping it lets asset data
			// travel under the FileInputStream return type.
			fstream = new FileInputStreamWrapper(inputStream, filePath);
		} catch (IOException e) {
			fstream = null;
		}
		return fstream;
	}
	
	/**
	 * Try loading the asset directly from the APK
	 * 
	 * @return FileInputStream or null
	 */
	protected FileInputStream tryAssetsOpenFd(String filePath) {
		AssetManager am = getCurrentActivity().getAssets();
		FileInputStream fstream = null;
		try {
			AssetFileDescriptor fd = am.openFd(filePath);
			// The stream covers only this asset's byte range inside the APK file.
			fstream = fd.createInputStream();
			
		} catch (IOException e) {
			fstream = null;
		}
		return fstream;
	}

	@Override
	public Activity getCurrentActivity() {
		if (mActivities.isEmpty()) {
			Log.d(TAG, "Stack of mActivities is empty, getCurrentActivity() == null");
			return null;
		} else {
			return mActivities.peek();
		}
	}
	
	@Override
	public void setCurrentActivity(Activity currentActivity) {
		// Repeated calls for the same activity from onCreate, onStart and onResume add it only
		// once, and an activity already on the stack keeps its position instead of moving to the
		// top.
		if (!mActivities.contains(currentActivity)) {
			mActivities.push(currentActivity);
		}
	}
	
	@Override
	public void removeCurrentActivity(Activity currentActivity) {
		// Removes the given activity wherever it sits in the stack, not only from the top.
		mActivities.remove(currentActivity);
	}
	
	@Override
	public Context getApplicationContext() {
		// Returns this instance, so anything given the context can cast it to this class's
		// interfaces.
		return this;
	}
	
	@Override
	public AGWebViewFactoryInterface getAGWebViewFactory() {
		return this.mRuntimeConfig.getAGWebViewFactory();
	}
	
	/**
	 * Presents any InputStream as a FileInputStream by passing read, skip, available, mark and
	 * close to the wrapped stream. The superclass gets a new FileDescriptor with no file behind
	 * it, and getChannel throws a RuntimeException.
	 */
	static class FileInputStreamWrapper extends FileInputStream {

		private InputStream mInputStream;
		
		public FileInputStreamWrapper(InputStream inputStream, String filePath) {
			super(new FileDescriptor());
			mInputStream = inputStream;
		}
		
		public int available() throws IOException {
			return mInputStream.available();
		}
		
		public void close() throws IOException {
			mInputStream.close();
		}
		
		public void mark(int readlimit) {
			mInputStream.mark(readlimit);
		}
		
		public FileChannel getChannel() {
			// NOT IMPLEMENTED
			throw (new RuntimeException("getChannel() is not supported."));
		}
		
		public int read() throws IOException { 
			return mInputStream.read();
		}
		
		public int read(byte[] buffer, int byteOffset, int byteCount) throws IOException { 
			return mInputStream.read(buffer, byteOffset, byteCount);
		}
		
		public int read(byte[] buffer) throws IOException {
			// Reads up to buffer.length bytes through the wrapped stream's three-argument read.
			return mInputStream.read(buffer, 0, buffer.length);
		}
		
		public long skip(long byteCount) throws IOException {
			return mInputStream.skip(byteCount);
		}
		
	}

}
