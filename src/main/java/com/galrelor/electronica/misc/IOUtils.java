/*
 * Static file helpers: checking and creating a single directory, and copying the files listed in
 * an asset folder into a destination folder.
 */
package com.galrelor.electronica.misc;

import android.content.res.AssetManager;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class IOUtils {

    /**
     * Tries to make the path writable before checking it; returns true for any existing path, file
     * or directory.
     */
    public static boolean ExistDirectory(String path)
    {
        File file = new File(path);
        file.setWritable(true);
        return file.exists();
    }

    /**
     * mkdir creates only the last level, so the parent must already exist; an existing path of any
     * kind counts as success.
     */
    public static boolean CreateDirectory(String path)
    {
        File file = new File(path);
        return (file.exists() ||
                file.mkdir());
    }

    /**
     * Each asset is read with one read into a buffer sized by available(). A failure during a copy
     * is printed and the loop moves on. Failing to open a destination file is caught by the outer
     * catch and ends the remaining copies, so the declared IOException never reaches the caller.
     */
    public static void copyFromAssets(AssetManager am, String actualPath, String dstPath)throws IOException {
        // Copia de assets a una carpeta pública

        try {
            String[] assets = am.list(actualPath);
            byte buf[];

            // Obtiene archivos de assets y los escribe en dstPath
            for (int i=0; i<assets.length; i++) {
                OutputStream os = new FileOutputStream(dstPath+File.separator+assets[i]);
                try {
                    InputStream is = am.open(actualPath+File.separator+assets[i]);
                    int size = is.available();
                    buf = new byte[size];
                    is.read(buf);
                    os.write(buf);
                    is.close();
                    os.flush();
                    os.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
