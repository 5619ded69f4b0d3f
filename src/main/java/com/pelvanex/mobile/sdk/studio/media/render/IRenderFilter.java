/*
 * Contract for a render filter that draws a sprite from a Bitmap or a View and lets its position,
 * scale, rotation, resolution, visibility and option flags be set. Filters can point to a base
 * filter through the same interface, and release() ends the filter's use.
 */
package com.pelvanex.mobile.sdk.studio.media.render;

import android.graphics.Bitmap;
import android.view.View;

import com.pelvanex.mobile.sdk.studio.media.gles.Sprite;

/**
 * @class public interface IRenderFilter
 * @brief Rendering filter interface
 */
public interface IRenderFilter {
    void setView(View view);
    void setBaseObjectFilterRender(IRenderFilter baseObjectFilterRender);
    void setViewHide(boolean viewHide);
    void setPosition(float x, float y);
    void setPosition(Sprite.TranslateTo translateTo);
    void moveSprite(View view, float screenXdelta, float screenYdelta);
    void setScale(float scaleX, float scaleY);
    void setResolution(int width, int height);
    void setRotation(int rotate);
    void setImageType(int type);
    void setImage(Bitmap image);
    void setFilterOptions(int options);

    void release();
}
