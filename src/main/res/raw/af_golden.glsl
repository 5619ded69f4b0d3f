void main() {
    vec4 c = texture2D(uSampler, vTextureCoord);
    gl_FragColor = vec4(min(c.r * 1.15 + 0.05, 1.0), min(c.g * 1.05 + 0.03, 1.0), c.b * 0.75, c.a);
}
