/*
 * Turns Java uncaught exceptions and native crash dumps into JSON reports that pair the crash
 * stack with device, app and plugin details. Building an instance installs it as the process-wide
 * default uncaught-exception handler. On a crash, it writes one report to a millisecond-named
 * ".stacktrace" file under the app's "crash" directory and then ends the process. Native dumps sit
 * in a separate "jnicrash" directory: the first line is the crash time and the rest is the stack.
 * The static readers split those dumps so a report can be built from them later. Listing and
 * deleting helpers let a sender work through stored files in batches.
 */
package com.sohu.android.plugin.crash;

import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.net.ConnectivityManager;
import android.os.Build;
import android.os.Environment;
import android.os.StatFs;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.WindowManager;

import com.sohu.android.plugin.STeamerConfiguration;
import com.sohu.android.plugin.internal.SHPluginLoader;
import com.sohu.android.plugin.internal.SHPluginMananger;
import com.sohu.android.plugin.utils.Base64;
import com.sohu.android.plugin.utils.MD5Utils;
import com.sohu.android.plugin.utils.NetWorkUtils;
import com.sohu.android.plugin.utils.ProcessUtils;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FilenameFilter;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.net.URLEncoder;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CrashCollector implements Thread.UncaughtExceptionHandler {

    /**
     * Used for the files directory, the package manager and system services; CrashReporter passes
     * the application context so it stays valid for the process lifetime.
     */
    private Context context;

    public CrashCollector(Context context) {
        this.context = context;
        // Registering here replaces any earlier default handler, and uncaughtException never calls
        // that earlier handler, so the newest instance alone handles crashes.
        Thread.setDefaultUncaughtExceptionHandler(this);
    }

    public File getCrashLogDir() {
        // mkdirs runs on every call and its result is ignored; if the directory cannot be made,
        // the later file open throws and saveErrorReportAsFile swallows it.
        File crashRoot = new File(context.getFilesDir(), "crash");
        crashRoot.mkdirs();
        return crashRoot;
    }

    public File getJNICrashLogDir() {
        // CrashReporter hands native init a file path inside this directory, so it is created
        // before that path is built.
        File crashRoot = new File(context.getFilesDir(), "jnicrash");
        crashRoot.mkdirs();
        return crashRoot;
    }
    
	@Override
	public void uncaughtException(Thread thread, Throwable ex) {
        // Printing first keeps the trace in the log even when saving the report fails.
        ex.printStackTrace(System.err);
        saveErrorReportAsFile(ex, thread);
        try {
			Thread.sleep(3000);
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
        // Saving has already finished synchronously; killing the own pid ends the process so the
        // crashed thread never resumes, and System.exit follows in case the kill returns.
        android.os.Process.killProcess(android.os.Process.myPid());
        System.exit(0);
	}

    @SuppressWarnings("deprecation")
	private long getRomSize(){
        File file = Environment.getDataDirectory();
        StatFs statfs = new StatFs(file.getPath());
        long size = statfs.getBlockSize();
        long count = statfs.getBlockCount();
        return size*count;
    }   
    
	/**
	 * Returns {"crashInfo":…,"crashContext":…} as one string, or null when any step throws (for
	 * example a failed package lookup). A non-null throwable wins over jnicrashstack. With neither
	 * present, type and stack stay null, and org.json drops keys put with null.
	 */
	public String createCrashInfo(Throwable ex, Thread thread, String jnicrashstack, String crashTime){
		String errors = null;
		try {
			JSONObject crashInfo = new JSONObject();
			String typeName = null;
			String stackInfo = null;
			if (ex != null) {
				stackInfo = getStackTraceText(ex);
				typeName = "java";
			} else if(!TextUtils.isEmpty(jnicrashstack)) {
				stackInfo = jnicrashstack;
				typeName = "jni";
			} else {
				stackInfo = null;
			}
			crashInfo.put("type", typeName);
			crashInfo.put("stack", stackInfo);
			// Hashing the stack gives identical crashes the same key on the server.
			crashInfo.put("stackMd5", MD5Utils.MD5(stackInfo));

			crashInfo.put("processName", ProcessUtils.getProcessName());
			if(thread != null)
				crashInfo.put("threadName", thread.getName());
			
			JSONObject crashContext = new JSONObject();

            // Same encoding as the p1 query parameter in CrashReporter: cid as UTF-8,
            // Base64-encoded, then URL-encoded; empty before setCid is called.
            if (CrashReporter.cid != null) {
                crashContext.put("p1", URLEncoder.encode(new String(Base64.encode(CrashReporter.cid
                                .getBytes("utf-8"))), "utf-8"));
            } else {
                crashContext.put("p1", "");
            }

			crashContext.put("uid", 5);
			
			crashContext.put("platform", "Android");
			
			PackageInfo packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
			crashContext.put("version", packageInfo.versionName);
			crashContext.put("build", packageInfo.versionCode);
			
			crashContext.put("machineId", Build.MODEL.replace(" ", ""));
			crashContext.put("platformVersion", Build.VERSION.RELEASE);
			
			DisplayMetrics dm = new DisplayMetrics();  
			Display display = ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();  
			display.getMetrics(dm);  

			// Screen size in density-independent units: 1080 × 1920 px at density 3.0 gives
			// "360.0*640.0".
			crashContext.put("ssize", String.format("%s*%s", String.valueOf(dm.widthPixels/dm.density), String.valueOf(dm.heightPixels/dm.density)));
			crashContext.put("screenResolutio", display.getWidth() + "x" + display.getHeight());

			ActivityManager.MemoryInfo mi = new ActivityManager.MemoryInfo();

			((ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE)).
					getMemoryInfo(mi);
			
			// availMem is currently free memory, not total RAM.
			crashContext.put("ram", mi.availMem);
			crashContext.put("rom", getRomSize());
			 
			crashContext.put("cpu", Build.CPU_ABI);
			
			// Native reports pass the time read from the dump's first line; Java reports use the
			// current time, which inside the crash handler is close to the crash.
			if (!TextUtils.isEmpty(crashTime)) {
				crashContext.put("ctime", crashTime);
			} else {
				crashContext.put("ctime", System.currentTimeMillis());
			}
			
			// A separate try means a failed network lookup drops only "net"; any type other than
			// wifi or 2–4 also leaves "net" out.
			try {
				ConnectivityManager conmManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
				int networkType = NetWorkUtils.getNetWorkType(conmManager);
				if (networkType == ConnectivityManager.TYPE_WIFI) {
					crashContext.put("net", "wifi");
				} else if (networkType == 2 || networkType == 3 || networkType == 4) {
					crashContext.put("net", "mobile");
				}
			} catch (Exception e) {
			}
			
			crashContext.put("ui", Build.HOST);
			crashContext.put("packageName", packageInfo.packageName);
			
			// Lists every installed plugin with the version reported by loading it, so this step
			// runs plugin loading even during crash handling.
			SHPluginMananger mPluginManager =  SHPluginMananger.sharedInstance(context);
        	List<String> packageNames = mPluginManager.getAllInstalledPlugins();
        	
        	JSONArray plugins = new JSONArray();
        	for (int i=0; i <packageNames.size(); i++) {
        		JSONObject pluginVersion = new JSONObject();
        		try {
        			SHPluginLoader loader = mPluginManager.loadPlugin(packageNames.get(i));
        			pluginVersion.put("pluginName", packageNames.get(i));
        			pluginVersion.put("pluginVer", loader.getCurrentVersion());
				} catch (JSONException e) {
					ex.printStackTrace();
				}
        		plugins.put(pluginVersion);
        	}
        	
        	 String channelID = STeamerConfiguration
					.getInstance().getChannelID();
        	
        	JSONObject ext = new JSONObject();
        	ext.put("installedPluigns", plugins);
        	ext.put("channel", channelID);
        	
        	crashContext.put("ext", ext);
			
			JSONObject infoObj = new JSONObject();
			infoObj.put("crashInfo", crashInfo);
			infoObj.put("crashContext", crashContext);
			// Serialised once here; saveErrorReportAsFile writes this text as is and
			// postCrashFiles sends it URL-encoded.
			errors = infoObj.toString();
		} catch (JSONException e) {
			e.printStackTrace();
		}catch (Exception e) {
		}
		return errors;
	}
      
    /**
     * Both traces print into the same StringWriter, so the Root Cause section repeats the writer's
     * whole contents: the main trace followed by the cause's trace.
     */
    private String getStackTraceText(Throwable ex) {
        StringBuilder errors = new StringBuilder();
        errors.append("==== Stack Trace ====\n");
        StringWriter sw = new StringWriter();
        PrintWriter pw = new PrintWriter(sw);
        ex.printStackTrace(pw);
        errors.append(sw.toString());
        errors.append('\n');
        Throwable root = ex.getCause();
        if (root != null) {
            root.printStackTrace(pw);
            errors.append("==== Root Cause ====\n");
            errors.append(sw.toString());
            errors.append('\n');
        }
        pw.close();
        return errors.toString();
    }

	/**
	 * The file is opened before the report is built, so a null report leaves an empty file;
	 * postCrashFiles skips zero-length files. Every exception is swallowed so uncaughtException
	 * always reaches the kill.
	 */
	public void saveErrorReportAsFile(Throwable ex, Thread thread) {
        FileOutputStream out = null;
        try{
            long uid = System.currentTimeMillis();
            final String reportFileName = uid + ".stacktrace";
            File errFile = new File(getCrashLogDir(), reportFileName);

            out = new FileOutputStream(errFile);
            String error = createCrashInfo(ex, thread, null, null);
            if(error != null)
            	out.write(error.getBytes("utf-8"));
        } catch (Exception e) {
        }finally{
        	try{ 
        		if(out != null) out.close();
        	}catch(Exception e){}
        }
    }

    /**
     * A null array throws NullPointerException in the for-each; callers check for null first.
     * Delete results are ignored.
     */
    public void deleteFiles(File[] files) {
        for (File file : files) {
            file.delete();
        }
    }
    
    /**
     * listFiles returns null when the directory cannot be read, which is why callers test for null
     * as well as length.
     */
    public File[] locateCrashLogFiles(File crashDir) {
        return crashDir.listFiles(new FilenameFilter() {
            public boolean accept(File dir, String filename) {
                return filename.endsWith(".stacktrace");
            }
        });
    }
    
    /**
     * Reads with the platform default charset and adds '\n' after every line, including the last.
     * On a read error it returns whatever was read so far, possibly "".
     */
    public static String readFileAsString(File file)
    {
        StringBuilder result = new StringBuilder();
        BufferedReader reader = null;
        try {
            reader = new BufferedReader(new InputStreamReader(new FileInputStream(file)));
            String s;
            while ((s = reader.readLine()) != null) {
                result.append(s).append('\n');
            }
        }
        catch (Exception e) {}
        finally {
            if (reader != null) {
                try {
                    reader.close();
                }
                catch (IOException e) {}
            }
        }

        return result.toString();
    }
    
    /**
     * Only the first line, which native dumps use for the crash time; null when the file is empty
     * or unreadable.
     */
    public static String readJniCrashTime(File file)
    {
        BufferedReader reader = null;
        String result = null;
        try {
            reader = new BufferedReader(new InputStreamReader(new FileInputStream(file)));
            result = reader.readLine();
        }
        catch (Exception e) {}
        finally {
            if (reader != null) {
                try {
                    reader.close();
                }
                catch (IOException e) {}
            }
        }

        return result;
    }

    /**
     * Counterpart of readJniCrashTime: everything after the first line, joined with '\n'.
     */
    public static String readJniCrashContent(File file)
    {
        StringBuilder result = new StringBuilder();
        BufferedReader reader = null;
        try {
            reader = new BufferedReader(new InputStreamReader(new FileInputStream(file)));
            String s;
            int i = 0;
            while ((s = reader.readLine()) != null) {
                i++;
                // the first line holds the crash time
            	if( i != 1)
            		result.append(s).append('\n');
            }
        }
        catch (Exception e) {}
        finally {
            if (reader != null) {
                try {
                    reader.close();
                }
                catch (IOException e) {}
            }
        }

        return result.toString();
    }
}
