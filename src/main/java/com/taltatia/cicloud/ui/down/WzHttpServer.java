/*
 * Runs a small HTTP server on port 5000 that lets another device on the network browse shared
 * storage, download files and upload files into an "AAA" folder on external storage. The
 * constructor registers every route on one AsyncHttpServer, and nothing is served until start() is
 * called; stop() shuts it down. Upload handling shares one FileUpLoadHandler per request between
 * the multipart part callback, the data callback and the end callback. File and folder routes map
 * the request path straight onto the filesystem, and isWithin confines them to
 * /storage/emulated/0. Folder contents are returned as JSON arrays of Model.
 */
package com.taltatia.cicloud.ui.down;

import android.content.Context;
import android.os.Environment;

import com.google.gson.Gson;
import com.koushikdutta.async.ByteBufferList;
import com.koushikdutta.async.DataEmitter;
import com.koushikdutta.async.callback.CompletedCallback;
import com.koushikdutta.async.callback.DataCallback;
import com.koushikdutta.async.http.Headers;
import com.koushikdutta.async.http.body.MultipartFormDataBody;
import com.koushikdutta.async.http.body.Part;
import com.koushikdutta.async.http.server.AsyncHttpServer;
import com.koushikdutta.async.http.server.AsyncHttpServerRequest;
import com.koushikdutta.async.http.server.AsyncHttpServerResponse;
import com.koushikdutta.async.http.server.HttpServerRequestCallback;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * 描述: http server类
 */

public class WzHttpServer {
    /**
     * Created once in the constructor with all routes attached, so routes must be registered
     * before start() calls listen.
     */
    private AsyncHttpServer server;
    private int port = 5000;
    private String TAG = "wzpdd";

