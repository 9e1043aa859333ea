package ru.ixviria.main;

import android.annotation.SuppressLint;
import android.view.View;

public class API_additional {
    /**
     * Lint check suppressed for the API 11 listener; callers must run on a platform that has it.
     */
    @SuppressLint("NewApi")
    public static View.OnSystemUiVisibilityChangeListener getSU(
            API8.IMediaControllerGetter method) {
    final    API8.IMediaControllerGetter iMediaControllerGetter = method;
       View.OnSystemUiVisibilityChangeListener ui = new View.OnSystemUiVisibilityChangeListener() {

            @Override
            public void onSystemUiVisibilityChange(int visibility) {
                ThreadTransanction.BAssert.log("onSystemUiVisibilityChange " + visibility);
                // 0 means all system UI is visible; 2 matches hide-navigation alone. Other
                // combined values change nothing. Get is called twice, so it may return different
                // controllers.
                if (visibility == 0) {
                    if (iMediaControllerGetter!= null && iMediaControllerGetter.Get() != null) {
                        iMediaControllerGetter.Get().show();
                    }

                }
                if (visibility == 2) {
                    if (iMediaControllerGetter != null && iMediaControllerGetter.Get() != null) {
                        iMediaControllerGetter.Get().hide();

                    }
                }
            }
        };
        return ui;
    }
}
