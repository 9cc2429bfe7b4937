package com.galvirex.ui;

/**
 * A screen view that hosts main content plus drawers addressed by a string name.
 */
public interface DrawerScreenViewInterface extends ScreenViewInterface {

    void open(String drawer);

    void close();

    ScreenViewInterface getMainContent();

    void setMainContent(ScreenViewInterface layerView);

    void updateWithOptions();

    void disable(String drawer);

    void enable(String drawer);
    
    DrawerOptions getDrawerOptions();
}
