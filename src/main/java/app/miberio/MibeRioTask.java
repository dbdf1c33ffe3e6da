/*
 * Copies a subclass's list of asset files into the app's private file storage in the background,
 * at most once per app version code and variant. alreadyCopied() checks a placeholder file that
 * holds the version and the variant id. When either differs, doInBackground() deletes old private
 * files, copies each asset while publishing progress from 0 to 1, and rewrites the placeholder
 * only if every copy succeeded. onPreExecute() shows the loading views, onProgressUpdate() moves
 * the progress bar, and onPostExecute() hides the views and sends message 0 to the handler.
 */
package app.miberio;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.os.Handler;
import android.view.View;
import android.widget.ProgressBar;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.WeakReference;
import java.nio.ByteBuffer;
import java.util.List;
import java.util.concurrent.locks.ReentrantLock;

public abstract class MibeRioTask extends AsyncTask<Void, Float, Void> {

    public static final String COPIED_FILENAME = "assetsCopied";
    /**
     * Shared by all instances, so two tasks never delete or copy at the same time; if the first
     * succeeds, the second finds the placeholder and skips the copy.
     */
    public static final ReentrantLock s_oCopyOpeningBook = new ReentrantLock();

    /**
     * Held weakly so a pending task does not keep the handler alive; a collected handler simply
     * gets no completion message.
     */
    public WeakReference<Handler> m_handler = null;
    public List<String> m_filesToCopy = null;
    public File m_copiedFile = null;
    public int m_version = 0;

    public abstract String assetsPath();
    public abstract List<String> getFilesToCopy();
    /**
     * The first id must name a ProgressBar. A null array, or a first id of 0, skips showing the
     * views and the bar; any listed views are still hidden at the end.
     */
    public abstract int[] getLoadingResIds();
    public boolean forceCopyAssets() { return false; }
    public String getVariantId() { return null; }

    /**
     * GameActivity.instance() must return an activity here, since it is used unchecked.
     * getFilesToCopy() is called from this constructor, so a subclass override runs before that
     * subclass's own field initializers.
     */
    public MibeRioTask() {
        m_copiedFile = GameActivity.instance().getFileStreamPath(COPIED_FILENAME);
        m_version = getVersion(GameActivity.instance());
        m_filesToCopy = getFilesToCopy();
    }

    public MibeRioTask(Handler handler)
    {
        setHandler(handler);
        m_copiedFile = GameActivity.instance().getFileStreamPath(COPIED_FILENAME);
        m_version = getVersion(GameActivity.instance());
        m_filesToCopy = getFilesToCopy();
    }

    public void setHandler(Handler handler) {
        m_handler = new WeakReference<>(handler);
    }

    /**
     * Reads the app's versionCode, or 0 if the package is not found.
     */
    public int getVersion(Context context) {
        int v = 0;
        try {
            v = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
        }
        return v;
    }

    public boolean alreadyCopied() {
        // Having nothing to copy counts as done, even when forceCopyAssets() would return true.
        if ((m_filesToCopy == null) || (m_filesToCopy.size() == 0)) return true;

        // subclasses may force the copy
        if (forceCopyAssets()) return false;

        FileInputStream in = null;
        try {
            // The placeholder layout, as doInBackground() writes it, is the version as a 4-byte
            // big-endian int followed by the variant id's bytes, with no length or terminator.
            if (!m_copiedFile.exists()) return false;
            in = new FileInputStream(m_copiedFile);
            byte[] buffer = new byte[4];
            in.read(buffer);
            int v =  ByteBuffer.wrap(buffer).getInt();
            if (v != m_version) return false;

            String variantId = getVariantId();
            if ((variantId != null) && (variantId.length() != 0)) {
                byte[] varIdBytes = variantId.getBytes();
                int varIdLen = varIdBytes.length;
                byte[] bufferVarId = new byte[1 + varIdLen];
                // Reads one byte more than expected so that a longer stored id is caught: for a
                // 5-byte id, a stored 5-byte id reads 5, a longer one reads 6 and no id reads -1,
                // and only 5 passes.
                int nRead = in.read(bufferVarId, 0, 1 + varIdLen);
                if (nRead != varIdLen) return false; // stored variant id has another length
                for (int i = 0; i < varIdLen; i++) {
                    if (varIdBytes[i] != bufferVarId[i]) return false; // variant changed -> copy the files again
                }
            }
            return true;
        } catch (Exception ex) {
            // Any read error counts as not copied, so the copy is redone.
            BaseGameActivity activity = GameActivity.instance();
            if (activity != null)
                activity.traceException(ex, false, "Cannot open the placeholder file: " + COPIED_FILENAME);
        } finally {
            try {
                if (in != null) in.close();
            } catch (IOException ex) {
                BaseGameActivity activity = GameActivity.instance();
                if (activity != null)
                    activity.traceException(ex, false, "Cannot close the placeholder file: " + COPIED_FILENAME);
            }
        }
        return false;
    }

    @Override
    public void onPreExecute() {
        GameActivity activity = GameActivity.instance();
        if (activity != null) {
            try {
                int[] loadingResIds = getLoadingResIds();
                // The first id is cast to ProgressBar and made determinate at 0; a wrong view type
                // is caught and traced.
                if ((loadingResIds != null) && (loadingResIds.length >= 1) && (loadingResIds[0] != 0)) {
                    for(int resId: loadingResIds) {
                        View v = activity.findViewById(resId);
                        if (v != null) v.setVisibility(View.VISIBLE);
                    }
                    ProgressBar pb = (ProgressBar) activity.findViewById(loadingResIds[0]);
                    pb.setIndeterminate(false);
                    pb.setProgress(0);
                }
            } catch (Exception ex) {
                activity.traceException(ex, false);
            }
        }
    }

