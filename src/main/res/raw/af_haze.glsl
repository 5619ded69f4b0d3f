void main() {
    // white haze, stronger towards the top
    vec4 c = texture2D(uSampler, vTextureCoord);
    float d = 0.3 * vTextureCoord.y;
    gl_FragColor = vec4(mix(c.rgb, vec3(1.0), d), c.a);
}
