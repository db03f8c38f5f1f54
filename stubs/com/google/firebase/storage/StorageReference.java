// Stand-in for the Firebase Storage reference, written for this project: a path in the in-process
// file store of FirebaseStorage.
package com.google.firebase.storage;

import android.net.Uri;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

public class StorageReference {

    private final FirebaseStorage storage;
    private final String path;

    StorageReference(FirebaseStorage storage, String path) {
        this.storage = storage;
        this.path = path;
    }

    public StorageReference child(String pathString) {
        StringBuilder joined = new StringBuilder();
        for (String part : (path + "/" + pathString).split("/")) {
            if (part.isEmpty()) continue;
            if (joined.length() > 0) joined.append('/');
            joined.append(part);
        }
        return new StorageReference(storage, joined.toString());
    }

    public String getPath() {
        return "/" + path;
    }

    // Reads the local file now; the task reports on the main looper.
    public UploadTask putFile(Uri uri) {
        try (InputStream in = new FileInputStream(uri.getPath())) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            for (int n; (n = in.read(buffer)) > 0; ) out.write(buffer, 0, n);
            synchronized (storage.files) {
                storage.files.put(path, out.toByteArray());
            }
            return new UploadTask(new UploadTask.TaskSnapshot(), null);
        } catch (IOException e) {
            return new UploadTask(null, e);
        }
    }

    // Already complete: the stored bytes, or a failure when nothing is stored here.
    public Task<byte[]> getBytes(long maxDownloadSizeBytes) {
        byte[] bytes;
        synchronized (storage.files) {
            bytes = storage.files.get(path);
        }
        if (bytes == null) return Tasks.forException(new IOException("No file at " + getPath()));
        if (bytes.length > maxDownloadSizeBytes) return Tasks.forException(new IOException("File too large: " + getPath()));
        return Tasks.forResult(bytes.clone());
    }
}
