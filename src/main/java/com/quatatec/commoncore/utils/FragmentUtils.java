/*
 * Removes every fragment the manager holds, in one transaction.
 */
package com.quatatec.commoncore.utils;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

public class FragmentUtils {

    public static void removeAll(FragmentManager fm) {
        FragmentTransaction transaction = fm.beginTransaction();
        for (Fragment fragment : fm.getFragments()) {
            transaction.remove(fragment);
        }
        // Allowing state loss lets this run after the state was saved, but the removal can then be
        // lost when the state is restored.
        transaction.commitAllowingStateLoss();
    }
}
