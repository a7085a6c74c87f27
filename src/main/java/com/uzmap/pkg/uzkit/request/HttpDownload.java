package com.uzmap.pkg.uzkit.request;

import android.webkit.URLUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;

/**
 * A GET whose body is written to a file: the save path, or else a file named after the URL in the
 * default save directory. With resume allowed, a file already there is continued from its end.
 */
public class HttpDownload extends Request {

    private String savePath;
    private String defaultSavePath;
    private boolean allowResume;
    private long resumeFrom;

    public HttpDownload(String url) {
        super(0, url);
    }

    public void setAllowResume(boolean allowResume) {
        this.allowResume = allowResume;
    }

    public void setSavePath(String savePath) {
        this.savePath = savePath;
    }

    /** The file written, once the response has named it. */
    public String getSavePath() {
        return savePath;
    }

    public void setDefaultSavePath(String dir) {
        this.defaultSavePath = dir;
    }

    @Override
    protected void prepare(HttpURLConnection connection) {
        resumeFrom = 0;
        if (allowResume && savePath != null) {
            long length = new File(savePath).length();
            if (length > 0) {
                resumeFrom = length;
                connection.setRequestProperty("Range", "bytes=" + length + "-");
            }
        }
    }

    /** A file already complete is answered 416 to its Range: then it is fetched anew. */
    @Override
    public HttpResult perform() {
        HttpResult result = super.perform();
        if (result.statusCode == 416 && resumeFrom > 0) {
            new File(savePath).delete();
            result = super.perform();
        }
        return result;
    }

    @Override
    protected void readBody(HttpResult result, InputStream in, long length) throws IOException {
        if (savePath == null) {
            String name = URLUtil.guessFileName(getUrl(), result.headers.get("Content-Disposition"),
                    result.contentType);
            savePath = new File(defaultSavePath, name).getAbsolutePath();
        }
        File file = new File(savePath);
        File dir = file.getParentFile();
        if (dir != null && !dir.exists()) {
            dir.mkdirs();
        }
        boolean append = resumeFrom > 0 && result.statusCode == 206;
        try (OutputStream out = new FileOutputStream(file, append)) {
            copy(in, out, length);
        } catch (IOException e) {
            result.setErrorType(HttpResult.ERROR_STORAGE);
            result.setDes(e.toString());
        }
    }
}
