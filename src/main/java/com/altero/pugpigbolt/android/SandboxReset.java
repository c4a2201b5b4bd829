/*
 * Clears the app's storage directories once, in two stages across launches, guided by marker files
 * in the files dir. On the first launch with no markers, the wanted-to-remove top-level entries in
 * each directory get a suffix appended. Then the started marker is written, or the done marker if
 * nothing was renamed. On the next launch, the started marker causes a background thread to delete
 * the suffixed entries and write the done marker. Once the done marker exists, nothing more
 * happens.
 */
package com.altero.pugpigbolt.android;

import android.content.Context;

import com.altero.pugpigbolt.App;
import com.altero.pugpigbolt.util.FileUtils;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

public class SandboxReset {

    private static final String MARK_TO_CLEAN = ".PugpigBoltSandboxReset";
    private static final String MARK_STARTED = "PugpigBoltSandboxReset.started";
    private static final String MARK_DONE = "PugpigBoltSandboxReset.done";
    private static final String FILES_DIR = "FilesDir";

    /**
     * Created on first use by sharedInstance(). The cleanup thread calls through this field.
     */
    private static SandboxReset sharedInstance = null;
    private final Map<String, File> fileDirs = new HashMap<>();

    public static SandboxReset sharedInstance() {
        if (sharedInstance == null) {
            sharedInstance = new SandboxReset();
        }

        return sharedInstance;
    }

    public void onApplicationCreate(Context context){
        // fileDirs is filled on the first call, so only the first call in a process does any
        // checking.
        if (fileDirs.size() == 0) {
            App.getLog().d("Checking sandbox");

            // The files dir holds the reset markers, so it is registered first
            fileDirs.put(FILES_DIR, context.getFilesDir());

            // If Sandbox is tagged as DONE, then do not do anything
            if (!FileUtils.fileExistsAtPath(getFilesDirPath() + MARK_DONE)){
                initFileDirs(context);

                // If sandbox resetting was not STARTED on previous runs, lets mark all unwanted files
                if (!FileUtils.fileExistsAtPath(getFilesDirPath() + MARK_STARTED)) {
                    final int markedCount = markAllUnwantedFiles();
                    if (markedCount > 0) {
                        markAsStarted();
                    } else {
                        markAsDone();
                    }
                } else {
                    // Deleting on a separate thread keeps app start from waiting on file removal.
                    new Thread("Sandbox reset") {
                        @Override
                        public void run() {
                            sharedInstance.cleanUp();
                        }
                    }.start();
                }
            }

            App.getLog().i("Sandbox Done");
        }
    }

    private void cleanUp() {
        App.getLog().i("Clean up start");

        // Covers every registered directory, including the files dir, but removeDir touches only
        // entries ending with the suffix. The markers are therefore kept.
        for (File dr : fileDirs.values()) {
            if (dr != null) {
                removeDir(dr);
            }
        }

        markAsDone();

        App.getLog().i("Clean up done");
    }

    private String getFilesDirPath() {
        // The trailing slash lets marker names be appended directly, for example
        // ".../files/PugpigBoltSandboxReset.done".
        return fileDirs.get(FILES_DIR).getPath() + "/";
    }

    private void initFileDirs(Context context) {
        fileDirs.put("CacheDir", context.getCacheDir());
        fileDirs.put("ObbDir", context.getObbDir());
        // External directories can be null, for example when storage is unavailable; null entries
        // are skipped later.
        fileDirs.put("ExternalFilesDir", context.getExternalFilesDir(null));
        fileDirs.put("ExternalCacheDir", context.getExternalCacheDir());
        fileDirs.put("CodeCacheDir", context.getCodeCacheDir());
        fileDirs.put("NoBackupFilesDir", context.getNoBackupFilesDir());
    }

    private int markAllUnwantedFiles() {
        App.getLog().i("Mark all files start");

        int renamed = 0;

        for (String key : fileDirs.keySet()) {
            File dr = fileDirs.get(key);
            if (dr != null) {
                File[] allFiles = dr.listFiles();

                if (allFiles != null) {
                    for (File file : allFiles) {
                        // Skips dex files, instant-run in the files dir only, logs, crash and ID
                        // files, androidx data and audio download data. Anything else, for example
                        // "data.json", becomes "data.json.PugpigBoltSandboxReset".
                        if (!file.getName().endsWith(".dex") &&
                                !(key.equals(FILES_DIR) && file.getName().equals("instant-run")) &&
                                !file.getName().equals("PugpigBolt.log") &&
                                !file.getName().equals(".Fabric") &&
                                !file.getName().equals("generatefid.lock") &&
                                !file.getName().equals(".com.google.firebase.crashlytics") &&
                                !file.getName().startsWith("androidx.") &&
                                !file.getName().endsWith("AudioDownloadData")) {

                            App.getLog().i("Mark clean = %s", file.getAbsolutePath());

                            // A failed rename isn't counted and leaves the file untouched, so
                            // cleanUp will not delete it.
                            if (file.renameTo(new File(file.getAbsolutePath() + MARK_TO_CLEAN))){
                                renamed++;
                            }
                        }
                    }
                }
            }
        }

        App.getLog().i("Mark all files done = %s", renamed);
        return renamed;
    }

    private void markAsDone(){
        // Done is written before started is removed. If the process stops in between, the done
        // check at start-up still wins and cleanup is not repeated.
        FileUtils.writeToFile(new byte[0], getFilesDirPath() + MARK_DONE);
        FileUtils.removeItemAtPath(getFilesDirPath() + MARK_STARTED);
    }

    private void markAsStarted() {
        // Written after the renaming, so the marker itself never gets the suffix.
        FileUtils.writeToFile(new byte[0], getFilesDirPath() + MARK_STARTED);
    }

    private void removeDir(File dr){
        if (dr != null && dr.exists()) {

            String[] filesToDelete = dr.list();

            if (filesToDelete != null) {
                for (String file : filesToDelete) {

                    // Only top-level names carrying the suffix are removed. Failures are logged
                    // and the loop continues with the next entry.
                    if (file.endsWith(MARK_TO_CLEAN)) {

                        try {
                            App.getLog().i("Clearing %s", dr.getName() + "/" + file.replace(MARK_TO_CLEAN, ""));
                            FileUtils.removeItemAtPath(dr.getAbsolutePath() + "/" + file);
                        } catch (Exception e) {
                            App.getLog().i("Error %s", e.getMessage());
                        }
                    }
                }
            }
        }
    }
}
