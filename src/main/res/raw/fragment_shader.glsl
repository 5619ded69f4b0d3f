#extension GL_OES_EGL_image_external : require
precision mediump float;
uniform sampler2D uSampler;
uniform samplerExternalOES uSamplerView;
varying vec2 vTextureCoord;

// the view's canvas over the previous layer, blended by the view's alpha
void main() {
    vec4 color = texture2D(uSampler, vTextureCoord);
    vec4 view = texture2D(uSamplerView, vec2(vTextureCoord.x, 1.0 - vTextureCoord.y));
    gl_FragColor = mix(color, view, view.a);
}
