precision mediump float;
uniform sampler2D uSampler;
uniform vec2 uTexelSize;
varying vec2 vTextureCoord;
