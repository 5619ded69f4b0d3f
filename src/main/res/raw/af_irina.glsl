void main() {
    // cool faded tone
    vec4 c = texture2D(uSampler, vTextureCoord);
    vec3 g = vec3(dot(c.rgb, vec3(0.299, 0.587, 0.114)));
    gl_FragColor = vec4(mix(g, c.rgb, 0.7) * vec3(0.92, 1.0, 1.08), c.a);
}
