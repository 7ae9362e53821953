/*
 * Serializes objects into files inside a named directory under the app's files directory and reads
 * them back, one file per simple class name. open creates the directory if needed and returns an
 * instance whose storage holds that directory path. cacheObject and getObjectFromCache both
 * resolve their file through buildPath, so an object saved from one class is found again by
 * passing that class. Failures are logged and reported as false or null instead of thrown, and
 * clearCache deletes the directory with everything in it.
 */
package objectcache;

import app.helper.LogUtil;
import app.log.HwLog2;

import app.cleanup.FileUtil;


import app.context2.SystemUtils;

import android.content.Context;
import android.text.TextUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

public final class ObjectCache {
  private static final int RANDOM_NUMBER = 3;
  /**
   * Set by open() to the cache directory path as a StringBuilder, and buildPath and clearCache
   * cast it back to one.
   */
  public Object storage;

  /**
   * Starts with an empty path builder that open fills with the directory path.
   */
  public ObjectCache() {
    storage = new StringBuilder(16);
  }

  public ObjectCache(Context storage) {
    this.storage = storage;
  }

  /**
   * Returns null for a null or empty name, or when the directory is missing and cannot be created;
   * an existing one is reused as is.
   */
  public static synchronized ObjectCache open(String cacheName) {
    if (TextUtils.isEmpty(cacheName)) {
      HwLog2.errorLog("ObjectCache","cache name invalidate");
      return null;
    }
    File cacheFile = new File(SystemUtils.appContext.getFilesDir(),cacheName);
    boolean isFileExist = cacheFile.exists();
    boolean isMkdirFinished = false;
    if (isFileExist) {
      isMkdirFinished = true;
    } else {
      try {
        // mkdirs reports failure by returning false, and a SecurityException from it is caught, so
        // both cases end in the null return below.
        isMkdirFinished = cacheFile.mkdirs();
        if (!isMkdirFinished) {
          HwLog2.errorLog("ObjectCache","make dirs fail, return false");
        }
      } catch (SecurityException securityException) {
        HwLog2.errorLog("ObjectCache","make dirs occurs SecurityException! ");
      }
    }
    if (isMkdirFinished) {
      ObjectCache cache = new ObjectCache();
      ((StringBuilder) cache.storage).append(SystemUtils.appContext.getFilesDir().getAbsolutePath());
      ((StringBuilder) cache.storage).append(File.separator);
      ((StringBuilder) cache.storage).append(cacheName);
      return cache;
    }
    HwLog2.errorLog("ObjectCache","init fail, cache name: " + cacheName);
    return null;
  }

  /**
   * Writes the object to the file for its runtime class's simple name, replacing any earlier
   * object stored under that name; returns false for null or on any exception, including a
   * NotSerializableException.
   */
  public final boolean cacheObject(Object value) {
    if (value == null) {
      HwLog2.errorLog("ObjectCache","the cache object is null, so return null!");
      return false;
    }
     String path = buildPath(value.getClass().getSimpleName());
     FileOutputStream fileoutputstream=null;
     ObjectOutputStream objectinputstream=null;
     try {
       fileoutputstream = new FileOutputStream(path);
       objectinputstream = new ObjectOutputStream(fileoutputstream);
       objectinputstream.writeObject(value);
         // Flushing pushes buffered bytes to the file before the finally block closes the streams.
         objectinputstream.flush();
       return true;
     } catch (IOException ioexception) {
       HwLog2.errorLog("ObjectCache", "cacheObject(): make ObjectOutputStream IOException! ");
         return false;
       } catch (Exception exception) {
         HwLog2.errorLog("ObjectCache", "cacheObject(): Exception! ");
         return false;
       } finally {
       if (fileoutputstream!=null) {
         try {
           fileoutputstream.close();
         } catch (IOException ioexception) {
           HwLog2.errorLog("ObjectCache", "cacheObject(): close IOException! ");
         }
       }
       if (objectinputstream!=null) {
         try {
           objectinputstream.close();
         } catch (IOException ioexception) {
           HwLog2.errorLog("ObjectCache", "cacheObject(): close IOException! ");
         }
       }
     }
  }

  /**
   * Deletes the whole directory, so later cacheObject calls cannot open their file and return
   * false until the directory exists again.
   */
  public final synchronized boolean clearCache() {
    File file = new File(((StringBuilder) storage).toString());
    if (!file.exists()) {
      HwLog2.errorLog("ObjectCache","clearCache(): the file is not exist!");
      return false;
    }
    FileUtil.deleteRecursively(file);
    return true;
  }

  // Cache files are named by the hash of the class name with a fixed suffix.
  public final String buildPath(String name) {
    // Example: for name "Foo", RANDOM_NUMBER 3 is appended to the builder and the String hashCode
    // of the result becomes the file name; the hash can be negative, giving a name that starts
    // with '-'. Classes with the same simple name in different packages map to the same file.
    StringBuilder builder = LogUtil.newBuilder(name);
    builder.append(RANDOM_NUMBER);
    int hash = builder.toString().hashCode();
    return (StringBuilder) storage+File.separator+hash;
  }

  /**
   * Returns null when the file is absent or unreadable, when it holds a class not on the
   * classpath, or on any other exception; the caller must cast the result.
   */
  public final Object getObjectFromCache(Class<?> objClass) {
    Object cachedObject = null;
    final String path = buildPath(objClass.getSimpleName());
    FileInputStream fileinputstream = null;
    ObjectInputStream objectinputstream = null;
    try {
      fileinputstream = new FileInputStream(path);
      objectinputstream = new ObjectInputStream(fileinputstream);
      cachedObject = objectinputstream.readObject();
    } catch (FileNotFoundException filenotfoundexception) {
      HwLog2.errorLog("ObjectCache", "getObjectFromCache(): FileNotFoundException!");
    } catch (IOException ioexception) {
      HwLog2.errorLog("ObjectCache", "getObjectFromCache(): IOException!");
    } catch (ClassNotFoundException classnotfoundexception) {
      HwLog2.errorLog("ObjectCache", "getObjectFromCache(): ClassNotFoundException!");
    } catch (Exception exception) {
      HwLog2.errorLog("ObjectCache", "getObjectFromCache(): Exception! ");
    } finally {
      if (fileinputstream != null) {
        try {
          fileinputstream.close();
        } catch (IOException ioexception) {
          HwLog2.errorLog("ObjectCache", "getObjectFromCache(): close IOException:!");
        }
      }
      if (objectinputstream != null) {
        try {
          objectinputstream.close();
        } catch (IOException ioexception) {
          HwLog2.errorLog("ObjectCache", "getObjectFromCache(): close IOException!");
        }
      }
    }
    return cachedObject;
  }

}
