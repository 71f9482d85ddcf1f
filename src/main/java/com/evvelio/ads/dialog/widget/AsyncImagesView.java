/*
 * Adds loading by URL to an ImageView. setImageUrl first looks up a BitmapCache entry keyed by a
 * hash of the file name. On a miss it starts a background thread that writes the response to a
 * file in the bitmap cache directory and decodes it. The result travels back through a Handler
 * message, so the bitmap is set and cached on the thread that called setImageUrl. The shared
 * GApplication.queueMap records keys with a download in progress, so repeated requests for the
 * same file do not start a second download.
 */
package com.evvelio.ads.dialog.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.evvelio.GApplication;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import app.dialog.BitmapCache;

public class AsyncImagesView extends ImageView {

  public AsyncImagesView(Context context, AttributeSet attrs, int defStyle) {
    super(context, attrs, defStyle);
  }

  public AsyncImagesView(Context context, AttributeSet attrs) {
    super(context, attrs);
  }

  public AsyncImagesView(Context context) {
    super(context);
  }

  @Override
  public void setImageBitmap(Bitmap bm) {
    url = null;
    super.setImageBitmap(bm);
  }

  public void setImageBitmap(Bitmap bm, String xurl) {
    setImageBitmap(bm);
    url = xurl;
  }

  /**
   * Holds the URL of the image being shown, used to skip reloading the same URL.
   */
  private String url = null;

  public void setImageUrl(Context context, String xurl) {

    // Already showing the same image.
    if (url != null && url.equals(xurl))
      return;
    if (xurl == null)
      return;
    // Keys on the part after the last '/' when there is one, so the same file name maps to one key
    // whatever its path.
    String key = "img-" + xurl.hashCode();
    int idx = xurl.lastIndexOf('/');
    if (idx > 0) {
      String file = xurl.substring(idx + 1);
      key = "img-" + file.hashCode();
    }
    Bitmap bm = null;

    try {
      bm = BitmapCache.get(key);
    }
    catch (Exception re) {
      re.printStackTrace();
    }

    if (bm != null) {
      setImageBitmap(bm, xurl);
    }
    else {
      // Check queueMap.
      if (!GApplication.queueMap.containsKey(key)) {
        // Handler() binds to the calling thread's Looper, so setImageUrl must be called from a
        // thread that has one, normally the UI thread.
        Message newMsg = new Handler() {
          public void handleMessage(Message msg) {
            ImageResult result = (ImageResult) msg.obj;
            // obj stays null when the download or decode failed, because the message is sent in
            // every case.
            if (result != null) {
              Bitmap bitmap = result.bitmap;
              if (bitmap != null) {
                setImageBitmap(bitmap, result.url);
                BitmapCache.put(result.url, bitmap);
              }
            }
          }
        }.obtainMessage();
        new Thread(new ImageDownloader(newMsg, xurl)).start();
      }
    }
  }

  class ImageResult {
    String url;
    Bitmap bitmap;

    private ImageResult() {
    }
  }

  /**
   * Downloads one URL on a worker thread and always sends the prepared message back, with or
   * without a result.
   */
  class ImageDownloader implements Runnable {
    private Message m;
    private String url;

    public ImageDownloader(Message msg, String xurl) {
      m = msg;
      url = xurl;
    }

    @Override
    public void run() {

      HttpURLConnection hr = null;
      InputStream is = null;
      FileOutputStream fos = null;
      String key = "";
      try {
        int fIdx = url.lastIndexOf('/');
        if (fIdx > 0) {
          String filename = url.substring(fIdx + 1);
          key = "img-" + filename.hashCode();

        }
        // Marks the key as in flight before any I/O, so a concurrent setImageUrl for the same file
        // sees it and skips.
        GApplication.queueMap.put(key, true);

        URL requrl = new URL(url);
        hr = (HttpURLConnection) requrl.openConnection();

        is = hr.getInputStream();
        fos = new FileOutputStream(GApplication.BITMAPCACHE + File.separator + key);
        byte[] buffer = new byte[1024];
        int count = -1;
        while ((count = is.read(buffer)) != -1) {
          fos.write(buffer, 0, count);
        }
        fos.flush();
        fos.close();
        is.close();
        try {
          Bitmap img = BitmapFactory.decodeFile(GApplication.BITMAPCACHE + File.separator + key);

          ImageResult result = new ImageResult();
          result.bitmap = img;
          // Carries the cache key rather than the address, so the handler caches and tags the
          // bitmap under that key.
          result.url = key;

          m.obj = result;
        }
        catch (Exception re) {
        }

      }
      catch (Exception e) {
      }
      finally {
        try {
          if (fos != null) fos.close();
          if (is != null) is.close();
        }
        catch (Exception e) {
        }
        if (hr != null) {
          hr.disconnect();
        }
        // Sent from finally, so the caller's handler runs even after a network or file error. The
        // in-flight mark is removed only after the message is sent.
        m.getTarget().sendMessage(m);
        GApplication.queueMap.remove(key);
      }
    }
  }

}
