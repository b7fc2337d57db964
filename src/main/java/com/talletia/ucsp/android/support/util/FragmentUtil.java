/*
 * Rebuilds a fragment as a new instance of the same class, seeded with the old instance's saved
 * state.
 */
package com.talletia.ucsp.android.support.util;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;

public class FragmentUtil
{
    public static Fragment recreateFragment(FragmentManager fragmentManager, Fragment fragment)
    {
        try
        {
            Fragment.SavedState savedState = fragmentManager.saveFragmentInstanceState(fragment);

            // The class needs a public no-argument constructor. Any failure here or while saving
            // is rethrown unchecked.
            Fragment newInstance = fragment.getClass().newInstance();
            newInstance.setInitialSavedState(savedState);

            return newInstance;
        } catch (Exception e)
        {
            throw new RuntimeException("Cannot reinstantiate frament " + fragment.getClass().getName() + " "
                    + fragment.getId(), e);
        }
    }
}
