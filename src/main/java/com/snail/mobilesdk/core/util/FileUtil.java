/*
 * Packs a file or a directory tree into a temporary zip while staying within a size budget.
 * zipFile first walks the tree with collect, which records each file that fits into an ordered map
 * from entry name to file and shrinks a shared one-element budget array. It then writes the map's
 * entries in that order using copy.
 */
package com.snail.mobilesdk.core.util;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * 文件工具。
 */
public class FileUtil {

    /**
     * 压缩文件或目录（含子目录）到临时目录下的zip文件
     *
     * @param path    文件或目录
     * @param limitKb 压缩的文件总大小上限（KB），超出上限的文件不再加入
     * @return zip文件路径；没有可压缩的文件时为""
     */
    public static String zipFile(String path, int limitKb) throws IOException {
        File source = new File(path);
        Map<String, File> entries = new LinkedHashMap<>();
        // limitKb * 1024L is computed as a long, so a large limit does not overflow int.
        collect(source, source.getName(), entries, new long[]{limitKb * 1024L});
        if (entries.isEmpty()) {
            return "";
        }
        File zip = File.createTempFile("game-" + source.getName(), ".zip");
        try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(zip))) {
            for (Map.Entry<String, File> entry : entries.entrySet()) {
                out.putNextEntry(new ZipEntry(entry.getKey()));
                try (InputStream in = new FileInputStream(entry.getValue())) {
                    copy(in, out);
                }
                out.closeEntry();
            }
        }
        return zip.getPath();
    }

    /** 把输入流剩余的内容写入输出流，不关闭两者 */
    public static void copy(InputStream in, OutputStream out) throws IOException {
        byte[] buffer = new byte[8192];
        // read returns -1 at the end of the stream, which ends the loop.
        for (int n; (n = in.read(buffer)) > 0; ) {
            out.write(buffer, 0, n);
        }
    }

    private static void collect(File file, String name, Map<String, File> entries, long[] room) {
        // listFiles gives null for a plain file or a directory it cannot read, and that sends the
        // path to the file branch.
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                collect(child, name + "/" + child.getName(), entries, room);
            }
        } else if (file.isFile() && file.length() <= room[0]) {
            room[0] -= file.length();
            entries.put(name, file);
        }
    }
}
