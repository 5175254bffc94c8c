/*
 * Declares an empty final class with no members or behavior.
 */
package com.telsario.ladybugfm.android.activity;

public final class LibsChecker {
}
