/*
 * Extracts a file extension from a path string, falling back to a default given by the caller.
 */
package com.galnonex.galnonex.tool;

/**
 * 文件名工具
 */
public class FileUtils {

    /**
     * 文件扩展名（不含点），如 "/a/b.png" -> "png"；没有扩展名时返回 defaultExt
     */
    public static String getExtensionName(String path, String defaultExt) {
        if (path == null) return defaultExt;
        int slash = Math.max(path.lastIndexOf('/'), path.lastIndexOf('\\'));
        int dot = path.lastIndexOf('.');
        // The dot must come after the last separator and must not be the last character: "/a.b/c"
        // and "file." give the default, while ".bashrc" gives "bashrc".
        if (dot > slash && dot < path.length() - 1) {
            return path.substring(dot + 1);
        }
        return defaultExt;
    }
}
