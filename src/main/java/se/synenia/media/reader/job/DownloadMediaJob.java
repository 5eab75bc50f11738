package se.synenia.media.reader.job;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.List;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

import se.synenia.domain.model.Media;

/**
 * Downloads media files, each stored under its id (the checksum) in a target directory.
 */
public abstract class DownloadMediaJob extends Job {

    private static final OkHttpClient HTTP_CLIENT = new OkHttpClient();

    public abstract List<Media> getMediaList();

    protected static File targetFile(File directory, Media media) {
        return new File(directory, media.getId());
    }

    /**
     * Fetches the media's url into a temporary file that replaces the target only once complete,
     * so an interrupted download never leaves a partial file under the media id.
     */
    protected static void download(Media media, File target) throws IOException {
        if (media.getUrl() == null) {
            throw new IOException("Media " + media.getId() + " has no url");
        }
        File directory = target.getParentFile();
        if (directory != null && !directory.isDirectory() && !directory.mkdirs()) {
            throw new IOException("Cannot create " + directory);
        }
        Request request = new Request.Builder().url(media.getUrl()).build();
        try (Response response = HTTP_CLIENT.newCall(request).execute()) {
            ResponseBody body = response.body();
            if (!response.isSuccessful() || body == null) {
                throw new IOException("Media " + media.getId() + ": HTTP " + response.code());
            }
            File partial = new File(target.getPath() + ".part");
            try (InputStream in = body.byteStream(); OutputStream out = new FileOutputStream(partial)) {
                byte[] buffer = new byte[16 * 1024];
                int read;
                while ((read = in.read(buffer)) != -1) {
                    out.write(buffer, 0, read);
                }
            }
            if (!partial.renameTo(target)) {
                partial.delete();
                throw new IOException("Cannot store " + target);
            }
        }
    }
}
