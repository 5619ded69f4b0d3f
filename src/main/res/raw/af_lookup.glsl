uniform sampler2D uLookup;

// 512x512 colour lookup: 8x8 tiles of 64x64, blue picks the tile, red and green the cell
void main() {
    vec4 c = texture2D(uSampler, vTextureCoord);
    float blue = c.b * 63.0;
    vec2 q1 = vec2(mod(floor(blue), 8.0), floor(floor(blue) / 8.0));
    vec2 q2 = vec2(mod(ceil(blue), 8.0), floor(ceil(blue) / 8.0));
    vec2 rg = 0.5 / 512.0 + (63.0 / 512.0) * c.rg;
    vec4 n1 = texture2D(uLookup, q1 * 0.125 + rg);
    vec4 n2 = texture2D(uLookup, q2 * 0.125 + rg);
    gl_FragColor = vec4(mix(n1, n2, fract(blue)).rgb, c.a);
}
