void main() {
    // skin smoothing: a 9-tap blur mixed in where the neighbours are close in colour
    vec4 c = texture2D(uSampler, vTextureCoord);
    vec3 sum = vec3(0.0);
    for (int x = -1; x <= 1; x++) {
        for (int y = -1; y <= 1; y++) {
            sum += texture2D(uSampler, vTextureCoord + vec2(float(x), float(y)) * uTexelSize * 2.0).rgb;
        }
    }
    vec3 blur = sum / 9.0;
    float keep = clamp(length(c.rgb - blur) * 4.0, 0.0, 1.0);
    gl_FragColor = vec4(mix(blur, c.rgb, keep) * 1.05, c.a);
}
