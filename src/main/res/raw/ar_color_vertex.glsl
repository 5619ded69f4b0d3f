uniform mat4 uMVPMatrix;
uniform float uPointSize;
attribute vec4 aPosition;

void main() {
    gl_Position = uMVPMatrix * aPosition;
    gl_PointSize = uPointSize;
}
