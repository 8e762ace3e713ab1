/*
 * Callback that receives the section id chosen from a banner.
 */
package com.beltatra.interfaces;

public interface BannerCallback {
    void selectSection(String sectionId);
}
