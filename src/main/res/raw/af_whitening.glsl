void main() {
    vec4 c = texture2D(uSampler, vTextureCoord);
    // log curve that lifts the darker tones
    gl_FragColor = vec4(log(c.rgb * 2.0 + 1.0) / log(3.0), c.a);
}
