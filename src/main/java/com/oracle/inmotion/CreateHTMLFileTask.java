/*
 * Writes an HTML string to a file on a background thread and hands the result to a listener on the
 * UI thread. execute is given the markup and a base name. doInBackground writes folder/name.html
 * and wraps it in an HTMLFile, or wraps null if writing fails. onPostExecute then passes that
 * object to the listener, if one was given.
 */
package com.oracle.inmotion;

import android.os.AsyncTask;
import android.util.Log;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;

class CreateHTMLFileTask extends AsyncTask<String, Integer, HTMLFile> {
    /**
     * Get a notification when the task is finished
     */
    public interface OnTaskFinishedListener {
        public void onHtmlCreated(HTMLFile filepath);
    }

    private final File folder;
    private final OnTaskFinishedListener taskFinishedListener;

    public CreateHTMLFileTask(File folder,
                              OnTaskFinishedListener taskFinishedListener) {
        this.folder = folder;
        this.taskFinishedListener = taskFinishedListener;
    }


    @Override
    protected HTMLFile doInBackground(String... params) {

        // params must hold at least two entries; with fewer, indexing throws
        // ArrayIndexOutOfBoundsException, which the IOException catch does not handle. A base name
        // "report" becomes "report.html".
        String htmlString = params[0];
        String fileName = params[1] + ".html";

        HTMLFile htmlFile;

        try {
            File tempFile = createTempFile(folder, fileName, htmlString);
            htmlFile = new HTMLFile(tempFile);
        } catch (IOException e) {
            Log.e("IOException - creating safe HTMLFile", e.toString());
            htmlFile = new HTMLFile(null);
        }

        return htmlFile;
    }

    private static File createTempFile(File folder, String fileName, String contents) throws IOException {
        File file = new File(folder, fileName);
        file.createNewFile();

        // FileWriter opens without append, so an existing file of that name is overwritten.
        BufferedWriter fileWriter = new BufferedWriter(new FileWriter(file));
        fileWriter.append(contents);
        fileWriter.close();

        return file;
    }

    @Override
    protected void onPostExecute(HTMLFile file) {
        super.onPostExecute(file);

        if (taskFinishedListener != null) {
            taskFinishedListener.onHtmlCreated(file);
        }
    }
}
