void main() {
    gl_FragColor = texture2D(uSampler, vTextureCoord);
}
