/*
 * Holds the package names and launcher activity class names of related apps as string constants in
 * two nested classes. A field name in PackageName and the same field name in LauncherActivity
 * refer to one app. The nested classes are inner classes, not static ones, but Java lets inner
 * classes declare compile-time constant fields. Code reads them as Constant.PackageName.X with no
 * instance needed.
 */
package com.zenvafen.helper;

public class Constant {
    /**
     * Application ids used to address each app, for example when opening its store page or
     * checking whether it is installed.
     */
    public class PackageName {
        public static final String DICTIONARY = "com.zenvafen.dictionary";
        public static final String CAMERA_TRANSLATOR = "com.zenvafen.cameratranslator";
        public static final String EASY_TRANSLATOR = "com.zenvafen.translateeasy";
        public static final String VOICE_TRANSLATOR_FREE = "com.zenvafen.translatevoice";
        public static final String VOICE_TRANSLATOR_PRO = "com.zenvafen.translatevoicepro";
        public static final String VOICE_TRANSLATOR_ES_EN = "com.zenvafen.spanishenglish";
        public static final String MULTI_TRANSLATOR = "com.zenvafen.tipletranslator";
        public static final String CAM_SCANNER = "com.zenvafen.scannerdocument";
        public static final String ENGLISH_DICTIONARY = "com.zenvafen.englishdictionary";
        public static final String VIDEO_CONVERTER = "com.zenvafen.videoconverter";
        public static final String MUSIC_CONVERTER = "com.zenvafen.musicconverter";
        public static final String IMAGE_CONVERTER = "com.zenvafen.imageconverter";
        public static final String PDF_CONVERTER = "com.zenvafen.pdfconverter";
    }

    /**
     * Full activity class names. They do not always start with the matching package name, so code
     * should pair the two constants rather than build one from the other.
     */
    public class LauncherActivity {
        public static final String DICTIONARY = "zenvafen.dictionary.LoadingActivity";
        public static final String CAMERA_TRANSLATOR = "com.zenvafen.cameratranslator.LoadingActivity";
        public static final String EASY_TRANSLATOR = "com.zenvafen.translateeasy.LoadingActivity";
        public static final String VOICE_TRANSLATOR_FREE = "com.zenvafen.translatevoice.LoadingActivity";
        public static final String VOICE_TRANSLATOR_PRO = "com.zenvafen.translatevoicepro.LoadingActivity";
        public static final String VOICE_TRANSLATOR_ES_EN = "com.zenvafen.spanishenglish.LoadingActivity";
        public static final String MULTI_TRANSLATOR = "com.zenvafen.tripletranslator.LoadingActivity";
        public static final String CAM_SCANNER = "zenvafen.scannerdocument.main.LoadingActivity";
        /**
         * This entry names a HomeActivity, unlike the LoadingActivity used by the other entries.
         */
        public static final String ENGLISH_DICTIONARY = "zenvafen.englishdictionary.home.HomeActivity";
        public static final String VIDEO_CONVERTER = "com.zenvafen.videoconverter.LoadingActivity";
        public static final String MUSIC_CONVERTER = "com.zenvafen.musicconverter.LoadingActivity";
        public static final String IMAGE_CONVERTER = "com.zenvafen.imageconverter.LoadingActivity";
        public static final String PDF_CONVERTER = "com.zenvafen.pdfconverter.LoadingActivity";
    }
}
