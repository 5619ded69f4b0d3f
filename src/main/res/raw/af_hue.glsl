void main() {
    // hue turned by 90 degrees around the grey axis
    vec4 c = texture2D(uSampler, vTextureCoord);
    vec3 k = vec3(0.57735);
    float a = radians(90.0);
    vec3 rgb = c.rgb * cos(a) + cross(k, c.rgb) * sin(a) + k * dot(k, c.rgb) * (1.0 - cos(a));
    gl_FragColor = vec4(clamp(rgb, 0.0, 1.0), c.a);
}
