package com.aldaria.distribution;

/**
 * Names of the intent action and extra used to ask for an about dialog for a package.
 */
public final class AboutMiniIntents {

    private AboutMiniIntents() {
    }

    /**
     * Action that asks for the about dialog to be shown.
     */
    public final static String ACTION_SHOW_ABOUT_DIALOG = "org.openintents.action.SHOW_ABOUT_DIALOG";

    /**
     * The extra field containing the package name that is related to this
     * action (as String).
     */
    public final static String EXTRA_PACKAGE_NAME = "org.openintents.extra.PACKAGE_NAME";
}
