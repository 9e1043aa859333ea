/*
 * Builds a listener for system UI visibility changes that logs each new value. It shows or hides
 * the MediaController returned by the supplied getter, depending on whether the system UI became
 * visible.
 */
package ru.ixviria.main;

import android.annotation.SuppressLint;
import android.view.View;

public class API_additional {
    @SuppressLint("NewApi")
    public static View.OnSystemUiVisibilityChangeListener getSU(
            final API8.IMediaControllerGetter iMediaControllerGetter) {
        // The controller is fetched on each change, not stored here. A controller created after
        // the listener is attached is therefore still used, and a null getter only skips the show
        // or hide.
        return new View.OnSystemUiVisibilityChangeListener() {

            @Override
            public void onSystemUiVisibilityChange(int visibility) {
                ThreadTransanction.BAssert.log("onSystemUiVisibilityChange " + visibility);
                // All system UI visible, or navigation hidden alone; other combined values change
                // nothing. Get is called twice, so it may return different controllers.
                if (visibility == View.SYSTEM_UI_FLAG_VISIBLE) {
                    if (iMediaControllerGetter!= null && iMediaControllerGetter.Get() != null) {
                        iMediaControllerGetter.Get().show();
                    }

                }
                if (visibility == View.SYSTEM_UI_FLAG_HIDE_NAVIGATION) {
                    if (iMediaControllerGetter != null && iMediaControllerGetter.Get() != null) {
                        iMediaControllerGetter.Get().hide();

                    }
                }
            }
        };
    }
}
