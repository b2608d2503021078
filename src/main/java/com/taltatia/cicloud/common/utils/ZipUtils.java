/*
 * Extracts a zip archive entry by entry into a target directory, creating directories as needed
 * and streaming every file through one shared 8 KB buffer. Each entry's canonical path is checked
 * before anything is written. The first failure aborts with an IOException, and files already
 * extracted stay in place.
 */
package com.taltatia.cicloud.common.utils;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

public class ZipUtils {

    /**
     * 解压 zipFile 到 destDir，拒绝解压到目标目录之外的条目
     */
    public static void unzipFile(File zipFile, File destDir) throws IOException {
        if (zipFile == null || !zipFile.exists()) {
            throw new IOException("zip file not found");
        }
        if (!destDir.exists() && !destDir.mkdirs()) {
            throw new IOException("cannot create " + destDir);
        }
        // The trailing separator makes the prefix check match only paths inside the directory, so
        // a sibling such as /data/out2 does not pass for /data/out.
        String destPath = destDir.getCanonicalPath() + File.separator;
        byte[] buffer = new byte[8192];
        try (ZipInputStream zis = new ZipInputStream(new BufferedInputStream(new FileInputStream(zipFile)))) {
            ZipEntry entry;
            while ((entry = zis.getNextEntry()) != null) {
                File out = new File(destDir, entry.getName());
                // Canonical paths resolve ".." and symbolic links, so an entry named "../x"
                // resolves outside destPath and is rejected.
                if (!out.getCanonicalPath().startsWith(destPath)) {
                    throw new IOException("bad zip entry: " + entry.getName());
                }
                if (entry.isDirectory()) {
                    if (!out.exists() && !out.mkdirs()) {
                        throw new IOException("cannot create " + out);
                    }
                    continue;
                }
                File parent = out.getParentFile();
                if (parent != null && !parent.exists() && !parent.mkdirs()) {
                    throw new IOException("cannot create " + parent);
                }
                // An existing file at this path is overwritten.
                try (OutputStream os = new FileOutputStream(out)) {
                    copy(zis, os, buffer);
                }
                zis.closeEntry();
            }
        }
    }

    private static void copy(InputStream in, OutputStream out, byte[] buffer) throws IOException {
        int len;
        // read returns -1 at the end of the current entry, not the end of the archive, so only
        // this entry's bytes are copied.
        while ((len = in.read(buffer)) != -1) {
            out.write(buffer, 0, len);
        }
    }
}
