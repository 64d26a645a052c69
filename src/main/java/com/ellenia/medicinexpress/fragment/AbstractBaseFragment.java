package com.ellenia.medicinexpress.fragment;

import android.app.Fragment;

/**
 * Base of the fragments that Util.setFragment places in an activity's content placeholder. Each
 * one says what kind of fragment it is and whether placing it goes on the back stack.
 */
public abstract class AbstractBaseFragment extends Fragment {

    /**
     * Creates the given fragment through its public no-argument constructor, as the framework
     * does when it restores fragments.
     */
    public static AbstractBaseFragment getInstance(Class<? extends AbstractBaseFragment> fragmentClass)
            throws java.lang.InstantiationException, IllegalAccessException {
        return fragmentClass.newInstance();
    }

    public abstract int getFragmentType();

    /**
     * True when placing this fragment should be undone by the Back key.
     */
    public abstract boolean isAddToBackStack();
}
