/*
 * Deletes the file at a path; returns File.delete's result.
 */
package com.selravel.office;

import java.io.File;

public class FileUtils {

    /**
     * 删除该路径的文件
     */
    public static boolean deleteFile(String path) {
        return new File(path).delete();
    }
}
