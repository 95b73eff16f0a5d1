/*
 * Wraps fragment transactions for an AppCompatActivity behind a builder. create() takes the
 * activity, the setters collect the fragment, container id, tag, animations and back-stack flag,
 * and replace() or add() validates them and commits a single transaction. getFragment looks a
 * fragment up again by its tag.
 */
package com.zenvafen.helper;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AppCompatActivity;

public class FragmentHelper {


    public static class FragmentHelperBuilder {

        private Fragment fragment;
        private int layout;
        private boolean addToBackStack;
        private String tag;
        private int enterAnimation;
        private int exitAnimation;
        private AppCompatActivity activity;

        /**
         * This is the only way to get a builder, since the constructor is private. The activity is
         * used when replace or add runs.
         */
        public static FragmentHelperBuilder create(AppCompatActivity activity) {
            return new FragmentHelperBuilder(activity);
        }

        private FragmentHelperBuilder(AppCompatActivity activity) {
            this.activity = activity;
        }

        public FragmentHelperBuilder fragment(Fragment fragment) {
            this.fragment = fragment;
            return this;
        }

        public FragmentHelperBuilder tag(String tag) {
            this.tag = tag;
            return this;
        }

        public FragmentHelperBuilder enterAnimation(int enterAnimation) {
            this.enterAnimation = enterAnimation;
            return this;
        }

        public FragmentHelperBuilder exitAnimation(int exitAnimation) {
            this.exitAnimation = exitAnimation;
            return this;
        }

        public FragmentHelperBuilder layout(int layout) {
            this.layout = layout;
            return this;
        }

        public FragmentHelperBuilder addToBackStack(boolean addToBackStack) {
            this.addToBackStack = addToBackStack;
            return this;
        }

        public void replace() {

            if (fragment == null) {
                throw new RuntimeException("Did you forget to set fragment?");
            }

            // A container id of 0 is the unset default, so it is rejected before any transaction
            // begins.
            if (layout == 0) {
                throw new RuntimeException("Did you forget to set layout?");
            }

            FragmentTransaction fragmentTransaction = activity.getSupportFragmentManager().beginTransaction();

            // Animations apply only when both ids are set. The same pair is reused as the pop
            // animations when returning from the back stack.
            if (enterAnimation != 0 && exitAnimation != 0) {
                fragmentTransaction.setCustomAnimations(enterAnimation, exitAnimation, enterAnimation, exitAnimation);
            }

            fragmentTransaction.replace(layout, fragment, tag);

            // The tag also names the back stack entry, and a null tag gives an unnamed entry.
            if (addToBackStack) {
                fragmentTransaction.addToBackStack(tag);
            }

            // commit() schedules the transaction and throws if the activity has already saved its
            // state, so call this while the activity is active.
            fragmentTransaction.commit();
        }

        /**
         * Same checks and steps as replace(), but the fragment is added on top of whatever the
         * container holds instead of replacing it.
         */
        public void add() {
            if (fragment == null) {
                throw new RuntimeException("Did you forget to set fragment?");
            }

            if (layout == 0) {
                throw new RuntimeException("Did you forget to set layout?");
            }

            FragmentTransaction fragmentTransaction = activity.getSupportFragmentManager().beginTransaction();

            if (enterAnimation != 0 && exitAnimation != 0) {
                fragmentTransaction.setCustomAnimations(enterAnimation, exitAnimation, enterAnimation, exitAnimation);
            }

            fragmentTransaction.add(layout, fragment, tag);

            if (addToBackStack) {
                fragmentTransaction.addToBackStack(tag);
            }

            fragmentTransaction.commit();
        }
    }

    /**
     * Returns the fragment registered under tag, or null when there is none. T is taken from the
     * caller's assignment.
     */
    @SuppressWarnings("unchecked")
    public static <T> T getFragment(AppCompatActivity activity, String tag) {
        try {
            return (T) activity.getSupportFragmentManager().findFragmentByTag(tag);
        }
        catch (ClassCastException e) {
            return null;
        }
    }
}
