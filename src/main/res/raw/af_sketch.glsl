void main() {
    // pencil lines: inverted edge strength of the luminance
    vec3 lum = vec3(0.299, 0.587, 0.114);
    float l = dot(texture2D(uSampler, vTextureCoord - vec2(uTexelSize.x, 0.0)).rgb, lum);
    float r = dot(texture2D(uSampler, vTextureCoord + vec2(uTexelSize.x, 0.0)).rgb, lum);
    float t = dot(texture2D(uSampler, vTextureCoord - vec2(0.0, uTexelSize.y)).rgb, lum);
    float b = dot(texture2D(uSampler, vTextureCoord + vec2(0.0, uTexelSize.y)).rgb, lum);
    float edge = clamp(length(vec2(r - l, b - t)) * 4.0, 0.0, 1.0);
    gl_FragColor = vec4(vec3(1.0 - edge), 1.0);
}
