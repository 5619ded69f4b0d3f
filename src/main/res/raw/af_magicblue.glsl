void main() {
    vec4 c = texture2D(uSampler, vTextureCoord);
    gl_FragColor = vec4(c.r * 0.8, c.g * 0.95, min(c.b * 1.25 + 0.05, 1.0), c.a);
}
