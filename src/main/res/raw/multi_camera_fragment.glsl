#extension GL_OES_EGL_image_external : require
precision mediump float;
uniform sampler2D uSampler;
uniform samplerExternalOES uCamera;
uniform vec4 uRect;
uniform vec2 uFactor;
uniform float uEnable;
varying vec2 vTextureCoord;

// the second camera inside uRect (x, y, width, height in 0..1), flipped by uFactor
void main() {
    vec4 color = texture2D(uSampler, vTextureCoord);
    vec2 p = (vTextureCoord - uRect.xy) / uRect.zw;
    if (uEnable > 0.5 && p.x >= 0.0 && p.x <= 1.0 && p.y >= 0.0 && p.y <= 1.0) {
        p = (p - 0.5) * uFactor + 0.5;
        color = texture2D(uCamera, p);
    }
    gl_FragColor = color;
}
