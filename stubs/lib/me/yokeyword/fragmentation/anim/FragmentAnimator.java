// Stand-in for Fragmentation's FragmentAnimator (not served by any registry): a holder of the four fragment transition anim ids.
package me.yokeyword.fragmentation.anim;

import android.support.annotation.AnimRes;

/** Enter, exit, pop-enter and pop-exit animation resource ids; 0 means no custom animation. */
public class FragmentAnimator {

    private final int mEnter;
    private final int mExit;
    private final int mPopEnter;
    private final int mPopExit;

    public FragmentAnimator(@AnimRes int enter, @AnimRes int exit, @AnimRes int popEnter, @AnimRes int popExit) {
        mEnter = enter;
        mExit = exit;
        mPopEnter = popEnter;
        mPopExit = popExit;
    }

    public int getEnter() {
        return mEnter;
    }

    public int getExit() {
        return mExit;
    }

    public int getPopEnter() {
        return mPopEnter;
    }

    public int getPopExit() {
        return mPopExit;
    }
}
