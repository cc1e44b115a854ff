/*
 * Maps a two-letter code to one of nine supported languages, falling back to English.
 */
package com.zalratec.aiastrologer.misc;

public enum LanguageCode {

    en, hi, ta, te, ka, ml, gu, mr, bn;

    public static LanguageCode fromCode(String languageCode) {
        // Matching is exact and case-sensitive, so "EN" or "fr" give en; a null code throws
        // NullPointerException from the string switch.
        switch (languageCode) {
            case "en":
                return en;
            case "hi":
                return hi;
            case "ta":
                return ta;
            case "te":
                return te;
            case "ka":
                return ka;
            case "ml":
                return ml;
            case "gu":
                return gu;
            case "mr":
                return mr;
            case "bn":
                return bn;
        }
        return en;
    }
}
