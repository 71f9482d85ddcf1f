/*
 * Builds and runs a full-screen dialog that shows an image from the local bitmap cache and opens a
 * link when that image or a "get" button is tapped. The constructor chooses one of three layouts:
 * a full-bleed image, a framed image over a dimmed backdrop, or a two-column landscape panel with
 * texts and buttons. The choice depends on the type code, tablet flag and orientation, and
 * sometimes on a random draw. Each builder reports onReceiveAd or onFailedToReceiveAd to the
 * listener while the constructor runs, before the dialog is shown. onCreate installs the built
 * layout, and every close path funnels into dismissSplash, which reports onDismissScreen only
 * once.
 */
package app.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evvelio.GApplication;
import com.evvelio.ads.AdSize;
import com.evvelio.ads.dialog.listener.MoreListener;

import java.io.File;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Timer;
import java.util.TimerTask;

public class SplashDialog extends Dialog {
    /**
     * Produces a six-digit day stamp compared as a string against AdConfig.stopDate. The fields
     * are fixed width and zero padded, so string order matches calendar order within one century.
     * The instance is static and shared by every dialog.
     */
    private static DateFormat dateFormat = new SimpleDateFormat("yyMMdd");

    private Context context;
    private AdListener adListener;
    private MoreListener moreListener;
    /**
     * Built in the constructor and handed to setContentView in onCreate; no builder runs for type
     * "0", so it stays null there.
     */
    private RelativeLayout splashLayout = null;
    /**
     * Assigned only by the animated and featured builders; onBackPressed treats null as the plain
     * image layout and dismisses at once.
     */
    private RelativeLayout container = null;
    /**
     * Only createImageLayout sets this to true, once a cached image file was found, so only that
     * layout gets the timed auto-dismiss from onCreate.
     */
    private boolean splashReady = false;
    /**
     * Seconds before auto-dismiss. It keeps the default of 8 unless the image or featured builder
     * copies splashAd.duration into it.
     */
    private int displaySeconds = 8;
    /**
     * Guards dismissSplash so the listener hears onDismissScreen at most once, however many close
     * paths fire.
     */
    private boolean dismissed = false;

    /**
     * When imageUrl is non-null, the cached file for it is shown and the passed link is kept. When
     * it is null, the current splash entry supplies both the image and, through clickUrl, the
     * link.
     */
    private String imageUrl, targetUrl;
    /**
     * Holds the entry taken from GApplication or ActivityHolder. It stays null when imageUrl was
     * passed in, except in the image layout, where it is left unset as well; click handlers then
     * pass null as the third openLink argument.
     */
    private AdTarget splashAd;

    /**
     * type and listener must be non-null, since both are dereferenced without checks. Because the
     * layout is built here, the listener hears onReceiveAd or onFailedToReceiveAd before show() is
     * ever called.
     */
    public SplashDialog(Context context, String type, MoreListener moreListener, AdListener listener, String url, String link) {
        super(context, BitmapCache.getStyleId(context, "dialog_splash"));

        this.context = context;
        this.adListener = listener;
        this.moreListener = moreListener;
        this.imageUrl = url;
        this.targetUrl = link;

        splashReady = false;

        // Type "0" reports failure straight away and builds no layout.
        if (type.equalsIgnoreCase("0")) {
            adListener.onFailedToReceiveAd(null,null);
        }
        else if (type.equalsIgnoreCase("1")) {
            // Type "1": tablets get the featured panel in landscape and the animated frame in
            // portrait; phones always get the full-bleed image, whatever the orientation.
            if (AdSize.tablet) { // Tablet
                if (AdSize.isLandscape()) splashLayout = createFeaturedLayout(this.context);
                else splashLayout = createAnimatedLayout(this.context);
            }
            else {
                splashLayout = createImageLayout(this.context);
            }

        } else if (type.equalsIgnoreCase("2")) {
            if (AdSize.tablet) { // Tablet
                if (AdSize.isLandscape()) splashLayout = createFeaturedLayout(this.context);
                else splashLayout = createAnimatedLayout(this.context);
            }
            else {
                if (AdSize.isLandscape()) splashLayout = createFeaturedLayout(this.context);
                else {
                    // Phone in portrait under type "2": a draw below 3000 out of nextInt(10000)
                    // picks the full-bleed image, and any other value picks the animated frame.
                    int rd = RandomUtil.nextInt(10000);

                    if (rd < 3000) splashLayout = createImageLayout(this.context);
                    else splashLayout = createAnimatedLayout(this.context);
                }

            }
        }
        else {
            // Any other type code: tablets get the animated frame and phones the full-bleed image,
            // with no orientation check.
            if (AdSize.tablet) splashLayout = createAnimatedLayout(this.context);
            else splashLayout = createImageLayout(this.context);
        }

        // Only createImageLayout reads pendingSplash, and it has already run by this point.
        // Clearing it here means a pending entry serves at most one dialog.
        ActivityHolder.pendingSplash = null;
    }

