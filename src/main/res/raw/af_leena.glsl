void main() {
    // pink highlights, higher contrast
    vec4 c = texture2D(uSampler, vTextureCoord);
    vec3 s = clamp((c.rgb - 0.5) * 1.15 + 0.5, 0.0, 1.0);
    gl_FragColor = vec4(min(s.r * 1.08, 1.0), s.g * 0.95, min(s.b * 1.04, 1.0), c.a);
}
