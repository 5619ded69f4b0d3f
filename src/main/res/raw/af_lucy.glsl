void main() {
    // soft warm tone with raised blacks
    vec4 c = texture2D(uSampler, vTextureCoord);
    gl_FragColor = vec4(c.r * 0.9 + 0.1, c.g * 0.88 + 0.08, c.b * 0.85 + 0.06, c.a);
}
