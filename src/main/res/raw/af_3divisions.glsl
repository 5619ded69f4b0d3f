void main() {
    // the middle third repeated three times across
    vec2 p = vec2(fract(vTextureCoord.x * 3.0) / 3.0 + 1.0 / 3.0, vTextureCoord.y);
    gl_FragColor = texture2D(uSampler, p);
}
