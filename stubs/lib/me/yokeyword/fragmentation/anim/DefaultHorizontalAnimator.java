// Stand-in for Fragmentation's DefaultHorizontalAnimator (not served by any registry): the app's default fragment animator.
package me.yokeyword.fragmentation.anim;

/** The platform has no right-hand slide anims, so all four are 0: the system default transition. */
public class DefaultHorizontalAnimator extends FragmentAnimator {

    public DefaultHorizontalAnimator() {
        super(0, 0, 0, 0);
    }
}