    /**
     * Builds the full-bleed layout. Every failure path calls onFailedToReceiveAd and returns an
     * empty RelativeLayout instead of null, so onCreate always has a view to install.
     */
    private RelativeLayout createImageLayout(final Context context) {
        RelativeLayout splash = new RelativeLayout(context);

        try {
            String path = null;

            if (this.imageUrl == null) {
                // A pending entry parked in ActivityHolder wins over the application's current
                // splash.
                if (ActivityHolder.pendingSplash == null) splashAd = GApplication.getInstance().currentSplash();
                else splashAd = ActivityHolder.pendingSplash;

                if (splashAd == null || splashAd.imageUrl == null) {
                    adListener.onFailedToReceiveAd(null,null);
                    return splash;
                }

                String currentDate = dateFormat.format(new Date());

                // A null or empty stopDate disables the cutoff. Otherwise the image is shown
                // through the stop day inclusive: compareTo returns 0 on the stop day itself and a
                // positive value only after it.
                if (AdConfig.stopDate==null || "".equals(AdConfig.stopDate) || currentDate.compareTo(AdConfig.stopDate)<=0) {
                    if (splashAd != null && splashAd.imageUrl != null) {
                        // Cache file names hash the last path segment of the URL. For "x/y.png",
                        // lastIndexOf gives 1, so "y.png" is hashed. With no slash, or a slash
                        // only at index 0, i is not above 0 and the whole string is hashed
                        // instead.
                        path = GApplication.BITMAPCACHE + File.separator + "img-" + splashAd.imageUrl.hashCode();

                        int i = splashAd.imageUrl.lastIndexOf('/');
                        if (i>0) {
                            String s = splashAd.imageUrl.substring(i+1);
                            path = GApplication.BITMAPCACHE + File.separator + "img-" + s.hashCode();
                        }
                    }

                } else {
                    adListener.onFailedToReceiveAd(null,null);
                    return splash;
                }

                // The image must already exist on disk, because nothing is downloaded here. Once
                // it does, the entry's clickUrl replaces whatever link the constructor received.
                if (!TextUtils.isEmpty(path) && new File(path).exists()) {
                    this.targetUrl = splashAd.clickUrl;
                }
                else {
                    adListener.onFailedToReceiveAd(null,null);
                    return splash;
                }
            }
            else {
                // Same file-naming rule as above, applied to the URL passed to the constructor.
                path = GApplication.BITMAPCACHE + File.separator + "img-" + this.imageUrl.hashCode();

                int i = this.imageUrl.lastIndexOf('/');
                if (i>0) {
                    String s = this.imageUrl.substring(i+1);
                    path = GApplication.BITMAPCACHE + File.separator + "img-" + s.hashCode();
                }

                if (TextUtils.isEmpty(path) || !new File(path).exists()) {
                    adListener.onFailedToReceiveAd(null,null);
                    return splash;
                }
            }

            // splashAd is non-null only on the imageUrl == null path, so an explicit URL keeps the
            // default duration.
            if (this.splashAd != null) this.displaySeconds = this.splashAd.duration;
            this.splashReady = true;

            // In landscape the bitmap is rotated by -90 degrees before being stretched as the
            // background, so an upright portrait image fills the sideways screen. The scale of 1,1
            // leaves the size unchanged.
            if (AdSize.isLandscape()) {
                Bitmap bitmap = BitmapFactory.decodeFile(path);

                Matrix matrix = new Matrix();
                matrix.postScale(1, 1); //长宽放大缩小的比例
                matrix.postRotate(-90);

                Bitmap rotateBitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);

                splash.setBackgroundDrawable(new BitmapDrawable(rotateBitmap));
            } else {
                splash.setBackgroundDrawable(new BitmapDrawable(BitmapFactory.decodeFile(path)));
            }

            // Tapping anywhere on the image logs the click, opens the link (falling back to
            // splashAd.targetUrl when present) and then calls VideoAdController.show().
            splash.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    BitmapCache.logEvent(context, "op_launch0_click");

                    BitmapCache.openLink(context, targetUrl, splashAd == null ? null : splashAd.targetUrl);

                    VideoAdController.show();
                }
            });

            // Sizes are density-scaled: 70 units at density 2.0 become 140 px square.
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams((int) (70*AdSize.getDensity()),(int) (70*AdSize.getDensity()));

            final ImageView gift = new ImageView(context);
            // Portrait puts the badge at the top right and sets its artwork as the view
            // background.
            if (!AdSize.isLandscape()) {
                params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                splash.addView(gift, params);

                switch (RandomUtil.nextInt(3)) {
                    case 0:
                        gift.setBackgroundResource(BitmapCache.getResourceId(context, "slots_dialog_new"));
                        break;
                    case 1:
                        gift.setBackgroundResource(BitmapCache.getResourceId(context, "slots_dialog_hot"));
                        break;
                    case 2: {
                        gift.setBackgroundResource(BitmapCache.getResourceId(context, "slots_dialog_free"));
                    }
                    break;
                }
            } else {
                // Landscape puts the badge at the top left and rotates its bitmap by -90 degrees,
                // matching the rotated background. The result is set as the image content rather
                // than the background.
                Matrix matrix = new Matrix();
                matrix.postScale(1, 1); //长宽放大缩小的比例
                matrix.postRotate(-90);

                params.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
                splash.addView(gift, params);

                String img = null;

                switch (RandomUtil.nextInt(3)) {
                    case 0:
                        img = "slots_dialog_new";
                        break;
                    case 1:
                        img  = "slots_dialog_hot";
                        break;
                    case 2:
                        img  = "slots_dialog_free";
                        break;
                }

                // Decodes the chosen drawable resource. The cast assumes it is a BitmapDrawable,
                // and any exception falls to the catch below.
                Bitmap bitmap = ((BitmapDrawable)GApplication.getInstance().getResources().getDrawable(BitmapCache.getResourceId(context, img))).getBitmap();
                Bitmap rotateBitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
                gift.setImageBitmap(rotateBitmap);

            }

            // The 30-unit close button goes to the top left in portrait. In landscape only
            // ALIGN_PARENT_BOTTOM is set, so it sits at the bottom left.
            RelativeLayout.LayoutParams params2 = new RelativeLayout.LayoutParams((int) (30*AdSize.getDensity()),(int) (30*AdSize.getDensity()));
            if (!AdSize.isLandscape()) {
                params2.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
            } else {
                params2.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            }

            final ImageButton close = new ImageButton(context);
            // The close artwork is picked at random from resources named by suffixing the result
            // of nextInt(4).
            close.setBackgroundResource(BitmapCache.getResourceId(context, "slots_btn_x_" + RandomUtil.nextInt(4)));
            splash.addView(close,params2);
            close.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismissSplash();
                }
            });

            // The event log and onReceiveAd come last, so they fire only after every view above
            // was built without throwing.
            BitmapCache.logEvent(context, "op_launch0");

            adListener.onReceiveAd(null);
        } catch (Exception e) {
            adListener.onFailedToReceiveAd(null, null);
        }

        return splash;
    }

    /**
     * Builds a framed image centred over a dimmed backdrop. The same cache-file and stop-date
     * checks run as in the image layout, but the entry comes only from currentSplash and
     * displaySeconds is never changed.
     */
    private RelativeLayout createAnimatedLayout(final Context context) {
        RelativeLayout splash = new RelativeLayout(context);

        try {
            String path = null;

            if (this.imageUrl == null) {
                splashAd = GApplication.getInstance().currentSplash();
                if (splashAd == null || splashAd.imageUrl == null) {
                    adListener.onFailedToReceiveAd(null,null);
                    return splash;
                }
            } else {
                // Explicit URL: the cache path is resolved, and its existence checked, before the
                // splash-entry block below.
                path = GApplication.BITMAPCACHE + File.separator + "img-" + this.imageUrl.hashCode();

                int i = this.imageUrl.lastIndexOf('/');
                if (i>0) {
                    String s = this.imageUrl.substring(i+1);
                    path = GApplication.BITMAPCACHE + File.separator + "img-" + s.hashCode();
                }

                if (TextUtils.isEmpty(path) || !new File(path).exists()) {
                    adListener.onFailedToReceiveAd(null,null);
                    return splash;
                }
            }

            // Runs only when the entry came from currentSplash: it logs the entry, applies the
            // stop-date cutoff and checks the cached file.
            if (this.imageUrl == null) {

                DebugLog.log("Show Self:" + splashAd.logTag, "Splash");

                String currentDate = dateFormat.format(new Date());

                if (AdConfig.stopDate==null || "".equals(AdConfig.stopDate) || currentDate.compareTo(AdConfig.stopDate)<=0) {
                    if (splashAd != null && splashAd.imageUrl != null) {
                        path = GApplication.BITMAPCACHE + File.separator + "img-" + splashAd.imageUrl.hashCode();

                        int i = splashAd.imageUrl.lastIndexOf('/');
                        if (i>0) {
                            String s = splashAd.imageUrl.substring(i+1);
                            path = GApplication.BITMAPCACHE + File.separator + "img-" + s.hashCode();
                        }
                    }

                } else {
                    adListener.onFailedToReceiveAd(null,null);
                    return splash;
                }

                if (!TextUtils.isEmpty(path) && new File(path).exists()) {
                    this.targetUrl = splashAd.clickUrl;
                }
                else {
                    adListener.onFailedToReceiveAd(null,null);
                    return splash;
                }
            }

            // Half-transparent black (alpha 0x80) dims whatever is behind the frame.
            splash.setBackgroundColor(0x80000000);

            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,RelativeLayout.LayoutParams.MATCH_PARENT);
            // container is the child that close and back-press animations target, which lets the
            // dimmed backdrop stay put while the frame animates.
            container = new RelativeLayout(context);
            splash.addView(container,params);

            RelativeLayout.LayoutParams params2 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,RelativeLayout.LayoutParams.MATCH_PARENT);
            // Inset of the frame: tablets use 90 by 81 units, phones 15 by 27. At density 2.0 a
            // phone gets 30 px side and 54 px top and bottom margins.
            if (AdSize.tablet) params2.setMargins((int) (90*AdSize.getDensity()),(int) (81*AdSize.getDensity()),(int) (90*AdSize.getDensity()),(int) (81*AdSize.getDensity()));
            else params2.setMargins((int) (15*AdSize.getDensity()),(int) (27*AdSize.getDensity()),(int) (15*AdSize.getDensity()),(int) (27*AdSize.getDensity()));

            final RelativeLayout frame = new RelativeLayout(context);
            // One of the frame artworks is chosen at random via a suffix from nextInt(6).
            frame.setBackgroundResource(BitmapCache.getResourceId(context, "slots_dialog_frame_" + RandomUtil.nextInt(6)));
            container.addView(frame,params2);

            RelativeLayout.LayoutParams params3 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,RelativeLayout.LayoutParams.MATCH_PARENT);

            ImageView image = new ImageView(context);
            frame.addView(image,params3);
            // View.setBackground exists only from JELLY_BEAN, so older systems use the older
            // setBackgroundDrawable call.
            if (Build.VERSION.SDK_INT>=Build.VERSION_CODES.JELLY_BEAN) image.setBackground(BitmapCache.bitmapToDrawable(BitmapFactory.decodeFile(path)));
            else image.setBackgroundDrawable(new BitmapDrawable(BitmapFactory.decodeFile(path)));
            image.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    BitmapCache.logEvent(context, "op_launch1_click");

                    BitmapCache.openLink(context, targetUrl, splashAd == null ? null : splashAd.targetUrl);

                    VideoAdController.show();
                }
            });

            // The badge sits at the top right of the frame, over the image.
            RelativeLayout.LayoutParams params4 = new RelativeLayout.LayoutParams((int) (70*AdSize.getDensity()),(int) (70*AdSize.getDensity()));
            params4.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);

            ImageView gift = new ImageView(context);
            frame.addView(gift,params4);
            switch (RandomUtil.nextInt(3)) {
                case 0:
                    gift.setBackgroundResource(BitmapCache.getResourceId(context, "slots_dialog_new"));
                    break;
                case 1:
                    gift.setBackgroundResource(BitmapCache.getResourceId(context, "slots_dialog_hot"));
                    break;
                case 2:
                    gift.setBackgroundResource(BitmapCache.getResourceId(context, "slots_dialog_free"));
                    break;
            }

            final ImageButton close = new ImageButton(context);
            close.setBackgroundResource(BitmapCache.getResourceId(context, "slots_btn_x_" + RandomUtil.nextInt(4)));

            RelativeLayout.LayoutParams params5 = new RelativeLayout.LayoutParams((int) (30*AdSize.getDensity()),(int) (30*AdSize.getDensity()));
            // The close button takes one of six random placements at the left or right edge of the
            // container. Most margins are density-scaled; case 1's left margin of 10 is raw
            // pixels.
            switch (RandomUtil.nextInt(6)) {
                case 0:
                    params5.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                    params5.setMargins(0, (int)(20*AdSize.getDensity()), (int)(10*AdSize.getDensity()), 0);
                    break;
                case 1:
                    params5.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
                    params5.setMargins(10, (int)(20*AdSize.getDensity()), 0, 0);
                    break;
                case 2:
                    params5.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                    params5.setMargins(0,0,0,0);
                    break;
                case 3:
                    params5.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
                    params5.setMargins(0,0,0,0);
                    break;
                case 4:
                    params5.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                    params5.setMargins(0,(int)(5*AdSize.getDensity()), (int) (5*AdSize.getDensity()), 0);
                    break;
                case 5:
                    params5.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
                    params5.setMargins((int)(5 * AdSize.getDensity()), (int) (5 * AdSize.getDensity()), 0,0);
                    break;
            }

            container.addView(close,params5);
            // Before LOLLIPOP, a tap starts DismissAnimation on the container and closes the
            // dialog 700 ms later. On newer systems it closes at once.
            close.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (Build.VERSION.SDK_INT<Build.VERSION_CODES.LOLLIPOP) {
                        container.startAnimation(new DismissAnimation());
                        scheduleQuickDismiss();
                    } else dismissSplash();
                }
            });

            BitmapCache.logEvent(context, "op_launch1");

            adListener.onReceiveAd(null);
        } catch (Exception e) {
            adListener.onFailedToReceiveAd(null, null);
        }

        // This check sits outside the try block, so the bounce can start even when the builder
        // reported failure. It runs only before LOLLIPOP and when the current millisecond count is
        // even.
        if (Build.VERSION.SDK_INT<Build.VERSION_CODES.LOLLIPOP && (System.currentTimeMillis() % 2)==0) {
            splash.startAnimation(new BounceAnimation());
        }

        return splash;
    }

    /**
     * Builds a landscape panel: a framed image on the left and, on the right, a title, a random
     * tagline, stars and buttons. With an explicit URL, the title stays "Featured Game" and the
     * duration stays at its default.
     */
    private RelativeLayout createFeaturedLayout(final Context context) {
        RelativeLayout splash = new RelativeLayout(context);

        try {
            String title = "Featured Game";
            String path = null;

            if (this.imageUrl == null) {
                splashAd = GApplication.getInstance().currentSplash();
                if (splashAd == null || splashAd.imageUrl == null) {
                    adListener.onFailedToReceiveAd(null,null);
                    return splash;
                }

                String currentDate = dateFormat.format(new Date());

                if (AdConfig.stopDate==null || "".equals(AdConfig.stopDate) || currentDate.compareTo(AdConfig.stopDate)<=0) {
                    if (splashAd != null && splashAd.imageUrl != null) {
                        path = GApplication.BITMAPCACHE + File.separator + "img-" + splashAd.imageUrl.hashCode();

                        int i = splashAd.imageUrl.lastIndexOf('/');
                        if (i>0) {
                            String s = splashAd.imageUrl.substring(i+1);
                            path = GApplication.BITMAPCACHE + File.separator + "img-" + s.hashCode();
                        }
                    }

                } else {
                    adListener.onFailedToReceiveAd(null,null);
                    return splash;
                }

                if (!TextUtils.isEmpty(path) && new File(path).exists()) {
                    this.targetUrl = splashAd.clickUrl;
                }
                else {
                    adListener.onFailedToReceiveAd(null,null);
                    return splash;
                }

                // Only the splash-entry path takes its title and display duration from the entry.
                title = splashAd.title;
                this.displaySeconds = this.splashAd.duration;
            } else {
                path = GApplication.BITMAPCACHE + File.separator + "img-" + this.imageUrl.hashCode();

                int i = this.imageUrl.lastIndexOf('/');
                if (i>0) {
                    String s = this.imageUrl.substring(i+1);
                    path = GApplication.BITMAPCACHE + File.separator + "img-" + s.hashCode();
                }

                if (TextUtils.isEmpty(path) || !new File(path).exists()) {
                    adListener.onFailedToReceiveAd(null,null);
                    return splash;
                }
            }

            // A mostly opaque dark grey backdrop sits behind the panel.
            splash.setBackgroundColor(0xd5303030);

            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,RelativeLayout.LayoutParams.MATCH_PARENT);
            container = new RelativeLayout(context);
            splash.addView(container,params);

            RelativeLayout.LayoutParams params2 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,RelativeLayout.LayoutParams.MATCH_PARENT);
            params2.addRule(RelativeLayout.CENTER_HORIZONTAL);

            LinearLayout frame = new LinearLayout(context);
            frame.setGravity(Gravity.CENTER);
            frame.setOrientation(LinearLayout.HORIZONTAL);
            container.addView(frame,params2);

            // The image column is 70% of the screen height wide. A height of 720 px gives 504 px,
            // and the text column (width*7/8) gets 441 px.
            int width = (int) (0.7 * AdSize.getScreenHeight());
            LinearLayout.LayoutParams params3 = new LinearLayout.LayoutParams(width, RelativeLayout.LayoutParams.MATCH_PARENT);

            RelativeLayout left = new RelativeLayout(context);

            left.setBackgroundResource(BitmapCache.getResourceId(context, "slots_dialog_frame_" + RandomUtil.nextInt(6)));
            frame.addView(left,params3);

            RelativeLayout.LayoutParams params4 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,RelativeLayout.LayoutParams.MATCH_PARENT);

            ImageView image = new ImageView(context);
            left.addView(image,params4);
            image.setBackgroundDrawable(new BitmapDrawable(BitmapFactory.decodeFile(path)));
            image.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    BitmapCache.logEvent(context, "op_launch1_click");

                    BitmapCache.openLink(context, targetUrl, splashAd == null ? null : splashAd.targetUrl);

                    VideoAdController.show();
                }
            });

            RelativeLayout.LayoutParams params5 = new RelativeLayout.LayoutParams((int) (45*AdSize.getDensity()),(int) (45*AdSize.getDensity()));
            params5.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);

            ImageView gift = new ImageView(context);
            left.addView(gift,params5);
            switch (RandomUtil.nextInt(3)) {
                case 0:
                    gift.setBackgroundResource(BitmapCache.getResourceId(context, "slots_dialog_new"));
                    break;
                case 1:
                    gift.setBackgroundResource(BitmapCache.getResourceId(context, "slots_dialog_hot"));
                    break;
                case 2:
                    gift.setBackgroundResource(BitmapCache.getResourceId(context, "slots_dialog_free"));
                    break;
            }

            // The text column is narrower than the image column and only as tall as its content;
            // the horizontal frame centres both.
            LinearLayout.LayoutParams params6 = new LinearLayout.LayoutParams(width*7/8, RelativeLayout.LayoutParams.WRAP_CONTENT);

            LinearLayout right = new LinearLayout(context);
            right.setGravity(Gravity.CENTER);
            right.setOrientation(LinearLayout.VERTICAL);
            frame.addView(right,params6);

            TextView text = new TextView(context);
            text.setText(title);
            text.setTextColor(Color.WHITE);
            text.setTextSize(22);
            text.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD_ITALIC));
            text.setGravity(Gravity.CENTER);
            right.addView(text);

            LinearLayout.LayoutParams params7 = new LinearLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,RelativeLayout.LayoutParams.WRAP_CONTENT);
            params7.setMargins(0, (int)(10*AdSize.getDensity()), 0, 0);

            TextView text2 = new TextView(context);
            // One of three taglines is picked at random. The same params7 object lays out both the
            // tagline and the stars, so each gets a 10-unit top margin.
            switch (RandomUtil.nextInt(3)) {
                case 0:
                    text2.setText("Come on,play with your friends!!");
                    break;
                case 1:
                    text2.setText("Wow,can you break the record?");
                    break;
                case 2:
                    text2.setText("Oh,Your friends break a new record!!");
                    break;
            }
            text2.setTextColor(Color.WHITE);
            text2.setTypeface(Typeface.defaultFromStyle(Typeface.ITALIC));
            text2.setTextSize(14);
            text2.setGravity(Gravity.CENTER);
            right.addView(text2,params7);

            ImageView stars = new ImageView(context);
            stars.setBackgroundResource(BitmapCache.getResourceId(context, "slots_dialog_stars"));
            right.addView(stars,params7);

            LinearLayout.LayoutParams params8 = new LinearLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,RelativeLayout.LayoutParams.WRAP_CONTENT);
            params8.setMargins(0, (int)(35*AdSize.getDensity()), 0, 0);

            LinearLayout game = new LinearLayout(context);
            game.setGravity(Gravity.CENTER);
            game.setOrientation(LinearLayout.HORIZONTAL);
            right.addView(game,params8);

            final ImageButton get = new ImageButton(context);
            get.setImageResource(BitmapCache.getResourceId(context,"slots_btns_get"));

            get.setBackgroundColor(Color.TRANSPARENT);
            game.addView(get);

            // The "more" button is added only when MoreDialog.shouldShowMore() allows it. Its tap
            // is ignored when no MoreListener was given.
            if (MoreDialog.shouldShowMore()) {
                final ImageButton more = new ImageButton(context);
                more.setImageResource(BitmapCache.getResourceId(context, "slots_btns_more"));
                more.setBackgroundColor(Color.TRANSPARENT);
                game.addView(more);

                more.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (moreListener!=null) moreListener.onMoreClick();
                    }
                });
            }

            // Close sits at the top right of the full-screen container rather than inside the
            // panel.
            final ImageButton close = new ImageButton(context);
            close.setBackgroundResource(BitmapCache.getResourceId(context, "slots_btn_x_" + RandomUtil.nextInt(4)));

            RelativeLayout.LayoutParams params9 = new RelativeLayout.LayoutParams((int) (30*AdSize.getDensity()),(int) (30*AdSize.getDensity()));

            params9.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            container.addView(close,params9);

            // The "get" button repeats the image tap: log, open the link, then
            // VideoAdController.show().
            get.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    BitmapCache.logEvent(context, "op_launch1_click");

                    BitmapCache.openLink(context, targetUrl, splashAd == null ? null : splashAd.targetUrl);

                    VideoAdController.show();
                }
            });

            close.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The clock is read twice, so the animation may be skipped even on the even
                    // branch. The delayed close still follows whenever the first read is even, and
                    // an odd first read closes at once.
                    if ((System.currentTimeMillis() % 2)==0) {
                        if ((System.currentTimeMillis() % 2)==0) container.startAnimation(new DismissAnimation());
                        scheduleQuickDismiss();
                    } else dismissSplash();
                }
            });

            BitmapCache.logEvent(context, "op_launch1");

            adListener.onReceiveAd(null);
        } catch (Exception e) {
            adListener.onFailedToReceiveAd(null, null);
        }

        // Same conditional bounce as in the animated layout, also applied after a failure.
        if (Build.VERSION.SDK_INT<Build.VERSION_CODES.LOLLIPOP && (System.currentTimeMillis() % 2)==0) {
            splash.startAnimation(new BounceAnimation());
        }

        return splash;
    }

    /**
     * A non-positive displaySeconds turns auto-dismiss off; otherwise the delay is seconds times
     * 1000, so 8 gives 8000 ms. Each call starts its own Timer, which ends once its task has run.
     */
    public void scheduleAutoDismiss() {
        if (displaySeconds>0) {
            final Timer timer = new Timer();
            final TimerTask task = new TimerTask() {
                @Override
                public void run() {
                    // The exception is swallowed so that timer.cancel() still runs and the timer's
                    // thread ends.
                    try {
                        dismissSplash();
                    } catch (Exception exp) {

                    }
                    timer.cancel();
                }
            };

            timer.schedule(task,displaySeconds*1000);
        }
    }

    /**
     * A one-shot 700 ms delay before dismissSplash, used right after DismissAnimation may have
     * started on container. A new Timer is created per call and cancelled once its task has run.
     */
    public void scheduleQuickDismiss() {
        final Timer timer = new Timer();
        final TimerTask task = new TimerTask() {
            @Override
            public void run() {
                try {
                    dismissSplash();
                } catch (Exception exp) {

                }
                timer.cancel();
            }
        };

        timer.schedule(task,700);
    }

    /**
     * Repeat calls are harmless: the listener is notified once, guarded by dismissed, while
     * dismiss() runs on every call. Timer threads also call this method.
     */
    public void dismissSplash() {
        if (!this.dismissed) {
            adListener.onDismissScreen(null);
            this.dismissed = true;
        }

        this.dismiss();
    }

    /**
     * Intercepts back-key events before the dialog's own handling, so a rejected event never
     * reaches onBackPressed.
     */
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        switch (event.getKeyCode()) {
            case KeyEvent.KEYCODE_BACK:
                // Back presses within 1000 ms plus a random extra from nextInt(2000) of
                // ActivityHolder.lastBackTime are swallowed by returning false. For example, a
                // press 500 ms after lastBackTime is always dropped.
                long diff = System.currentTimeMillis() - ActivityHolder.lastBackTime;
                if (diff<(1000+RandomUtil.nextInt(2000))) return false;
                else {
                    // Setting -1 makes later differences huge, so once a press gets through, later
                    // presses pass straight away until lastBackTime is set again.
                    ActivityHolder.lastBackTime =-1;
                }
                // falls through to the default handling

            default:
                return super.dispatchKeyEvent(event);

        }
    }

    /**
     * The image layout has no container and closes at once. The other layouts animate and delay
     * before LOLLIPOP, on an even clock read only, and close at once on newer systems.
     */
    @Override
    public void onBackPressed() {
        if (container == null) dismissSplash();
        else {
            if (Build.VERSION.SDK_INT<Build.VERSION_CODES.LOLLIPOP) {
                if ((System.currentTimeMillis() % 2)==0) container.startAnimation(new DismissAnimation());
                scheduleQuickDismiss();
            } else dismissSplash();
        }
    }

    /**
     * The layout was built in the constructor, so this only installs it. Auto-dismiss is scheduled
     * only when splashReady was set by the image builder.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,RelativeLayout.LayoutParams.MATCH_PARENT);
        setContentView(splashLayout, params);

        if (this.splashReady) scheduleAutoDismiss();
    }
}
