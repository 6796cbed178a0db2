/*
 * Sends one multipart upload over a plain HttpURLConnection. The constructor fixes target, file
 * and listener, and the setters supply type, boundary and headers. excute then builds the head,
 * streams the file and appends the closing boundary under a declared fixed length, reporting bytes
 * as they leave. The reply is returned as text whatever its status, so the caller judges success
 * from the body.
 */
package com.huawei.it.w3m.core.edm.upload;

import com.huawei.it.edm.encrypt.EdmAESEncryptor;
import com.huawei.it.w3m.core.edm.Edm;
import com.huawei.it.w3m.core.http.OkHttpProgressListener;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;
import java.util.zip.GZIPInputStream;

import okio.BufferedSource;
import okio.Okio;

/**
 * One EDM upload as a multipart POST: the part hw_upload_code (the document's name, type, offset
 * and CRC32 as JSON, AES-encrypted) and the part hw_upload_file (the file), separated by the
 * caller's boundary, sent with the caller's headers. The progress listener hears onStart and
 * onProgress while the body goes out; excute() returns the server's reply text.
 */
public class UploadPostMethod {

    private static final String CRLF = "\r\n";

    private final String url;
    private final String filePath;
    private final OkHttpProgressListener progressListener;
    private String docType;
    private String boundary;
    private Map<String, String> header;

    public UploadPostMethod(String url, String filePath, OkHttpProgressListener progressListener) {
        this.url = url;
        this.filePath = filePath;
        this.progressListener = progressListener;
    }

    public void setDocType(String docType) {
        this.docType = docType;
    }

    public void setBoundary(String boundary) {
        this.boundary = boundary;
    }

    public void setHeader(Map<String, String> header) {
        this.header = header;
    }

    public String excute() throws IOException {
        File file = new File(filePath);
        // Encoded as UTF-8 before being measured, so a non-ASCII file name counts in bytes, the
        // unit the fixed content length uses.
        byte[] head = ("--" + boundary + CRLF
                + "Content-Disposition: form-data; name=\"hw_upload_code\"" + CRLF + CRLF
                + getUploadCode(file) + CRLF
                + "--" + boundary + CRLF
                + "Content-Disposition: form-data; name=\"hw_upload_file\"; filename=\"" + file.getName() + "\"" + CRLF
                + "Content-Type: application/octet-stream" + CRLF + CRLF).getBytes("UTF-8");
        byte[] tail = (CRLF + "--" + boundary + "--" + CRLF).getBytes("UTF-8");
        // Example: a 300-byte head, a 10000-byte file and a 50-byte tail give 10350. The bytes
        // written must match this count, because fixed-length mode rejects a body of a different
        // size.
        long total = head.length + file.length() + tail.length;

        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        try {
            connection.setDoOutput(true);
            connection.setRequestMethod("POST");
            // Fixed-length streaming sends the body without holding it all in memory, so the file
            // goes out in 8 KB chunks.
            connection.setFixedLengthStreamingMode(total);
            if (header != null) {
                for (Map.Entry<String, String> entry : header.entrySet()) {
                    connection.setRequestProperty(entry.getKey(), entry.getValue());
                }
            }
            // onStart fires before the output stream is opened, so it is heard even when
            // connecting then fails.
            if (progressListener != null) {
                progressListener.onStart();
            }
            OutputStream out = connection.getOutputStream();
            out.write(head);
            // Progress counts the head as already sent; with the example sizes the first 8192-byte
            // chunk reports 8492 of 10350.
            long done = head.length;
            InputStream in = new FileInputStream(file);
            try {
                byte[] buffer = new byte[8192];
                int n;
                while ((n = in.read(buffer)) != -1) {
                    out.write(buffer, 0, n);
                    done += n;
                    if (progressListener != null) {
                        progressListener.onProgress(done, total);
                    }
                }
            } finally {
                in.close();
            }
            out.write(tail);
            // Closing the output ends the request body. The final onProgress then counts the tail,
            // which the loop leaves out.
            out.close();
            if (progressListener != null) {
                progressListener.onProgress(total, total);
            }
            return readReply(connection);
        } finally {
            // Released whether the upload returns or throws.
            connection.disconnect();
        }
    }

    /** The reply text, an error reply's too. */
    private static String readReply(HttpURLConnection connection) throws IOException {
        // Replies with codes of 400 and above carry their body on the error stream; getInputStream
        // would throw for them.
        InputStream in = connection.getResponseCode() >= 400 ? connection.getErrorStream() : connection.getInputStream();
        if (in == null) {
            // A reply with no body gives an empty string, not null.
            return "";
        }
        if ("gzip".equalsIgnoreCase(connection.getContentEncoding())) {
            in = new GZIPInputStream(in);
        }
        BufferedSource reply = Okio.buffer(Okio.source(in));
        try {
            return reply.readUtf8();
        } finally {
            reply.close();
        }
    }

    /** The encrypted description of the upload; offset 0: the file goes whole. */
    private String getUploadCode(File file) throws IOException {
        JSONObject code = new JSONObject();
        try {
            code.put("docName", file.getName());
            code.put("docType", docType);
            code.put("offset", "0");
            code.put("crc", Edm.crcChecksum(file.getPath()));
        } catch (JSONException e) {
            // Wrapped so that excute only has to declare IOException.
            throw new IOException(e);
        }
        return EdmAESEncryptor.getInstance().encrypt(code.toString());
    }
}
