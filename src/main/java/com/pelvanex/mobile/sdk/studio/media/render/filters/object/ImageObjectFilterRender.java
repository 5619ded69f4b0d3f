/*
 * Draws a bitmap as an object overlay within the filter pipeline. setImage loads the bitmap into
 * the image stream object, passes that object to the texture loader and sets the inherited
 * shouldLoad flag. drawFilter binds the object's texture to unit 0 and sets the alpha uniform.
 * Position and scale are handed to the base class, setFilterOptions stores its value, and several
 * other interface methods are empty.
 */
package com.pelvanex.mobile.sdk.studio.media.render.filters.object;

import android.graphics.Bitmap;
import android.opengl.GLES20;
import android.view.View;

import com.pelvanex.mobile.sdk.studio.media.gles.Sprite;
import com.pelvanex.mobile.sdk.studio.media.render.IRenderFilter;

import app.log.Logger;

public class ImageObjectFilterRender  extends BaseObjectFilterRender implements IRenderFilter{
  private String TAG = "SDK_ImageObjectFilterRender";

  public ImageObjectFilterRender() {
    // setImage casts streamObject back to ImageStreamObject, so the field must keep holding this
    // type.
    streamObject = new ImageStreamObject();
  }

  @Override public void draw() {

  }

  @Override protected void drawFilter() {
    super.drawFilter();
    GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
    GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, streamObjectTextureId[0]);
    // A texture id of -1 means no texture has been loaded yet, so alpha is forced to 0 and the
    // object is drawn invisible.
    GLES20.glUniform1f(uAlphaHandle, (streamObjectTextureId[0] == -1) ? 0f : alpha);
  }

  @Override public void moveSprite(View guideView, float ratioX, float ratioY) {

  }

  @Override public void setBaseObjectFilterRender(IRenderFilter baseObjectFilterRender) {

  }

  @Override public void setFilterOptions(int options) {
    this.filterOptions = options;
  }

  @Override public void setImage(Bitmap bitmap) {
    Logger.debug(TAG, "in");
    ((ImageStreamObject)streamObject).load(bitmap);
    textureLoader.setImageStreamObject((ImageStreamObject)streamObject);
    shouldLoad = true;
  }

  @Override public void setImageType(int type) {

  }

  @Override public void setPosition(Sprite.TranslateTo translateTo) {
    Logger.debug(TAG, "in");
    super.setPosition(translateTo);

  }

  @Override public void setResolution(int width, int height) {
    Logger.debug(TAG, "in");
    super.setDefaultScale(width, height);
  }

  @Override public void setRotation(int orientation) {

  }

  @Override public void setView(View view) {

  }

  @Override public void setViewHide(boolean isHide) {

  }
}
