/*
 * Applies push-left enter and exit animations to the given fragment transaction.
 */
package com.obronex.danfossburnerscanner;

import android.support.v4.app.FragmentTransaction;

public class Animations {


    public static void SetAnimation(String animationType, FragmentTransaction ft){

            ft.setCustomAnimations(R.anim.push_left_in, R.anim.push_left_out);
    }
}
