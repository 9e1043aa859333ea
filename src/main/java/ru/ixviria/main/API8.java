/*
 * Static wrappers around Android calls that each need the API level in their @TargetApi tag.
 * Callers are expected to choose which wrapper to use. Only getSizeInBytes checks the version
 * itself, and the system UI methods silently ignore any exception they catch.
 */
package ru.ixviria.main;

import android.annotation.TargetApi;
import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.ThumbnailUtils;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.webkit.WebSettings;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.MediaController;
import android.widget.PopupMenu;
import android.widget.VideoView;

public class API8 {

    @TargetApi(12)
    public static int getSizeInBytes(Bitmap bitmap) {
        // From API 12 the platform reports the size. Otherwise it is row bytes times height: a
        // 100x50 ARGB_8888 bitmap gives 400 x 50 = 20000.
        if (Utils.getOsVersion() >= 12)
            return bitmap.getByteCount();
        // Pre HC-MR1
        return bitmap.getRowBytes() * bitmap.getHeight();

    }

    /** установка попапа **/
    @TargetApi(11)
    public static void setPopup(ImageView icon_menu,
            final Activity activity) {
        icon_menu.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // A new popup is made on every click, anchored to the clicked view.
                PopupMenu popup = new PopupMenu(activity, v);

                // The popup's menu is filled by the activity's own onPrepareOptionsMenu, so it
                // shows the same items as the options menu.
                activity.onPrepareOptionsMenu(popup
                        .getMenu());

                popup.show();

            }
        });
    }

    @TargetApi(8)
    public static Bitmap getImage(String uri) {
        return ThumbnailUtils.createVideoThumbnail(uri,
                MediaStore.Video.Thumbnails.MINI_KIND);
    }

    @TargetApi(8)
    public static Bitmap getImageFromBitmap(String uri, int w, int h) {
        // The whole file is decoded at full size before it is scaled and cropped to w by h.
        return ThumbnailUtils.extractThumbnail(BitmapFactory
                .decodeFile(uri), w, h);
    }

    @TargetApi(8)
    public static Bitmap getImageFromBitmap(Bitmap b, int w, int h) {
        return ThumbnailUtils.extractThumbnail(b, w, h);
    }

    @TargetApi(8)
    public static String getDCIM() {
        // Returns the standard DCIM directory name, not a full path.
        return Environment.DIRECTORY_DCIM;
    }

    @TargetApi(5)
    public static void setVideoView(VideoView vv) {
        vv.setZOrderOnTop(true);
    }

    /**
     * Метод, позволяющий uiWindow занять весь экран
     *
     * @param view
     */
    @TargetApi(14)
    public static void setHideNav(View view) {
        try {
            // The layout flag lets content extend under the navigation bar while both the status
            // bar and the navigation bar are hidden.
            view.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                    | View.SYSTEM_UI_FLAG_FULLSCREEN
                    | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);

        } catch (Exception ex) {
        }
    }
    @TargetApi(14)
    public static void setLowProfile(View view, boolean is_low_profile) {
        try {
            // STATUS_BAR_VISIBLE clears the low-profile dimming together with any other flags,
            // because each call replaces the whole flag set.
            if(is_low_profile)
            view.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LOW_PROFILE);
            else
            view.setSystemUiVisibility(View.STATUS_BAR_VISIBLE);

        } catch (Exception ex) {
        }
    }
    /**
     * Метод, позволяющий uiWindow занять весь экран
     *
     * @param view
     */
    @TargetApi(14)
    public static void setShowNav(View view) {
        try {

            // The flag set is replaced rather than added to, so the navigation-hiding flags are
            // cleared and the navigation bar shows while the status bar stays hidden.
            view.setSystemUiVisibility(View.SYSTEM_UI_FLAG_FULLSCREEN);
        } catch (Exception e) {
        }
    }

    public interface IMediaControllerGetter {
        public MediaController Get();
    }

    @TargetApi(14)
    public static void setShowNavHandler(View view,
            IMediaControllerGetter method) {
        try {

            // The listener from API_additional shows or hides the controller returned by method
            // when the system UI visibility changes.
            view.setOnSystemUiVisibilityChangeListener(API_additional.getSU(method));

        } catch (Exception e) {
        }
    }
    @TargetApi(9)
    public static void setOverScrollNever(AbsListView view)
    {
        view.setOverScrollMode(View.OVER_SCROLL_NEVER);
    }
    @TargetApi(7)
    public static void setDomStorageEnabled(WebSettings settings,boolean b)
    {
        settings.setDomStorageEnabled(b);
    }
}
