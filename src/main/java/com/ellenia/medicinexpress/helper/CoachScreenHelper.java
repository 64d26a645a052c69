/*
 * Decides whether one of eleven coach (walkthrough) screens should be built, remembering in
 * preferences which ones have already appeared. Each int constant doubles as the index into
 * coachScreens, whose strings are the preference keys. showCoachScreen is the only entry point:
 * automatic calls show each screen once, while calls with isMenu set build the dialog every time.
 */
package com.ellenia.medicinexpress.helper;

import android.content.Context;

import com.ellenia.medicinexpress.dialogs.CoachScreenDialog;
import com.ellenia.medicinexpress.utility.Pref;

public class CoachScreenHelper {
    public static final int HOME = 0 ;
    public static final int CARE_ZONE_HEADER = 1 ;
    public static final int CARE_ZONE_PAGE = 2 ;
    public static final int CARE_ZONE_LEFT_MENU = 3 ;
    public static final int CARE_ZONE_BUTTONS = 4 ;
    public static final int CURE_ZONE_HEADER = 5 ;
    public static final int CURE_ZONE_AUTO_REORDER = 6 ;
    public static final int CURE_ZONE_SNAPSHOT = 7 ;
    public static final int MY_HEALTH_FILES = 8 ;
    public static final int ADD_TO_ORDER = 9 ;
    public static final int PRESCRIPTION = 10  ;




    /**
     * Order must match the int constants above, since showCoachScreen looks keys up by those
     * values; an index outside 0..10 throws ArrayIndexOutOfBoundsException.
     */
    public static final String[] coachScreens = {
            "COACH_HOME",
            "COACH_CARE_ZONE_HEADER",
            "COACH_CARE_ZONE_PAGE",
            "COACH_CARE_ZONE_LEFT_MENU",
            "COACH_CARE_ZONE_BUTTONS",
            "COACH_CURE_ZONE_HEADER",
            "COACH_CURE_ZONE_AUTO_REORDER",
            "COACH_CURE_ZONE_SNAPSHOT",
            "COACH_MY_HEALTH_FILES",
            "COACH_ADD_TO_ORDER",
            "COACH_PRESCRIPTION",
    };



    /**
     * Returns null when an automatic request finds its flag already set, so callers must
     * null-check before using the dialog.
     */
    public static CoachScreenDialog showCoachScreen(Context context, int coachScreenType, boolean isMenu) {

        if (!isMenu) {
            // Despite its name, isFirstTime is true once the screen has already been recorded as
            // seen.
            boolean isFirstTime = Pref.getBool(coachScreens[coachScreenType], false);
            if(isFirstTime){
                return null ;
            }
            // The flag is written before the dialog is built, so the screen counts as seen even if
            // the caller never displays it.
            Pref.setBool(coachScreens[coachScreenType], true);
        }

       return new CoachScreenDialog(context, coachScreenType);
    }






}
