void main() {
    vec4 sum = vec4(0.0);
    for (int x = -2; x <= 2; x++) {
        for (int y = -2; y <= 2; y++) {
            sum += texture2D(uSampler, vTextureCoord + vec2(float(x), float(y)) * uTexelSize * 4.0);
        }
    }
    gl_FragColor = sum / 25.0;
}