    public WzHttpServer(Context context) {
        server = new AsyncHttpServer();
        // The root path is handled by the library's asset serving, with the app asset "ind.html"
        // as the page.
        server.directory(context, "/", "ind.html");
        server.get("/static/.*", new HttpServerRequestCallback() {
            @Override
            public void onRequest(AsyncHttpServerRequest request, AsyncHttpServerResponse response) {
                // Replies with the request path as the response body, not with file contents.
                response.send(request.getPath());
            }

        });
        server.post("/upload", new HttpServerRequestCallback() {

            @Override
            public void onRequest(AsyncHttpServerRequest request, final AsyncHttpServerResponse response) {
                // The cast assumes the upload arrives as multipart/form-data; any other body type
                // fails with a ClassCastException here.
                final MultipartFormDataBody body = (MultipartFormDataBody) request.getBody();


                // One handler per request, so parallel uploads each keep their own stream and
                // failure flag.
                final FileUpLoadHandler fileUpLoadHandler = new FileUpLoadHandler();

                body.setMultipartCallback(new MultipartFormDataBody.MultipartCallback() {

                    @Override
                    public void onPart(Part part) {
                        // Parts that are not files, such as plain form fields, are ignored and
                        // their data is not written.
                        if (part.isFile()) {
                            File file = new File(Environment.getExternalStorageDirectory(), "AAA");
                            if (!file.exists()) {
                                file.mkdirs();
                            }
                            // Only the last path segment of the client-supplied filename is kept,
                            // so a name like "x/../y.txt" becomes "y.txt" inside AAA.
                            String name = new File(part.getFilename()).getName();
                            //同名文件已存在时加前缀，避免覆盖
                            File dirTemp = new File(file, name);
                            // Prepends "a" until the name is free: if "x.txt" and "ax.txt" exist,
                            // the file is saved as "aax.txt".
                            while (dirTemp.exists()) {
                                name = "a" + name;
                                dirTemp = new File(file, name);
                            }
                            //保存位置
                            fileUpLoadHandler.setFilePath(new File(file, name).getAbsolutePath());
                            // Replaces the body's data callback for each file part, so bytes that
                            // arrive after this point go to the stream just opened by setFilePath.
                            body.setDataCallback(new DataCallback() {
                                @Override
                                public void onDataAvailable(DataEmitter emitter, ByteBufferList bb) {
                                    // Copies the buffer's bytes out so the library can reuse the
                                    // ByteBufferList once this callback returns.
                                    byte[] data = bb.getAllByteArray();
                                    try {
                                        //文件没能创建时丢弃数据，结束时回复失败
                                        if (fileUpLoadHandler.getOutputStream() != null) {
                                            fileUpLoadHandler.getOutputStream().write(data);
                                        }
                                    } catch (IOException e) {
                                        e.printStackTrace();
                                        // A write error does not stop the upload; the remaining
                                        // data is still received, and the flag turns the final
                                        // reply into a 500.
                                        fileUpLoadHandler.failed = true;
                                    }
                                }
                            });
                        }
                    }
                });

                request.setEndCallback(new CompletedCallback() {

                    @Override
                    public void onCompleted(Exception ex) {
                        if (fileUpLoadHandler != null) {
                            // Closing here flushes the buffered stream of the last file part;
                            // earlier parts were closed when setFilePath opened the next one.
                            fileUpLoadHandler.close();
                        }
                        //全部写完后才回复结果
                        if (ex != null || fileUpLoadHandler.failed) {
                            // Either a transport error reported by the library or any failed open,
                            // write or close answers 500 for the whole request, even if some files
                            // were saved.
                            response.code(500).send("文件保存失败");
                            return;
                        }
                        response.send("文件已成功保存到手机：内部存储/AAA/");
                    }
                });

                // These CORS headers are set synchronously, before the end callback sends the
                // reply, so they go out with the response.
                Headers headers = response.getHeaders();
                headers.set("Access-Control-Allow-Methods", "GET, POST, PUT, DELETE, HEAD");
                headers.set("Access-Control-Allow-Headers", "DNT,X-Mx-ReqToken,Keep-Alive,User-Agent,X-Requested-With,If-Modified-Since,Cache-Control,Content-Type, Accept-Language, Origin, Accept-Encoding");
            }
        });
        /**
         * 下载
         */
        server.get("/storage/emulated/0/.*?", new HttpServerRequestCallback() {

            @Override
            public void onRequest(AsyncHttpServerRequest request, AsyncHttpServerResponse response) {
                Headers headers = response.getHeaders();
                headers.set("Access-Control-Allow-Methods", "GET, POST, PUT, DELETE, HEAD");
                headers.set("Access-Control-Allow-Headers", "DNT,X-Mx-ReqToken,Keep-Alive,User-Agent,X-Requested-With,If-Modified-Since,Cache-Control,Content-Type, Accept-Language, Origin, Accept-Encoding");

                //得到文件路径
                File file = new File(request.getPath());
                // Canonical paths stop escapes: "/storage/emulated/0/../../data" resolves to
                // "/data", fails isWithin, and returns 404 just as a missing file does.
                if (!file.exists() || !isWithin(new File("/storage/emulated/0"), file)) {
                    response.code(404);
                    response.end();
                    return;
                }
                if (file.isFile()) {//传递文件
                    // A path that exists but is neither a file nor a directory matches no branch
                    // and gets no reply.
                    response.sendFile(file);
                } else if (file.isDirectory()) {//传递json数据
                    //文件夹和文件分开处理
                    ArrayList<File> files = new ArrayList<File>();
                    ArrayList<File> directories = new ArrayList<File>();
                    File[] list = file.listFiles();
                    // listFiles returns null when the folder cannot be read, which is answered
                    // with 403 rather than an empty list.
                    if (list == null) {//无权读取的文件夹
                        response.code(403);
                        response.end();
                        return;
                    }
                    for (File f : list) {
                        if (f.isDirectory()) {
                            directories.add(f);
                        } else {
                            files.add(f);
                        }
                    }
                    Comparator<File> cmp = new Comparator<File>() {

                        @Override
                        public int compare(File file1, File file2) {
                            // Compares names by String.compareTo, which is case-sensitive, so
                            // "Zip" sorts before "apple".
                            return file1.getName().compareTo(file2.getName());
                        }
                    };
                    Collections.sort(directories, cmp);
                    Collections.sort(files, cmp);
                    //文件夹排在文件前面
                    files.addAll(0, directories);

                    List<Model> filess = new ArrayList<Model>();
                    for (File item : files) {
                        //生成实体类对象
                        Model mo = new Model();
                        // For folders, length() comes from the filesystem and is not the size of
                        // the folder's contents.
                        mo.size = item.length();
                        mo.time = item.lastModified();
                        mo.isDirectory = item.isDirectory();
                        mo.name = item.getName();
                        // Hidden entries (names starting with ".") are left out of the JSON, but
                        // they can still be fetched by exact path.
                        if (!mo.name.startsWith(".")) {
                            filess.add(mo);
                        }
                    }
                    // Gson writes each Model's fields by name, e.g.
                    // [{"name":"a.txt","time":1700000000000,"size":12,"isDirectory":false}], with
                    // time in milliseconds since the epoch.
                    response.send("application/json", new Gson().toJson(filess));
                }
            }
        });

        // Handles POST on the same paths exactly as the GET route does: file download, folder
        // listing as JSON, or 404/403.
        server.post("/storage/emulated/0/.*?", new HttpServerRequestCallback() {

            @Override
            public void onRequest(AsyncHttpServerRequest request, AsyncHttpServerResponse response) {
                Headers headers = response.getHeaders();
                headers.set("Access-Control-Allow-Methods", "GET, POST, PUT, DELETE, HEAD");
                headers.set("Access-Control-Allow-Headers", "DNT,X-Mx-ReqToken,Keep-Alive,User-Agent,X-Requested-With,If-Modified-Since,Cache-Control,Content-Type, Accept-Language, Origin, Accept-Encoding");

                //得到文件路径
                File file = new File(request.getPath());
                if (!file.exists() || !isWithin(new File("/storage/emulated/0"), file)) {
                    response.code(404);
                    response.end();
                    return;
                }
                if (file.isFile()) {//传递文件
                    response.sendFile(file);
                } else if (file.isDirectory()) {//传递json数据
                    //文件夹和文件分开处理
                    ArrayList<File> files = new ArrayList<File>();
                    ArrayList<File> directories = new ArrayList<File>();
                    File[] list = file.listFiles();
                    if (list == null) {//无权读取的文件夹
                        response.code(403);
                        response.end();
                        return;
                    }
                    for (File f : list) {
                        if (f.isDirectory()) {
                            directories.add(f);
                        } else {
                            files.add(f);
                        }
                    }
                    Comparator<File> cmp = new Comparator<File>() {

                        @Override
                        public int compare(File file1, File file2) {
                            return file1.getName().compareTo(file2.getName());
                        }
                    };
                    Collections.sort(directories, cmp);
                    Collections.sort(files, cmp);
                    //文件夹排在文件前面
                    files.addAll(0, directories);

                    List<Model> filess = new ArrayList<Model>();
                    for (File item : files) {
                        //生成实体类对象
                        Model mo = new Model();
                        mo.size = item.length();
                        mo.time = item.lastModified();
                        mo.isDirectory = item.isDirectory();
                        mo.name = item.getName();
                        if (!mo.name.startsWith(".")) {
                            filess.add(mo);
                        }
                    }
                    response.send("application/json", new Gson().toJson(filess));
                }
            }
        });
    }

