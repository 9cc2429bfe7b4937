package com.galvirex.ui;

/**
 * Marks content that a DrawerScreenView keeps as its presented views; the drawer holds its side
 * contents itself, so no members are required.
 */
public interface HasFragmentInterface {
}
