void main() {
    // the middle half repeated twice across
    vec2 p = vec2(fract(vTextureCoord.x * 2.0) / 2.0 + 0.25, vTextureCoord.y);
    gl_FragColor = texture2D(uSampler, p);
}
