/*
 * Contract for a screen view with side drawers around main content: per-side open, enable and
 * disable, plus DrawerOptions-driven updates.
 */
package com.galvirex.ui;

public interface DrawerScreenViewInterface extends ScreenViewInterface {

    void open(String side);

    void close();

    ScreenViewInterface getMainContent();

    void setMainContent(ScreenViewInterface mainContent);

    void updateWithOptions();

    void disable(String side);

    void enable(String side);
    
    DrawerOptions getDrawerOptions();
}
