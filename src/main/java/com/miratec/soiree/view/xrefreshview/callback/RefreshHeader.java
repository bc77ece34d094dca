package com.miratec.soiree.view.xrefreshview.callback;

/**
 * The header that XRefreshView shows above its content while it is pulled and refreshing.
 */
public interface RefreshHeader {
    /** Time of the last refresh, in ms. */
    void setRefreshTime(long time);

    /** The content has been pulled offset px (headerHeight at full height). */
    void onMove(double offset, int offsetInt, int headerHeight);

    void hide();

    void show();

    int getHeaderHeight();

    void stopGifLoading();

    void resetGifLoading();

    void startGifLoading();

    void finishGifLoading();
}