    @Override
    public Void doInBackground(Void... params) {
        // if already copied, do nothing
        boolean success = true;
        // Held across both the check and the copy, so testing the placeholder and rewriting it act
        // as one step.
        s_oCopyOpeningBook.lock();
        try {
            if (!alreadyCopied()) {
                //Remove old files first
                try {
                    GameActivity activity = GameActivity.instance();
                    if (activity != null) {
                        // Deletes every private file except gaClientId, the placeholder included,
                        // so a copy cut off part way leaves no placeholder and is redone on the
                        // next run.
                        for (String filename : activity.fileList()) {
                            try {
                                if (!filename.equals("gaClientId"))
                                    activity.deleteFile(filename);
                            } catch (Exception ea) {
                                activity.traceException(ea, false, "Cannot delete old file " + filename);
                            }
                        }
                    }
                } catch (Exception ex) {
                    BaseGameActivity activity = GameActivity.instance();
                    if (activity != null)
                        activity.traceException(ex, false, "Cannot delete old files ");
                }
                //Store all assets in internal storage
                String path = assetsPath();
                // A null path means the asset names are used as they are.
                if (path == null) path = "";
                for (int i = 0; i < m_filesToCopy.size(); i++) {
                    String filename = m_filesToCopy.get(i);
                    try {
                        String fullPath = path + filename;
                        GameActivity activity = GameActivity.instance();
                        if (activity != null) {
                            InputStream stream = activity.getAssets().open(fullPath);
                            // available() serves as the file length for the progress fraction.
                            long fileLength = stream.available();
                            FileOutputStream output = activity.openFileOutput(filename, Context.MODE_PRIVATE);
                            byte data[] = new byte[4096];
                            int count;
                            long totalCount = 0;
                            while ((count = stream.read(data)) != -1) {
                                output.write(data, 0, count);
                                totalCount += count;
                                // Overall progress is the number of finished files plus this
                                // file's fraction, divided by the file count. With 4 files, half
                                // of file index 1 gives (1 + 0.5) / 4 = 0.375.
                                publishProgress(((float) i + ((float) totalCount) / fileLength) / m_filesToCopy.size());
                            }
                            stream.close();
                            output.flush();
                            output.close();
                            publishProgress(((float) i+1) / m_filesToCopy.size());
                        }
                    } catch (Exception ex) {
                        BaseGameActivity activity = GameActivity.instance();
                        if (activity != null)
                            activity.traceException(ex, false, "ERROR saving file " + i + " from assets: " + filename);
                        // A failed file does not stop the others, but it keeps the placeholder
                        // from being written, so the whole copy runs again next time.
                        success = false;
                    }
                }
                //Write placeholder file to avoid multiple copies of the assets
                if (success) {
                    try {
                        GameActivity activity = GameActivity.instance();
                        if (activity != null) {
                            FileOutputStream output = activity.openFileOutput(COPIED_FILENAME, Context.MODE_PRIVATE);
                            // Written in the layout alreadyCopied() reads back: ByteBuffer's
                            // default big-endian int, then the variant id bytes.
                            output.write(ByteBuffer.allocate(4).putInt(m_version).array());
                            String variantId = getVariantId();
                            if ((variantId != null) && (variantId.length() > 0)) output.write(variantId.getBytes());
                            output.flush();
                            output.close();
                            publishProgress(1.0f);
                        }
                    } catch (Exception ex) {
                        // A failed placeholder write is only traced; the files stay copied but are
                        // copied again on the next run.
                        BaseGameActivity activity = GameActivity.instance();
                        if (activity != null)
                            activity.traceException(ex, false, "ERROR saving file " + "CopyOk");
                    }
                }
            }
        } finally {
            s_oCopyOpeningBook.unlock();
        }
        return null;
    }

    @Override
    public void onProgressUpdate(Float... value) {
        GameActivity activity = GameActivity.instance();
        if (activity != null) {
            // Maps the 0..1 fraction onto a 0..1000 bar and clamps it; 0.375 becomes 375.
            int nProgressVal = (int) Math.max(0, Math.min(1000, 1000 * value[0]));
            try {
                int[] loadingResIds = getLoadingResIds();
                if ((loadingResIds != null) && (loadingResIds.length >= 1) && (loadingResIds[0] != 0)) {
                    ProgressBar pb = (ProgressBar) activity.findViewById(loadingResIds[0]);
                    if (pb != null) {
                        pb.setMax(1000);
                        pb.setProgress(nProgressVal);
                    }
                }
            } catch (Exception ex) {
                activity.traceException(ex, false);
            }
        }
    }

    @Override
    public void onPostExecute(Void unused) {
        //Hide the loading views and notify the handler
        GameActivity activity = GameActivity.instance();
        if (activity != null) {
            int[] loadingResIds = getLoadingResIds();
            if (loadingResIds != null) {
                for (int resId : loadingResIds) {
                    try {
                        View v = activity.findViewById(resId);
                        if (v != null) v.setVisibility(View.GONE);
                    } catch (Exception ex) {
                        activity.traceException(ex, false);
                    }
                }
            }
        }
        // The views are hidden even if the copy failed or was skipped, and the handler only learns
        // that the task ended, with what 0.
        Handler h = (m_handler != null) ? m_handler.get() : null;
        if (h != null) h.sendEmptyMessage(0);
    } //onPostExecute

}
