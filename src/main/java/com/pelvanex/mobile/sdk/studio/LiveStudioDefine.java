/*
 * Holds integer constants grouped inside source-retention annotation types, referenced as, for
 * example, LiveStudioDefine.CAMERA_ID.BACK. Because the retention is SOURCE, the annotations do
 * not appear in class files. The constants are compile-time ints, so callers inline them and must
 * be recompiled when a value changes.
 */
package com.pelvanex.mobile.sdk.studio;

import com.pelvanex.mobile.sdk.studio.media.render.filters.AfFilterType;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public class LiveStudioDefine {
    public static final int BROAD_STATUS_DUPLICATE = 1;
    public static final int BROAD_STATUS_NONSTOP = 2;
    public static final int BROAD_STATUS_NORMAL = 0;

    /**
     * Holds twelve entries, and each index equals the FILTER_TYPE value of the same name, from
     * NONE at 0 through HAZE at 11. For example, element 7 is LUCY and FILTER_TYPE.LUCY is 7, so
     * the order must stay in step with those values.
     */
    public static final AfFilterType[] BASIC_FILTERS = new AfFilterType[]{AfFilterType.NONE, AfFilterType.BEAUTY, AfFilterType.WHITENING, AfFilterType.MAGICBLUE, AfFilterType.SKETCH, AfFilterType.GOLDEN, AfFilterType.GRAY, AfFilterType.LUCY, AfFilterType.IRINA, AfFilterType.LEENA, AfFilterType.HUE, AfFilterType.HAZE};

    /**
     * BACK and FRONT are 0 and 1, the wide variants are 2 and 3, OFF is 4, and NONE is -1.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface CAMERA_ID {
        public static final int BACK = 0;
        public static final int BACK_WIDE = 2;

        public static final int OFF = 4;
        public static final int FRONT = 1;
        public static final int FRONT_WIDE = 3;
        public static final int NONE = -1;

    }

    /**
     * OPENED and CLOSED here share the values 2 and 3 with CAMERA_SESSION_STATE, so a bare int
     * does not reveal which group it came from.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface SESSION_STATE{
        int PREPARE = 1;
        int OPENED = 2;
        int CLOSED = 3;
    }

    @Retention(RetentionPolicy.SOURCE)
    public @interface CAMERA_SESSION_STATE {
        int ATTACH = 1;
        int OPENED = 2;
        int CLOSED = 3;
        int DETACH = 4;
        int CANCEL = 5;
        int ERROR = 6;
    }

    /**
     * The values fill 0 through 18 without gaps, plus a separate 101 through 105 range. Since
     * these are plain ints, a new value must not reuse an existing one.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface FILTER_TYPE {
        public static final int BEAUTY = 1;
        public static final int BLACK = 18;
        public static final int BLUR = 15;
        public static final int DIVISIONS2 = 13;
        public static final int DIVISIONS3 = 12;
        public static final int EVENT_IMAGE = 105;
        public static final int GOLDEN = 5;
        public static final int GRAY = 6;
        public static final int HAZE = 11;
        public static final int HUE = 10;
        public static final int IMAGE = 101;
        public static final int IRINA = 8;
        public static final int LEENA = 9;
        public static final int LUCY = 7;
        public static final int MAGICBLUE = 3;
        public static final int MOSAIC = 14;
        public static final int MULTICAM = 103;
        public static final int NONE = 0;
        public static final int OVERLAY = 102;
        public static final int SKETCH = 4;
        public static final int TONEBLUE = 16;
        public static final int TONEPINK = 17;
        public static final int USB_CAMERA = 104;
        public static final int WHITENING = 2;

    }

    /**
     * The values run consecutively from 0 to 9 and differ from FILTER_TYPE for the same names. For
     * example, USB_CAMERA is 1 here but 104 there, and EVENT_IMAGE is 9 versus 105, so the two
     * groups must not be mixed.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface FILTER_LAYER {
        int BASE = 0;
        int USB_CAMERA = 1;
        int MULTICAM = 2;
        int FILTER = 3;
        int VIEW = 4;
        int WEBVIEW = 5;
        int ARVIEW = 6;
        int PAUSEVIEW = 7;
        int WATERMARK = 8;
        int EVENT_IMAGE = 9;
    }

    @Retention(RetentionPolicy.SOURCE)
    public @interface STUDIO_ERROR {
        int CAMERA = 1000;
    }

    /**
     * SUPPORTED is 0, NONE is -1, and every other state is a positive value from 1 to 4.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface AR_STATE {
        int APK_NOT_INSTALLED = 2;
        int APK_TOO_OLD = 1;
        int ERROR = 4;
        int NONE = -1;
        int SUPPORTED = 0;
        int UNSUPPORTED_DEVICE = 3;
    }
}
