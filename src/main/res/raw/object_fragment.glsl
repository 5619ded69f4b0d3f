precision mediump float;
uniform sampler2D uSampler;
uniform sampler2D uObject;
uniform float uAlpha;
varying vec2 vTextureCoord;
varying vec2 vTextureObjectCoord;

// the object is drawn where its coordinates fall inside 0..1, over the previous layer
void main() {
    vec4 color = texture2D(uSampler, vTextureCoord);
    vec2 o = vTextureObjectCoord;
    if (o.x >= 0.0 && o.x <= 1.0 && o.y >= 0.0 && o.y <= 1.0) {
        vec4 object = texture2D(uObject, vec2(o.x, 1.0 - o.y));
        color = mix(color, object, object.a * uAlpha);
    }
    gl_FragColor = color;
}
