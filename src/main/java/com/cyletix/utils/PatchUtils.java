/*
 * Rebuilds a new APK from an installed source APK and a downloaded patch using the native patch
 * routine from the "apkpatch" library. The static initializer tries to load that library once and
 * records the outcome in libraryLoaded. patchIfNeeded checks that flag first and returns true
 * early if a previously built APK already has the expected MD5. Otherwise it runs the patch and
 * accepts the output only when its digest matches.
 */
package com.cyletix.utils;

import hello.mylauncher.down.util.Md5Utils;
import hello.mylauncher.model.DownloadInfo;
import hello.mylauncher.util.FileManager;
import hello.mylauncher.util.Logger;
import hello.mylauncher.util.StoragePaths;

import java.io.File;

public class PatchUtils {
	/**
	 * Set only by the static initializer; while it is false, patchIfNeeded returns false without
	 * touching any file.
	 */
	static boolean libraryLoaded = false;
	
	private static boolean isLibraryLoaded() {
		return libraryLoaded;
	}
	
	public static boolean patchIfNeeded(DownloadInfo downloadInfo) {
		if(!isLibraryLoaded())
			return false;
		
		String oldApkPath = downloadInfo.getIncrement().getSourceApkPath();
		String newApkPath = FileManager.getInstance().getDownloadPath(downloadInfo);
		String patchName = FileManager.getInstance().getApkFileName(downloadInfo);
		// The patch file is looked up in the patch directory under the same file name the download
		// uses for its APK.
		String patchPath = StoragePaths.PATCH_DIR + patchName;
		
		File newApk = new File(newApkPath);
		File oldApk = new File(oldApkPath);
		File patch = new File(patchPath);
		
		boolean result = false;
		// The new APK may already be complete from an earlier run
		if(newApk.exists() && newApk.isFile()) {
			String newVersionMd5 = Md5Utils.fileMd5(newApkPath);
			String increModeMd5 = downloadInfo.getIncrement().getNewApkMd5();
			if(newVersionMd5 != null && increModeMd5 != null) {
				if(newVersionMd5.toLowerCase().equals(increModeMd5.toLowerCase())) {
					return true;
				}
			}
		}
		
		// Patching runs only when the source APK and the patch both exist as regular files;
		// otherwise result stays false.
		if (oldApk.exists() && oldApk.isFile() && patch.exists() && patch.isFile()) {
			logInfo("oldApkPath  = " + oldApkPath);
			logInfo("newApkPath = " + newApkPath);
			logInfo("patchPath = " + patchPath);
			int patchResult = 0;
			try {
				patchResult = patch(oldApkPath, newApkPath, patchPath);
			} catch (Throwable e) {
				// Any Throwable from the native call, including a link error, is logged and mapped
				// to -1, so result stays false.
				patchResult = -1;
				logError(e);
			}
			
	    	// Zero from the native routine counts as success, but the output is accepted only if
	    	// its MD5 matches, compared case-insensitively.
	    	if(patchResult == 0) {
	    		String newVersionMd5 = Md5Utils.fileMd5(newApkPath);
	    		String increModeMd5 = downloadInfo.getIncrement().getNewApkMd5();
	    		if (newVersionMd5 != null && increModeMd5 != null) {
					if (newVersionMd5.toLowerCase().equals(increModeMd5.toLowerCase())) {
						result = true;
					}
				}
	    	}
		}
		
		return result;
	}
	
	static {
		try {
			System.loadLibrary("apkpatch");
			libraryLoaded =  true;
		} catch (Throwable e) {
			e.printStackTrace();
			libraryLoaded = false;
		}
	}
	
	private static void logInfo(String info) {
		Logger.logInfo(PatchUtils.class.getName() , info);
	}
	
	private static void logError(Throwable e) {
		Logger.logException(PatchUtils.class.getName() , e);
	}
	
    public static native int patch(String oldApkPath, String newApkPath, String patchPath);
}
