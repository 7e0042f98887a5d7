/*
 * File-system and name helpers: existence checks that also confirm file or directory type,
 * recursive deletion, subdirectory listing, extension and URL-to-name extraction, whole-file reads
 * and writes through NIO channels, and readable size strings. Every method is static and
 * independent of the others. The buffer read and write methods print IO errors instead of throwing
 * them.
 */
package com.dorrafen.micropay.payplugin.utility;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.channels.FileChannel;
import java.util.ArrayList;

public class FileUtils {
    
    public static boolean isFileExist(File aFile) {
        return aFile.exists() && aFile.isFile();
    }
    
    public static boolean isFileExist(String aFilePath) {
        return isFileExist(new File(aFilePath));
    }
    
    public static boolean isDirExist(File aFile) {
        return aFile.exists() && aFile.isDirectory();
    }
    
    public static boolean isDirExist(String aFilePath) {
        return isDirExist(new File(aFilePath));
    }
    
    public static void deleteFile(String filename) {
        deleteFile(new File(filename));
    }
    
    public static void rename(String filename, String destFile){
        new File(filename).renameTo(new File(destFile));
    }

    /**
     * Files and empty directories are deleted directly. A non-empty directory has its children
     * removed recursively, while the directory itself stays in place.
     */
    public static void deleteFile(File aFile) {
        if (aFile.exists()) {
            if (aFile.isFile() || aFile.listFiles().length == 0) {
                aFile.delete();
            } else {
                File[] childs = aFile.listFiles();
                for (File f : childs) {
                    deleteFile(f);
                    // Deleting the child again after the recursive call removes subdirectories
                    // that the call emptied but kept.
                    f.delete();
                }

            }
        }
    }
    
    /**
     * Empties aDir while keeping aDir itself.
     */
    public static void deleteSubFiles(File aDir) {
        File[] childs = aDir.listFiles();
        for (File f : childs) {
            deleteFile(f);
            f.delete();
        }
    }
    
    public static ArrayList<File> getSubDirs(File aDir) {
        ArrayList<File> files = new ArrayList<File>();
        if (aDir.exists() && aDir.isDirectory()) {
            File[] childs = aDir.listFiles();
            for (File f : childs) {
                if (f.isDirectory()) {
                    files.add(f);
                }
            }
        }
        return files;
    }
    
    public static ArrayList<File> getSubDirs(String aDirPath) {
        return getSubDirs(new File(aDirPath));
    }
    
    public static String getFileExt(String aFilename) {
        int index = aFilename.lastIndexOf('.');
        // index > 0 rejects names that begin with their only dot, such as ".profile", and the
        // upper bound rejects a trailing dot; both cases return "". For example, "a.tar.gz" gives
        // "gz".
        if (index > 0 && index < aFilename.length() - 1) {
            return aFilename.substring(index + 1, aFilename.length());
        }
        return "";
    }
    
    public static String getUrlFile(String aUrl) {
        int index = aUrl.lastIndexOf('/');
        String result = aUrl;
        if (index >= 0) {
            result = aUrl.substring(index, aUrl.length());
        } else {
            index = aUrl.lastIndexOf(':');
            if (index >= 0) {
                result = aUrl.substring(index, aUrl.length());
            }
        }
        if (result.length() == 0) {
            result = aUrl;
        }
        return result.replaceAll("[/\\&?:=]", "");
    }

    public static String getFileName(String aUrl) {
        int index = aUrl.lastIndexOf('/');
        String result = aUrl;
        if (index >= 0) {
            // Unlike getUrlFile, this keeps query characters: "a/b/c.png" gives "c.png", and a
            // trailing slash gives "".
            result = aUrl.substring(index + 1, aUrl.length());
        }
        return result;
    }
    
    public static ByteBuffer readByteBuffer(File aFile){
    	ByteBuffer buf = null;
    	FileInputStream fis = null;
        try {
			fis = new FileInputStream(aFile);
			FileChannel fc = fis.getChannel();
			// The buffer is sized to the file length cast to int and read once. Its position is
			// left after the data, so callers must flip it before reading. An IO error returns
			// null.
			buf = ByteBuffer.allocate((int)aFile.length());
	        fc.read(buf);
	        fc.close();
	        fis.close();
		} catch (IOException e) {
			e.printStackTrace();
			buf = null;
		} finally {
			if (fis != null) {
				try {
					fis.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
        return buf;
    }
    
    public static void writeByteBuffer(File aFile, ByteBuffer aData){
    	FileOutputStream fos = null;
    	try {
			// Opening with append false truncates any existing content; the write starts from
			// aData's current position.
			fos = new FileOutputStream(aFile, false);
			FileChannel fc = fos.getChannel();
	        fc.write(aData);
	        fc.close();
	        fos.close();
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			if (fos != null) {
				try {
					fos.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}
    
    public static String toFileSize(long aFileSize) {
        // Each unit uses integer division, so results truncate: 1536 gives "1KB" and 1048575 gives
        // "1023KB". The two largest bounds use 1024L because they overflow int, and sizes of 1024
        // TB or more fall back to a plain byte count.
        if (aFileSize < 1024) {
            return aFileSize + "B";
        } else if (aFileSize < 1024 * 1024) {
            return aFileSize / 1024 + "KB";
        } else if (aFileSize < 1024 * 1024 * 1024) {
            return aFileSize / 1024 / 1024 + "MB";
        } else if (aFileSize < 1024L * 1024 * 1024 * 1024) {
            return aFileSize / 1024 / 1024 / 1024 + "GB";
        } else if (aFileSize < 1024L * 1024 * 1024 * 1024 * 1024) {
            return aFileSize / 1024 / 1024 / 1024 / 1024 + "TB";
        }
        return aFileSize + "B";
    }
}
