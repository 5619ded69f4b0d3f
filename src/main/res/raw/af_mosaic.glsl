void main() {
    vec2 cell = uTexelSize * 24.0;
    gl_FragColor = texture2D(uSampler, (floor(vTextureCoord / cell) + 0.5) * cell);
}