    /**
     * Resolves both paths canonically, which removes "." and ".." and follows symbolic links, then
     * requires the file to be the base itself or sit below it.
     */
    private static boolean isWithin(File base, File file) {
        try {
            String basePath = base.getCanonicalPath();
            String path = file.getCanonicalPath();
            // The separator suffix stops sibling prefixes from passing: "/storage/emulated/01"
            // starts with "/storage/emulated/0" but not with "/storage/emulated/0/".
            return path.equals(basePath) || path.startsWith(basePath + File.separator);
        } catch (IOException e) {
            // If a canonical path cannot be resolved, the file is treated as outside the base, and
            // the caller answers 404.
            return false;
        }
    }

    public void start() {
        // Binds to port 5000 on the device; calling it again while the server is listening is not
        // guarded here.
        server.listen(port);
    }

    public void stop() {
        server.stop();
    }

    /**
     * Holds the stream of the file part currently being written, plus a sticky failure flag for
     * the whole request.
     */
    public class FileUpLoadHandler {
        private String filePath;

        private BufferedOutputStream bos;

        private boolean failed;//有文件没能完整保存

        public void setFilePath(String filePath) {
            // Closes the previous part's stream first, so a request with several file parts never
            // has two streams open.
            this.filePath = filePath;
            close();
            // Cleared before the open attempt, so after a failed open getOutputStream returns null
            // instead of the already closed stream.
            bos = null;
            try {
                // FileOutputStream creates or truncates the target file; the name chosen by the
                // caller is one that did not exist yet.
                bos = new BufferedOutputStream(new FileOutputStream(filePath));
            } catch (FileNotFoundException e) {
                e.printStackTrace();
                failed = true;
            }
        }

        public BufferedOutputStream getOutputStream() {
            return bos;
        }

        /**
         * Does not null out bos after closing, so calling it twice closes the same stream again.
         */
        public void close() {
            try {
                if (bos != null) {
                    bos.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
                failed = true;
            }
        }


    }

    /**
     * One entry of a folder listing; its field names are the JSON keys that clients read.
     */
    public static class Model {
        public String name;
        public long time;
        public long size;
        public boolean isDirectory;
    }
}
